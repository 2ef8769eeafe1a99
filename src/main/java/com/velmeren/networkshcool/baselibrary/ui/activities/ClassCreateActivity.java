/*
 * Screen that either creates a new class or edits an existing one, chosen by whether the launching
 * intent carries a lessonId. Intent extras and views are read first, then initData fills in the
 * existing name, start time and duration or the create defaults, and in create mode asks the
 * presenter for the course list, which may in turn trigger a template request. Pickers and dialogs
 * write their choices back into the text views and the classDuration field, and save parses the
 * start text back into a timestamp. Results arrive through the ClassCreateView callbacks, and a
 * course chosen on another screen arrives over EventBus while the activity is registered.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotra.tools.TKToast;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.ClassInfo;
import com.velmeren.networkshcool.baselibrary.entity.ClassTemplate;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.presenters.ClassCreatePresenter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.TimeSelectDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.ClassCreateView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassCreateActivity extends BaseActivity implements ClassCreateView, View.OnClickListener, CustomAdapt {
    private ImageView delete;
    private TextView  save;
    private TextView  tv_class_duration, tv_start_time, tv_class_type, tv_belong_course_name, tv_title;

    private EditText edit_txt;
    private LinearLayout ll_start_time, ll_class_duration, ll_class_type, ll_belong_course;
    private SelectCommonDialog selectTypeDialog;

    /**
     * A non-null lessonId marks update mode; initData, the save branch and commitCallback all
     * branch on it.
     */
    private String lessonId, className;
    /**
     * Both are Unix timestamps in seconds: create mode derives startTime from
     * currentTimeMillis()/1000, and update mode divides their difference by 60 to get minutes.
     */
    private long   startTime;     //开始时间
    private long   endTime;     //结束时间

    /**
     * Defaults to the first course from courseListCallback and is replaced by handleEvent; if it
     * stays null, create sends course id -1.
     */
    private CourseBelongInfoEntity selectedCourse;
    private ClassTemplate          selectedClasstemp;
    private List<ClassTemplate> mTypeList = new ArrayList<>();

    private List<CourseBelongInfoEntity> mcourseList = new ArrayList<>();

    private List<ClassTemplate> mClassTempList = new ArrayList<>();

    private ClassCreatePresenter presenter;

    private TimeSelectDialog dialog;

    /**
     * Initial wheel indices for the duration dialog: the hour index equals the hour count (list 0
     * to 24) and the minute index is minutes/5, so the default 8 selects 40, matching the
     * 40-minute create default.
     */
    private int hourPositon  = 0;
    private int minitePostion = 8;


    @Override
    protected void onBeforeSetContentLayout() {
        // Pads run landscape and phones portrait; the same isPad check also picks the AutoSize
        // base further down.
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true,
                true, R.color.color_white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        // Missing extras leave lessonId and className null and both times 0; initData depends on
        // these fields being read before it runs.
        lessonId = getIntent().getStringExtra("lessonId");
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        className = getIntent().getStringExtra("className");
        ll_belong_course = findViewById(R.id.ll_belong_course);
        ll_start_time = findViewById(R.id.ll_start_time);
        ll_class_duration = findViewById(R.id.ll_class_duration);
        ll_class_type = findViewById(R.id.ll_class_type);
        tv_class_type = findViewById(R.id.tv_class_type);
        tv_class_duration = findViewById(R.id.tv_class_duration);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_belong_course_name = findViewById(R.id.tv_belong_course_name);
        delete = findViewById(R.id.delete);
        edit_txt = findViewById(R.id.edit_txt);
        save = findViewById(R.id.save);
        tv_title = findViewById(R.id.tv_title);


        //关闭
        findViewById(R.id.iv_close).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void initData() {
        presenter = new ClassCreatePresenter(this, this);
        // EventBus rejects registering the same subscriber twice, hence the check; registration
        // must be in place before CourseBelongActivity posts its selection.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (lessonId != null) {
            // The difference in seconds divided by 60 gives minutes, with leftover seconds
            // truncated. Example: start 1000, end 6700 gives 5700 s, so 95 minutes, shown as 1
            // hour 35 minutes, with hourPositon 1 and minitePostion 7.
            classDuration = (int) ((endTime - startTime) / 60);
            String ss = "";
            if (classDuration >= 60) {
                ss = classDuration / 60 + getString(R.string.course_hour);
                if (classDuration % 60 != 0) {
                    ss += classDuration % 60 + getString(R.string.minute);
                }
                hourPositon = classDuration / 60;
                minitePostion = (classDuration % 60) / 5;
            } else {
                ss += classDuration + getString(R.string.minute);
                // Under an hour hourPositon stays 0, and a duration that is not a multiple of 5
                // rounds down to the lower wheel entry, e.g. 42 minutes gives index 8, which is
                // 40.
                minitePostion = classDuration / 5;
            }
            tv_class_duration.setText(ss);
            if (className != null)
                edit_txt.setText(className);
            // This text is what save parses after appending ":00", so the format written here must
            // be one date2Stamp can read.
            tv_start_time.setText(MKDateUtils.INSTANCE.stamp2DateS(startTime));
            edit_txt.setCursorVisible(true);
            edit_txt.setFocusableInTouchMode(true);
            edit_txt.requestFocus();
            //更新课节
            tv_title.setText(getString(R.string.class_update));
            // An existing class keeps its course and type, so only name, start time and duration
            // can be edited.
            ll_class_type.setVisibility(View.GONE);
            ll_belong_course.setVisibility(View.GONE);
        } else {
            //默认 设置
            edit_txt.setText(AppPrefsUtil.getUserName() + getString(R.string.classhint));
            classDuration = 40;
            tv_class_duration.setText(classDuration + getString(R.string.classminite));
            // 120 seconds ahead of now; with the 40-minute default, endTime is startTime + 2400.
            startTime = System.currentTimeMillis() / 1000 + 2 * 60;//当前时间后两分钟
            endTime = startTime + classDuration * 60;
            // The shown text uses the same now-plus-120-seconds value; the course list request
            // that follows is sent only in create mode, and courseListCallback then decides which
            // of the course and type rows stay visible.
            tv_start_time.setText(MKDateUtils.INSTANCE.stamp2DateS(System.currentTimeMillis() / 1000 + 2 * 60));
            //创建课节
            presenter.getCourseList();
        }

    }

    @Override
    protected void initListener() {
        ll_belong_course.setOnClickListener(this);
        ll_start_time.setOnClickListener(this);
        ll_class_duration.setOnClickListener(this);
        ll_class_type.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        edit_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means a name of only spaces hides the clear button.
                if (edit_txt.getText().toString().trim().length() == 0) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Receives the course picked in CourseBelongActivity: only event_coursebelong messages are
     * handled, and the selectcourse entry of their Bundle replaces selectedCourse and its label.
     * POSTING runs it on the posting thread, and priority 100 orders it ahead of lower-priority
     * subscribers of the same event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent message) {
        if ("event_coursebelong".equals(message.getMessage_type())) {
            // Senders of this message type must put a Bundle in the payload, because the cast is
            // unchecked.
            Bundle bundle = (Bundle) message.getMessage();
            if (!StringUtils.isBlank(bundle)) {
                selectedCourse = (CourseBelongInfoEntity) bundle.getSerializable("selectcourse");
                if (selectedCourse != null) {
                    if (tv_belong_course_name != null)
                        tv_belong_course_name.setText(selectedCourse.getName());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            PublicPracticalMethodFromJAVA.getInstance().activityFinish(ClassCreateActivity.this,
                    R.anim.activity_right_out);
        } else if (id == R.id.ll_class_type) {
            // The dialog only exists once classTemplateCallback has received a list, so until then
            // tapping the type row does nothing.
            if (selectTypeDialog != null) {
                selectTypeDialog.show();
            }
        } else if (id == R.id.ll_start_time) {
            final Calendar cd = Calendar.getInstance();
            final DatePickerDialog datePickerDialog;
            datePickerDialog = new DatePickerDialog(this,
                    (view1, year, monthOfYear, dayOfMonth) -> {
                        // DatePicker months are zero-based, so 1 is added and single digits
                        // padded: monthOfYear 2 becomes "03", and dayOfMonth 5 becomes "05".
                        String oldMonthOfYear = (monthOfYear + 1) + "";
                        if (monthOfYear < 9)
                            oldMonthOfYear = "0" + (monthOfYear + 1);
                        String oldDayOfMonth = dayOfMonth + "";
                        if (dayOfMonth < 10)
                            oldDayOfMonth = "0" + dayOfMonth;
                        String finalOldMonthOfYear = oldMonthOfYear;
                        String finalOldDayOfMonth = oldDayOfMonth;

                        // Once a date is chosen a 24-hour time picker opens at the current hour
                        // and minute, and the label becomes date plus formatTime, e.g. year-03-05
                        // 09:07.
                        TimePickerDialog timePickerDialog1 = new TimePickerDialog(ClassCreateActivity.this, (view11, i, i1) -> {
                            if (tv_start_time != null)
                                tv_start_time.setText(year + "-" + finalOldMonthOfYear + "-" + finalOldDayOfMonth + " " + formatTime(i, i1));
                        }, cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE), true);
                        timePickerDialog1.show();
                    }, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
            // Only whole past days are blocked; the time picker can still set an earlier time on
            // today's date.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        } else if (id == R.id.ll_belong_course) {
            Bundle bundle = new Bundle();
            // The current label and the loaded list go to CourseBelongActivity; the choice comes
            // back through handleEvent.
            bundle.putString("selectCoursename", tv_belong_course_name.getText().toString().trim());
            bundle.putSerializable("courselist", (Serializable) mcourseList);
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, CourseBelongActivity.class,
                    -1, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold);
        } else if (id == R.id.delete) {
            edit_txt.setText("");
            delete.setVisibility(View.GONE);
        } else if (id == R.id.ll_class_duration) {
            // A fresh dialog is built on each tap and opens at hourPositon and minitePostion.
            dialog = null;
            dialog = new TimeSelectDialog(this);
            // Indices line up with values: hour index equals hours, minute index times 5 equals
            // minutes.
            List<String> stringList1 = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24");
            List<String> stringList2 = Arrays.asList("0", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55");
            dialog.setItemContentList(stringList1, stringList2, hourPositon, minitePostion);
            dialog.setSelectListener((hour, minute) -> {
                // Example: hour 1 and minute 30 give classDuration 90; choosing 0 and 0 gives 0,
                // making end equal to start on save.
                classDuration = (hour * 60) + minute;
                String s = "";
                if (hour > 0) {
                    s = hour + getString(R.string.course_hour) + minute + getString(R.string.classminite);
                } else {
                    s = minute + getString(R.string.classminite);
                }
                tv_class_duration.setText(s);
                return null;
            });
            dialog.show();
        } else if (id == R.id.save) {
            // Update path; the name and start text must be non-empty, checked on the untrimmed
            // length.
            if (lessonId != null && presenter != null) {
                if (edit_txt.getText().toString().length() == 0) {
                    TKToast.showToast(this, getString(R.string.course_create_inputname_tip));
                    return;
                }
                if (tv_start_time.getText().toString().length() == 0) {
                    TKToast.showToast(this, getString(R.string.course_create_inputtime_tip));
                    return;
                }
                // Start is the label parsed with ":00" seconds, and end adds classDuration in
                // seconds, e.g. 40 minutes adds 2400.
                presenter.updateClass(lessonId, edit_txt.getText().toString().trim(), MKDateUtils.INSTANCE.date2Stamp(tv_start_time.getText().toString() + ":00"), MKDateUtils.INSTANCE.date2Stamp(tv_start_time.getText().toString() + ":00") + classDuration * 60);
            } else {
                // -1 is sent when no course or template was selected.
                int courseid = -1;
                if (selectedCourse != null) {
                    courseid = selectedCourse.getId();
                }
                int templateId = -1;
                if (selectedClasstemp != null) {
                    templateId = selectedClasstemp.getId();
                }
                presenter.createClass(MKDateUtils.INSTANCE.date2Stamp(tv_start_time.getText().toString() + ":00"), MKDateUtils.INSTANCE.date2Stamp(tv_start_time.getText().toString() + ":00") + classDuration * 60, courseid, templateId, edit_txt.getText().toString().trim());
                // Disabled only on the create path so repeated taps cannot send several creates
                // while one is pending; commitCallback re-enables it.
                save.setEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering course selections to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the slide-out animation; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PublicPracticalMethodFromJAVA.getInstance()
                    .activityFinish(ClassCreateActivity.this, R.anim.activity_right_out);
        }
        return false;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Phones scale by width against 375 dp, pads by height against 768 dp.
        return !ScreenTools.getInstance().isPad(this);
    }

    @Override
    public float getSizeInDp() {
        return ScreenTools.getInstance().isPad(this) ? 768 : 375;
    }

    @Override
    public void commitCallback(boolean success, Object bean) {
        // Re-enabled before checking the result, so after a failure the user can press save again;
        // nothing is shown on failure here and the screen stays open.
        save.setEnabled(true);
        if (lessonId != null) {
            if (success) {
                MessageEvent message = new MessageEvent();
                // On update success the lesson detail and course list are told to refresh before
                // closing.
                message.setMessage_type("event_lessondetial");
                EventBus.getDefault().post(message);
                MessageEvent message2 = new MessageEvent();
                //刷新课程fragment
                message2.setMessage_type("refreshCourseFrg");
                EventBus.getDefault().post(message2);
                finish();
            }
        } else {
            if (success) {
                MessageEvent message2 = new MessageEvent();
                //刷新课程fragment
                message2.setMessage_type("refreshCourseFrg");
                EventBus.getDefault().post(message2);
                    // The created ClassInfo id is handed to LessonDetailActivity as serial with
                    // isFromNew set; a null bean skips that screen but still finishes.
                    ClassInfo bean1= (ClassInfo) bean;
                    if (bean1 != null) {
                        Intent intent = new Intent(this, LessonDetailActivity.class);
                        intent.putExtra("serial", bean1.getId());
                        intent.putExtra("isFromNew", true);
                        startActivity(intent);
                    }
                finish();
            }
        }
    }

    @Override
    public void courseListCallback(boolean success, Object bean) {
        if (success && bean != null) {
            // Unchecked cast: the presenter must deliver a List of CourseBelongInfoEntity here.
            mcourseList = (List<CourseBelongInfoEntity>) bean;
            if (mcourseList.size() > 0) {
                tv_belong_course_name.setText(mcourseList.get(0).getName());
                selectedCourse = mcourseList.get(0);
                if (mcourseList.size() == 1) {
                    ll_belong_course.setVisibility(View.GONE);
                    ll_class_type.setVisibility(View.GONE);
                }
            } else {
                presenter.getTemplateList();
                ll_belong_course.setVisibility(View.GONE);
                ll_class_type.setVisibility(View.VISIBLE);
            }
        } else {
            // 请求失败或没有数据
            presenter.getTemplateList();
            ll_belong_course.setVisibility(View.GONE);
            ll_class_type.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void classTemplateCallback(boolean success, Object bean) {
        // Builds the type dialog from the template list and preselects the first entry; a picked
        // position replaces selectedClasstemp. On failure or a null bean selectTypeDialog stays
        // null and create sends template id -1.
        if (success) {
            if (bean != null) {
                mClassTempList = (List<ClassTemplate>) bean;
                selectTypeDialog = new SelectCommonDialog(this);
                selectTypeDialog.setSelectItemClickListener((name, position) -> {
                    tv_class_type.setText(name);
                    selectedClasstemp = mClassTempList.get(position);
                    return null;
                });
                selectTypeDialog.setItemContentList2(mClassTempList); // 设置显示的内容
                if (mClassTempList != null && mClassTempList.size() > 0) {
                    selectedClasstemp = mClassTempList.get(0);
                    tv_class_type.setText(selectedClasstemp.getName());
                }
            }
        }
    }

    private String formatTime(int hour, int minute) {
        // Zero-pads both parts, e.g. 9 and 7 become "09:07", the form appended to the date label.
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    private String endTime(String startTime, int duration) {
        int hour = 0;
        int minute = 0;
        try {
            hour = Integer.parseInt(startTime.split(":")[0]);
            minute = Integer.parseInt(startTime.split(":")[1]);
        } catch (Exception e) {
            hour = 0;
        }
        int hourDuration = duration / 60;
        int minuteDuration = duration % 60;

        int h = 0;
        int m = 0;
        if (minute + minuteDuration >= 60) {
            m = (minute + minuteDuration) % 60;

            if (hour + hourDuration >= 24) {
                h = hour + hourDuration - 24 + 1;
            } else {
                h = hour + hourDuration + 1;
            }
        } else {
            m = minute + minuteDuration;
            h = hour + hourDuration;
            if (h >= 24) {
                h = h - 24;
            }
        }
        Log.i("endTime", formatTime(h, m));
        return formatTime(h, m);
    }

    /**
     * Duration in minutes, set by initData and the duration dialog, and multiplied by 60 on save
     * to get the end timestamp.
     */
    private int classDuration;
}
