/*
 * Shows a live-class questionnaire in a dialog whose web view loads a form page, in "write" or
 * "preview" mode. Teachers and assistants also get a list of the room's forms on the left and a
 * bottom bar of publish, remove, stop and send-results buttons, whose visibility follows a status
 * string from "0" to "3". Two paths share the same fields. On the list path, getFormateData fills
 * formDataBeans, a selection sets formId and formNum, and loadUrl hands off to
 * requestAnswerReview, which picks the mode and loads the URL. On the remark path,
 * showRemarkFormata loads a single form taken from responseRemark. Status changes go through
 * modifyFormStatus, which updates local state and broadcasts a "QuestionnaireIn" room message;
 * endFormData broadcasts the end at once and changes the server status five seconds later.
 */
package com.zalnotra.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradManager;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.tools.AnimationUtil;
import com.zalnotra.tools.GetSystenLanguageUtil;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.tools.forms.FormDataAssociateView;
import com.zalnotra.tools.forms.FormDataBean;
import com.zalnotra.tools.forms.FormDataLeftAdapter;
import com.zalnotra.tools.forms.FormDataLeftView;
import com.zalnotra.tools.forms.FormDataNumberBean;
import com.zalnotra.ui.live.helper.TKBaseResponseCallBack;
import com.zalnotra.ui.live.helper.TKLiveApi;
import com.zalnotra.ui.live.helper.TKLiveConstants;
import com.zalnotra.utils.SharePreferenceUtil;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the dialog, the class is the click listener for the bottom-bar buttons, both close
 * icons and the associate entry; every view and listener is set up once, in the constructor.
 */
public class TKLiveWjDialog extends Dialog implements View.OnClickListener {
    /**
     * Root of the inflated layout, either the pad or the phone variant. All findViewById calls go
     * through it, and the keyboard listener reads the visible display frame from it.
     */
    private View mView;

    /**
     * JSON given to showRemarkFormata. refreshFormdataPPT and modifyFormStatus rewrite its
     * data.status in place, so canPub, closePPt and classOver always read the latest status of the
     * remark form.
     */
    public JSONObject responseRemark;

    /**
     * getInstance compares this context by identity. endQuestionnaire casts it to Activity, so the
     * dialog must be built from an Activity for that call to work.
     */
    private Context mContext;

    private ImageView iv_close_formdata;

    /**
     * format_left_view lists the room's forms (type "1"); formDataAssociateView lists the forms
     * that can be associated (type "0"). Only one of the two is visible at a time.
     */
    private FormDataLeftView format_left_view;
    private FormDataAssociateView formDataAssociateView;

    /**
     * llyt_formdata_buttom is the action bar shown only to teachers and assistants. llyt_web wraps
     * the web view and is hidden while the associate view is up.
     */
    private LinearLayout llyt_formdata_buttom, llyt_web;

    /**
     * Placeholder shown in place of the web view and action bar when the room list is empty.
     */
    private RelativeLayout rlyt_associate_nodata_left;

    /**
     * Action buttons and the answer counter; setStatus is the one place that decides which of them
     * are visible.
     */
    private TextView tv_formdata_pub_again, tv_formdata_remove, tv_formdata_pub, tv_formdata_pub_already,
            tv_formdata_stop_answer, tv_formdata_send_answer, tv_answer_number;

    /**
     * Hosts the form page. It also buffers the user's answers, which endQuestionnaire submits when
     * the form is ended before the user submits.
     */
    private TKLiveWebView mWjWebView;
    /**
     * formId and formNum pick the form and its publish round (form_number). Both go into the page
     * URL and into the review, submit and status requests.
     */
    private String formId;
    private String formNum;

    /**
     * Set true after a manual submit or after endQuestionnaire's auto-submit, so that
     * endQuestionnaire submits at most once per form. loadUrl clears it only when the id or the
     * number changes.
     */
    private boolean isSubmit = false;
    /**
     * Recomputed before every page load, so a value set through setMode is overwritten before it
     * reaches a URL.
     */
    private String mode = "write";
    public final static String FORM_TYPE = "qa";
    /**
     * Static, so every instance shares it. It comes from the room manager, or from
     * getWebFormVersion when the room manager has none.
     */
    public static String webFormVersion;
    /**
     * Overwritten in initData with the system language in lower case, '-' turned into '_'; for
     * example "zh-CN" becomes "zh_cn". It is used both in page URLs and in submits.
     */
    public static String lang = "en_us";
    /**
     * Each flag records whether the last setFormId or setFormNum call passed the same value as the
     * one already stored; loadUrl reads the pair.
     */
    private boolean isPreFormId;
    private boolean isPreFormNum;

    /**
     * Passed unchanged as the last argument of every modifyFormStatus request.
     */
    private String source;
    /**
     * True on the remark path, set by showRemarkFormata and cleared by getFormateData. While it is
     * true, refreshFormdata ignores list messages and setStatus never shows the remove button.
     */
    public boolean isFromRemark = false;
    /**
     * formDataBeans backs the left list and every list-path status check; formDataAssociateBeans
     * backs only the associate view.
     */
    private FormDataBean formDataBeans, formDataAssociateBeans;

    /**
     * The order of the four calls matters: initWindowView inflates mView and sets it as content,
     * initView can only then find child views, and initListener needs those views and the left
     * view's adapter.
     */
    public TKLiveWjDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initWindowView();
        initView();
        initData();
        initListener();
    }

    public void setSource(String source){
        this.source = source;
    }

    /**
     * volatile makes the double-checked lock publish a fully constructed dialog to other threads.
     */
    private volatile static TKLiveWjDialog mInstance;


    /**
     * The instance is bound to the Context it was created with. A call with another context
     * creates a new dialog bound to that context.
     */
    public static TKLiveWjDialog getInstance(Context context) {//DCL 单例模式，保证在多线程的情况下不会创建多次
        if (mInstance == null || mInstance.mContext != context) {//减少不必要的锁
            synchronized (TKLiveWjDialog.class) {//保证同一时间只有一个线程在使用同步代码块，避免二次创建
                if (mInstance == null || mInstance.mContext != context) {
                    // A new dialog runs the full constructor chain, so a different context gets
                    // its own inflated layout, window size and listeners.
                    mInstance = new TKLiveWjDialog(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the TKLiveFormDialog style as the window theme.
     */
    public TKLiveWjDialog(Context context) {
        this(context, R.style.TKLiveFormDialog);
    }

    /**
     * Maps a room action to a status, redraws the button bar, and mirrors the status into
     * responseRemark when it has a data object. For example, "end" becomes "2" both on the bar and
     * in data.status. A JSONException is rethrown unchecked.
     */
    public void refreshFormdataPPT(String action) {
        setStatus(transStatus(action));
        if (!(responseRemark == null || responseRemark.optJSONObject("data") == null)) {
            try {
                responseRemark.optJSONObject("data").put("status", transStatus(action));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Applies add, remove and edit messages of the shape {action, data:{formid, title,
     * form_number, question_num, belong_to_room, status}} to the room list. Nothing happens on the
     * remark path or before getFormateData has stored a list.
     */
    public void refreshFormdata(String msg) {
        if (isFromRemark) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            String action = json.optString("action");
            String formid = json.optJSONObject("data").optString("formid");
            String title = json.optJSONObject("data").optString("title");
            String formNumber = json.optJSONObject("data").optString("form_number");
            String questionNum = json.optJSONObject("data").optString("question_num");
            String belongToRoom = json.optJSONObject("data").optString("belong_to_room");
            String status = json.optJSONObject("data").optString("status");
            // Any other action is parsed and then left unused.
            if (action.equals("add") || action.equals("remove") || action.equals("edit")) {
                if (formDataBeans != null) {
                    if (action.equals("add")) {
                        if (formDataBeans.getData() != null) {
                            FormDataBean.DataDTO questionDTO = new FormDataBean.DataDTO();
                            // The first form added to an empty list becomes selected and loads at
                            // once. Later additions are appended unselected, so the current page
                            // stays.
                            if (formDataBeans.getData().isEmpty()) {
                                questionDTO.setSelected(true);
                                setFormId(formid).setFormNum(formNumber);
                                setStatus(status);
                                loadUrl();
                            } else {
                                questionDTO.setSelected(false);
                            }
                            // The list is no longer empty, so the role-based action bar comes back
                            // and the placeholder goes away.
                            if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
                                llyt_formdata_buttom.setVisibility(View.VISIBLE);
                            } else {
                                llyt_formdata_buttom.setVisibility(View.GONE);
                            }
                            rlyt_associate_nodata_left.setVisibility(View.GONE);
                            mWjWebView.setVisibility(View.VISIBLE);
                            questionDTO.setFormid(formid);
                            questionDTO.setTitle(title);
                            questionDTO.setquestion_num(questionNum);
                            questionDTO.setbelong_to_room(belongToRoom);
                            questionDTO.setStatus(status);
                            formDataBeans.getData().add(questionDTO);
                            // The remove label follows the newly added entry, whether or not that
                            // entry is the selected one.
                            setRemoveName(questionDTO);
                            format_left_view.setQuestionDTOList(formDataBeans.getData());
                        }
                    } else if (action.equals("remove")) {
                        if (formDataBeans.getData() != null && formDataBeans.getData().size() > 0) {
                            // selectIndex keeps its default of 0 when no formid matches; when
                            // several match, the last one wins.
                            int selectIndex = 0;
                            for (int i = 0; i < formDataBeans.getData().size(); i++) {
                                if (formDataBeans.getData().get(i).getFormid().equals(formid)) {
                                    selectIndex = i;
                                }
                            }
                            formDataBeans.getData().remove(selectIndex);
                            // After a removal the first remaining entry becomes selected. Its
                            // form_number is fetched from the server, because list entries do not
                            // carry it.
                            if (formDataBeans.getData().size() > 0) {
                                for (int i = 0; i < formDataBeans.getData().size(); i++) {
                                    if (i == 0) {
                                        formDataBeans.getData().get(0).setSelected(true);
                                    } else {
                                        formDataBeans.getData().get(i).setSelected(false);
                                    }
                                }
                                // The callback runs later and reads entry 0 of the list as it is
                                // at that moment, not as it was when the request was sent.
                                TKLiveApi.getInstance().getFormNumber(new ResponseCallBack() {
                                    @Override
                                    public void success(int code, JSONObject json) {
                                        FormDataNumberBean formDataNumberBean = new FormDataNumberBean();
                                        formDataNumberBean.setForm_number(json.optJSONObject("data").optString("form_number"));
                                        formDataNumberBean.setAnswer_num(json.optJSONObject("data").optString("answer_num"));

                                        setFormId(formDataBeans.getData().get(0).getFormid()).setFormNum(formDataNumberBean.getForm_number());
                                        setStatus(formDataBeans.getData().get(0).getStatus());
                                        loadUrl();
                                        setRemoveName(formDataBeans.getData().get(0));
                                    }
                                }, formDataBeans.getData().get(0).getFormid());
                            } else {
                                // Removing the last entry swaps the web view and action bar for
                                // the empty placeholder.
                                mWjWebView.setVisibility(View.GONE);
                                llyt_formdata_buttom.setVisibility(View.GONE);
                                rlyt_associate_nodata_left.setVisibility(View.VISIBLE);
                            }
                            // The list redraws right away; the page reload waits for the
                            // form-number callback.
                            format_left_view.setQuestionDTOList(formDataBeans.getData());
                        }
                    } else if (action.equals("edit")) {
                        if (formDataBeans.getData() != null && formDataBeans.getData().size() > 0) {
                            // Edit selects the matching entry (0 when none matches) and reloads
                            // with the id, number and status carried by the message itself.
                            int selectIndex = 0;
                            for (int i = 0; i < formDataBeans.getData().size(); i++) {
                                if (formDataBeans.getData().get(i).getFormid().equals(formid)) {
                                    selectIndex = i;
                                }
                            }

                            for (int i = 0; i < formDataBeans.getData().size(); i++) {
                                if (i == selectIndex) {
                                    formDataBeans.getData().get(i).setSelected(true);
                                } else {
                                    formDataBeans.getData().get(i).setSelected(false);
                                }
                            }
                            format_left_view.setQuestionDTOList(formDataBeans.getData());

                            // The id and number setters run before loadUrl because they set the
                            // isPre flags that loadUrl checks.
                            setFormId(formid).setFormNum(formNumber);
                            setStatus(status);
                            loadUrl();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Baseline visible height for the keyboard listener; 0 means nothing has been measured yet.
     */
    private int rootViewVisibleHeight;

    /**
     * Sizes the window from the screen height. For example, with a screen height of 1536, the
     * height is 1536*680/768 = 1360. The width is then 1360*920/630 = 1986 for teachers and
     * assistants, or 1360*633/680 = 1266 for others. Multiplying before dividing keeps the integer
     * result close.
     */
    private void initWindowView() {
        if (Tools.isPad(mContext)) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_live_wj, null);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_live_wj_phone, null);
        }
        this.setContentView(mView);
        int windowHeight = ScreenScale.getScreenHeight() * 680 / 768;
        int windowWidth = 0;
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
            windowWidth = windowHeight * 920 / 630;
        } else {
            windowWidth = windowHeight * 633 / 680;
        }

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = windowWidth;
        layoutParams.height = windowHeight;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // A touch outside the window does not cancel the dialog; only the close controls and
        // submit dismiss it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Binds the views from mView. These views exist only once initWindowView has inflated the
     * layout.
     */
    private void initView() {
        mWjWebView = mView.findViewById(R.id.wv_live_wj);
        format_left_view = mView.findViewById(R.id.format_left_view);
        formDataAssociateView = mView.findViewById(R.id.formdata_associate);
        llyt_web = mView.findViewById(R.id.llyt_web);
        rlyt_associate_nodata_left = mView.findViewById(R.id.rlyt_associate_nodata_left);


        tv_formdata_pub_again = mView.findViewById(R.id.tv_formdata_pub_again);
        tv_formdata_remove = mView.findViewById(R.id.tv_formdata_remove);
        tv_formdata_pub = mView.findViewById(R.id.tv_formdata_pub);
        tv_formdata_pub_already = mView.findViewById(R.id.tv_formdata_pub_already);
        tv_formdata_stop_answer = mView.findViewById(R.id.tv_formdata_stop_answer);
        tv_formdata_send_answer = mView.findViewById(R.id.tv_formdata_send_answer);
        tv_answer_number = mView.findViewById(R.id.tv_answer_number);
        llyt_formdata_buttom = mView.findViewById(R.id.llyt_formdata_buttom);

        iv_close_formdata = mView.findViewById(R.id.iv_close_formdata);
    }


    /**
     * Students get no list, no action bar and no placeholder, so only the web view is left. It
     * also fixes lang and webFormVersion for later URL builds.
     */
    private void initData() {
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
            format_left_view.setVisibility(View.VISIBLE);
        } else {
            format_left_view.setVisibility(View.GONE);
            llyt_formdata_buttom.setVisibility(View.GONE);
            rlyt_associate_nodata_left.setVisibility(View.GONE);
        }
        lang = GetSystenLanguageUtil.getSysytemLanguage(mContext).toLowerCase().replace("-", "_");
        webFormVersion = TKRoomManager.getInstance().getFormVersion();
        // The fetch is asynchronous, so URLs built before it returns use whatever value the room
        // manager gave.
        if (TextUtils.isEmpty(webFormVersion)) {
            getWebFormVersion();
        }
    }

    /**
     * Fluent setter. requestAnswerReview and showRemarkFormata both overwrite mode before building
     * a URL.
     */
    public TKLiveWjDialog setMode(String model) {
        this.mode = model;
        return this;
    }

    /**
     * Marks whether the id is unchanged. With "12" stored, passing "12" sets isPreFormId true and
     * passing "15" sets it false. equals is called on the argument, so it must not be null.
     */
    public TKLiveWjDialog setFormId(String formId) {
        this.isPreFormId = formId.equals(this.formId);
        this.formId = formId;
        return this;
    }


    public String getFormId() {
        return formId;
    }

    /**
     * Same rule as setFormId, applied to the publish number.
     */
    public TKLiveWjDialog setFormNum(String formNum) {
        this.isPreFormNum = formNum.equals(this.formNum);
        this.formNum = formNum;
        return this;
    }

    /**
     * Opens one form from a response without the list. The id comes from data.formid and the
     * number from data.publishDetailList.form_number. The URL loads directly instead of going
     * through requestAnswerReview, so has_answer is not checked and isSubmit is not reset here.
     */
    public void showRemarkFormata(JSONObject response) {
        isFromRemark = true;
        responseRemark = response;
        setFormId(response.optJSONObject("data").optString("formid")).setFormNum(response.optJSONObject("data").optJSONObject("publishDetailList").optString("form_number"));
        format_left_view.setVisibility(View.GONE);
        rlyt_associate_nodata_left.setVisibility(View.GONE);
        mWjWebView.setVisibility(View.VISIBLE);
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
            llyt_formdata_buttom.setVisibility(View.VISIBLE);
        } else {
            llyt_formdata_buttom.setVisibility(View.GONE);
        }

        String status = response.optJSONObject("data").optString("status");
        // The answer count arrives asynchronously; the page load below does not wait for it.
        TKLiveApi.getInstance().getFormNumber(new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject json) {

                if (!TextUtils.isEmpty(json.optJSONObject("data").optString("answer_num"))) {
                    answerCount = Integer.parseInt(json.optJSONObject("data").optString("answer_num"));
                } else {
                    answerCount = 0;
                }
                setAnswerNumber(answerCount + "");
            }
        }, formId);
        // Teachers and assistants always preview and get the button bar for the status. Other
        // users preview when the status is "2" or "3", and patrol users always preview. For
        // example, a student sees "1" and gets "write".
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
            setStatus(status);
            mode = "preview";
        } else {
            if ("3".equals(status)) {
                mode = "preview";
            } else if ("2".equals(status)) {
                mode = "preview";
            } else {
                if (TKUserUtil.mySelf_isPatrol()) {
                    mode = "preview";
                } else {
                    mode = "write";
                }
            }
        }
        String loadUrl = TKLiveConstants.getLiveFormUrl(webFormVersion, mode, formId, formNum, FORM_TYPE, lang);
        mWjWebView.loadUrl(loadUrl);
    }

    /**
     * The displayed answer count. It is set from the server on each load, reset to 0 on publish or
     * republish, and incremented by refreshQuestionnaireCount.
     */
    private int answerCount = 0;

    /**
     * Colors the first occurrence of num blue and the rest of the formatted resource text dark.
     * For example, if the text were "Answers: 12", the spans would cover 0..9, 9..11 and 11..11.
     */
    private void setAnswerNumber(String num) {
        String numStr = mContext.getString(R.string.tk_answer_number, num);
        ForegroundColorSpan one = new ForegroundColorSpan(Color.parseColor("#232325"));
        ForegroundColorSpan two = new ForegroundColorSpan(Color.parseColor("#3997F8"));
        SpannableStringBuilder style = new SpannableStringBuilder(numStr);
        style.setSpan(one, 0, numStr.indexOf(num), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(two, numStr.indexOf(num), numStr.indexOf(num) + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(one, numStr.indexOf(num) + num.length(), numStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_answer_number.setText(style);
    }

    /**
     * Handles a flat status message {action, id, form_number}: it selects the matching entry (0
     * when none matches), then reloads with the button status derived from the action. It does
     * nothing until the list is loaded and non-empty.
     */
    public void refreshFormDataStatus(JSONObject json) {
        if (formDataBeans != null) {
            if (formDataBeans.getData() != null) {
                if (formDataBeans.getData().size() > 0) {
                    String action = json.optString("action");
                    String id = json.optString("id");
                    String formNumber = json.optString("form_number");

                    int selectIndex = 0;
                    for (int i = 0; i < formDataBeans.getData().size(); i++) {
                        if (formDataBeans.getData().get(i).getFormid().equals(id)) {
                            selectIndex = i;
                        }
                    }

                    for (int i = 0; i < formDataBeans.getData().size(); i++) {
                        if (i == selectIndex) {
                            formDataBeans.getData().get(selectIndex).setSelected(true);
                        } else {
                            formDataBeans.getData().get(i).setSelected(false);
                        }
                    }
                    format_left_view.setQuestionDTOList(formDataBeans.getData());

                    setFormId(id).setFormNum(formNumber);
                    setStatus(transStatus(action));
                    loadUrl();
                }
            }
        }
    }

    /**
     * Turns an action into a status: "pub" and "repub" give "1" (answering), "end" gives "2",
     * "result" gives "3", and anything else gives "". setStatus then shows only the counter for
     * "".
     */
    private String transStatus(String action) {
        switch (action) {
            case "pub":
                return "1";
            case "repub":
                return "1";
            case "end":
                return "2";
            case "result":
                return "3";
            default:
                return "";
        }
    }

    /**
     * Fetches forms by title, with type "0" for the associate view and "1" for the room list; the
     * other fixed arguments are passed through as they are. isRefresh only matters for type "1":
     * it picks which entry to load. Searches and closing the associate view pass false, so the
     * list is replaced while the open page stays.
     */
    public void getFormateData(String type, String title, boolean isRefresh) {
        isFromRemark = false;
        TKLiveApi.getInstance().getForms(new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject json) {
                try {
                    // This local variable shadows the field; the room list is stored into the
                    // field explicitly, and the associate list into its own field.
                    FormDataBean formDataBeans = TKLiveApi.getInstance().toFormDataBean(json);
                    if (type.equals("0")) {
                        format_left_view.setVisibility(View.GONE);
                        llyt_web.setVisibility(View.GONE);
                        formDataAssociateView.setVisibility(View.VISIBLE);
                        formDataAssociateBeans = formDataBeans;
                        formDataAssociateView.setQuestionDTOList(formDataAssociateBeans.getData());
                    } else if (type.equals("1")) {
                        formDataAssociateView.setVisibility(View.GONE);
                        format_left_view.setVisibility(View.VISIBLE);
                        llyt_web.setVisibility(View.VISIBLE);
                        TKLiveWjDialog.this.formDataBeans = formDataBeans;
                        if (formDataBeans.getData() != null && !formDataBeans.getData().isEmpty()) {
                            if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
                                llyt_formdata_buttom.setVisibility(View.VISIBLE);
                            } else {
                                llyt_formdata_buttom.setVisibility(View.GONE);
                            }
                            rlyt_associate_nodata_left.setVisibility(View.GONE);
                            mWjWebView.setVisibility(View.VISIBLE);
                            if (isRefresh) {
                                int selectIndex = 0;
                                boolean isSelect = false;
                                for (int i = 0; i < formDataBeans.getData().size(); i++) {
                                    formDataBeans.getData().get(i).setSelected(false);
                                    // Clears every selection and remembers the last entry with
                                    // status "1". For example, statuses ["0","1","2"] select index
                                    // 1, while ["0","2"] find none and fall back to index 0.
                                    if (formDataBeans.getData().get(i).getStatus().equals("1")) {
                                        isSelect = true;
                                        selectIndex = i;
                                    }
                                }
                                if (isSelect) {
                                    formDataBeans.getData().get(selectIndex).setSelected(true);
                                } else {
                                    formDataBeans.getData().get(0).setSelected(true);
                                }

                                format_left_view.setQuestionDTOList(formDataBeans.getData());
                                // Effectively final copy, so the anonymous callback can capture
                                // the chosen index.
                                int finalN = selectIndex;
                                TKLiveApi.getInstance().getFormNumber(new ResponseCallBack() {
                                    @Override
                                    public void success(int code, JSONObject json) {

                                        FormDataNumberBean formDataNumberBean = new FormDataNumberBean();
                                        formDataNumberBean.setForm_number(json.optJSONObject("data").optString("form_number"));
                                        formDataNumberBean.setAnswer_num(json.optJSONObject("data").optString("answer_num"));
                                        if (!TextUtils.isEmpty(json.optJSONObject("data").optString("answer_num"))) {
                                            answerCount = Integer.parseInt(json.optJSONObject("data").optString("answer_num"));
                                        } else {
                                            answerCount = 0;
                                        }
                                        setAnswerNumber(answerCount + "");

                                        // Reads the field's list when the callback runs, so a list
                                        // replaced in the meantime is the one indexed.
                                        setFormId(TKLiveWjDialog.this.formDataBeans.getData().get(finalN).getFormid()).setFormNum(formDataNumberBean.getForm_number());
                                        setStatus(TKLiveWjDialog.this.formDataBeans.getData().get(finalN).getStatus());
                                        loadUrl();
                                    }
                                }, formDataBeans.getData().get(finalN).getFormid());
                            }

                        } else {
                            // The empty result still goes to the left view, so it clears the old
                            // entries before the placeholder shows.
                            mWjWebView.setVisibility(View.GONE);
                            format_left_view.setQuestionDTOList(formDataBeans.getData());
                            llyt_formdata_buttom.setVisibility(View.GONE);
                            rlyt_associate_nodata_left.setVisibility(View.VISIBLE);

                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }


            }
        }, title, "1", "100", "0", type);
    }

    /**
     * Clears isSubmit only when the id or the number changed since the last set, then leaves mode
     * choice and loading to requestAnswerReview. For example, reloading the same form and round
     * after a submit keeps isSubmit true, so endQuestionnaire will not resubmit.
     */
    public void loadUrl() {
        if (!isPreFormId || !isPreFormNum) {
            isSubmit = false;
        }
        requestAnswerReview();
    }

    private void initListener() {
        mWjWebView.setOnLiveFormListener(new TKLiveWebView.OnLiveFormListener() {
            @Override
            public void onSubmitListener() {
                TKToast.showToast(mContext, R.string.submit_sucuess);
                mWjWebView.setAnswerData(null);
                isSubmit = true;
                dismiss();
            }

            @Override
            public void onCloseListener() {
                if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
                    TKRoomManager.getInstance().delMsg("ArousalQuestionnaire",
                            "ArousalQuestionnaire", "__allSuperUsers", null);
                }
                dismiss();
            }

            @Override
            public void onErrorListener(String message) {
                // Empty error messages are not shown.
                if (!TextUtils.isEmpty(message)) {
                    TKToast.showToast(mContext.getApplicationContext(), message);
                }
            }
        });
        // Stores the raw screen Y of the last touch release inside the web view; upWjView uses it
        // to decide how far to lift. Returning false leaves the touch to the web view.
        mWjWebView.getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (MotionEvent.ACTION_UP == action) {
                    upY = (int) event.getRawY();
                }
                return false;
            }
        });


        // Updates the button bar and remove label from the clicked entry at once, redraws the
        // selection, then fetches the form_number and loads. The remove label is "remove
        // association" for belong_to_room "0" or empty, and "delete" otherwise.
        format_left_view.formDataLeftAdapter.setOnItemClickListener(new FormDataLeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setStatus(formDataBeans.getData().get(position).getStatus());
                if (!TextUtils.isEmpty(formDataBeans.getData().get(position).getbelong_to_room())) {
                    if (formDataBeans.getData().get(position).getbelong_to_room().equals("0")) {
                        tv_formdata_remove.setText(mContext.getString(R.string.tk_remove_associate));
                    } else {
                        tv_formdata_remove.setText(mContext.getString(R.string.del));
                    }
                } else {
                    tv_formdata_remove.setText(mContext.getString(R.string.tk_remove_associate));
                }
                for (int i = 0; i < formDataBeans.getData().size(); i++) {
                    if (i == position) {
                        formDataBeans.getData().get(position).setSelected(true);
                    } else {
                        formDataBeans.getData().get(i).setSelected(false);
                    }
                }
                format_left_view.setQuestionDTOList(formDataBeans.getData());

                TKLiveApi.getInstance().getFormNumber(new ResponseCallBack() {
                    @Override
                    public void success(int code, JSONObject json) {

                        FormDataNumberBean formDataNumberBean = new FormDataNumberBean();
                        formDataNumberBean.setForm_number(json.optJSONObject("data").optString("form_number"));
                        formDataNumberBean.setAnswer_num(json.optJSONObject("data").optString("answer_num"));

                        // Status was already set before the request, so the callback only sets the
                        // id and number and loads.
                        setFormId(formDataBeans.getData().get(position).getFormid()).setFormNum(formDataNumberBean.getForm_number());
                        loadUrl();
                    }
                }, formDataBeans.getData().get(position).getFormid());
            }
        });

        // All of these route to onClick, which dispatches by view id.
        format_left_view.rlyt_associate.setOnClickListener(this);
        tv_formdata_pub_again.setOnClickListener(this);
        tv_formdata_remove.setOnClickListener(this);
        tv_formdata_pub.setOnClickListener(this);
        tv_formdata_pub_already.setOnClickListener(this);
        tv_formdata_stop_answer.setOnClickListener(this);
        tv_formdata_send_answer.setOnClickListener(this);

        iv_close_formdata.setOnClickListener(this);


        formDataAssociateView.iv_close_associate.setOnClickListener(this);
        // Returns from the associate view to the list and web view without refetching or reloading
        // anything.
        formDataAssociateView.setFormDataAssociateListener(new FormDataAssociateView.FormDataAssociateListener() {
            @Override
            public void relationRoom() {
                formDataAssociateView.setVisibility(View.GONE);
                format_left_view.setVisibility(View.VISIBLE);
                llyt_web.setVisibility(View.VISIBLE);
            }
        });

        // Searches the room list on the search or unspecified editor action and consumes the
        // event. isRefresh is false, so the page and selection stay.
        format_left_view.rft_search_formdata.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                    case EditorInfo.IME_ACTION_SEARCH:
                        getFormateData("1", format_left_view.rft_search_formdata.getText() == null ? "" : format_left_view.rft_search_formdata.getText().toString().trim(), false);
                        return true;
                    default:
                        return false;
                }
            }
        });

        formDataAssociateView.edt_search_associate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                    case EditorInfo.IME_ACTION_SEARCH:
                        getFormateData("0", formDataAssociateView.edt_search_associate.getText() == null ? "" : formDataAssociateView.edt_search_associate.getText().toString().trim(), false);
                        // Also passes the key to the adapter, separately from the fetch that fills
                        // the list.
                        formDataAssociateView.formDataAssociateAdapter.setSearchKey(formDataAssociateView.edt_search_associate.getText() == null ? "" : formDataAssociateView.edt_search_associate.getText().toString().trim());
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Switches the bar to status "3" when the dialog is showing for a teacher or assistant and
     * formId is in the list. The bar changes even when the matched entry is not the selected one,
     * and the entry's stored status is left as is.
     */
    public void endQuestionnaireTeacher(String formId) {
        if (this.isShowing()) {
            if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
                if (formDataBeans != null) {
                    if (formDataBeans.getData() != null) {
                        if (!formDataBeans.getData().isEmpty()) {
                            for (int i = 0; i < formDataBeans.getData().size(); i++) {
                                if (formDataBeans.getData().get(i).getFormid().equals(formId)) {
                                    setStatus("3");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismisses the dialog if it is showing and its Activity is still alive. Then, for users who
     * are not patrol, it auto-submits the buffered answers once. isSubmit is set before the
     * request, so repeated calls send only one submission.
     */
    public void endQuestionnaire() {
        if (this.isShowing()) {
            if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                this.dismiss();
            }
        }
        if (TKUserUtil.mySelf_isPatrol()) {
            return;
        }
        if (null != mWjWebView && !isSubmit) {
            isSubmit = true;
            TKToast.showToast(mContext, R.string.stop_answering);
            requestSubmitForm(mWjWebView.getAnswerData());
            mWjWebView.setAnswerData(null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Starts keyboard tracking by adding the layout listener to mView's tree; onDetachedFromWindow
     * removes it.
     */
    private void getInPutHight() {
        if (mView != null) {
            mView.getViewTreeObserver().addOnGlobalLayoutListener(wjGlobalLayoutListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWjWebView != null) {
            mWjWebView.onDestroy();
        }
        if(formDataAssociateView.formdata_associate_preview!=null){
            formDataAssociateView.formdata_associate_preview.onDestroy();
        }
        if (mView != null) {
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(wjGlobalLayoutListener);
        }
    }

    /**
     * Reads the version from the "data" string of the response, keeping it in the static field and
     * in shared preferences. A parse error is only printed, and a failure leaves the field
     * unchanged.
     */
    private void getWebFormVersion() {
        TKLiveApi.getInstance().getWebFormVersion(new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    webFormVersion = jsonObject.getString("data");
                    SharePreferenceUtil.saveLiveRoomWebFormVersion(mContext, webFormVersion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String failureContent) {

            }
        });
    }

    /**
     * Sends the answers for the current formId, formNum and lang, with no result callback.
     */
    private void requestSubmitForm(JSONObject answerJson) {
        TKLiveApi.getInstance().requestSubmitForm(formId, formNum, lang, answerJson, null);
    }

    /**
     * Hides all six buttons and shows the counter, then shows a set by status. "0": publish, and
     * remove unless remark, with the counter hidden. "1": stop. "2": republish, remove unless
     * remark, and send results. "3": republish, remove unless remark, and the already-published
     * label. Any other value shows only the counter.
     */
    public void setStatus(String status) {
        tv_formdata_pub_again.setVisibility(View.GONE);
        tv_formdata_remove.setVisibility(View.GONE);
        tv_formdata_pub.setVisibility(View.GONE);
        tv_formdata_pub_already.setVisibility(View.GONE);
        tv_formdata_stop_answer.setVisibility(View.GONE);
        tv_formdata_send_answer.setVisibility(View.GONE);
        tv_answer_number.setVisibility(View.VISIBLE);
        switch (status) {
            case "0":
                tv_formdata_remove.setVisibility(isFromRemark ? View.GONE : View.VISIBLE);
                tv_formdata_pub.setVisibility(View.VISIBLE);
                tv_answer_number.setVisibility(View.GONE);
                break;
            case "1":
                tv_formdata_stop_answer.setVisibility(View.VISIBLE);
                break;
            case "2":
                tv_formdata_pub_again.setVisibility(View.VISIBLE);
                tv_formdata_remove.setVisibility(isFromRemark ? View.GONE : View.VISIBLE);
                tv_formdata_send_answer.setVisibility(View.VISIBLE);
                break;
            case "3":
                tv_formdata_pub_again.setVisibility(View.VISIBLE);
                tv_formdata_remove.setVisibility(isFromRemark ? View.GONE : View.VISIBLE);
                tv_formdata_pub_already.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Asks the server for data.publish_status and has_answer on the current form, fetches the
     * answer count in parallel, picks the mode, and loads the page. A request failure is only
     * logged, with no page load.
     */
    private void requestAnswerReview() {
        TKLiveApi.getInstance().requestAnswerReview(formId, formNum, new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                String publishStatus;
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    publishStatus = jsonObject.getString("publish_status");
                    String hasAnswer = jsonObject.getString("has_answer");

                    TKLiveApi.getInstance().getFormNumber(new ResponseCallBack() {
                        @Override
                        public void success(int code, JSONObject json) {

                            FormDataNumberBean formDataNumberBean = new FormDataNumberBean();
                            formDataNumberBean.setForm_number(json.optJSONObject("data").optString("form_number"));
                            formDataNumberBean.setAnswer_num(json.optJSONObject("data").optString("answer_num"));

                            if (!TextUtils.isEmpty(json.optJSONObject("data").optString("answer_num"))) {
                                answerCount = Integer.parseInt(json.optJSONObject("data").optString("answer_num"));
                            } else {
                                answerCount = 0;
                            }
                            setAnswerNumber(answerCount + "");
                        }
                    }, formId);

                    // A student gets "preview" when publish_status is "2" or "3", when has_answer
                    // is "1", or when the user is patrol. For example, publish_status "1" with
                    // has_answer "0" gives "write".
                    if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
                        mode = "preview";
                    } else {
                        if ("3".equals(publishStatus)) {
                            mode = "preview";
                        } else if ("2".equals(publishStatus)) {
                            mode = "preview";
                        } else if ("1".equals(hasAnswer)) {
                            mode = "preview";
                        } else if (TKUserUtil.mySelf_isPatrol()) {
                            mode = "preview";
                        } else {
                            mode = "write";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a parse error; mode then keeps its previous value and the
                // page still loads.
                String loadUrl = TKLiveConstants.getLiveFormUrl(webFormVersion, mode, formId, formNum, FORM_TYPE, lang);
                // The web view gets the mode before the URL, so it already has the mode when the
                // page loads.
                mWjWebView.setMode(mode);
                mWjWebView.loadUrl(loadUrl);
            }

            @Override
            public void onFailure(int statusCode, String failureContent) {
                TKLog.i("failureContent:" + failureContent + "--statusCode:" + statusCode);
            }
        });
    }

    /**
     * Raw Y of the last touch release in the web view; it stays 0 until a touch is released.
     */
    private int upY;
    /**
     * The first layout records the baseline. A drop of more than 200 px counts as the keyboard
     * appearing and lifts the view; a rise of more than 200 px lowers it. Smaller changes leave
     * the baseline alone. For example, baseline 1400 then 800 lifts with 800 and stores 800, and
     * going back to 1400 lowers.
     */
    ViewTreeObserver.OnGlobalLayoutListener wjGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            mView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }

            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                // upWjView runs before the baseline is updated, because it uses the old baseline
                // to get the keyboard height.
                upWjView(visibleHeight);
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                downWjView();
                rootViewVisibleHeight = visibleHeight;
            }
        }
    };

    private void downWjView() {
        AnimationUtil.getInstance(mContext).roleBackView(mWjWebView);
    }

    /**
     * Lifts more the lower the touch was. With baseline 1400, visible height 800 (keyboard 600)
     * and upY 900, the first rule applies since 900 > 400, giving 600 - (800 - 900) = 700. The
     * second needs upY > 800 + 300 = 1100, so it adds nothing. With upY 1200 the result is 1000 +
     * 100 = 1100, and with upY 300 it is 0.
     */
    private void upWjView(int visibleHeight) {
        int offsetY = 0;
        if (upY > (visibleHeight / 2)) {
            offsetY = offsetY + ((rootViewVisibleHeight - visibleHeight) - (visibleHeight - upY));
        }

        if (upY > (visibleHeight + (rootViewVisibleHeight - visibleHeight) / 2)) {
            offsetY = offsetY + (upY - (visibleHeight + (rootViewVisibleHeight - visibleHeight) / 2));
        }
        // The pixel offset is scaled by ScreenScale and converted to dp before the animation runs.
        AnimationUtil.getInstance(mContext).rolemoveUpView(mWjWebView, KeyBoardUtil.px2dp(mContext, ScreenScale.getScaleValueByHeight(offsetY)));
    }

    /**
     * Dispatches every registered click by view id.
     */
    @Override
    public void onClick(View v) {
        // The associate entry opens the associate list, and closing it refetches the room list
        // without changing the page.
        if (v.getId() == R.id.rlyt_associate) {
            getFormateData("0", "", false);
        } else if (v.getId() == R.id.iv_close_associate) {
            getFormateData("1", "", false);
        } else if (v.getId() == R.id.tv_formdata_pub_again) {
            // Republish is refused while any form is answering. On success the counter is reset to
            // 0 before the request is sent.
            if (canPub()) {
                answerCount = 0;
                setAnswerNumber(answerCount + "");
                modifyFormStatus("1", "repub");
            } else {
                TKToast.customToast(mContext, mContext.getString(R.string.tk_un_pub_desc));
            }

        } else if (v.getId() == R.id.tv_formdata_remove) {
            // After confirmation, asks the server to delete the current form from the room; this
            // handler does not change the local list.
            Tools.showDialog(mContext, R.string.weiqi_dialog_title, mContext.getString(R.string.tk_sure_remove), mContext.getString(R.string.cancel), mContext.getString(R.string.OK), new Tools.OnDialogClick() {
                @Override
                public void dialog_ok(Dialog dialog) {
                    TKLiveApi.getInstance().delRoomForm(new ResponseCallBack() {
                        @Override
                        public void success(int code, JSONObject json) {

                        }
                    }, formId);
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.tv_formdata_pub) {
            if (canPub()) {
                answerCount = 0;
                setAnswerNumber(answerCount + "");
                modifyFormStatus("1", "pub");
            } else {
                TKToast.customToast(mContext, mContext.getString(R.string.tk_un_pub_desc));
            }
        } else if (v.getId() == R.id.tv_formdata_pub_already) {

        } else if (v.getId() == R.id.tv_formdata_stop_answer) {
            // Stops the current form through endFormData, which broadcasts at once and sets status
            // "2" five seconds later.
            endFormData(formId, formNum);
        } else if (v.getId() == R.id.tv_formdata_send_answer) {
            // Publishing results sets status "3" with the "result" action, which is broadcast to
            // the room.
            modifyFormStatus("3", "result");
        } else if (v.getId() == R.id.iv_close_formdata) {
            // Same closing behavior as the web page's own close event.
            if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isAssistant()) {
                TKRoomManager.getInstance().delMsg("ArousalQuestionnaire",
                        "ArousalQuestionnaire", "__allSuperUsers", null);
            }
            dismiss();
        }
    }

    /**
     * Allows publishing only when nothing is answering. On the remark path that means its
     * data.status is not "1"; on the list path, no entry has status "1". For example, list
     * statuses ["0","1"] return false.
     */
    private boolean canPub() {
        boolean canPub = true;
        if (isFromRemark) {
            if (responseRemark != null && responseRemark.optJSONObject("data").optString("status").equals("1")) {
                canPub = false;
            }
        } else {
            if (formDataBeans != null) {
                if (formDataBeans.getData() != null) {
                    if (!formDataBeans.getData().isEmpty()) {
                        for (FormDataBean.DataDTO dataDTO : formDataBeans.getData()) {
                            if (dataDTO.getStatus().equals("1")) {
                                canPub = false;
                            }
                        }
                    }
                }
            }

        }
        return canPub;
    }

    /**
     * Deletes the current form by formId and ignores the result.
     */
    private void removeFromData() {
        TKLiveApi.getInstance().deleteForm(new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject json) {

            }
        }, formId);
    }

    /**
     * Counts one more answer locally, for example 4 to 5, without asking the server.
     */
    public void refreshQuestionnaireCount() {
        answerCount++;
        setAnswerNumber(answerCount + "");
    }

    /**
     * Applies the status change to the form currently shown.
     */
    public void modifyFormStatus(String status, String action) {
        modifyFormStatus(status, action, formId);
    }

    /**
     * The formId parameter shadows the field; comparing the two tells whether the dialog still
     * shows this form when the reply arrives. On result 0 it updates the number, state and
     * buttons, then broadcasts every action except "end", which endFormData has already broadcast.
     * Any other result shows the server message.
     */
    private void modifyFormStatus(String status, String action, String formId) {
        TKLiveApi.getInstance().modifyFormStatus(new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject json) {
                if (json.optInt("result") == 0) {
                    String form_number = json.optJSONObject("data").optString("form_number");
                    if (TextUtils.equals(formId, TKLiveWjDialog.this.formId)) {
                        // The new publish number is kept only if the user has not switched forms
                        // during the request.
                        formNum = form_number;
                    }

                    // Remark path: nothing changes unless the dialog is showing. The broadcast
                    // also carries the whiteboard's current page and file id, and the form number
                    // from this response.
                    if (isFromRemark) {
                        if (isShowing()) {
                            try {
                                setStatus(transStatus(action));
                                responseRemark.optJSONObject("data").put("status", transStatus(action));
                                if (!action.equals("end")) {
                                    JSONObject pubTakeObj = new JSONObject();
                                    pubTakeObj.put("id", formId);
                                    pubTakeObj.put("action", action);
                                    pubTakeObj.put("isFromPpt", true);
                                    pubTakeObj.put("form_number", TextUtils.isEmpty(form_number) ? 0 : Integer.parseInt(form_number));
                                    pubTakeObj.put("currpage", (WhiteBoradManager.getInstance().getCurrentFileDoc().getCurrentPage()));
                                    pubTakeObj.put("fileId", (WhiteBoradManager.getInstance().getCurrentFileDoc().getFileid()));
                                    pubTakeObj.put("fromNickname", TKUserUtil.mySelf().getNickName());
                                    pubTakeObj.put("fromRole", TKUserUtil.mySelf_role());
                                    // The timestamp suffix gives each published message its own
                                    // id.
                                    TKRoomManager.getInstance().pubMsg("QuestionnaireIn", "QuestionnaireIn_" + System.currentTimeMillis(), RoomPubMsgToIdUtil.getInstance().getToExsender(),
                                            pubTakeObj.toString(), true, null, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // List path: the entry's stored status always updates, but the bar changes
                        // only when that entry is the one shown.
                        if (!formDataBeans.getData().isEmpty()) {
                            for (int i = 0; i < formDataBeans.getData().size(); i++) {
                                if (formDataBeans.getData().get(i).getFormid().equals(formId)) {
                                    formDataBeans.getData().get(i).setStatus(transStatus(action));
                                    if (TextUtils.equals(formId, TKLiveWjDialog.this.formId)) {
                                        setStatus(transStatus(action));
                                    }
                                }
                            }
                        }
                        if (!action.equals("end")) {
                            try {
                                JSONObject pubTakeObj = new JSONObject();
                                pubTakeObj.put("id", formId);
                                pubTakeObj.put("action", action);
                                // Uses the field formNum, which the lines above have just set when
                                // this form is still current. An empty number is sent as 0.
                                pubTakeObj.put("form_number", TextUtils.isEmpty(formNum) ? 0 : Integer.parseInt(formNum));
                                pubTakeObj.put("isFromPpt", false);
                                pubTakeObj.put("fromNickname", TKUserUtil.mySelf().getNickName());
                                pubTakeObj.put("fromRole", TKUserUtil.mySelf_role());
                                // This message passes "ClassBegin" as its association argument;
                                // the remark-path message passes null.
                                TKRoomManager.getInstance().pubMsg("QuestionnaireIn", "QuestionnaireIn_" + System.currentTimeMillis(), RoomPubMsgToIdUtil.getInstance().getToExsender(),
                                        pubTakeObj.toString(), true, "ClassBegin", null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    TKToast.customToast(mContext, json.optString("message"));
                }
            }
        }, formId, status, source);
    }

    /**
     * Ends the remark form when its status is "1", taking the number from
     * data.publishDetailList.form_number.
     */
    public void closePPt() {
        if (responseRemark != null && responseRemark.optJSONObject("data") != null &&
                responseRemark.optJSONObject("data").optString("formid") != null &&
                responseRemark.optJSONObject("data").optString("status") != null && responseRemark.optJSONObject("data").optString("status").equals("1")) {
            endFormData(responseRemark.optJSONObject("data").optString("formid"),
                    responseRemark.optJSONObject("data").optJSONObject("publishDetailList").optString("form_number"));
        }
    }

    /**
     * At class end, ends whatever is answering. When isFromRemark is true but the remark form is
     * not answering, control falls to the list branch.
     */
    public void classOver() {
        if (isFromRemark && responseRemark != null && responseRemark.optJSONObject("data").optString("status").equals("1")) {
            if (responseRemark.optJSONObject("data").optString("status") != null && responseRemark.optJSONObject("data").optString("status").equals("1")) {
                endFormData(responseRemark.optJSONObject("data").optString("formid"),
                        responseRemark.optJSONObject("data").optJSONObject("publishDetailList").optString("form_number"));
            }
        } else {
            if (formDataBeans != null) {
                if (formDataBeans.getData() != null) {
                    if (!formDataBeans.getData().isEmpty()) {
                        for (FormDataBean.DataDTO dataDTO : formDataBeans.getData()) {
                            if (dataDTO.getStatus().equals("1")) {
                                // Sends one number lookup and one end per answering entry; canPub
                                // normally keeps that to at most one.
                                TKLiveApi.getInstance().getFormNumber(new ResponseCallBack() {
                                    @Override
                                    public void success(int code, JSONObject json) {

                                        FormDataNumberBean formDataNumberBean = new FormDataNumberBean();
                                        formDataNumberBean.setForm_number(json.optJSONObject("data").optString("form_number"));
                                        endFormData(dataDTO.getFormid(), formDataNumberBean.getForm_number());
                                    }
                                }, dataDTO.getFormid());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a five-second toast and broadcasts "end" at once. The remark message uses the dialog's
     * formId field, while the list message uses the parameter; an empty number becomes 0. After
     * 5000 ms the server status is set to "2" only if the dialog is still showing.
     */
    private void endFormData(String formId, String formNum) {
        TKToast.customToastFiveSecond(mContext, mContext.getString(R.string.tk_stop_ing), 5000);
        try {
            if (isFromRemark) {
                JSONObject pubTakeObj = new JSONObject();
                pubTakeObj.put("id", this.formId);
                pubTakeObj.put("action", "end");
                pubTakeObj.put("isFromPpt", true);
                pubTakeObj.put("form_number", TextUtils.isEmpty(formNum) ? 0 : Integer.parseInt(formNum));
                pubTakeObj.put("currpage", (WhiteBoradManager.getInstance().getCurrentFileDoc().getCurrentPage()));
                pubTakeObj.put("fileId", (WhiteBoradManager.getInstance().getCurrentFileDoc().getFileid()));
                TKRoomManager.getInstance().pubMsg("QuestionnaireIn", "QuestionnaireIn_" + System.currentTimeMillis(), RoomPubMsgToIdUtil.getInstance().getToExsender(),
                        pubTakeObj.toString(), true, null, null);
            } else {
                JSONObject pubTakeObj = new JSONObject();
                pubTakeObj.put("id", formId);
                pubTakeObj.put("action", "end");
                pubTakeObj.put("form_number", TextUtils.isEmpty(formNum) ? 0 : Integer.parseInt(formNum));
                pubTakeObj.put("isFromPpt", false);
                TKRoomManager.getInstance().pubMsg("QuestionnaireIn", "QuestionnaireIn_" + System.currentTimeMillis(), RoomPubMsgToIdUtil.getInstance().getToExsender(),
                        pubTakeObj.toString(), true, null, null);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (TKLiveWjDialog.this.isShowing()) {
                            modifyFormStatus("2", "end", formId);
                        }
                    }
                }, 5000);
    }

    /**
     * Sets the remove label for an entry: "remove association" when belong_to_room is "0" or
     * empty, "delete" otherwise.
     */
    private void setRemoveName(FormDataBean.DataDTO dataDTO) {
        if (!TextUtils.isEmpty(dataDTO.getbelong_to_room())) {
            if (dataDTO.getbelong_to_room().equals("0")) {
                tv_formdata_remove.setText(mContext.getString(R.string.tk_remove_associate));
            } else {
                tv_formdata_remove.setText(mContext.getString(R.string.del));
            }
        } else {
            tv_formdata_remove.setText(mContext.getString(R.string.tk_remove_associate));
        }
    }
}
