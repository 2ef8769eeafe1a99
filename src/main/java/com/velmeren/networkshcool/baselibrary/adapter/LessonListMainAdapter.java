/*
 * Binds a list of lesson entries to a RecyclerView, drawing each row's start time, title, status
 * text, enter-room button and extra action buttons from the lesson's state string, its times and
 * the user's identity. An entry with an empty serial is drawn as a "no more data" footer instead
 * of a lesson. For each lesson row, onBindViewHolder first matches the lesson's company_id against
 * the company list saved in preferences to set the courseware flags. It then hides every optional
 * view and turns on only those the state and clock allow. Upcoming lessons starting today get a
 * CountDownTimer kept on the holder and in countDownMap, so cancelAllTimers can stop them. Clicks
 * either start activities directly or go through the OnRoomItemClickListener set by the host.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonReportlActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.DateUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class LessonListMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a real lesson row; getItemViewType picks it when the entry has a non-empty
     * serial.
     */
    private final int TYPE_ITEM = 0;
    // 声明数据类型
    private final int TYPE_NO_MORE_DATE = 1;
    // 声明数据类型

    private Context mContext;
    /**
     * The caller's list is stored as given; binding can rewrite an entry's state and change flag,
     * and those edits stay in the entries the caller holds.
     */
    private List<LessonInfoEntity> mlist;
    /**
     * Timers started by startCountDown, keyed by the hash code of a row's countdown TextView. A
     * rebound holder puts its new timer under the same key, replacing the old entry, and
     * cancelAllTimers walks this map.
     */
    private SparseArray<CountDownTimer> countDownMap;
    /**
     * Host callback for joining a room, playback and lesson preparation; enter-room and playback
     * clicks do nothing while it is null.
     */
    private OnRoomItemClickListener roomItemClickListener;

    /**
     * Read once, when the adapter is built, from AppPrefsUtil, with identity "7" counting as
     * teacher. The courseware rules use this value, while the comment, homework and preview checks
     * use the identity read from MySPUtilsUser at each bind.
     */
    private boolean isUserTeacher = AppPrefsUtil.Companion.getUserIdentity().equals("7") ? true : false;
    /**
     * Recomputed at the top of each bind and read by showPrepareLessons and showPreviewLessons
     * later in that same bind; as fields they only hold the values for the row bound most
     * recently.
     */
    private int prepare_lessons = 0;
    private int preview_lessons = 0;
    /**
     * Becomes 1 when the matched company's courseware view setting for the current role is 1; it
     * gates the courseware button for rows in states "2" and "3".
     */
    private int courseware_view;
    private UserCompany currentCompany;


    /**
     * Keeps the context for inflating rows, starting activities and loading resources and fonts;
     * the timer map starts empty.
     */
    public LessonListMainAdapter(Context mContext, List<LessonInfoEntity> list) {
        this.mContext = mContext;
        this.mlist = list;
        countDownMap = new SparseArray<>();
    }

    public void setOnRoomItemClickListener(OnRoomItemClickListener onRoomItemClickListener) {
        this.roomItemClickListener = onRoomItemClickListener;
    }


    /**
     * Any view type other than TYPE_ITEM gets the footer layout, and getItemViewType only returns
     * these two values.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lesson_main, parent, false));
        } else {
            return new NoMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_no_more_data, parent, false));
        }
    }

    /**
     * A null or empty serial marks the entry as the footer. Example: an entry with serial "" gets
     * TYPE_NO_MORE_DATE and is inflated from item_no_more_data. getSerial is called on every
     * entry, so the list must hold no null entries.
     */
    @Override
    public int getItemViewType(int position) {
        if (TextUtils.isEmpty(mlist.get(position).getSerial())) {
            return TYPE_NO_MORE_DATE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no position is ever bound against it.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding; everything below applies to lesson rows only.
        if (getItemViewType(position) == TYPE_ITEM) {
            final ItemViewHolder mHolder = (ItemViewHolder) holder;
            LessonInfoEntity lessonInfoEntity = mlist.get(position);

            // Reset before the lookup so a company matched for an earlier row never carries over.
            // The saved company JSON is parsed again on every bind, and the first match wins.
            currentCompany = null;
            if (!TextUtils.isEmpty(AppPrefsUtil.Companion.getUserCompanyInfo())) {
                Gson gson = new Gson();
                List<UserCompany> companyList = gson.fromJson(AppPrefsUtil.Companion.getUserCompanyInfo(), new TypeToken<List<UserCompany>>() {
                }.getType());
                for (UserCompany company :
                        companyList) {
                    // The company id is turned into text so it can be compared as a string with
                    // the lesson's company_id.
                    if (TextUtils.equals(lessonInfoEntity.getCompany_id(), String.valueOf(company.getId()))) {
                        currentCompany = company;
                        break;
                    }
                }
            }

            // Reset per row; it stays 0 unless a company matched and enables viewing for the
            // user's role.
            courseware_view = 0;
            if (isUserTeacher) {
                // currentCompany is chosen from the company list saved in preferences by matching
                // company_id. If nothing matches, it stays null and the courseware settings
                // stay off for this row.
                if (currentCompany != null && currentCompany.getConfig().getCourseware().getTeacher().getView() == 1) {
                    courseware_view = 1;
                }
            } else {
                if (currentCompany != null && currentCompany.getConfig().getCourseware().getStudent().getView() == 1) {
                    courseware_view = 1;
                }
            }

            // Both flags are cleared, then at most one is set: prepare_lessons for teachers,
            // preview_lessons for others, using the same courseware view setting as
            // courseware_view.
            prepare_lessons = 0;
            preview_lessons = 0;
            if (isUserTeacher) {
                if (currentCompany != null && currentCompany.getConfig().getCourseware().getTeacher().getView() == 1) {
                    prepare_lessons = 1;
                }
            } else {
                if (currentCompany != null && currentCompany.getConfig().getCourseware().getStudent().getView() == 1) {
                    preview_lessons = 1;
                }
            }

            // Captured by the click lambdas below and passed to the show helpers; "7" and "8" are
            // the values they test.
            String userIdentity = MySPUtilsUser.getInstance().getUserIdentity();

            // A recycled holder may still run the timer of the row it showed before; cancelling it
            // first stops that timer from writing into this row's views.
            if (mHolder.countDownTimer != null) {
                mHolder.countDownTimer.cancel();
            }

            // The state is read here before the replay rule below rewrites "4" to "3". Because
            // that rewrite is stored in the entity, a later bind of the same row sees "3" and gets
            // the white background.
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, mHolder.clContent, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_12x), -1, -1, TextUtils.equals(lessonInfoEntity.getState(), "4") ? R.color.color_black_4 : R.color.white);

            //时间字体加载
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/din.ttf");
            // The font is loaded from assets on every bind and used only for the start time.
            // starttime is in seconds here, as the arithmetic below shows.
            mHolder.tvClassTime.setTypeface(font);
            mHolder.tvClassTime.setText(MKDateUtils.INSTANCE.stamp2Time(lessonInfoEntity.getStarttime()));

            mHolder.tvClassName.setText(lessonInfoEntity.getRoomname());

            if (!TextUtils.isEmpty(lessonInfoEntity.getIntro())) {
                mHolder.tvIntro.setText(lessonInfoEntity.getIntro());
                mHolder.tvIntro.setVisibility(View.VISIBLE);
            } else {
                mHolder.tvIntro.setVisibility(View.GONE);
            }

            // Every optional view is hidden first because holders are reused; the state switch
            // below turns on only what this row needs.
            mHolder.tvClassDes.setVisibility(View.GONE);
            mHolder.tvTimeCountdown.setVisibility(View.GONE);

            mHolder.tvReply.setVisibility(View.GONE);
            mHolder.tvHomework.setVisibility(View.GONE);
            mHolder.tvComment.setVisibility(View.GONE);
            mHolder.tvPrepare.setVisibility(View.GONE);
            mHolder.tvPreview.setVisibility(View.GONE);

            mHolder.tvEnterRoom.setVisibility(View.GONE);

            mHolder.ivReply.setVisibility(View.GONE);
            mHolder.ivComment.setVisibility(View.GONE);
            mHolder.ivHomework.setVisibility(View.GONE);

            // A null state skips the status switch entirely.
            if (lessonInfoEntity.getState() != null) {
                // An ended lesson whose show_record is 1 is rewritten in place to state "3" with
                // the change flag set, so it takes the replay branch. The flag later keeps its
                // comment and homework icons off.
                if ((lessonInfoEntity.getState().equals("4") && lessonInfoEntity.getShow_record() == 1)) {
                    //显示回放
                    lessonInfoEntity.setState("3");
                    lessonInfoEntity.setChange(true);
                }

                switch (lessonInfoEntity.getState()) {
                    case "1": //未开始
                        mHolder.tvClassDes.setVisibility(View.VISIBLE);

                        // Seconds until start. Example: a start 5400 seconds away is within the
                        // 7200-second (two hour) limit, so the countdown label and timer text
                        // show. A start 9000 seconds away shows only the not-started text.
                        long countTime = lessonInfoEntity.getStarttime() - System.currentTimeMillis() / 1000; //倒计时时间
                        if (countTime > 2 * 60 * 60) {  //没到倒计时，只显示开课时间
                            mHolder.tvClassDes.setText(mContext.getString(R.string.course_not_start));
                            mHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                        } else if (countTime <= 0) { //课已经开始
                            mHolder.tvClassDes.setText(mContext.getString(R.string.course_not_start));
                            mHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                        } else {
                            //倒计时
                            mHolder.tvClassDes.setText(mContext.getString(R.string.class_countdown));
                            mHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext, R.color.mk_color_primary));
                            mHolder.tvTimeCountdown.setVisibility(View.VISIBLE);
                        }
                        // The enter button is always shown for upcoming lessons;
                        // updateEnterRoomState below only sets its color and whether it is
                        // clickable.
                        mHolder.tvEnterRoom.setVisibility(View.VISIBLE);

                        //提前进教室控制
                        if (lessonInfoEntity.getBefore_enter() >0){
                            if (lessonInfoEntity.getStarttime() - System.currentTimeMillis() / 1000 <= lessonInfoEntity.getBefore_enter()){
                                updateEnterRoomState(mHolder,true);
                            }else{
                                updateEnterRoomState(mHolder,false);
                            }
                        }else{
                            updateEnterRoomState(mHolder,true);
                        }
                        // Called for every state "1" row; startCountDown only starts a timer for
                        // lessons starting today with time left.
                        startCountDown(lessonInfoEntity, countTime, mHolder, userIdentity);
                        break;
                    // Live lessons show the in-progress label and an enabled enter button.
                    case "2": //上课中
                        mHolder.tvClassDes.setVisibility(View.VISIBLE);
                        mHolder.tvClassDes.setText(mContext.getString(R.string.course_doing));
                        mHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext, R.color.mk_color_primary));
                        updateEnterRoomState(mHolder,true);
                        break;
                    // Reached only for ended lessons without a recording, because those with one
                    // were turned into state "3" above; no action button is shown.
                    case "4": //已结束
                        mHolder.tvClassDes.setVisibility(View.VISIBLE);
                        mHolder.tvClassDes.setText(mContext.getString(R.string.expired));
                        mHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                        break;
                    case "3": //待点评
                        //显示回放
                        if (lessonInfoEntity.getEndtime() > (System.currentTimeMillis() / 1000)) {
                            updateEnterRoomState(mHolder,true);
                            showReply(mHolder,false);
                        } else {
                            mHolder.tvClassDes.setText(mContext.getString(R.string.course_comple));
                            mHolder.tvClassDes.setVisibility(View.VISIBLE);
                            mHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                            showReply(mHolder,true);
                            // Comment and homework icons appear only for rows that were already in
                            // state "3", not for ended lessons rewritten above.
                            if (!lessonInfoEntity.isChange()){
                                showComment(mHolder,userIdentity,lessonInfoEntity);
                                showHomework(mHolder,userIdentity,lessonInfoEntity);
                            }
                        }
                        break;
                }
            }

            // For AI lessons, the gradient background replaces the shape drawn earlier in this
            // bind, and the AI icon is shown.
            if (lessonInfoEntity.getIs_ai() == 1) {
                mHolder.clContent.setBackground(mContext.getDrawable(R.drawable.bg_gradient_ai_item));
                mHolder.viAiIcon.setVisibility(View.VISIBLE);
            } else {
                mHolder.viAiIcon.setVisibility(View.GONE);
            }

            // Called after the state switch, so they see the state as possibly rewritten. Each may
            // show its button over the GONE default set above.
            showPreviewLessons(mHolder,userIdentity,lessonInfoEntity);
            showPrepareLessons(mHolder,userIdentity,lessonInfoEntity);

            // 进入详情
            mHolder.clContent.setOnClickListener(v -> toDetail(lessonInfoEntity));

            // 回放
            mHolder.tvReply.setOnClickListener(v -> toPlayback(lessonInfoEntity));
            mHolder.ivReply.setOnClickListener(v -> toPlayback(lessonInfoEntity));

            // 点评
            mHolder.tvComment.setOnClickListener(v -> toComment(userIdentity,lessonInfoEntity));
            mHolder.ivComment.setOnClickListener(v -> toComment(userIdentity,lessonInfoEntity));

            // 作业
            List<LessonInfoEntity.Homework> homeworkList = lessonInfoEntity.getHomeworks();
            // homeworkList is read once per bind and captured, so a click uses the list the row
            // had when it was bound.
            mHolder.tvHomework.setOnClickListener(v -> toHomework(userIdentity,homeworkList,lessonInfoEntity));
            mHolder.ivHomework.setOnClickListener(v -> toHomework(userIdentity,homeworkList,lessonInfoEntity));

            // 进入教室
            mHolder.tvEnterRoom.setOnClickListener((v) -> {
                // With a user on the lesson, the join model gets the serial as room id, that
                // user's id and nickname, role 0 for identity "7" and 2 otherwise, and the start
                // time. Without a user, the listener gets the serial and a null model.
                if (roomItemClickListener != null) {
                    if (lessonInfoEntity.getUser() != null) {
                        TKJoinRoomModel tkJoinRoomModel = new TKJoinRoomModel();
                        tkJoinRoomModel.setRoomId(lessonInfoEntity.getSerial());
                        tkJoinRoomModel.setUserId(lessonInfoEntity.getUser().getUserid());
                        tkJoinRoomModel.setNickName(lessonInfoEntity.getUser().getNickname());
                        tkJoinRoomModel.setUserRole(AppPrefsUtil.getUserIdentity().equals("7") ? 0 : 2);
                        tkJoinRoomModel.setStartTime(lessonInfoEntity.getStarttime());
                        roomItemClickListener.onJoinRoom(lessonInfoEntity.getSerial(), tkJoinRoomModel);
                    } else {
                        roomItemClickListener.onJoinRoom(lessonInfoEntity.getSerial(), null);
                    }
                }
            });
        }
    }

    /**
     * Opens the lesson detail screen with the serial and the appoint flag.
     */
    private void toDetail(LessonInfoEntity lessonInfoEntity) {
        Intent intent = new Intent(mContext, LessonDetailActivity.class);
        intent.putExtra("serial", lessonInfoEntity.getSerial());
        intent.putExtra("isAppoint", lessonInfoEntity.getIs_appoint());
        mContext.startActivity(intent);
    }

    /**
     * Hands the serial to the host for playback; nothing happens without a listener.
     */
    private void toPlayback(LessonInfoEntity lessonInfoEntity) {
        if (roomItemClickListener != null) {
            roomItemClickListener.onJoinPlayBackRoom(lessonInfoEntity.getSerial());
        }
    }

    /**
     * Identity "7" opens the remark screen with the lesson's remark config, so getLesson_remark()
     * must be non-null there. Any other identity opens the report screen. Both screens get the
     * serial as lessonId only when it is non-empty.
     */
    private void toComment(String userIdentity,LessonInfoEntity lessonInfoEntity) {
        if (userIdentity.equals("7")) {//点评的老师端
            Intent intent = new Intent(mContext, HomeworkRemarkActivity.class);
            intent.putExtra("remarkConfig", (Serializable) lessonInfoEntity.getLesson_remark().getRemarks());
            if (!TextUtils.isEmpty(lessonInfoEntity.getSerial())) {
                intent.putExtra("lessonId", lessonInfoEntity.getSerial());
            }
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, LessonReportlActivity.class);
            if (!TextUtils.isEmpty(lessonInfoEntity.getSerial())) {
                intent.putExtra("lessonId", lessonInfoEntity.getSerial());
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Teachers with homework go by its first entry, opening either the detail or the publish
     * screen. Teachers without homework open the publish screen with no homework id, plus a title
     * and the end time. Others open the write screen for the first homework, or see a toast when
     * there is none.
     */
    private void toHomework(String userIdentity, List<LessonInfoEntity.Homework> homeworkList, LessonInfoEntity lessonInfoEntity) {
        if (userIdentity.equals("7")) { //老师端
            if (homeworkList != null && !homeworkList.isEmpty()) {
                LessonInfoEntity.Homework homework = homeworkList.get(0);
                // Only the first homework counts. An is_draft of exactly "0" opens the detail
                // screen; any other value, null included, opens the publish screen with that
                // homework's id.
                boolean isDraft = "0".equals(homework.getIs_draft());
                if (isDraft) {
                    Intent intent = new Intent(mContext, HomeworkDetailActivity.class);
                    intent.putExtra("homeworkId", homeworkList.get(0).getId());
                    intent.putExtra("serial", lessonInfoEntity.getSerial());
                    intent.putExtra("companyId", lessonInfoEntity.getCompany_id());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, HomeworkPublishActivity.class);
                    intent.putExtra("KEY_PARAM1", homeworkList.get(0).getId());
                    intent.putExtra("KEY_PARAM2", lessonInfoEntity.getSerial());
                    intent.putExtra("KEY_PARAM4", lessonInfoEntity.network_disk);
                    intent.putExtra("companyId", lessonInfoEntity.getCompany_id());
                    mContext.startActivity(intent);
                }

            } else {
                //点击布置作业：判断是否存在对应作业，如果存在就直接跳转到发布页面，如果不存在就跳转到发布页面并且点评第一个 id 传空。 参数：课程id 、时间（年月日） 、课程名称
                Intent intent = new Intent(mContext, HomeworkPublishActivity.class);
                intent.putExtra("KEY_PARAM2", lessonInfoEntity.getSerial());
                // Example: the title is the start date from formatDate2YMD, then a space, then the
                // room name.
                intent.putExtra("KEY_PARAM3", DateUtil.formatDate2YMD(lessonInfoEntity.getStarttime()) + " " + lessonInfoEntity.getRoomname());
                intent.putExtra("KEY_PARAM4", lessonInfoEntity.network_disk);
                intent.putExtra("companyId", lessonInfoEntity.getCompany_id());
                intent.putExtra("endtime", lessonInfoEntity.getEndtime());
                mContext.startActivity(intent);
            }
        } else {
            if (homeworkList != null && !homeworkList.isEmpty()) {
                Intent intent = new Intent(mContext, HomeworkWriteActivity.class);
                intent.putExtra("KEY_PARAM1", homeworkList.get(0).getId());
                intent.putExtra("KEY_PARAM2", homeworkList.get(0).getStudent_id());
                mContext.startActivity(intent);
            } else {
                // Students have nothing to open without homework, so only a short toast is shown.
                ToastUtils.showShortTop(mContext.getString(R.string.hw_s_nohomework_tip));
            }
        }
    }


    /**
     * Holds the footer layout; it has no fields because footer rows are never bound.
     */
    private static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public NoMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The start seconds are multiplied by 1000L to milliseconds so they can be compared with the
     * current milliseconds. The timer runs for countTime seconds plus 500 ms, ticking every
     * second. Each tick rewrites the countdown text, switches to the countdown label once 7200
     * seconds or less remain, and enables the enter button once inside before_enter.
     */
    private void startCountDown(LessonInfoEntity lessonInfoEntity, long countTime, ItemViewHolder mHolder, String userIdentity) {
        //如果是今天，开启倒计时
        if (MKDateUtils.INSTANCE.isSameData(String.valueOf(System.currentTimeMillis()), String.valueOf(lessonInfoEntity.getStarttime() * 1000L))) {
            if (countTime > 0) {
                mHolder.countDownTimer = new CountDownTimer(countTime * 1000 + 500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mHolder.tvTimeCountdown.setText(MKDateUtils.INSTANCE.getCountTimeByLong(millisUntilFinished));
                        //两小时内显示倒计时
                        if ((millisUntilFinished / 1000) <= 2*60*60) {
                            mHolder.tvClassDes.setText(mContext.getString(R.string.class_countdown));
                            mHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext, R.color.mk_color_primary));
                            mHolder.tvTimeCountdown.setVisibility(View.VISIBLE);
                        }

                        //提前进教室控制
                        if ((millisUntilFinished / 1000) <= lessonInfoEntity.getBefore_enter()) {
                            updateEnterRoomState(mHolder,true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        //开课时间结束
                        mHolder.tvClassDes.setVisibility(View.GONE);
                        mHolder.tvTimeCountdown.setVisibility(View.GONE);
                    }
                }.start();
                // Keyed by the countdown view's hash code, so a reused holder's entry is replaced
                // by its newest timer, while other holders' timers stay until cancelAllTimers.
                countDownMap.put(mHolder.tvTimeCountdown.hashCode(), mHolder.countDownTimer);
            }
        }
    }

    /**
     * Colors the enter button with the selected or unselected config color and sets whether it
     * takes clicks. It can make the button visible but never hides it, so a disabled call keeps
     * the visibility the caller chose.
     */
    private void updateEnterRoomState(ItemViewHolder mHolder, Boolean isEnterRoom) {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, mHolder.tvEnterRoom,
                ScreenUtil.dp2px(mContext, 10),
                -1,
                "",
                isEnterRoom ? VariableConfig.color_button_selected : VariableConfig.color_button_unselected);
        if (isEnterRoom){
            mHolder.tvEnterRoom.setVisibility(View.VISIBLE);
        }
        mHolder.tvEnterRoom.setClickable(isEnterRoom);
    }

    /**
     * Shows the homework icon whatever the identity or homework list; toHomework decides on click
     * what to open.
     */
    private void showHomework(ItemViewHolder mHolder, String userIdentity, LessonInfoEntity lessonInfoEntity){
        mHolder.ivHomework.setVisibility(View.VISIBLE);

    }

    /**
     * Hidden only for identity "7" when the lesson remark switch is not 1; every other identity
     * sees the icon. getLesson_remark() is read only for "7", because the && stops first.
     */
    private void showComment(ItemViewHolder mHolder, String userIdentity, LessonInfoEntity lessonInfoEntity){
        mHolder.ivComment.setVisibility((TextUtils.equals(userIdentity, "7") && lessonInfoEntity.getLesson_remark().getSwitchX() != 1) ? View.GONE : View.VISIBLE);
    }

    /**
     * true shows the replay icon. false keeps the text replay button hidden and redraws its
     * outlined shape.
     */
    private void showReply(ItemViewHolder mHolder,boolean isReply){
        if (isReply){
            mHolder.ivReply.setVisibility(View.VISIBLE);
        }else{
            mHolder.tvReply.setVisibility(View.GONE);
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, mHolder.tvReply,
                    ScreenUtil.dp2px(mContext, 10),
                    ScreenUtil.dp2px(mContext, 1),
                    R.color.color_black_15,
                    R.color.color_transparent);
        }
    }

    /**
     * Non-teacher side: in state "1", identity "8" with preview_lessons set sees the preview
     * button. In states "2" and "3" (the latter only before endtime), a non-teacher sees the
     * courseware button when the lesson has a config and courseware_view is 1.
     */
    private void showPreviewLessons(ItemViewHolder mHolder, String userIdentity, LessonInfoEntity lessonInfoEntity){
        switch (lessonInfoEntity.getState()){
            case "1":
                if (userIdentity.equals("8") && preview_lessons == 1){
                    mHolder.tvPreview.setVisibility(View.VISIBLE);
                    mHolder.tvPreview.setText(R.string.lesson_preview);
                }
                break;
            case "2":
                if (lessonInfoEntity.getLesson_config() != null && courseware_view == 1){
                    if (!isUserTeacher){
                        mHolder.tvPreview.setVisibility(View.VISIBLE);
                        mHolder.tvPreview.setText(R.string.tk_lesson_source);
                    }
                }
                break;
            case "3":
                if (lessonInfoEntity.getEndtime() > (System.currentTimeMillis() / 1000)){
                    if (lessonInfoEntity.getLesson_config() != null && courseware_view == 1) {
                        if (!isUserTeacher) {
                            mHolder.tvPreview.setVisibility(View.VISIBLE);
                            mHolder.tvPreview.setText(R.string.tk_lesson_source);
                        }
                    }
                }else{
                    mHolder.tvPreview.setVisibility(View.GONE);
                }
                break;
            default:
                mHolder.tvPreview.setVisibility(View.GONE);
                break;
        }
        // Outline and click are applied only when the button ended up visible. The click sends the
        // serial to onStuLessonPreparation.
        if (mHolder.tvPreview.getVisibility() == View.VISIBLE){
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, mHolder.tvPreview,
                    ScreenUtil.dp2px(mContext, 10),
                    ScreenUtil.dp2px(mContext, 1),
                    R.color.color_black_15,
                    R.color.color_transparent);

            mHolder.tvPreview.setOnClickListener(v -> roomItemClickListener.onStuLessonPreparation(lessonInfoEntity.getSerial()));
        }
    }

    /**
     * Teacher side of showPreviewLessons. In state "1", identity "7" with prepare_lessons set sees
     * the preparation button. In states "2" and "3" (the latter only before endtime), a teacher
     * sees the courseware button under the same config and courseware_view checks.
     */
    private void showPrepareLessons(ItemViewHolder mHolder, String userIdentity, LessonInfoEntity lessonInfoEntity){
        switch (lessonInfoEntity.getState()){
            case "1":
                if (userIdentity.equals("7") && prepare_lessons == 1){
                    mHolder.tvPrepare.setVisibility(View.VISIBLE);
                    mHolder.tvPrepare.setText(R.string.lesson_preparation);
                }
                break;
            case "2":
                if (lessonInfoEntity.getLesson_config() != null && courseware_view == 1){
                    if (isUserTeacher){
                        mHolder.tvPrepare.setVisibility(View.VISIBLE);
                        mHolder.tvPrepare.setText(R.string.tk_lesson_source);
                    }
                }
                break;
            case "3":
                if (lessonInfoEntity.getEndtime() > (System.currentTimeMillis() / 1000)){
                    if (lessonInfoEntity.getLesson_config() != null && courseware_view == 1){
                        if (isUserTeacher) {
                            mHolder.tvPrepare.setVisibility(View.VISIBLE);
                            mHolder.tvPrepare.setText(R.string.tk_lesson_source);
                        }
                    }
                }else{
                    mHolder.tvPrepare.setVisibility(View.GONE);
                }
                break;
            default:
                mHolder.tvPrepare.setVisibility(View.GONE);
                break;
        }
        // A visible button gets the outlined shape and a click that sends the serial to
        // onLessonPreparation.
        if (mHolder.tvPrepare.getVisibility() == View.VISIBLE){
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, mHolder.tvPrepare,
                    ScreenUtil.dp2px(mContext, 10),
                    ScreenUtil.dp2px(mContext, 1),
                    R.color.color_black_15,
                    R.color.color_transparent);
            mHolder.tvPrepare.setOnClickListener(v -> roomItemClickListener.onLessonPreparation(lessonInfoEntity.getSerial()));
        }
    }

    //子项组件
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout clContent;
        private TextView tvClassName;
        private TextView tvClassTime;
        private TextView tvIntro;
        private TextView tvClassDes;
        private TextView tvTimeCountdown;
        private TextView tvHomework;
        private TextView tvComment;
        private TextView tvReply;
        private TextView tvPrepare;
        private TextView tvPreview;
        private TextView tvEnterRoom;

        private ImageView ivReply;
        private ImageView ivComment;
        private ImageView ivHomework;
        private ImageView viAiIcon;

        /**
         * The timer for the row this holder shows, set by startCountDown and cancelled at the
         * start of the next bind.
         */
        public CountDownTimer countDownTimer;


        /**
         * Looks up every view of item_lesson_main once, so each bind reuses the references.
         */
        public ItemViewHolder(View view) {
            super(view);

            clContent = view.findViewById(R.id.cl_content);
            tvClassName = view.findViewById(R.id.class_name);
            tvClassTime = view.findViewById(R.id.class_time);
            tvIntro = view.findViewById(R.id.class_intro);
            tvClassDes = view.findViewById(R.id.class_des);
            tvTimeCountdown = view.findViewById(R.id.time_countdown);
            tvHomework = view.findViewById(R.id.tv_homework);
            tvComment = view.findViewById(R.id.tv_comment);
            tvReply = view.findViewById(R.id.tv_reply);
            tvPrepare = view.findViewById(R.id.tv_lesson_prepare);
            tvPreview = view.findViewById(R.id.tv_lesson_preview);
            tvEnterRoom = view.findViewById(R.id.enter_room);
            ivReply = view.findViewById(R.id.iv_replay);
            ivComment = view.findViewById(R.id.iv_comment);
            ivHomework = view.findViewById(R.id.iv_homework);
            viAiIcon = view.findViewById(R.id.vi_ai_icon);
        }
    }

    /**
     * Cancels every timer in the map but leaves the entries in place. CountDownTimer keeps ticking
     * until cancelled, so the host calls this when the rows are no longer shown.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        int size = countDownMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Single-method callback that carries one lesson entry.
     */
    public interface ClickListener {
        void onClick(LessonInfoEntity lessonInfoEntity);
    }
}
