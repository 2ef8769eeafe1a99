/*
 * Shows one lesson's details and lets the user act on it: join the live room, open playback,
 * preview or prepare courseware, request leave, handle homework and evaluation, invite students
 * and manage enrolled students. initData reads the lesson serial from the intent and asks
 * LessonDetailPresenter for the lesson. lessonDetailCallback stores the lesson and asks
 * VacatePresenter for the company list. onCompanyList then matches the lesson's company and sets
 * every label and button from the user identity, the lesson state and the company's courseware
 * settings. Later presenter callbacks (student pages, files, playback list, leave info, deletions)
 * work on the stored lessonDetailInfo and currentCompany, and EventBus events reload the lesson or
 * the student list.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TKToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.adapter.TeacherListForDetailAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourseEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherOrAssitorEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.entity.VacateDetailEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.LessonDetailPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.RecordActivePresenter;
import com.velmeren.networkshcool.baselibrary.presenters.VacatePresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.StudentLessonDetailAdapter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKShareDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.NetworkDiskDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.NormalListDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.RemarkDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.DateUtil;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;
import com.velmeren.networkshcool.baselibrary.views.MyView;
import com.velmeren.networkshcool.baselibrary.views.RecordActiveView;
import com.velmeren.networkshcool.baselibrary.views.VacateView;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for four presenters: lesson detail, record activation, the shared MyView
 * callbacks and leave. Each presenter reports back through the matching interface methods below,
 * so most of the screen's state changes happen in those callbacks rather than in the lifecycle
 * methods.
 */
public class LessonDetailActivity extends BaseJoinRoomActivity implements View.OnClickListener, LessonDetailView, RecordActiveView, MyView, VacateView {
    public static final String TAG = "LessonDetailActivity";

    private TextView tv_lesson_name;
    private TextView tv_class_remark;
    private TextView tv_class_num;
    private TextView tv_class_type;
    private TextView tv_start_time;
    private TextView tv_belong_course;
    private TextView tv_class_duration;
    private RecyclerView rv_peopleList;
    private TextView tv_class_assitor;
    private TextView tv_copy;
    private LinearLayout remark_ll;
    private LinearLayout assitor_ll;
    private LinearLayout ll_complete;
    private TextView bt_replay;
    private TextView bt_comment;
    private TextView bt_enterroom;
    private TextView bt_homework;
    private TextView bt_prelesson;
    private TextView bt_leave;
    private TextView bt_relatedcourse;
    private TextView invite_stu;
    private TextView nodata;
    private ImageView iv_more;
    private TextView list_name;
    private TextView look_more;
    private LinearLayout ll_list_name;
    private LinearLayout ll_lesson_detail;
    private ImageView iv_ai_icon;

    private SelectCommonDialog selectTypeDialog;
    private RemarkDialog remarkDialog;
    /**
     * Null until lessonDetailCallback succeeds. Nearly every click handler and callback
     * dereferences it, so those paths assume the lesson has loaded first.
     */
    LessonInfoEntity lessonDetailInfo;
    LessonDetailPresenter lessonDetailPresenter;
    private RecordActivePresenter activePresenter;
    ActiveRecordDialog activeRecordDialog;
    /**
     * Read from preferences in onCompanyList. Its comparisons with "7" (teacher, per the code's
     * own comments) and "8" (student) run on the rendering paths after that point.
     */
    String user_identity;

    /**
     * Lesson serial taken from the intent extra "serial". It is the key for the student-list
     * pages, student deletion, record activation and reloads from EventBus events.
     */
    private String serial = "";
    private List<ResourseEntity> listResourse = new ArrayList<>();
    private NetworkDiskDialog networkDiskDialog;
    // 请假申请页面请求码
    private static final int REQUEST_CODE = 1;
    List<NetworkDiskEntity.DataBean> networkDiskBeansSelected = new ArrayList<>();
    private List<String> mTypeList = new ArrayList<>();
    /**
     * Set from the intent when the screen opens right after a lesson is created. While it is true,
     * onCompanyList triggers the invite button so the share dialog opens without a tap.
     */
    private boolean isFromNew = false;
    private List<LessonStuEntity.DataBean> stuList;
    private StudentLessonDetailAdapter studentListAdapter;
    /**
     * A value of 1 keeps the leave button hidden for lessons that have not started.
     */
    private int isAppoint;
    private SmartRefreshLayout srlStu;
    /**
     * 1-based page of the student list last requested; the load-more listener advances it and each
     * reload resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Number of student pages, copied from the first response's last_page while it is still 0.
     * Paging stops when pageNum reaches it.
     */
    private int totalNum;
    /**
     * Evaluated once when the activity object is constructed, from the stored identity, so a later
     * identity change does not update it during this screen's life.
     */
    private boolean isUserTeacher = AppPrefsUtil.Companion.getUserIdentity().equals("7");
    private UserCompany currentCompany;
    /**
     * company_id, leaves_count, start_time, new_starttime and roomname are copied from the
     * leave-info response in onGetVacateLesson and then passed on as extras to the leave form.
     */
    private int company_id;
    private int leaves_count;
    private long start_time;
    private long new_starttime;
    private String roomname;
    /**
     * Filled from the teacher or student download_and_print setting, whichever matches the current
     * role, and passed as "isPrint" (1 or 0) when a file is previewed.
     */
    private boolean isStuPrint; //学生是否可以下载、打印
    private VacatePresenter vacatePresenter;
    /**
     * Becomes 1 when the company lets the current role view courseware. It is one of the
     * conditions for showing the preparation button on started, ended or state-4 lessons.
     */
    private int courseware_view = 0;  //开课前提供老师助教、学生查看课件的入口

    /**
     * Hours before the start during which the leave form applies, read from the company config.
     * The code multiplies it by 3600 to compare with seconds, so 2 becomes 7200.
     */
    private int beforeDuration = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson_detail;
    }


    @Override
    protected void initUiView() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when this instance is not yet registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        tv_lesson_name = findViewById(R.id.tv_lesson_name);
        tv_class_remark = findViewById(R.id.tv_class_remark);
        tv_class_num = findViewById(R.id.tv_class_num);
        tv_class_type = findViewById(R.id.tv_class_type);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_belong_course = findViewById(R.id.tv_belong_course);
        tv_class_duration = findViewById(R.id.tv_class_duration);
        rv_peopleList = findViewById(R.id.rv_peoplelist);
        tv_class_assitor = findViewById(R.id.tv_class_assitor);
        tv_copy = findViewById(R.id.tv_copy);
        remark_ll = findViewById(R.id.remark_ll);
        assitor_ll = findViewById(R.id.assitor_ll);
        ll_complete = findViewById(R.id.ll_complete);
        bt_replay = findViewById(R.id.bt_replay);
        bt_comment = findViewById(R.id.bt_comment);
        bt_enterroom = findViewById(R.id.bt_enterroom);
        bt_homework = findViewById(R.id.bt_homework);
        bt_prelesson = findViewById(R.id.bt_prelesson);
        bt_leave = findViewById(R.id.bt_leave);
        bt_relatedcourse = findViewById(R.id.bt_relatedcourse);
        invite_stu = findViewById(R.id.invite_stu);
        nodata = findViewById(R.id.nodata);
        iv_more = findViewById(R.id.iv_more);
        list_name = findViewById(R.id.list_name);
        look_more = findViewById(R.id.look_more);
        srlStu = findViewById(R.id.srl_stu);
        ll_list_name = findViewById(R.id.ll_list_name);
        ll_lesson_detail = findViewById(R.id.ll_lesson_detail);
        iv_ai_icon = findViewById(R.id.iv_ai_icon);

        // Requests the next page only while pages remain. With totalNum 3, pages 2 and 3 are
        // fetched; once pageNum is 3 nothing more is requested. Each fetched page is appended in
        // getStuList.
        srlStu.setOnLoadMoreListener(refreshLayout -> {
            if (pageNum < totalNum) {
                pageNum++;
                lessonDetailPresenter.getStudentList(serial, pageNum);
            }
        });
        srlStu.setEnableLoadMore(true);
        // Pull-to-refresh is off; the list reloads from page 1 only through onCompanyList or the
        // "event_lessonstulist" event.
        srlStu.setEnableRefresh(false);
        findViewById(R.id.iv_close).setOnClickListener(view -> finish());
        // Opens the full remark text in a dialog. look_more becomes visible only when the remark
        // wraps to 10 or more lines.
        look_more.setOnClickListener(view -> showRemarkDialog(tv_class_remark.getText().toString()));
    }

    @Override
    protected void initData() {
        // May be null when the extra is missing; the lesson request below runs only for a
        // non-empty serial, so in that case nothing loads.
        serial = getIntent().getStringExtra("serial");
        isAppoint = getIntent().getIntExtra("isAppoint", 0);
        //是否是创建约课成功后的详情
        isFromNew = getIntent().getBooleanExtra("isFromNew", false);
        // Both presenters take this activity as context and as callback view, so their results
        // come back through the interface methods of this class.
        lessonDetailPresenter = new LessonDetailPresenter(this, this);
        activePresenter = new RecordActivePresenter(this, this);
        stuList = new ArrayList<>();
        if (serial != null && !serial.equals("")) {
            lessonDetailPresenter.getLessonDetail(serial);
        }
        vacatePresenter = new VacatePresenter(this, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUiView so events are no longer delivered after the
        // activity is destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListener() {
        // Copies the room number shown in tv_class_num (filled from room_id) to the clipboard as
        // plain text and confirms it with a toast.
        tv_copy.setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, tv_class_num.getText());
            cmb.setPrimaryClip(mClipData);
            ToastUtils.showShortTop(tv_class_num.getText() + getString(R.string.already_copy));
        });

        // The overflow menu is built fresh on each tap. Position 0 is edit and any other position
        // is delete. iv_more becomes visible only in onCompanyList after the lesson has loaded, so
        // lessonDetailInfo is set when this runs.
        iv_more.setOnClickListener(view -> {
            selectTypeDialog = null;
            selectTypeDialog = new SelectCommonDialog(this);
            mTypeList.clear();
            mTypeList.add(getString(R.string.mk_edit));
            mTypeList.add(getString(R.string.delete));
            selectTypeDialog.setItemContentList(mTypeList);
            selectTypeDialog.show();
            selectTypeDialog.setSelectItemClickListener((content, position) -> {
                if (position == 0) {
                    // 进行编辑操作
                    Bundle bundle = new Bundle();
                    // The create screen gets the serial, start and end times and the room name so
                    // it can open in edit mode for this lesson.
                    bundle.putString("lessonId", lessonDetailInfo.getSerial());
                    bundle.putLong("startTime", lessonDetailInfo.getStarttime());
                    bundle.putLong("endTime", lessonDetailInfo.getEndtime());
                    bundle.putString("className", lessonDetailInfo.getRoomname());
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(LessonDetailActivity.this, ClassCreateActivity.class,
                            -1, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold);

                } else {
                    // 执行删除课节的操作
                    if (lessonDetailPresenter != null && lessonDetailInfo != null && lessonDetailInfo.getSerial() != null) {
                        // The deletion result arrives in deleteClassCallback, which closes this
                        // screen on success.
                        lessonDetailPresenter.deleteClass(lessonDetailInfo.getSerial());
                    }
                }
                // The item listener has to return a value; nothing reads it, so null is returned.
                return null;
            });
        });
        bt_enterroom.setOnClickListener(this);
        bt_prelesson.setOnClickListener(this);
        bt_leave.setOnClickListener(this);
        invite_stu.setOnClickListener(this);
    }

    @Override
    public void joinRoom(TKJoinRoomModel model) {
        if ("3".equals(model.getState())) {
            return;
        }
        LocalNotifyUtils.isEnterClass(this, model);
        TKSdkApi.joinRoom(this,model);
    }

    @Override
    public void joinPlaybackRoom(List<? extends TKJoinBackRoomModel> backRoomModelList) {
        if (backRoomModelList.isEmpty()) {
            ToastUtils.showShortTop(getString(R.string.join_playback_room_desc));
        } else if (backRoomModelList.size() == 1) {
            TKJoinBackRoomModel backRoomModel = backRoomModelList.get(0);
            backRoomModel.setCompanyId(TKExtManage.getInstance().getCompanyId());
            backRoomModel.setUserId(AppPrefsUtil.getUserId());
            PublicPracticalMethodFromJAVA.getInstance().handlePlayback(this, backRoomModel);
        } else {
            // Labels are 1-based while indexes stay 0-based: three recordings show label1, label2
            // and label3, and choosing label2 gives which = 1 and opens the second model.
            final String[] items = new String[backRoomModelList.size()];
            for (int i = 0; i < backRoomModelList.size(); i++) {
                items[i] = getString(R.string.mk_reply) + (i + 1);
            }
            AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
            listDialog.setTitle(getString(R.string.join_playback_list_title)).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TKJoinBackRoomModel backRoomModel = backRoomModelList.get(which);
                    backRoomModel.setCompanyId(TKExtManage.getInstance().getCompanyId());
                    backRoomModel.setUserId(AppPrefsUtil.getUserId());
                    PublicPracticalMethodFromJAVA.getInstance().handlePlayback(LessonDetailActivity.this, backRoomModel);
                }
            });
            AlertDialog dialog = listDialog.create();
            dialog.show();
            // The width is changed after show(), through the dialog window's layout params, to
            // 200dp converted to pixels.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = ScreenScale.getdptopx(200);
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Builds the join model from the loaded lesson and copies only fields that are set. A
        // start time of 0 is skipped. The room role is 0 for identity "7" and 2 for everyone else.
        if (view.getId() == R.id.bt_enterroom) { // 进入房间
            if (lessonDetailInfo != null) {
                TKJoinRoomModel joinRoomModel = new TKJoinRoomModel();
                joinRoomModel.setRoomId(lessonDetailInfo.getRoom_id());
                if (lessonDetailInfo.getSerial() != null) joinRoomModel.setSerialId(lessonDetailInfo.getSerial());
                if (lessonDetailInfo.getPwd() != null) joinRoomModel.setPwd(lessonDetailInfo.getPwd());
                if (lessonDetailInfo.getState() != null) joinRoomModel.setState(lessonDetailInfo.getState());
                if (lessonDetailInfo.getNickname() != null) joinRoomModel.setNickName(lessonDetailInfo.getNickname());
                if (lessonDetailInfo.getUser() != null && lessonDetailInfo.getUser().getUserid() != null)
                    joinRoomModel.setUserId(lessonDetailInfo.getUser().getUserid());
                if (lessonDetailInfo.getStarttime() != 0) joinRoomModel.setStartTime(lessonDetailInfo.getStarttime());
                // 老师为 0，其他身份为 2
                joinRoomModel.setUserRole(AppPrefsUtil.getUserIdentity().equals("7") ? 0 : 2);
                LocalNotifyUtils.isEnterClass(this, joinRoomModel);
                TKSdkApi.joinRoom(this,joinRoomModel);
            }
        } else if (view.getId() == R.id.bt_prelesson) {
            // 给老师、student开课前提供的课程准备
            if (isUserTeacher) {
                // Expects currentCompany and lessonDetailInfo from onCompanyList. Times are in
                // seconds. A configured lead time of 0 means no limit. Otherwise files open only
                // inside the window: with a lead time of 1800 and a start 3600 s away, the "not
                // open" toast shows; 900 s before the start, the files are requested.
                if (currentCompany.getConfig().getCourseware().getTeacher().getTimes() != 0 && (lessonDetailInfo.getStarttime() - System.currentTimeMillis() / 1000 >= currentCompany.getConfig().getCourseware().getTeacher().getTimes())) {
                    //讲课前置时长
                    Toast.makeText(this, getString(R.string.TKTeaPrepareNoOpen), Toast.LENGTH_SHORT).show();
                } else {
                    // 获取课程资料数据
                    lessonDetailPresenter.getLessonFiles(lessonDetailInfo.getSerial());
                }
            } else {
                // The student branch applies the same window check, using the student lead time
                // from the company config and its own toast text.
                if (currentCompany.getConfig().getCourseware().getStudent().getTimes() != 0 && (lessonDetailInfo.getStarttime() - System.currentTimeMillis() / 1000 >= currentCompany.getConfig().getCourseware().getStudent().getTimes())) {
                    Toast.makeText(this, getString(R.string.TKStuPrepareNoOpen), Toast.LENGTH_SHORT).show();
                } else {
                    // 获取课程资料数据
                    lessonDetailPresenter.getLessonFiles(lessonDetailInfo.getSerial());
                }
            }
        } else if (view.getId() == R.id.invite_stu) {
            // 邀请学生
            MKShareDialog mkShareDialog = new MKShareDialog(this);
            FileEntity fileEntity = new FileEntity();
            fileEntity.setDownloadUrl(getInviteUrl() + lessonDetailInfo.getSerial()+"&lang="+MultiLanguageUtil.getInstance().getHttpLanguage(this));
            fileEntity.setFileName(lessonDetailInfo.getRoomname());
            mkShareDialog.setDownloadInfo(fileEntity);
            mkShareDialog.hidePrint();
            mkShareDialog.hideSendFile();
            mkShareDialog.showFbAndTw();
            mkShareDialog.setClass(true);
            mkShareDialog.show();
        } else if (view.getId() == R.id.bt_leave) {
            // 点击请假
            beforeDuration = currentCompany == null ? 0 : currentCompany.getConfig().getCourse().getUser_leave().getBefore_duration(); // 取出当前公司提后多少跳转请假申请提交页面
            if (beforeDuration > 0 && (lessonDetailInfo.getStarttime() - System.currentTimeMillis() / 1000 <= beforeDuration * 3600L)) {
                // The leave info returned by VacatePresenter arrives in onGetVacateLesson, which
                // opens the leave form; a text reply arrives in onGetLeaveLessonDetail instead.
                vacatePresenter.getLeaveLessonInfo(lessonDetailInfo.getSerial());
            } else {
                vacatePresenter.getLeaveLessonInfo(lessonDetailInfo.getSerial());
            }
        }
    }

    /**
     * Opens the leave form with the values stored by onGetVacateLesson. It starts for a result so
     * that a successful request can close this screen in onActivityResult.
     */
    private void extracted() {

        Intent intent = new Intent(LessonDetailActivity.this, VacateSendActivity.class);
        intent.putExtra("id", lessonDetailInfo.getSerial());
        intent.putExtra("leaves_count", leaves_count);
        intent.putExtra("start_time", start_time);
        intent.putExtra("new_starttime", new_starttime);
        intent.putExtra("roomname", roomname);
        intent.putExtra("company_id", company_id);
        intent.putExtra("isFromLessonDetail", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        // Runs before the layout is set: tablets get full screen in landscape, phones are held in
        // portrait. The status bar is then made transparent on white.
        if (ScreenTools.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenTools.getInstance().setLandscape(this);
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white);

    }

    @Override
    public void onCompanyList(List<UserCompany> companyList) {
        if (!companyList.isEmpty()) {
            // Picks the company whose id, as a string, equals the lesson's company_id. If none
            // matches, currentCompany stays null and the courseware settings stay off.
            for (UserCompany company : companyList) {
                if (TextUtils.equals(lessonDetailInfo.getCompany_id(), String.valueOf(company.getId()))) {
                    currentCompany = company;
                    break;
                }
            }
        }
        // courseware_view is only ever raised to 1 here, and only when a company matched and the
        // setting for the user's role is 1.
        if (isUserTeacher) {
            if (currentCompany != null && currentCompany.getConfig().getCourseware().getTeacher().getView() == 1) {
                courseware_view = 1;
            }
        } else {
            if (currentCompany != null && currentCompany.getConfig().getCourseware().getStudent().getView() == 1) {
                courseware_view = 1;
            }
        }
        // The download/print flag is read only when the lesson, the company, its config and its
        // courseware section all exist; otherwise isStuPrint keeps its previous value.
        if (lessonDetailInfo != null && currentCompany != null && currentCompany.getConfig() != null && currentCompany.getConfig().getCourseware() != null) {
            if (isUserTeacher) {
                isStuPrint = TextUtils.equals(String.valueOf(currentCompany.getConfig().getCourseware().getTeacher().getDownload_and_print()), "1");
            } else {
                isStuPrint = TextUtils.equals(String.valueOf(currentCompany.getConfig().getCourseware().getStudent().getDownload_and_print()), "1");
            }
        }
        if (isFromNew) {
            //创建成功后的详情进行邀请同学
            invite_stu.performClick();
        }
        // From here on the rendering branches on this stored identity string, while the click
        // handlers for preparation use the isUserTeacher field.
        user_identity = MySPUtilsUser.getInstance().getUserIdentity();
        // Teachers page through the enrolled students, from page 1 again when the lesson reloads.
        // Students see a teacher list instead, filled further down.
        if (user_identity != null && user_identity.equals("7")) {
            //教师
            stuList.clear();
            pageNum = 1;
            srlStu.resetNoMoreData();
            // The first page of enrolled students is requested here. Its result lands in
            // getStuList, which builds the adapter.
            lessonDetailPresenter.getStudentList(serial, pageNum);
        } else {
            list_name.setText(getString(R.string.chooseidentity_teacher));
        }

        if (lessonDetailInfo != null) {
            //判断是不是所属公司的管理员 且是教师
            if (MySPUtilsUser.getInstance().getUserAdminCompanyId() == (Integer.parseInt(lessonDetailInfo.getCompany_id()))
                    && user_identity.equals("7")) {
                //课节未下课时显示邀请学生按钮
                if (lessonDetailInfo.getEndtime() > (System.currentTimeMillis() / 1000)) {
                    invite_stu.setVisibility(View.VISIBLE);
                }
                // The edit/delete menu is limited to states "1" and "4"; every other state hides
                // it.
                if (lessonDetailInfo.getState() != null && (lessonDetailInfo.getState().equals("1") || lessonDetailInfo.getState().equals("4"))) {
                    iv_more.setVisibility(View.VISIBLE);
                } else {
                    iv_more.setVisibility(View.GONE);
                }
            } else {
                invite_stu.setVisibility(View.GONE);
                iv_more.setVisibility(View.GONE);
            }
            // 课节名称
            if (lessonDetailInfo.getRoomname() != null) {
                tv_lesson_name.setText(lessonDetailInfo.getRoomname());
            }
            if (lessonDetailInfo.getCourse() != null) {
                if (lessonDetailInfo.getCourse().getName() != null) {
                    // 所属课程
                    tv_belong_course.setText(lessonDetailInfo.getCourse().getName());
                }
            }
            // 课节时间
            if (lessonDetailInfo.getStarttime() != 0) {
                tv_start_time.setText(MKDateUtils.INSTANCE.stamp2DateS(lessonDetailInfo.getStarttime()));
            }
            // 课节 课程类型
            if (lessonDetailInfo.getType_name() != null) {
                tv_class_type.setText(lessonDetailInfo.getType_name());
            }
            // 课节号
            if (lessonDetailInfo.getRoom_id() != null) {
                tv_class_num.setText(lessonDetailInfo.getRoom_id());
            }
            //课节备注
            if (lessonDetailInfo.getIntro() != null && !lessonDetailInfo.getIntro().equals("")) {
                tv_class_remark.setText(lessonDetailInfo.getIntro());
                remark_ll.setVisibility(View.VISIBLE);
            }
            //课节助教
            if (user_identity.equals("7") && lessonDetailInfo.getTeachers() != null && !filterAss(lessonDetailInfo.getTeachers()).equals("")) {
                tv_class_assitor.setText(filterAss(lessonDetailInfo.getTeachers()));
                assitor_ll.setVisibility(View.VISIBLE);
            }
            // 状态为 4 且有回放时按已结束处理
            if (lessonDetailInfo.getState().equals("4")) {
                if (lessonDetailInfo.getShow_record() == 1) {
                    lessonDetailInfo.setState("3");
                    lessonDetailInfo.setChange(true);
                }
            }

            tv_class_duration.setText(lessonDetailInfo.getTimes());
            rv_peopleList.setLayoutManager(new LinearLayoutManager(this));

            if (lessonDetailInfo.getState() != null && lessonDetailInfo.getRoomtype() != null) {
                if (user_identity.equals("7")) {
                    if (lessonDetailInfo.getRoomtype().equals("4")) {
                    }
                }
            }

            // 距离开课的时间
            long time = lessonDetailInfo.getStarttime() - System.currentTimeMillis() / 1000;
            // 不同状态下按钮的显示
            if (lessonDetailInfo.getState().equals("1")) {
                // 未开始
                bt_prelesson.setVisibility(View.VISIBLE);
                // The leave button appears only for lessons that are not appointments, only for
                // identity "8" and only for room type "0".
                if (isAppoint != 1) {
                    //约课不能请假
                    if (user_identity.equals("8")) {
                        //是学生
                        if (lessonDetailInfo.getRoomtype().equals("0")) {
                            bt_leave.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // before_enter is compared with the seconds left before the start. With
                // before_enter 600, a lesson 900 s away hides the enter button and one 300 s away
                // shows it. A value of 0 or less shows it at once.
                if (lessonDetailInfo.getBefore_enter() > 0) {
                    if (time <= lessonDetailInfo.getBefore_enter()) {
                        //进入教室的提前时间
                        enterRoomStatusChange(true, lessonDetailInfo.getRoomtype());
                    } else {
                        enterRoomStatusChange(false, lessonDetailInfo.getRoomtype());
                    }
                } else {
                    enterRoomStatusChange(true, lessonDetailInfo.getRoomtype());
                }
                if (user_identity.equals("7")) {
                    //老师
                    bt_prelesson.setText(getString(R.string.lesson_preparation));
                } else {
                    //学生
                    bt_prelesson.setText(getString(R.string.lesson_preview));
                }
            } else if (lessonDetailInfo.getState().equals("2")) {
                // 已开始
                enterRoomStatusChange(true, lessonDetailInfo.getRoomtype());
                // 已开始
                if (lessonDetailInfo != null && lessonDetailInfo.getLesson_config() != null && courseware_view == 1) {
                    bt_prelesson.setVisibility(View.VISIBLE);
                } else {
                    bt_prelesson.setVisibility(View.GONE);
                }
            } else if (lessonDetailInfo.getState().equals("3")) {
                // 已结束
                bt_enterroom.setVisibility(View.GONE);  // 进入房间按钮隐藏
                bt_relatedcourse.setVisibility(View.GONE);
                // 已结束
                if (lessonDetailInfo != null && lessonDetailInfo.getLesson_config() != null && courseware_view == 1) {
                    bt_prelesson.setVisibility(View.VISIBLE);
                } else {
                    bt_prelesson.setVisibility(View.GONE);
                }
                // A lesson marked ended but whose end time has not passed (for example one
                // rewritten from state 4 above) still shows the enter button.
                if ((lessonDetailInfo.getEndtime() > (System.currentTimeMillis() / 1000))) {
                    //未到下课时间仍可进入教室
                    enterRoomStatusChange(true, lessonDetailInfo.getRoomtype());
                }

                if (user_identity.equals("7")) {
                    bt_comment.setVisibility(View.GONE);
                    bt_homework.setVisibility(View.VISIBLE); // 课后作业
                    bt_replay.setVisibility(View.VISIBLE); // 课后回放
                } else {
                    //判断下课时间 当老师还没有下课的时候，不能进行课堂评价和课后作业
                    if ((lessonDetailInfo.getEndtime() > (System.currentTimeMillis() / 1000))) {
                        bt_homework.setVisibility(View.GONE); // 课后作业
                        bt_replay.setVisibility(View.VISIBLE); // 课后回放
                        bt_comment.setVisibility(View.GONE);
                    } else {
                        bt_homework.setVisibility(View.VISIBLE); // 课后作业
                        bt_replay.setVisibility(View.VISIBLE); // 课后回放
                        bt_comment.setVisibility(View.VISIBLE);
                    }
                }
            } else if (lessonDetailInfo.getState().equals("4")) {
                // For state "4", ll_complete and the preparation button show only with a
                // lesson_config and view permission; otherwise ll_complete is hidden.
                if (lessonDetailInfo != null && lessonDetailInfo.getLesson_config() != null && courseware_view == 1) {
                    ll_complete.setVisibility(View.VISIBLE);
                    bt_prelesson.setVisibility(View.VISIBLE);
                } else
                    ll_complete.setVisibility(View.GONE);
            }


            // The click handlers below capture this list as it was at render time; each new render
            // installs new handlers with the fresh list.
            List<LessonInfoEntity.Homework> homeworks = lessonDetailInfo.getHomeworks();
            if (user_identity.equals("7")) {
                //判断当前账户是老师
                bt_comment.setText(R.string.homeworkcomment_gotoreview);
                bt_comment.setVisibility(View.GONE);  // 课堂评价
                if (!lessonDetailInfo.isChange()) {
                    if (lessonDetailInfo.getLesson_remark().getSwitchX() == 1) {
                        //判断是否开启了课堂评价
                        bt_comment.setVisibility(View.GONE);  // 课堂评价
                        bt_comment.setText(getString(R.string.homeworkcomment_gotoreview)); // 内容的设置
                    } else {
                        bt_comment.setVisibility(View.GONE);  // 课堂评价
                    }
                }
                // An existing homework switches the teacher's button label to review; otherwise it
                // reads as publish.
                if (homeworks != null && !homeworks.isEmpty()) {
                    bt_homework.setText(getString(R.string.review_homework)); // 内容的设置
                } else {
                    bt_homework.setText(getString(R.string.mk_pub_homework));
                }
                // isChange is set only by the state-4-to-3 rewrite above, so lessons rewritten
                // that way hide homework for teachers.
                if (lessonDetailInfo.isChange()) {
                    bt_homework.setVisibility(View.GONE);
                } else {
                    bt_homework.setVisibility(View.VISIBLE);
                }
            } else {
                //判断当前账户是学生
                if (lessonDetailInfo.isChange()) {
                    bt_homework.setVisibility(View.GONE);
                } else {
                    // For students who were not hit by the rewrite, homework shows only for state
                    // "3" once the end time has passed.
                    if (lessonDetailInfo.getState().equals("3") && (lessonDetailInfo.getEndtime() < (System.currentTimeMillis() / 1000))) {
                        bt_homework.setVisibility(View.VISIBLE);
                    }
                }

            }
            // 课后作业
            bt_homework.setOnClickListener(view -> {
                if (user_identity.equals("7")) { // 判断当前登录成功的用户身份是 老师
                    // 教师查看
                    if (homeworks != null && !homeworks.isEmpty()) {
                        // 已有作业
                        if ("0".equals(homeworks.get(0).getIs_draft())) {
                            // 查看作业详情
                            Intent intent = new Intent(LessonDetailActivity.this, HomeworkDetailActivity.class);
                            intent.putExtra("homeworkId", homeworks.get(0).getId());
                            intent.putExtra("serial", lessonDetailInfo.getSerial());
                            intent.putExtra("companyId", lessonDetailInfo.getCompany_id());
                            startActivity(intent);
                        } else {
                            // 草稿的话 编辑作业
                            Intent intent = new Intent(LessonDetailActivity.this, HomeworkPublishActivity.class);
                            intent.putExtra("KEY_PARAM1", homeworks.get(0).getId());
                            intent.putExtra("KEY_PARAM2", lessonDetailInfo.getSerial());
                            intent.putExtra("KEY_PARAM4", lessonDetailInfo.network_disk);
                            intent.putExtra("companyId", lessonDetailInfo.getCompany_id());
                            startActivity(intent);
                        }
                    } else {
                        // 发布作业
                        Intent intent = new Intent(LessonDetailActivity.this, HomeworkPublishActivity.class);
                        //发布作业
                        intent.putExtra("KEY_PARAM2", lessonDetailInfo.getSerial());
                        // The title for a new homework is the start date in year-month-day form, a
                        // space, then the room name.
                        intent.putExtra("KEY_PARAM3", DateUtil.formatDate2YMD(lessonDetailInfo.getStarttime()) + " " + lessonDetailInfo.getRoomname());
                        intent.putExtra("KEY_PARAM4", lessonDetailInfo.network_disk);
                        intent.putExtra("companyId", lessonDetailInfo.getCompany_id());
                        intent.putExtra("endtime", lessonDetailInfo.getEndtime());
                        startActivity(intent);
                    }
                } else {
                    // 参与作业
                    if (homeworks != null && !homeworks.isEmpty()) {
                        //打开编辑作业
                        Intent intent = new Intent(LessonDetailActivity.this, HomeworkWriteActivity.class);
                        intent.putExtra("KEY_PARAM1", homeworks.get(0).getId());
                        intent.putExtra("KEY_PARAM2", homeworks.get(0).getStudent_id());
                        startActivity(intent);
                    } else {
                        // 当前课节并没有作业
                        ToastUtils.showShortTop(getString(R.string.hw_s_nohomework_tip));
                    }
                }
            });
            // 课堂评价
            bt_comment.setOnClickListener(view -> {
                // Teachers open the evaluation editor with the lesson's remark configuration;
                // students open the lesson report. Both receive the serial as "lessonId" when it
                // is set.
                if (user_identity.equals("7")) {
                    //老师
                    Intent intent = new Intent(LessonDetailActivity.this, HomeworkRemarkActivity.class);
                    if (lessonDetailInfo.getSerial() != null) intent.putExtra("lessonId", lessonDetailInfo.getSerial());
                    intent.putExtra("remarkConfig", (Serializable) lessonDetailInfo.getLesson_remark().getRemarks());
                    startActivity(intent);
                } else {
                    //学生
                    Intent intent = new Intent(LessonDetailActivity.this, LessonReportlActivity.class);
                    if (lessonDetailInfo.getSerial() != null) intent.putExtra("lessonId", lessonDetailInfo.getSerial());
                    startActivity(intent);
                }
            });
            // 课后回放
            bt_replay.setOnClickListener(view -> {
                // 获取回放数据 进入回放教室
                lessonDetailPresenter.requestJoinPlaybackRoom(lessonDetailInfo.getSerial());
            });

            bt_relatedcourse.setOnClickListener(view -> {
                // The cloud-disk picker opens when the company switch or the teacher switch is 1.
                // One dialog instance is reused, and the previous selection is cleared on each
                // open so it starts empty.
                if (lessonDetailInfo.getNetwork_disk().getCompany_switch() == 1 || lessonDetailInfo.getNetwork_disk().getTeacher_switch() == 1) {
                    if (networkDiskDialog == null) {
                        networkDiskDialog = new NetworkDiskDialog(LessonDetailActivity.this);
                    }
                    networkDiskDialog.setTeaDiskType(true, lessonDetailInfo.getRoomname());
                    networkDiskBeansSelected.clear();
                    networkDiskDialog.setInitDatas(lessonDetailInfo.getCompany_id(), networkDiskBeansSelected, 0, 0, 0, 0, lessonDetailInfo.getNetwork_disk());
                    networkDiskDialog.setNetworkDiskDialogListener(new NetworkDiskDialog.NetworkDiskDialogListener() {
                        @Override
                        public void onNetworkDiskConfirmCallback(List<NetworkDiskEntity.DataBean> networkDiskBeanList, int teacherSwitch, int teacherPrivilege, int companySwitch, int companyPrivilege) {
                            // On confirm the selection replaces the stored list and is sent as
                            // {"resources": [{"id": ..., "type": ...}, ...]}, one entry per chosen
                            // file, with type_id turned into text. Binding is skipped when the
                            // lesson has no serial.
                            networkDiskBeansSelected = networkDiskBeanList;
                            // 创建 Map 集合
                            Map<String, Object> map = new HashMap<>();
                            List<Map<String, String>> dayList = new ArrayList<>();
                            for (NetworkDiskEntity.DataBean dataBean : networkDiskBeanList) {
                                Map<String, String> data = new HashMap<>();
                                data.put("id", dataBean.getId());
                                data.put("type", String.valueOf(dataBean.getType_id()));
                                dayList.add(data);
                            }
                            map.put("resources", dayList);
                            if (lessonDetailInfo.getSerial() != null && !lessonDetailInfo.getSerial().equals("")) {
                                lessonDetailPresenter.onBindCourse(lessonDetailInfo.getSerial(), map);
                            }
                        }
                    });
                    networkDiskDialog.show();
                } else {
                    ToastUtils.showShortTop(getString(R.string.tea_not_clouddisk));
                }
            });

            if (user_identity != null) {
                if (user_identity.equals("8")) {
                    //等于8时显示当前课节的老师列表
                    if (lessonDetailInfo.getIs_ai() == 1) {
                        rv_peopleList.setVisibility(View.INVISIBLE);
                        ll_list_name.setVisibility(View.INVISIBLE);
                        ll_lesson_detail.setBackground(getDrawable(R.drawable.bg_lesson_detail_ai));
                        iv_ai_icon.setVisibility(View.VISIBLE);
                        bt_leave.setVisibility(View.GONE);
                    } else {
                        if (lessonDetailInfo.getTeachers() != null && lessonDetailInfo.getTeachers().size() > 0) {
                            List<TeacherOrAssitorEntity> list = new ArrayList<>();
                            list.clear();
                            // The adapter is built on the empty list, the teachers are added
                            // afterward, and then the adapter is notified of the change.
                            TeacherListForDetailAdapter studentListAdapter = new TeacherListForDetailAdapter(this, list);
                            list.addAll(lessonDetailInfo.getTeachers());
                            rv_peopleList.setAdapter(studentListAdapter);
                            studentListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // For teachers this decides playback again: it shows only for ended lessons
                    // past their end time and otherwise hides the button, replacing what the state
                    // branches set earlier.
                    if (lessonDetailInfo.getState().equals("3") && (lessonDetailInfo.getEndtime() <= (System.currentTimeMillis() / 1000))) {
                        bt_replay.setVisibility(View.VISIBLE); // 课后回放
                    } else {
                        bt_replay.setVisibility(View.GONE); // 课后回放
                    }
                }
            }
        }

        // Line counts are known only after layout, so the check runs in a pre-draw listener that
        // removes itself after one pass. Ten or more remark lines reveal look_more. Returning
        // false cancels that one draw pass. Each call of onCompanyList adds a new listener.
        tv_class_remark.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                tv_class_remark.getViewTreeObserver().removeOnPreDrawListener(this);
                int line = tv_class_remark.getLineCount();
                if (line >= 10) {
                    if (null != look_more) {
                        look_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != look_more) {
                        look_more.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        // Runs after all state branches, so a lesson still in state "4" ends with playback,
        // evaluation, homework, related course and enter all hidden, whatever was set before.
        if (lessonDetailInfo != null && lessonDetailInfo.getState().equals("4")) {
            bt_replay.setVisibility(View.GONE); // 课后回放
            bt_comment.setVisibility(View.GONE);
            bt_homework.setVisibility(View.GONE);
            bt_relatedcourse.setVisibility(View.GONE);
            bt_enterroom.setVisibility(View.GONE);
        }
        // Runs last and sets the related-course, evaluation and preparation buttons again, so its
        // choices win over the earlier ones.
        showPreViewLessons(user_identity, lessonDetailInfo);
    }

    @Override
    public void lessonDetailCallback(boolean success, Object data) {
        // A failed or empty response leaves the previous lesson in place and triggers no company
        // request, so the screen is not redrawn.
        if (success) {
            if (data != null) {
                lessonDetailInfo = (LessonInfoEntity) data;
                vacatePresenter.getCompanyAll();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives every activity result so share dialogs opened from this screen
        // get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // After a successful leave request the course list is told to refresh and this screen
        // closes.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && "vacateSuccess".equals(data.getStringExtra("key1"))) {
            EventBus.getDefault().post(new MessageEvent("refreshCourseList"));
            finish();
        }
    }

    @Override
    public void getStuList(LessonStuEntity entity) {
        // The load-more spinner is stopped first for every page. totalNum is taken from the first
        // page's last_page. With last_page 2, page 1 leaves loading enabled and page 2 marks that
        // no more data exists.
        srlStu.finishLoadMore();
        if (totalNum == 0) {
            totalNum = entity.getLast_page();
        }
        if (pageNum == totalNum) {
            srlStu.finishLoadMoreWithNoMoreData();  //将不会再次触发加载更多事件
        }
        stuList.addAll(entity.getData());
        // An empty result adds one blank entry so the adapter has a row to show instead of an
        // empty list.
        if (stuList.isEmpty()) {
            LessonStuEntity.DataBean dataBean = new LessonStuEntity.DataBean();
            stuList.add(dataBean);
        }
        // The adapter is created once with the lesson state, whether evaluation is on, and whether
        // rows can be deleted; later pages only notify it.
        if (studentListAdapter == null) {

            // Rows are deletable only for an admin teacher of the lesson's company when the lesson
            // is in state "1" or "4". Like the admin check above, this needs a numeric company_id.
            studentListAdapter = new StudentLessonDetailAdapter(this, lessonDetailInfo.getState(), lessonDetailInfo != null && lessonDetailInfo.getLesson_remark() != null && lessonDetailInfo.getLesson_remark().getSwitchX() == 1,
                    MySPUtilsUser.getInstance().getUserAdminCompanyId() == (Integer.parseInt(lessonDetailInfo.getCompany_id())) && user_identity.equals("7") && lessonDetailInfo.getState() != null && (lessonDetailInfo.getState().equals("4") || lessonDetailInfo.getState().equals("1"))).setStuList(stuList);
            studentListAdapter.setOnFunctionClickListener(new StudentLessonDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(LessonStuEntity.DataBean entity, int position) {
                    Intent intent = new Intent(LessonDetailActivity.this, HomeworkRemarkActivity.class);
                    if (lessonDetailInfo.getSerial() != null) intent.putExtra("lessonId", lessonDetailInfo.getSerial());
                    if (entity != null) intent.putExtra("studentid", entity.getId());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(LessonStuEntity.DataBean entity, int position) {
                    selectTypeDialog = null;
                    selectTypeDialog = new SelectCommonDialog(LessonDetailActivity.this);
                    selectTypeDialog.showTitle(getString(R.string.sure_delete_sut) + entity.getNickname() + "?");
                    mTypeList.clear();
                    mTypeList.add(getString(R.string.delete));
                    selectTypeDialog.setItemContentList(mTypeList, getColor(R.color.delete_red));
                    selectTypeDialog.show();
                    selectTypeDialog.setSelectItemClickListener((content, integer) -> {
                        if (integer == 0) {
                            if (lessonDetailPresenter != null) {
                                lessonDetailPresenter.deleteStu(serial, String.valueOf(entity.getId()), position);
                            }
                        }
                        return null;
                    });
                }

            });
            rv_peopleList.setAdapter(studentListAdapter);
        }
        studentListAdapter.notifyDataSetChanged();

    }

    @Override
    public void deleteClassCallback(boolean success, Object data) {
        if (success) {
            ToastUtils.showShortTop(getString(R.string.class_delete_tips));
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setMessage_type("refreshCourseFrg");
            EventBus.getDefault().post(messageEvent);
            finish();
        }
    }

    @Override
    public void lessonFilesCallback(boolean success, Object data, String message, String lessonId) {
        if (success) {
            List<LessonFilesEntity> temp = (List<LessonFilesEntity>) data;
            if (temp.size() > 0) {
                if (temp.size() == 1) {
                    previewFile(temp.get(0), lessonId);
                } else {
                    if (ScreenTools.getInstance().isPad(this)) {
                        NormalListDialog normalListDialog = new NormalListDialog(this, R.style.dialog_style, -1);
                        normalListDialog.setItemContentList(temp);
                        normalListDialog.setSelectItemClickListener(content -> {
                            previewFile((LessonFilesEntity) content, lessonId);
                            return null;
                        });
                        normalListDialog.show();
                    } else {
                        NormalListDialog normalListDialog = new NormalListDialog(this);
                        normalListDialog.setItemContentList(temp);
                        normalListDialog.setSelectItemClickListener(content -> {
                            previewFile((LessonFilesEntity) content, lessonId);
                            return null;
                        });
                        normalListDialog.show();
                    }

                }
            } else {
                MySPUtilsUser.getInstance().getUserIdentity();
                ToastUtils.showShortToastFromText(getResources().getString(R.string.lesson_preview_preparation_no_data, getResources().getString(R.string.tk_lesson_source)), 3);
            }
        } else {
            ToastUtils.showShortToastFromText(message, 3);
        }
    }

    @Override
    public void deleteStuCallback(boolean success, int position, String msg) {
        if (success) {
            ToastUtils.showShortTop(getString(R.string.class_delete_tips));
            // The row is removed by position only when the list is non-empty and the position is
            // not negative, and the adapter is told exactly which row left.
            if (!stuList.isEmpty()&&position>=0){
                stuList.remove(position);
                studentListAdapter.notifyItemRemoved(position);
            }
        } else {
            ToastUtils.showShortTop(getString(R.string.class_delete_tips));
        }
    }

    /**
     * Opens the file browser with the serial, the file id, no delete button and the print flag
     * from isStuPrint (1 or 0). The file's name, download URL and preview URL are passed as a
     * FileEntity.
     */
    private void previewFile(LessonFilesEntity file, String lessonId) {
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", lessonId);
        bundle.putLong("fileId", file.getFileid());
        bundle.putBoolean("isShowDelete", false);  //是否显示删除按钮
        bundle.putInt("isPrint", isStuPrint ? 1 : 0);
        bundle.putParcelable("KEY_PARAM1", new FileEntity(file.getFilename(), file.getDownload_url(), file.getPreview_url(), ""));
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, BrowserActivity.class, -1, bundle, false, R.anim.activity_right_in, R.anim.activity_xhold);
    }

    /**
     * 调用sdk 回放课程
     *
     * @param success
     * @param backRoomModelList
     */
    @Override
    public void joinPlaybackRoom(boolean success, List backRoomModelList) {
        if (backRoomModelList.isEmpty()) {
            ToastUtils.showShortTop(getString(R.string.join_playback_room_desc));
        } else if (backRoomModelList.size() == 1) {
            if (!isFinishing()) {
                TKJoinBackRoomModel backRoomModel = (TKJoinBackRoomModel) backRoomModelList.get(0);
                if (backRoomModel.getState() == 0) {
                    backRoomModel.setCompanyId(TKExtManage.getInstance().getCompanyId());
                    backRoomModel.setUserId(AppPrefsUtil.getUserId());
                    PublicPracticalMethodFromJAVA.getInstance().handlePlayback(this, backRoomModel);
                } else if (backRoomModel.getState() == 12) {
                    activeRecordDialog = null;
                    activeRecordDialog = new ActiveRecordDialog(this, serial, backRoomModel.getName());
                    activeRecordDialog.show();
                } else if (backRoomModel.getState() == 13) {
                    TKToast.customToast(this, getString(R.string.active_tip13));
                } else if (backRoomModel.getState() == 11) {
                    TKToast.customToast(this, getString(R.string.active_tip11));
                } else if (backRoomModel.getState() == 10) {
                    TKToast.customToast(this, getString(R.string.active_tip10));
                    if (activePresenter != null && serial != null && backRoomModel.getName() != null)
                        activePresenter.activeRecord(serial, backRoomModel.getName());
                }
            }
        } else {
            // With several recordings, the picker maps the chosen 0-based index to the same
            // per-state handling as the single case.
            final String[] items = new String[backRoomModelList.size()];
            for (int i = 0; i < backRoomModelList.size(); i++) {
                items[i] = getString(R.string.mk_reply) + (i + 1);
            }
            AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
            listDialog.setTitle(getString(R.string.join_playback_list_title)).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isFinishing()) {
                        TKJoinBackRoomModel backRoomModel = (TKJoinBackRoomModel) backRoomModelList.get(which);
                        if (backRoomModel.getState() == 0) {
                            backRoomModel.setCompanyId(TKExtManage.getInstance().getCompanyId());
                            backRoomModel.setUserId(AppPrefsUtil.getUserId());
                            PublicPracticalMethodFromJAVA.getInstance().handlePlayback(LessonDetailActivity.this, backRoomModel);
                        } else if (backRoomModel.getState() == 12) {
                            activeRecordDialog = null;
                            activeRecordDialog = new ActiveRecordDialog(LessonDetailActivity.this, serial, backRoomModel.getName());
                            activeRecordDialog.show();
                        } else if (backRoomModel.getState() == 13) {
                            TKToast.customToast(LessonDetailActivity.this, getString(R.string.active_tip13));
                        } else if (backRoomModel.getState() == 11) {
                            TKToast.customToast(LessonDetailActivity.this, getString(R.string.active_tip11));
                        } else if (backRoomModel.getState() == 10) {
                            TKToast.customToast(LessonDetailActivity.this, getString(R.string.active_tip10));
                            if (activePresenter != null && serial != null && backRoomModel.getName() != null)
                                activePresenter.activeRecord(serial, backRoomModel.getName());
                        }
                    }
                }
            });
            AlertDialog dialog = listDialog.create();
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = ScreenScale.getdptopx(200);
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Joins the names of entries whose type is "2" with "、". The separator is left off only for
     * the list's last entry, so [A type 2, B type 1, C type 2] yields "A、C".
     */
    private String filterAss(List<TeacherOrAssitorEntity> temps) {
        String startAge = "";

        if (temps != null && temps.size() > 0) {
            for (int i = 0; i < temps.size(); i++) {
                if (temps.get(i).getType() != null && temps.get(i).getType().equals("2")) {
                    if (i == temps.size() - 1) {
                        startAge = startAge + temps.get(i).getName();
                    } else {
                        startAge = startAge + temps.get(i).getName() + "、";
                    }
                }
            }
        }
        return startAge;
    }

    /**
     * Runs on the posting thread with priority 100. Lesson-detail and homework-published events
     * reload the lesson, which leads to a full redraw through onCompanyList. Student-list events
     * restart paging at page 1.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent messageEvent) {
        String event = messageEvent.getMessage_type();
        if ("event_lessondetial".equals(event) || "event_publish_homework_success".equals(event)) {
            if (!this.isFinishing()) {//activity存在
                if (lessonDetailPresenter != null)
                    lessonDetailPresenter.getLessonDetail(serial);
            }
        } else if ("event_lessonstulist".equals(event)) {
            if (!this.isFinishing()) {//activity存在
                if (lessonDetailPresenter != null) {
                    stuList.clear();
                    pageNum = 1;
                    srlStu.resetNoMoreData();
                    lessonDetailPresenter.getStudentList(serial, pageNum);
                }
            }
        }
    }

    /**
     * Sets related-course, evaluation and preparation buttons. It relies on lessonDetailInfo
     * having been set; without the lesson's company the preparation button stays hidden.
     */
    private void showPreViewLessons(String currentIdentity, LessonInfoEntity lessonDeatailInfo) {
        // For teachers before the end time, the related-course button follows the disk's
        // relate-courseware switch, and the evaluation button is hidden in every branch below.
        if (currentIdentity.equals("7") && (lessonDeatailInfo.getEndtime() > (System.currentTimeMillis() / 1000))) {
            if (lessonDeatailInfo != null && lessonDeatailInfo.getNetwork_disk() != null && lessonDeatailInfo.getNetwork_disk().getRelate_courseware_switch() == 1) {
                bt_relatedcourse.setVisibility(View.VISIBLE);
            } else {
                bt_relatedcourse.setVisibility(View.GONE);
            }

            //判断课堂评价是否开启// 开启上课前预览 显示课堂评价
            if (lessonDeatailInfo != null && lessonDeatailInfo.getLesson_remark() != null && lessonDeatailInfo.getLesson_remark().getSwitchX() == 1) {
                if (lessonDeatailInfo.getState() != null && lessonDeatailInfo.getState().equals("3")) {
                    bt_comment.setVisibility(View.GONE);  // 课堂评价
                    bt_comment.setText(getString(R.string.homeworkcomment_gotoreview)); // 内容的设置
                } else {
                    //已开始 或者上课前 不显示课堂评价
                    bt_comment.setVisibility(View.GONE);  // 课堂评价
                }
            } else {
                bt_comment.setVisibility(View.GONE);  // 课堂评价
            }
        }

        //上课前准备
        if (!(lessonDetailInfo.getState().equals("3") || lessonDetailInfo.getState().equals("4") || lessonDetailInfo.getState().equals("2"))) {
            if (currentIdentity.equals("7")) {
                bt_prelesson.setText(getString(R.string.lesson_preparation));
                if (currentCompany != null && currentCompany.getConfig().getCourseware().getTeacher().getView() == 1) {
                    bt_prelesson.setVisibility(View.VISIBLE);
                } else {
                    bt_prelesson.setVisibility(View.GONE);
                }
            } else {
                bt_prelesson.setText(getString(R.string.lesson_preview));
                if (currentCompany != null && currentCompany.getConfig().getCourseware().getStudent().getView() == 1) {
                    bt_prelesson.setVisibility(View.VISIBLE);
                } else {
                    bt_prelesson.setVisibility(View.GONE);
                }
            }
        } else {
            if (lessonDetailInfo != null && lessonDetailInfo.getLesson_config() != null && courseware_view == 1) {
                bt_prelesson.setVisibility(View.VISIBLE);
            } else {
                bt_prelesson.setVisibility(View.GONE);
            }
        }
        // The click listener is set again here so the preparation button stays wired to onClick
        // each time the screen is redrawn.
        bt_prelesson.setOnClickListener(this);
    }

    /**
     * canClick shows the enter button and makes it clickable, and false hides it. Separately, for
     * identity "7" in room type "4", ll_complete is shown whatever canClick is.
     */
    private void enterRoomStatusChange(Boolean canClick, String roomType) {
        if (canClick) {
            bt_enterroom.setClickable(true);
            bt_enterroom.setVisibility(View.VISIBLE);
        } else {
            bt_enterroom.setVisibility(View.GONE);
        }
        //判断当前账户是老师
        if (roomType != null) {
            if (MySPUtilsUser.getInstance().getUserIdentity().equals("7")) {
                if (roomType.equals("4")) {
                    ll_complete.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A new dialog is built on each call with a width from dimen_375x, rounded backgrounds and the
     * selected-button color. Its close control dismisses it.
     */
    private void showRemarkDialog(String content) {
        remarkDialog = null;
        remarkDialog = new RemarkDialog(this, getResources().getDimensionPixelSize(R.dimen.dimen_375x));
        remarkDialog.setTextInformation(content);
        remarkDialog.setDialogBG(getResources().getDimensionPixelSize(R.dimen.dimen_30x), -1, "", "#FFFFFF");
        remarkDialog.setCancelBtnBG(getResources().getDimensionPixelSize(R.dimen.dimen_15x), -1, "", "#F9F9F9");
        remarkDialog.setConfirmBtnBG(getResources().getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_button_selected);
        remarkDialog.show();
        remarkDialog.closeWindow(view -> {
            if (remarkDialog != null) {
                remarkDialog.dismissDialog();
            }
        });
    }

    /**
     * Returns the invite base ending in "lessonId="; onClick appends the lesson serial and a
     * language parameter.
     */
    public String getInviteUrl() {
        return "http://class.example/invite.html?lessonId=";
    }

    @Override
    public void onErrorMsg(String msg) {
        Log.d(TAG, "onErrorMsg: " + msg);
        TKToast.customToast(this, msg);
    }

    @Override
    public void joinRoomFail(int code, String msg) {
        Log.d(TAG, "onErrorMsg: " + msg);
        TKToast.customToast(this, msg);
    }

    @Override
    public void activeCallback(boolean success, Object data) {
        if (!success) {
            TKToast.customToast(this, (String) data);
        }
    }

    @Override
    public void onGetVacateLesson(VacateDetailEntity vacateDetail) {
        leaves_count = vacateDetail.getLeaves_count();
        start_time = vacateDetail.getStart_time();
        new_starttime = vacateDetail.getNew_starttime();
        roomname = vacateDetail.getRoomname();
        company_id = vacateDetail.getCompany_id();
        extracted();
    }

    @Override
    public void onGetLeaveLessonDetail(String detail) {
        ToastUtils.showShortTop(detail);
    }

}
