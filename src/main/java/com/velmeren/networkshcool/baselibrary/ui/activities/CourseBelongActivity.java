/*
 * Shows a list of courses handed in through the intent extras, filters it by name from the
 * keyboard's search action, and reports the tapped course back. The choice is sent as a
 * MessageEvent on the default EventBus, and then the screen closes. Tablets run full screen in
 * landscape and phones in portrait, and the AutoSize design base changes with the device too. The
 * adapter is created in initData, and the search and clear handlers in initListener skip their
 * list updates while it is still null.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CourseBelongAdapter;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程归属选择
 */

public class CourseBelongActivity extends BaseActivity implements View.OnClickListener, CustomAdapt {

    private ImageView iv_close;
    private RecyclerView rv_course;
    private String selectCoursename = "";
    private TextView tv_currentcoursename;
    private CourseBelongAdapter adapter;
    /**
     * The list that searchCourse filters, while allCourseList is what the clear icon restores.
     * Both are read from the same "courselist" extra.
     */
    private List<CourseBelongInfoEntity> courseList = new ArrayList<>();
    private List<CourseBelongInfoEntity> allCourseList = new ArrayList<>();

    private EditText et_search;
    private ImageView iv_search_close;

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets get a full-screen landscape window, and phones get a white transparent status
        // bar locked to portrait.
        if (ScreenTools.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenTools.getInstance().setLandscape(this);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, Color.WHITE);
            ScreenTools.getInstance().setPortrait(this);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coursebelong;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initUiView() {
        iv_close = findViewById(R.id.iv_close);
        rv_course = findViewById(R.id.rv_course);
        tv_currentcoursename = findViewById(R.id.tv_currentcoursename);
        et_search = findViewById(R.id.et_search);
        iv_search_close = findViewById(R.id.iv_search_close);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // When this check fails, the empty name and empty lists from the field initialisers stay
        // in place, so the screen shows an empty list.
        if(!StringUtils.isBlank(extras)) {
            selectCoursename = extras.getString("selectCoursename");

            courseList = (List<CourseBelongInfoEntity>) extras.getSerializable("courselist");

            allCourseList = (List<CourseBelongInfoEntity>) extras.getSerializable("courselist");

        }
        tv_currentcoursename.setText(selectCoursename);
        rv_course.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a row puts the chosen entity in a Bundle under "selectcourse", posts it with
        // type "event_coursebelong" and finishes. A subscriber must match both strings to receive
        // the choice.
        adapter = new CourseBelongAdapter(this, (courseBeanInner, position) -> {
            Bundle bundle=new Bundle();
            bundle.putSerializable("selectcourse",courseBeanInner);
            MessageEvent messageEvent=new MessageEvent();
            messageEvent.setMessage_type("event_coursebelong");
            messageEvent.setMessage(bundle);
            EventBus.getDefault().post(messageEvent);
            finish();
        });
        adapter.setDatas(courseList);
        rv_course.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        iv_close.setOnClickListener(this);
        iv_search_close.setOnClickListener(this);

        /**
         * 点击键盘搜索
         */
        et_search.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Only the search action filters the list. Returning false leaves the editor's default
            // handling of the action in place.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                //点击搜索的时候隐藏软键盘
                if (adapter != null) {
                    adapter.setDatas(searchCourse(et_search.getText().toString()));
                    adapter.notifyDataSetChanged();
                    /**
                     * 点击软键盘搜索后，et_search 会失去焦点，将光标放入EditText
                     */
                    et_search.post(() -> {
                        //将焦点赋值给EditText
                        et_search.setCursorVisible(true);
                        et_search.setFocusableInTouchMode(true);
                        et_search.requestFocus();
                        KeyBoardUtil.getInstance().hideKeyBoard(this, et_search);
                    });
                }
            }
            return false;
        });

        /**
         * 监听搜索输入框输入
         */
        et_search.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon shows only for non-blank text. For example "  " trims to length 0
                // and hides it.
                if (et_search.getText().toString().trim().length() > 0) {
                    iv_search_close.setVisibility(View.VISIBLE);
                } else {
                    iv_search_close.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (ScreenTools.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_right_out);
            }
        } else if (v.getId() == R.id.iv_search_close) {
            // The full list is restored before the text is cleared. Clearing the text fires the
            // watcher above, which then hides the clear icon.
            if (adapter != null) {
                adapter.setDatas(allCourseList);
                adapter.notifyDataSetChanged();
            }
            et_search.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with a tablet or phone exit animation. Both paths return false
        // without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ScreenTools.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_right_out);
            }
            return false;
        }
        return false;
    }

    /**
     * 是否以宽度为基准进行适配
     *
     * @return 手机以宽度为基准，平板以高度为基准
     */
    @Override
    public boolean isBaseOnWidth() {
        // Phones scale from width and tablets from height.
        return ScreenTools.getInstance().isPad(this) ? false : true;
    }

    /**
     * 适配尺寸
     */
    @Override
    public float getSizeInDp() {
        // The design size in dp is measured along the side chosen by isBaseOnWidth: 768 on tablets
        // and 375 on phones.
        return (ScreenTools.getInstance().isPad(this) ? 768 : 375);
    }

    /**
     * 搜索结果
     */
    private List<CourseBelongInfoEntity> searchCourse(String searchtext) {
        // Each search runs over courseList, not over the previous result, so narrowing and then
        // widening the text works. A null or empty courseList yields an empty result.
        List<CourseBelongInfoEntity> tempCoursebeanList = new ArrayList<>();
        if (courseList != null && courseList.size() > 0) {
            for (CourseBelongInfoEntity course : courseList) {
                // The match is a case-sensitive substring test via String.contains. Empty search
                // text matches every course, because contains("") is true.
                if (course.getName().contains(searchtext) || course.getName().contains(searchtext)) {
                    tempCoursebeanList.add(course);
                }
            }
        }
        return tempCoursebeanList;

    }
}
