/*
 * Inflates one answer row and fills it from a TKLiveAnswerModel. Type 2 hides the text view and
 * shows the image and its progress bar, loading the image with Glide from the file server. Any
 * other type shows the content as text in the HttpTextView. For a non-null model, the user name
 * and formatted creation time are always set.
 */
package com.zalnotra.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.thirdpartysource.glide.Glide;
import com.zalnotra.R;
import com.zalnotra.tools.HttpTextView;
import com.zalnotra.ui.live.model.TKLiveAnswerModel;
import com.zalnotra.utils.DataUtil;

/**
 * View - 单个回答展示区
 */

public class TKLiveAnswerView extends RelativeLayout {
    private Context mContext;
    HttpTextView answerContentTv;
    TextView answerNameTv;
    TextView answerDateTv;
    ImageView answerDateIv;
    ProgressBar answerDatePro;

    public TKLiveAnswerView(Context context) {
        this(context, null);
    }

    public TKLiveAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKLiveAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.tk_layout_live_answer_item, this);
        answerContentTv = findViewById(R.id.tv_answer_item_content);
        answerNameTv = findViewById(R.id.tv_answer_item_name);
        answerDateTv = findViewById(R.id.tv_answer_item_date);
        answerDateIv = findViewById(R.id.tv_question_item_image);
        answerDatePro = findViewById(R.id.tv_question_item_pro);
    }

    public void setLiveAnswerData(TKLiveAnswerModel model) {
        // A null model leaves every child view unchanged.
        if (model != null) {
            //问题类型 1 文本  2图片
            if (model.getType() == 2){
                answerContentTv.setVisibility(GONE);
                answerDatePro.setVisibility(VISIBLE);
                answerDateIv.setVisibility(VISIBLE);
                // Only content with exactly one dot gets "-1" inserted before the extension, for
                // example "/a/b.png" becomes "/a/b-1.png" on the file server host. Content with no
                // dot or several dots loads nothing, and the image view keeps what it showed
                // before.
                String[] url_split = model.getContent().split("\\.");
                if (url_split.length == 2){
                    String url = url_split[0]+"-1."+url_split[1];
                    Glide.with(mContext).load("https://"+ WhiteBoradConfig.getsInstance().getFileServierUrl()+url).into(answerDateIv);
                }
            }else {
                answerDateIv.setVisibility(GONE);
                answerDatePro.setVisibility(GONE);
                answerContentTv.setVisibility(VISIBLE);
                answerContentTv.setUrlText(model.getContent());
            }
            answerNameTv.setText(model.getUserName());
            answerDateTv.setText(DataUtil.formatDate(model.getCreateTime()));
        }
    }
}
