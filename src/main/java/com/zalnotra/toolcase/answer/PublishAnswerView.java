/*
 * Shows the answer card for a classroom quiz. A teacher uses it to choose the right options and
 * publish a question, and a student uses it to pick options and commit an answer. Static fields
 * hold the option names, the option count and the judge-or-choice mode for all instances, and
 * initData rebuilds answerList from them; the grid shows that list through AnswerAdapter. The
 * adapter reports each toggle to checkedChangeCallBack, which turns the buttons on or off.
 * Publishing sends a "Question" room message, and committing sends an "AnswerCommit" message whose
 * actions record what changed since the last commit. Call setQuestionId and setRightOptions before
 * a student commits, since the commit carries both the id and the isRight result.
 */
package com.zalnotra.toolcase.answer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.bean.AnswerBean;
import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.zalnotra.R;
import com.zalnotra.adapter.AnswerAdapter;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishAnswerView extends FrameLayout implements AnswerAdapter.CheckBoxCallBack,View.OnClickListener, TextWatcher {
    /**
     * deleteNum never takes the option count below MIN, and addNum never takes it above MAX.
     */
    private static final int MIN = 2;
    public static final int MAX = 8;
    /**
     * Shared by every instance. getAnswerNames replaces it with the two-entry √/× pair in judge
     * mode, or the fourteen letters otherwise.
     */
    public static String[] answerNames ={"A","B","C","D","E","F","G","H","I","J","K","L","M","N"};
    /**
     * The current option count, shared by every instance. initData and getAnswerNames set it, and
     * addNum and deleteNum step it within MIN..MAX.
     */
    public static int answerNum = 4;
    /**
     * True means a true/false question with two fixed options. It also forces single select in
     * isSingleSelect and hides the add/delete bar in initData.
     */
    public static boolean isSelectedType = false;
    /**
     * The count last passed to initData. getAnswerNames falls back to 4 when it is 0.
     */
    public static int numberSnap = 0;
    private TextView tvAnswerPreinstallOrMy;
    /**
     * Optional. studentRealStartAnswer passes it the column count it chose for the grid.
     */
    public PoPuPWindowUpdate poPuPWindowUpdate;
    public LinearLayout llyt_content;
    public GridView gridView;
    public ImageView tk_item_add, tk_item_delete;
    public LinearLayout llyt_control_item;
    private AnswerAdapter answerAdapter;
    private TextView tvAnswerButton;
    Context context;
    private RelativeLayout rlyt_content;
    private LinearLayout llyt_title_desc;
    private TextView tk_tv_number,tk_tv_desc;
    private EditText tk_edt_input_desc;
    private TextView tv_answer_commit;
    private LinearLayout llyt_answer_desc;
    private TextView tk_answer_desc;
    /**
     * Set by setQuestionId or replaced by teacherPublishAnswer with a time-based id. It is sent
     * with each commit and with the answered check.
     */
    private String questionId;
    /**
     * Indexes of the correct options, read by isRight.
     */
    private JSONArray rightOptions;
    /**
     * Reused buffer holding the "my answer" label followed by the names of the checked options,
     * which is passed to AnswerPopupWindow on each commit.
     */
    private StringBuffer lastAnswer;
    /**
     * Null until the first commit. After each commit it holds one key per option index that was
     * checked, and studentCommitAnswer reads only the keys when it diffs the next commit.
     */
    private Map<String, Integer> actions;
    /**
     * Description text from the teacher. studentRealStartAnswer shows it above the options only
     * when it is not empty.
     */
    private String questionDescState;

    public void setquestionDescState(String state) {
        this.questionDescState = state;
    }

    /** The teacher's right options of the question shown, which isRight compares a commit with. */
    public void setRightOptions(JSONArray rightOptions) {
        this.rightOptions = rightOptions;
    }

    /**
     * The option beans shown by the grid. initData clears and refills this same list in place, so
     * the adapter bound to it sees the new items after a notify.
     */
    private List<AnswerBean> answerList = new ArrayList<>();
    /**
     * Names that checkedChangeCallBack treats as add and delete buttons instead of answers.
     */
    private final String strAdd = "ADD";
    private final String strDel = "DELETE";
    /**
     * False until the first commit of a question. Commits made after that carry modify 1 instead
     * of 0.
     */
    private boolean isChangeAnswer = false;

    /**
     * Besides returning the names, it resets answerNum to 2 in judge mode, and otherwise to
     * numberSnap, or to 4 when numberSnap is 0. For example, numberSnap 6 gives answerNum 6 with
     * the letters A..N, and initData then uses the first six letters.
     */
    public static String[] getAnswerNames() {
        if (isSelectedType){
            answerNames = new String[]{"√","×"};
            answerNum =2;
        }else {
            answerNames =new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N"};
            if (numberSnap == 0){
                answerNum = 4;
            }else {
                answerNum = numberSnap;
            }
        }
        return answerNames;
    }


    /**
     * Every constructor stores the context before setContentView, because setContentView inflates
     * the layout and reads resources through it.
     */
    public PublishAnswerView(Context context) {
        super(context);
        this.context = context;
        setContentView();
    }

    public PublishAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setContentView();
    }

    public PublishAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setContentView();
    }
    public PublishAnswerView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setContentView();
    }

    /**
     * The number of right options. A value above 1 lets a student check several options.
     */
    private int rightAnswerSize = 1;

    /**
     * Pushes the resulting single or multi mode into the adapter, if the adapter already exists.
     */
    public void setRightAnswerSize(int rightAnswerSize) {
        this.rightAnswerSize = rightAnswerSize;
        if(answerAdapter != null) {
            answerAdapter.setSingleSelect(isSingleSelect());
        }
    }

    /**
     * Judge mode is always single select and a teacher is always multi select. Any other user is
     * in single select only when rightAnswerSize is 1 or less, so a student with rightAnswerSize 2
     * gets false and may pick several options.
     */
    private boolean isSingleSelect() {
        if(isSelectedType) {
            return true;
        }
        return TKUserUtil.mySelf_isTeacher() ? false : rightAnswerSize > 1 ? false : true;
    }

    /**
     * A null list is ignored, so the current list stays bound.
     */
    public void setAnswerList(List<AnswerBean> answerList) {
        if(answerList != null) {
            this.answerList = answerList;
        }
    }
    /**
     * Puts back the "preinstall" hint for a teacher. It does nothing for other roles or when the
     * view or context is missing.
     */
    public void setDefaultDesc(){
        if (TKUserUtil.mySelf_isTeacher()){
            if (tvAnswerPreinstallOrMy != null){
                if (context != null){
                    tvAnswerPreinstallOrMy.setText(context.getString(R.string.answer_preinstall));
                }
            }
        }
    }

    /**
     * Inflates the pad or phone layout into this view, binds the child views and listeners, sets
     * the button text and state by role, and then builds the options with the current shared count
     * and mode.
     */
    private void setContentView() {
        View view;
        if (Tools.isPad(context)) {
            view = View.inflate(context, R.layout.tk_answer_publish, this);
        } else {
            view = View.inflate(context, R.layout.tk_answer_publish_phone, this);
        }
        //Gridview
        gridView = view.findViewById(R.id.gridview);
        llyt_content = view.findViewById(R.id.llyt_content);
        llyt_control_item = view.findViewById(R.id.llyt_control_item);
        tk_item_add = view.findViewById(R.id.tk_item_add);
        tk_item_delete = view.findViewById(R.id.tk_item_delete);
        rlyt_content = view.findViewById(R.id.rlyt_content);
        llyt_title_desc = view.findViewById(R.id.llyt_title_desc);
        tk_tv_number = view.findViewById(R.id.tk_tv_number);
        tk_edt_input_desc = view.findViewById(R.id.tk_edt_input_desc);
        tk_tv_desc = view.findViewById(R.id.tk_tv_desc);
        tv_answer_commit = view.findViewById(R.id.tv_answer_commit);

        llyt_answer_desc = view.findViewById(R.id.llyt_answer_desc);
        tk_answer_desc = view.findViewById(R.id.tk_answer_desc);
        // In playback the description counter is not wired up and the field is not made focusable.
        if (!TKUserUtil.mySelf_isPlayback()){
            tk_edt_input_desc.addTextChangedListener(this);
            tk_edt_input_desc.setFocusable(true);
        }
        // Returns true for Enter key events so a hardware Enter is consumed. Other editor actions
        // return false and get the default handling.
        tk_edt_input_desc.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                }
                return false;
            }
        });


        tk_item_add.setOnClickListener(this);
        tk_item_delete.setOnClickListener(this);
        rlyt_content.setOnClickListener(this);
        tv_answer_commit.setOnClickListener(this);
        tvAnswerPreinstallOrMy = view.findViewById(R.id.answer_preinstall_or_my);

        // The adapter is created once and bound to the answerList object itself, which initData
        // later refills.
        if (answerAdapter == null) {
            answerAdapter = new AnswerAdapter(context);
        }
        answerAdapter.setData(answerList);
        gridView.setAdapter(answerAdapter);
        answerAdapter.setCallBack(this);
        if (TKUserUtil.mySelf_isTeacher()) {
            tvAnswerPreinstallOrMy.setText(context.getString(R.string.answer_preinstall));
        } else {
            tvAnswerPreinstallOrMy.setText("");
        }
        //发布按钮
        tvAnswerButton = view.findViewById(R.id.tv_answer_button);
        tvAnswerButton.setOnClickListener(this);
        // A teacher's publish button starts in the idle look and is not clickable until
        // checkedChangeCallBack sees at least one checked option.
        if (TKUserUtil.mySelf_isTeacher()) {
            tvAnswerButton.setText(context.getText(R.string.answer_release));
            tvAnswerButton.setTextColor(context.getColor(R.color.white));
            tvAnswerButton.setBackground(context.getDrawable(R.drawable.tk_bgffda27_22));
            tvAnswerButton.setClickable(false);
        } else {
            tvAnswerButton.setText(context.getText(R.string.answer_commit));
        }

        //巡查没有发布按钮
        if (TKUserUtil.mySelf_isPatrol()){
            tvAnswerButton.setVisibility(View.GONE);
        }
        // Uses the current shared count and mode, so a new card starts with whatever layout an
        // earlier card left behind.
        initData(false,answerNum,isSelectedType);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setQuestionId(String id) {
        questionId = id;
    }
    /**
     * Stores the mode and count in the shared fields, lets getAnswerNames settle answerNum, and
     * rebuilds answerList. For example, (false, 0, false) yields A-D, and (true, 5, true) yields √
     * and ×. When istemp is true, the add/delete bar and the grid background are left untouched.
     */
    public void initData(boolean istemp,int number,boolean isSelectedType){
        this.isSelectedType = isSelectedType;
        this.numberSnap = number;
        answerNum = number;
        answerList.clear();
        this.getAnswerNames();
        // answerNum must not exceed the length of answerNames, which is 2 or 14, because each bean
        // takes its name by index.
        for (int i = 0; i < answerNum; i++) {
            AnswerBean bean = new AnswerBean(answerNames[i], false);
            answerList.add(bean);
        }
        if(!istemp) {
            // Only roles other than patrol and student get the add/delete bar. The bar is shown
            // for choice questions and hidden for judge questions.
            if(!(TKUserUtil.mySelf_isPatrol() || TKUserUtil.mySelf_isStudent())) {
                if(!isSelectedType) {
                    llyt_control_item.setVisibility(VISIBLE);
                    gridView.setBackground(context.getResources().getDrawable(R.drawable.tk_bg_black6_16));
                }else {
                    llyt_control_item.setVisibility(View.GONE);
                    gridView.setBackground(context.getResources().getDrawable(R.drawable.transparent));
                }
            }
        }
        // The hint line is shown only for choice questions. The description label switches between
        // the choice prompt and the right-choice prompt.
        if (tk_tv_desc != null){
            if (!isSelectedType){
                tvAnswerPreinstallOrMy.setVisibility(VISIBLE);
                tk_tv_desc.setText(context.getResources().getString(R.string.tk_setting_choice));
            }else {
                tvAnswerPreinstallOrMy.setVisibility(View.GONE);
                tk_tv_desc.setText(context.getResources().getString(R.string.tk_setting_right_choice));
            }
        }
        // Both icons go back to their enabled look whatever the new count is.
        resetAddandDeleStatus();
    }

    /**
     * 主动拉取请求数据
     */
    public void studentStartAnswer(boolean isOnline) {
        if (isOnline){
            requestCheckIsAnswered();
        }else {
            studentRealStartAnswer();
        }

    }
    /**
     * Turns the card into the student layout: teacher controls and the description editor are
     * hidden and the commit button is shown. Both buttons are reset, then the grid is refilled
     * from answerList.
     */
    private void studentRealStartAnswer() {
        if (StringUtils.isNotEmpty(this.questionDescState)) {
            llyt_answer_desc.setVisibility(VISIBLE);
            tk_answer_desc.setText(this.questionDescState);
        }else {
            llyt_answer_desc.setVisibility(GONE);
        }
        tvAnswerPreinstallOrMy.setVisibility(GONE);
        llyt_control_item.setVisibility(GONE);
        llyt_title_desc.setVisibility(GONE);
        rlyt_content.setVisibility(GONE);
        tv_answer_commit.setVisibility(VISIBLE);
        tvAnswerButton.setVisibility(GONE);
        gridView.setBackground(context.getResources().getDrawable(R.drawable.transparent));
        setAnswerButtonStatus(false);
        setStudentCommitStatus(false);
        // Uses between 4 and 8 columns. For example, 6 options give 6 columns, 10 give 8, and 3
        // give 4. The popup is told the same number.
        if (answerList.size() >= 4) {
            gridView.setNumColumns(Math.min(answerList.size(), 8));
            if (poPuPWindowUpdate != null) {
                poPuPWindowUpdate.update(answerList.size());
            }
        } else {
            gridView.setNumColumns(4);
            if (poPuPWindowUpdate != null) {
                poPuPWindowUpdate.update(4);
            }
        }
        answerAdapter.setCheckable(true);
        answerAdapter.clear();
        answerAdapter.setData(answerList);
        answerAdapter.notifyDataSetChanged();
        // Posted so it runs after layout, when the measured heights are known. It centres the
        // commit button against the grid: a grid of 120 and a button of 40 give a top margin of
        // 40.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_answer_commit.getLayoutParams();
                params.topMargin =  gridView.getMeasuredHeight()/2 - tv_answer_commit.getHeight()/2 ;
                tv_answer_commit.setLayoutParams(params);
            }
        });
        // setStudentCommitStatus(false) left the commit button clickable, and these lines switch
        // it back to the idle look. That way nothing can be committed until an option is checked.
        tv_answer_commit.setTextColor(context.getColor(R.color.white));
        tv_answer_commit.setBackground(context.getDrawable(R.drawable.tk_bgffda27_22));
        tv_answer_commit.setClickable(false);
    }

    public void setPoPuPWindowUpdate(PoPuPWindowUpdate poPuPWindowUpdate) {
        this.poPuPWindowUpdate = poPuPWindowUpdate;
    }

    /**
     * Receives the column count the student layout chose, so the enclosing popup can resize.
     */
    public interface PoPuPWindowUpdate {
        public void update(int count);
    }

    /**
     * Rebinds answerList to the adapter and redraws the grid.
     */
    public void refreshView() {
        answerAdapter.clear();
        answerAdapter.setData(answerList);
        answerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the height of one extra row, item height plus vertical spacing, when more than five
     * options are shown, and 0 otherwise. For example, an item of 60 with spacing 10 gives 70.
     */
    public int getGridHeight() {
        int count = answerAdapter.getCount();
        if (count > 5) {
            return answerAdapter.getItemHeight() + gridView.getVerticalSpacing();
        }
        return 0;
    }

    /**
     * popuWindow消失时
     */
    public void onDismiss() {
        answerAdapter.setCheckable(true);
    }


    @Override
    public void checkedChangeCallBack(CompoundButton buttonView, boolean isChecked) {
        if (TKUserUtil.mySelf_isTeacher()) {
            AnswerBean answerBean = (AnswerBean) answerAdapter.getItem((int) buttonView.getTag());
            String answer = answerBean.getName();
            if (answer.equals(strAdd)) {//增加
                addNum();
            } else if (answer.equals(strDel)) {//删除
                deleteNum();
            } else {
                tvAnswerPreinstallOrMy.setText(getAnswer(answerAdapter.getList()));
                if(isChecked) {
                    int checkedCount = 0;
                    for (AnswerBean bean : answerAdapter.getList()) {
                        if(bean.isChecked()) {
                            checkedCount += 1;
                        }
                    }
                    // Re-applies the current single or multi mode to the adapter.
                    setRightAnswerSize(rightAnswerSize);
                }
            }
        }
        // One or more checked options make both the publish and commit buttons active. With none
        // checked, both go back to the idle look and are not clickable.
        int checkedCount = 0;
        for (AnswerBean bean : ((AnswerAdapter) answerAdapter).getList()) {
            if (bean.isChecked()) {
                checkedCount += 1;
            }
        }
        if (checkedCount > 0) {
            tvAnswerButton.setTextColor(context.getColor(R.color.white));
            tvAnswerButton.setBackground(context.getDrawable(R.drawable.tk_shape_btn_answer_bg));
            tvAnswerButton.setClickable(true);

            tv_answer_commit.setTextColor(context.getColor(R.color.white));
            tv_answer_commit.setBackground(context.getDrawable(R.drawable.tk_shape_btn_answer_bg));
            tv_answer_commit.setClickable(true);
        } else {
            tvAnswerButton.setTextColor(context.getColor(R.color.white));
            tvAnswerButton.setBackground(context.getDrawable(R.drawable.tk_bgffda27_22));
            tvAnswerButton.setClickable(false);
            tv_answer_commit.setTextColor(context.getColor(R.color.white));
            tv_answer_commit.setBackground(context.getDrawable(R.drawable.tk_bgffda27_22));
            tv_answer_commit.setClickable(false);
        }
        //需要手动去刷新
        if (isSingleSelect())
            answerAdapter.notifyDataSetChanged();
    }


    /**
     * Appends the next name after the last option while the count is below MAX. For example, 4
     * options become 5, with answerNames[4] "E" added. The delete icon is re-enabled because the
     * count is now above MIN, and the add icon is greyed once the count reaches MAX.
     */
    public void addNum() {
        tk_item_delete.setImageResource(R.drawable.tk_item_delete);
        List<AnswerBean> list = answerAdapter.getList();
        int size = list.size();
        if (answerNum + 1 <= MAX) {
            answerNum++;
            if (list.size() > 0) {
                list.add(size, new AnswerBean(answerNames[size], false));
                answerAdapter.notifyDataSetChanged();
            }
        }
        if (answerNum == MAX) {
            tk_item_add.setImageResource(R.drawable.tk_item_add_disable);
        }
    }
    public void resetAddandDeleStatus(){
        tk_item_add.setImageResource(R.drawable.tk_item_add);
        tk_item_delete.setImageResource(R.drawable.tk_item_delete);
    }

    /**
     * Drops the last option while the count is above MIN. The hint is rebuilt because the removed
     * option may have been checked. Going from 3 options to 2 also greys the delete icon.
     */
    public void deleteNum() {
        tk_item_add.setImageResource(R.drawable.tk_item_add);
        List<AnswerBean> list = answerAdapter.getList();
        if (answerNum - 1 >= MIN) {
            answerNum--;
            list.remove(list.size() - 1);
            answerAdapter.notifyDataSetChanged();
            tvAnswerPreinstallOrMy.setText(getAnswer(list));
        }
        if (answerNum == MIN) {
            tk_item_delete.setImageResource(R.drawable.tk_item_delete_disable);
        }
    }

    /**
     * Builds a label followed by the comma-joined names of the checked options. The label is "my
     * answer" for students, spectators and auditors, and "right answer" for other roles. A teacher
     * with B and D checked gets the right-answer label plus "B,D". With nothing checked it returns
     * only the "my answer" label or the "preinstall" hint, and a null list gives null.
     */
    private String getAnswer(List<AnswerBean> list) {
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors()){
                sb.append(context.getString(R.string.answer_my));
            }else {
                sb.append(context.getString(R.string.answer_right));
            }
            boolean hasAnswer = false;
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked()) {
                    if(count == 0) {
                        sb.append(list.get(i).getName() + "");
                    } else {
                        sb.append("," + list.get(i).getName());
                    }
                    count += 1;
                    hasAnswer = true;
                }
            }
            if (hasAnswer) {
                return sb.toString();
            } else {
                if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors()){
                    return context.getString(R.string.answer_my);
                }else {
                    return  context.getString(R.string.answer_preinstall);
                }
            }
        } else
            return null;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing in playback.
        if (TKUserUtil.mySelf_isPlayback()) return;
        int id = v.getId();
        if (id == R.id.tv_answer_button) {
            // Students, auditors and spectators commit only when something is checked. A teacher
            // with nothing checked gets the "last one" hint instead of publishing.
            if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors() || TKUserUtil.mySelf_isSpectator()){
                if (isSelectAnswer()){
                    studentCommitAnswer();
                }
            } else if(TKUserUtil.mySelf_isTeacher()) {
                if(isSelectAnswer()) {
                    teacherPublishAnswer();
                } else {
                    if (context != null){
                        tvAnswerPreinstallOrMy.setText(context.getString(R.string.answer_lastone));
                    }
                }
            }
        } else if (id == R.id.tk_item_add) {
            addNum();
        } else if (id == R.id.tk_item_delete) {
            deleteNum();
        } else if (id == R.id.tv_answer_commit) {//提交答案
            if (isSelectAnswer()){
                studentCommitAnswer();
            }
        } else if (id == R.id.rlyt_content) {
            // The description field becomes focusable in touch mode only here, when its
            // surrounding area is tapped, and then the soft keyboard is toggled.
            tk_edt_input_desc.setFocusableInTouchMode(true);
            tk_edt_input_desc.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 学生提交答案按钮
     */
    private void studentCommitAnswer() {
        if (lastAnswer ==null){
            lastAnswer = new StringBuffer();
        }
        lastAnswer.setLength(0);
        lastAnswer.append(context.getString(R.string.answer_my));
        for (int i = 0;i<answerAdapter.getList().size();i++){
            if (answerAdapter.getList().get(i).isChecked()){
                lastAnswer.append(answerAdapter.getList().get(i).getName());
            }
        }
        AnswerPopupWindow.getInstance().setLastMyAnswer(lastAnswer);
        JSONObject studentObj = new JSONObject();
        // This local actions object shadows the field. The field still holds the picks from the
        // previous commit.
        JSONObject actions = new JSONObject();
        JSONArray options = new JSONArray();
        try {
            for (int i = 0;i<answerAdapter.getList().size();i++){
                JSONObject optionObj = new JSONObject();
                optionObj.put("hasChose", answerAdapter.getList().get(i).isChecked());
                optionObj.put("answer", answerAdapter.getList().get(i).getName());
                optionObj.put("answerIndex", i);
                options.put(optionObj);

                // The first commit marks each checked index with 1. On a later commit, an index
                // that was checked before and is now unchecked gets -1, a newly checked index gets
                // 1, and an index checked both times gets no entry. For example, a previous pick
                // of {0,2} and a new pick of {2,3} give {"0":-1,"3":1}.
                if (this.actions == null) {
                    if(answerAdapter.getList().get(i).isChecked()) {
                        actions.put("" + i, 1);
                    }
                } else {
                    if(this.actions.containsKey("" + i)) {
                        if(answerAdapter.getList().get(i).isChecked()) {
                            actions.remove("" + i);
                        } else {
                            actions.put("" + i, -1);
                        }
                    } else {
                        if(answerAdapter.getList().get(i).isChecked()) {
                            actions.put("" + i, 1);
                        }
                    }
                }
            }
            studentObj.put("clientStudentId",TKUserUtil.mySelf().getPeerId());
            studentObj.put("clientClasses",RoomInfo.getInstance().getRoomName());
            studentObj.put("options",options);
            studentObj.put("actions",actions); // 修改第几个答案, 加1，减1都改为操作
            if(isChangeAnswer) {
                studentObj.put("modify",1);
            } else {
                studentObj.put("modify",0);
            }
            studentObj.put("stuName",TKUserUtil.mySelf().getNickName());
            studentObj.put("quesID",questionId);
            // isRight reads rightOptions, so setRightOptions must come first or every commit is
            // sent as not right.
            studentObj.put("isRight",isRight() ? 1 : 0);

            Map<String, Object> extensionMap = new HashMap<String, Object>();
            extensionMap.put("type","count");
            extensionMap.put("write2DB",true);
            extensionMap.put("toRoles",new int[]{0, 1, 4});
            if(isChangeAnswer) {
                extensionMap.put("modify",1);
            } else {
                extensionMap.put("modify",0);
            }
            extensionMap.put("actions",actions);

            String roomId = TKRoomManager.getInstance().getRoomProperties().optString("serial");
            // Sent to everyone on the room's "Question_" channel, with the extension map carrying
            // the same actions and modify flag.
            TKRoomManager.getInstance().pubMsg("AnswerCommit", "Question_"+roomId, RoomPubMsgToIdUtil.getInstance().getToAll(),studentObj.toString(), false,"Question",null,extensionMap);


            // Any later commit of this question counts as a modification.
            isChangeAnswer = true;
            answerAdapter.setCheckable(false);
            // Rebuilt from the current picks, keyed by index. Only the keys are read back by the
            // next diff.
            if(this.actions == null) {
                this.actions = new HashMap<String, Integer>();
            } else {
                this.actions.clear();
            }
            for (int i = 0 ;i < answerAdapter.getList().size();i++){
                if (answerAdapter.getList().get(i).isChecked()){
                    this.actions.put(""+i, -1);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAnswerButtonStatus(true);
        // The commit button is switched to "submitted" in a post, after the current layout pass.
        tv_answer_commit.post(new Runnable() {
            @Override
            public void run() {
                setStudentCommitStatus(true);
            }
        });
    }

    /**
     * true shows "submitted", makes the button not clickable and locks the options. false shows
     * "commit" and makes the button clickable again, but does not unlock the options.
     */
    private void setAnswerButtonStatus(boolean show) {
        if (show){
            tvAnswerButton.setText(context.getString(R.string.submitted));
            tvAnswerButton.setTextColor(context.getColor(R.color.white));
            tvAnswerButton.setBackground(context.getDrawable(R.drawable.tk_bgffda27_22));
            tvAnswerButton.setClickable(false);
            answerAdapter.setCheckable(false);
        }else {
            tvAnswerButton.setText(context.getString(R.string.answer_commit));
            tvAnswerButton.setTextColor(context.getColor(R.color.white));
            tvAnswerButton.setBackground(context.getDrawable(R.drawable.tk_shape_btn_answer_bg));
            tvAnswerButton.setClickable(true);
        }
    }
    /**
     * The same two states for the student commit button. false makes it clickable in the active
     * look.
     */
    private void setStudentCommitStatus(boolean show) {
        if (show){
            tv_answer_commit.setText(context.getString(R.string.submitted));
            tv_answer_commit.setTextColor(context.getColor(R.color.white));
            tv_answer_commit.setBackground(context.getDrawable(R.drawable.tk_bgffda27_22));
            tv_answer_commit.setClickable(false);
        }else {
            tv_answer_commit.setText(context.getString(R.string.tk_commit));
            tv_answer_commit.setTextColor(context.getColor(R.color.white));
            tv_answer_commit.setBackground(context.getDrawable(R.drawable.tk_shape_btn_answer_bg));
            tv_answer_commit.setClickable(true);
        }
    }
    /**
     * 老师发布答案
     */
    public void teacherPublishAnswer(){
        String roomId = TKRoomManager.getInstance().getRoomProperties().optString("serial");
        JSONObject datas = new JSONObject();
        JSONArray arry = new JSONArray();
        // This local array shadows the rightOptions field, which this method leaves unchanged.
        JSONArray rightOptions = new JSONArray();
        JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < answerAdapter.getList().size(); i++) {
                JSONObject object = new JSONObject();
                object.put("hasChose", answerAdapter.getList().get(i).isChecked());
                object.put("answer", answerAdapter.getList().get(i).getName());
                object.put("answerIndex", i);
                arry.put(object);
                if(answerAdapter.getList().get(i).isChecked()) {
                    rightOptions.put(i);
                }
                result.put(0);
            }


            JSONObject state = new JSONObject();

            if (isSelectedType){
                state.put("questionType","JudgeQuestion");
            }else {
                state.put("questionType","ChoiceQuestion");
            }

            state.put("options",arry);
            state.put("result", result); //老师端初始值 0，假设总人数为0
            state.put("rightOptions", rightOptions);
            state.put("result", result);

            // The description is included only when the editor holds text.
            if (StringUtils.isNotEmpty(tk_edt_input_desc.getText())){
                state.put("questionDesc",tk_edt_input_desc.getText().toString());
            }
            setStateData(state);

            datas.put("options",arry);
            datas.put("action", "start");
            datas.put("rightOptions",rightOptions);
            // Each publish creates a new id from the current time, and later commits and answered
            // checks use it.
            questionId = "ques_"+System.currentTimeMillis();
            datas.put("quesID", questionId);
            datas.put("state", state);

            Map<String, Object> extensionMap = new HashMap<String, Object>();
            extensionMap.put("userId", TKUserUtil.mySelf().getPeerId());
            extensionMap.put("roomId",roomId);
            extensionMap.put("answerId",questionId);
            extensionMap.put("role",TKUserUtil.mySelf_role());
            extensionMap.put("write2DB", true);
            if(RoomSession.isClassBegin) {
                TKRoomManager.getInstance().pubMsg("Question", "Question_"+roomId, RoomPubMsgToIdUtil.getInstance().getToExauditor(), datas.toString(), true,"ClassBegin",null,extensionMap);
            } else {
                AnswerPopupWindow.getInstance().setStartData(datas,System.currentTimeMillis(),false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the fixed starting values of a running question: statistics page, no results yet, page
     * 1 of 1 and a 5.2 by 3.26 size. It then adds the publisher as owner and an empty roompubmsg
     * event. Any JSONException aborts the publish in the caller's catch.
     */
    private void setStateData(JSONObject state) throws JSONException {
        state.put("show",true);//是否显示答题窗
        state.put("questionState","RUNNING");//状态 运行中  结束/  统计
        JSONObject page = new JSONObject();
        page.put("index","STATISTICS");//页面类型 答题窗口/统计窗口
        page.put("data",new JSONObject());//统计窗口页面数据
        state.put("page",page);//页面类型 答题窗口/统计窗口
        state.put("hasPub", false);//是否已经发布
        state.put("ansTime", 0);//所用的答题时长
        state.put("resultNum",0);//总的结果数
        state.put("detailData", new JSONArray());
        state.put("resizeInfo",new JSONObject().put("width",5.2).put("height",3.26));
        state.put("detailPageInfo",new JSONObject().put("current",1).put("total",1));
        state.put("hintShow",false);

        //event
        state.put("role", TKUserUtil.mySelf_role());
        JSONObject owner = new JSONObject();
        setOwnerData(owner);
        state.put("owner", owner);

        JSONObject message = new JSONObject();
        message.put("type","roompubmsg");
        message.put("message",new JSONObject());
        state.put("event",message);
    }

    /**
     * Copies this user's own fields into the owner object, and defaults primaryColor to
     * "#00000000" when the property is missing. getString throws a JSONException when the room has
     * no "servername", and that ends the publish.
     */
    private void setOwnerData(JSONObject owner) throws JSONException {
        owner.put("id",TKUserUtil.mySelf().getPeerId());
        owner.put("watchStatus",0);
        owner.put("role",TKUserUtil.mySelf_role());
        owner.put("nickname",TKUserUtil.mySelf().getNickName());
        owner.put("publishstate",TKUserUtil.mySelf().getPublishState());
        owner.put("hasvideo",TKUserUtil.mySelf().isHasVideo());
        owner.put("hasaudio",TKUserUtil.mySelf().isHasAudio());
        owner.put("raisehand",false);
        owner.put("giftnumber",0);
        owner.put("candraw",TKUserUtil.mySelf().isCanDraw());

        String primaryColor = "#00000000";
        if (TKUserUtil.mySelf().getProperties().containsKey("primaryColor") )
            primaryColor = (String) TKUserUtil.mySelf().getProperties().get("primaryColor");
        owner.put("pointerstate",false);
        owner.put("primaryColor",primaryColor);
        owner.put("servername",TKRoomManager.getInstance().getRoomProperties().getString("servername"));
    }

    /**
     * 判断选择的答案 是否正确
     *
     * @return
     */
    public boolean isRight() {
        boolean flag = false;
        if (rightOptions != null) {
            int size = 0;
            for (int i = 0; i < answerAdapter.getList().size(); i++) {
                if (answerList.get(i).isChecked()) {
                    size++;
                }
            }
            if (rightOptions.length() == size) {
                if (size > 0){
                    if (rightOptions.length() > 0) {
                        for (int i = 0; i < rightOptions.length(); i++) {
                            try {
                                int option = rightOptions.getInt(i);
                                if (answerAdapter.getList().get(option).isChecked()) {
                                    flag = true;
                                }else {
                                    flag = false;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 判断是否选择了答案
     * @return
     */
    public boolean isSelectAnswer(){
        List<AnswerBean> list = answerAdapter.getList();
        for (int i = 0;i<list.size();i++){
            if (list.get(i).isChecked()){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the card to a fresh state with the current count and mode, drops the commit history
     * so the next commit is a first one with modify 0, makes the button clickable again and resets
     * the hint text.
     */
    public void clear() {
        lastAnswer = null;
        initData(false,answerNum,isSelectedType);
        answerAdapter.setData(answerList);
        answerAdapter.clear();
        actions = null;
        isChangeAnswer = false;
        tvAnswerButton.setTextColor(context.getColor(R.color.white));
        tvAnswerButton.setBackground(context.getDrawable(R.drawable.tk_shape_btn_answer_bg));
        tvAnswerButton.setClickable(true);
        if (TKUserUtil.mySelf_isTeacher()) {
            tvAnswerPreinstallOrMy.setText(context.getString(R.string.answer_preinstall));
        } else {
            tvAnswerPreinstallOrMy.setText("");
        }
    }

    /**
     * POSTs the question id, is_all 1 and the room serial to the file server's simplifyAnswer
     * endpoint. If a result 0 response holds an entry with this user's peer id, its picks are
     * restored and both buttons show "submitted". Otherwise an empty card is started.
     */
    public void requestCheckIsAnswered(){
        String roomId = TKRoomManager.getInstance().getRoomProperties().optString("serial");
        String url = "https://"+ RoomClient.webServer+":"+ WhiteBoradConfig.getsInstance().getFileServierPort()+"/ClientAPI/simplifyAnswer";
        RequestParams params = new RequestParams();
        params.put("id",questionId);
        params.put("is_all",1);
        params.put("serial",roomId);
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    boolean data = false;
                    if (result == 0) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                if (jsonObject != null) {
                                    String clientStudentId = jsonObject.optString("clientStudentId");
                                    if (TKUserUtil.mySelf().getPeerId().equals(clientStudentId)) {
                                        data = true;
                                        updateAnswerList(jsonObject.optJSONArray("options"));
                                        answerAdapter.setData(answerList);
                                        answerAdapter.notifyDataSetChanged();
                                        setAnswerButtonStatus(true);
                                        setStudentCommitStatus(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!data){
                        studentRealStartAnswer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing, so the card stays as it was.
            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {

            }
        });
    }

    /**
     * Checks the option at each index 0 to 7 found in the array and ignores any other value, so
     * [0,2] checks A and C. Options already checked stay checked. answerList must hold at least as
     * many items as the largest index it receives.
     */
    private void updateAnswerList(JSONArray options) {
        if (options != null && options.length() != 0){
            for (int i = 0;i<options.length();i++){
                int answers  =options.optInt(i);
                if (answers == 0){
                    answerList.get(0).setChecked(true);
                }else if (answers == 1){
                    answerList.get(1).setChecked(true);
                }else if (answers == 2){
                    answerList.get(2).setChecked(true);
                }else if (answers == 3){
                    answerList.get(3).setChecked(true);
                }else if (answers == 4){
                    answerList.get(4).setChecked(true);
                }else if (answers == 5){
                    answerList.get(5).setChecked(true);
                }else if (answers == 6){
                    answerList.get(6).setChecked(true);
                }else if (answers == 7){
                    answerList.get(7).setChecked(true);
                }
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the length typed so far out of 50, for example "12/50".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null){
            tk_tv_number.setText(s.length()+"/50");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the live map of the last commit's picks, or null before the first commit and after
     * clear.
     */
    public Map<String,Integer> getActions() {
        return actions;
    }
}
