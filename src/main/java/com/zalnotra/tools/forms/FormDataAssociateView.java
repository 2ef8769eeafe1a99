/*
 * Panel for searching forms and linking them to a room: a list of form entries fed through
 * setQuestionDTOList, a no-data placeholder and an embedded web preview pane. Taps from the
 * adapter drive three paths. Selecting a row moves the selection. Previewing fetches the form
 * number, then the answer review, then loads a URL into the web view. Associating or removing
 * calls TKLiveApi. setCheckPosition keeps exactly one entry flagged as selected. A successful
 * association is reported through FormDataAssociateListener, while a removal is applied to the
 * local list.
 */
package com.zalnotra.tools.forms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classroomsdk.http.ResponseCallBack;
import com.zalnotra.R;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.live.TKLiveWebView;
import com.zalnotra.ui.live.TKLiveWjDialog;
import com.zalnotra.ui.live.helper.TKLiveApi;
import com.zalnotra.ui.live.helper.TKLiveConstants;
import com.zalnotra.ui.view.SearchFormDataEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:问卷搜索
 */
public class FormDataAssociateView extends LinearLayout {

    public View contentView;
    public RecyclerView rv_associate;
    public SearchFormDataEditText edt_search_associate;
    public ImageView iv_close_associate;
    /**
     * Starts empty and is handed to the adapter in initData. setQuestionDTOList later swaps in the
     * caller's list and gives that same reference to the adapter, so both read the same entries.
     */
    public List<FormDataBean.DataDTO> questionDTOList = new ArrayList<>();
    public FormDataAssociateAdapter formDataAssociateAdapter;
    public RelativeLayout rlyt_associate_nodata;
    public TKLiveWebView formdata_associate_preview;
    public LinearLayout llyt_associate_preview;
    private Context mContext;
    public FormDataAssociateListener formDataAssociateListener;

    public void setFormDataAssociateListener(FormDataAssociateListener formDataAssociateListener) {
        this.formDataAssociateListener = formDataAssociateListener;
    }

    public interface FormDataAssociateListener {
        /**
         * Called only after the server accepts an association request. No data is passed with it.
         */
        void relationRoom();
    }

    /**
     * Each constructor runs initView before initData, since initData sets up the RecyclerView that
     * initView finds.
     */
    public FormDataAssociateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initData();
    }

    public FormDataAssociateView(Context context) {
        super(context);
        mContext = context;
        initView();
        initData();
    }

    public FormDataAssociateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
    }

    /**
     * Registered again after every preview load. Closing the web form hides the preview pane,
     * submit does nothing here, and non-empty errors are shown as a toast.
     */
    private void initListener() {
        formdata_associate_preview.setOnLiveFormListener(new TKLiveWebView.OnLiveFormListener() {
            @Override
            public void onSubmitListener() {

            }

            @Override
            public void onCloseListener() {
                llyt_associate_preview.setVisibility(GONE);
            }

            @Override
            public void onErrorListener(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)){
                    TKToast.showToast(mContext.getApplicationContext(),errorMsg);
                }
            }
        });
    }

    /**
     * The no-data placeholder and the list swap visibility based on emptiness. The list passed in
     * must be non-null.
     */
    public void setQuestionDTOList(List<FormDataBean.DataDTO> questionDTOListDataDTO) {
        this.questionDTOList = questionDTOListDataDTO;
        if (formDataAssociateAdapter != null) {
            formDataAssociateAdapter.setList(this.questionDTOList);
        }
        rlyt_associate_nodata.setVisibility(questionDTOList.isEmpty() ? VISIBLE : GONE);
        rv_associate.setVisibility(questionDTOList.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Inflates straight into this view, picking the tablet or phone layout. Both layouts must
     * define every id looked up below.
     */
    private void initView() {
        if (Tools.isPad(mContext)) {
            contentView = View.inflate(getContext(), R.layout.dialog_format_associate_layout, this);
        } else {
            contentView = View.inflate(getContext(), R.layout.dialog_format_associate_layout_phone, this);
        }

        rv_associate = contentView.findViewById(R.id.rv_associate);
        edt_search_associate = contentView.findViewById(R.id.edt_search_associate);
        iv_close_associate = contentView.findViewById(R.id.iv_close_associate);
        rlyt_associate_nodata = contentView.findViewById(R.id.rlyt_associate_nodata);
        llyt_associate_preview = contentView.findViewById(R.id.llyt_associate_preview);
        formdata_associate_preview = contentView.findViewById(R.id.formdata_associate_preview);
    }

    public void initData() {
        formDataAssociateAdapter = new FormDataAssociateAdapter(mContext, questionDTOList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_associate.setLayoutManager(mLayoutManager);
        rv_associate.setAdapter(formDataAssociateAdapter);
        formDataAssociateAdapter.setOnItemClickListener(new FormDataAssociateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A plain row tap closes any open preview before it moves the selection.
                llyt_associate_preview.setVisibility(GONE);
                setCheckPosition(position);
            }

            @Override
            public void onPreViewClick(int position) {
                // A preview needs the form's number first. The pane is therefore shown at once but
                // filled only after getFormNumber returns and previewAssociate loads the page.
                setCheckPosition(position);
                llyt_associate_preview.setVisibility(VISIBLE);
                TKLiveApi.getInstance().getFormNumber(new ResponseCallBack() {
                    @Override
                    public void success(int code, org.json.JSONObject jsonObject) {
                        FormDataNumberBean bean = new FormDataNumberBean();
                        bean.setForm_number(jsonObject.optJSONObject("data").optString("form_number"));
                        bean.setAnswer_num(jsonObject.optJSONObject("data").optString("answer_num"));
                        previewAssociate(questionDTOList.get(position).getFormid(),bean.getForm_number(),"preview");
                    }
                },questionDTOList.get(position).getFormid());

            }

            @Override
            public void onAssociateClick(int position, boolean isAssociate) {
                // The selection moves before the request, so the row is highlighted while the
                // request runs.
                setCheckPosition(position);
                if (isAssociate){
                    // Association sends both the form id and its type. The list is not changed
                    // here; only the listener is told.
                    TKLiveApi.getInstance().relationRoom(new ResponseCallBack() {
                        @Override
                        public void success(int code, org.json.JSONObject jsonObject) {
                            if(formDataAssociateListener != null)
                            {
                                formDataAssociateListener.relationRoom();
                            }
                        }
                    },questionDTOList.get(position).getFormid(),questionDTOList.get(position).getType());
                }else
                {
                    // Removal needs only the form id. On success, the entry's status is set back
                    // to "0" and the list is redrawn, so its button offers association again.
                    TKLiveApi.getInstance().delRoomForm(new ResponseCallBack() {
                        @Override
                        public void success(int code, org.json.JSONObject jsonObject) {
                            questionDTOList.get(position).setrelation_status("0");
                            formDataAssociateAdapter.setList(questionDTOList);
                        }
                    },questionDTOList.get(position).getFormid());
                }

            }
        });
    }

    /**
     * Passes every touch through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Marks only clickPosition as selected and redraws. Tapping the row that is already selected
     * returns early and skips the redraw. On an empty list the guard is skipped, the loop does
     * nothing and the adapter is still refreshed. Example: with three entries, index 0 selected
     * and a tap on 2, the flags end as false, false, true.
     */
    private void setCheckPosition(int clickPosition) {
        if (!questionDTOList.isEmpty() && questionDTOList.get(clickPosition).isSelected()){
            return;
        }
        // 清空选择状态
        for (int index = 0; index < questionDTOList.size(); index++) {
            if (index == clickPosition){
                questionDTOList.get(index).setSelected(true);
            }else{
                questionDTOList.get(index).setSelected(false);
            }
        }
        formDataAssociateAdapter.setList(questionDTOList);
    }

    /**
     * Asks the server for the answer review of a form. It then builds the form URL from the web
     * form version and language held by TKLiveWjDialog, the given mode, the form id and number,
     * and the fixed "qa" part.
     */
    private void previewAssociate(String formId,String formNum,String mode){
        TKLiveApi.getInstance().requestAnswerReview(formId, formNum, new ResponseCallBack() {
            @Override
            public void success(int code, final JSONObject jsonObject) {
                // publish_status and has_answer are read and then dropped. A missing field only
                // prints the JSONException, and the URL is still built and loaded.
                try {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    dataObj.getString("publish_status");//publish_status  是否已发送
                    dataObj.getString("has_answer");//是否是已完成状态
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String mPreviewUrl = TKLiveConstants.getLiveFormUrl(TKLiveWjDialog.webFormVersion, mode, formId, formNum,
                         "qa", TKLiveWjDialog.lang);

                formdata_associate_preview.setMode(mode);
                formdata_associate_preview.loadUrl(mPreviewUrl);
                initListener();
            }
        });
    }
}
