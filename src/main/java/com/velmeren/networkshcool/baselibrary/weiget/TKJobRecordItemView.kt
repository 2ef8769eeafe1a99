/*
 * Displays one homework submission as a collapsible row: a header with the submission number, time
 * and an arrow, and a body with the submitted content and the teacher's remark. Tapping the header
 * flips isOpen and rotates the arrow between 0 and 90 degrees, showing or hiding the body partway
 * through the animation. setIndex must be called before setRecordData, because setRecordData reads
 * index for the title and isLast to choose the initial open state, edit rights and arrow angle.
 * The more and share callbacks are read from their fields only when tapped, so they can be set
 * before or after binding.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.common.toNumber
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import kotlinx.android.synthetic.main.layout_job_record_item_view.view.*

/**
 * 描述 : 作业记录点评View
 */
class TKJobRecordItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Zero-based submission position; setRecordData shows it plus one, so index 0 gives the title
    // string followed by 1.
    private var index = 0
    // Whether the body is expanded; the header click flips it and setRecordData resets it from
    // isLast.
    private var isOpen = false
    private var isPass = false
    // Both callbacks start as no-op lambdas, so they can be invoked without a null check when no
    // listener was set.
    private var onMoreClickListener: (remark: HomeworkStudentDetailEntity.Remark?) -> Unit = {}
    private var onShareClickListener: (record: HomeworkStudentDetailEntity.Record?) -> Unit = { }
    private var isLast = false

    init {
        initView()
        initListener()
    }

    private fun initView() {
        inflate(context, R.layout.layout_job_record_item_view, this)
        // For identity "7" the header is hidden, so the body can never be toggled by tapping.
        if (MySPUtilsUser.getInstance().userIdentity == "7") {
            mHomeworkRecordTopRl.visibility = GONE
        }
    }

    private fun initListener() {
        mHomeworkRecordTopRl.setOnClickListener {
            if (isOpen) {
                isOpen = false
                //初始角度
                val j = 0f
                val length = 90f
                //点击将箭头旋转至初始角度
                val rotation = ObjectAnimator.ofFloat(mRecordOpenIv, "rotation", length, j)
                rotation.duration = 200
                rotation.addUpdateListener {
                    // The body is hidden during the closing rotation once the angle's text form
                    // compares at or below "30", not when the animation ends.
                    if (it.animatedValue.toString() <= "30") {
                        mHomeworkRecordBottomLl.visibility = GONE
                    }
                }
                rotation.start()
            } else {
                isOpen = true
                //初始角度
                val j = 0f
                val length = 90f
                //点击将箭头旋转至末位角度
                val rotation = ObjectAnimator.ofFloat(mRecordOpenIv, "rotation", j, length)
                rotation.duration = 200
                rotation.addUpdateListener {
                    // The body becomes visible during the opening rotation once the angle's text
                    // form compares at or above "60".
                    if (it.animatedValue.toString() >= "60") {
                        mHomeworkRecordBottomLl.visibility = VISIBLE
                    }
                }
                rotation.start()
            }
        }
    }

    /**
     * 设置学生的提交信息
     * @param record 学生提交列表
     */
    fun setRecordData(record: HomeworkStudentDetailEntity.Record) {
        //显示第几次提交
        mRecordTipTv.text = context.getString(R.string.myhomework) + (index + 1)
        //显示提交时间
        record.submit_time?.let {
            // The time view is shown only when submit_time is present; otherwise its visibility is
            // left as it was.
            mRecordTimeTv.visibility = VISIBLE
            mRecordTimeTv.text = MKDateUtils.stamp2Month(it.toNumber())
        }

        //隐藏草稿和作业相关图标
        mRecordEditLl.visibility = GONE
        mRecordDraftTv.visibility = GONE
        //显示提交作业详情
        mRecordCommonView.visibility = VISIBLE
        //显示作业提示标题
        mRecordCommonView.findViewById<TKJobContentView>(R.id.mJobContentView)
            .setJobHintTitle(true)
        mRecordCommonView.setIsEditable(false)
        mRecordCommonView.setCommonData(TKHomeworkDetailEntity.copyHomeworkDetailEntity2Answer(record))

        //显示老师评价信息（已提交）
        mRecordCommonView.setShowFold(false)
        // When remark is null, the comment view, divider, pass label and rating row keep their
        // previous visibility.
        record.remark?.let {
            if (it.teacher != null) {//有返回数据
                mRecordLineView2.visibility = VISIBLE
                mRecordCommentView.visibility = VISIBLE
                mRecordCommentView.setCommentData(it)
            } else {
                mRecordLineView2.visibility = GONE
                mRecordCommentView.visibility = GONE
            }
            // is_pass 0 shows the pass label and hides the rating row; any other value hides the
            // label and shows the rating.
            if (it.is_pass == 0) {
                mRecordPassTv.visibility = VISIBLE
                //隐藏分数显示
                mRecordCommentView.findViewById<LinearLayout>(R.id.mJobCommentRbLl).visibility =
                    GONE
            } else {
                mRecordPassTv.visibility = GONE
                mRecordCommentView.findViewById<LinearLayout>(R.id.mJobCommentRbLl).visibility =
                    VISIBLE
            }
        }
        // Only the last submission starts expanded; all earlier ones collapse, so just the latest
        // is open when a list is bound.
        if (!isLast) {
            isOpen = false
            //非最后一个，则需要默认为关闭状态
            mHomeworkRecordBottomLl.visibility = GONE
            mRecordOpenIv.setImageResource(R.drawable.ic_homework_item_close)
        } else {
            isOpen = true
            //最后一个，则需要默认为打开状态
            mHomeworkRecordBottomLl.visibility = VISIBLE
            mRecordOpenIv.setImageResource(R.drawable.ic_homework_item_close)
            //箭头旋转至末位角度
            val rotation = ObjectAnimator.ofFloat(mRecordOpenIv, "rotation", 0f, 90f)
            rotation.duration = 1
            rotation.start()

            // Identity "8" makes the remark read-only; any other identity makes it editable and
            // forwards record.remark from its more button.
            if ("8" == MySPUtilsUser.getInstance().userIdentity) {//身份为8时不可编辑
                mRecordCommentView.setIsEditable(false)
            } else {
                mRecordCommentView.setIsEditable(true)
                //设置评论更多点击事件
                mRecordCommentView.setOnMoreClickListener {
                    onMoreClickListener.invoke(record.remark)
                }
            }
        }

        //显示原文
        mRecordCommonView.findViewById<TKJobContentView>(R.id.mJobContentView).setShowTranslate(true)
        //点评内容显示原文
        mRecordCommentView.findViewById<TKJobCommonView>(R.id.mJobCommentCommonView)
            .findViewById<TKJobContentView>(R.id.mJobContentView).setShowTranslate(true)

        // The share button passes the record that was bound, captured when setRecordData ran.
        shareButton.setOnClickListener {
            onShareClickListener.invoke(record)
        }

    }

    /**
     * [index] 第几次提交
     * [isLast] 当前是否是最后一次提交
     */
    fun setIndex(index: Int, isLast: Boolean) {
        // Stores the values that setRecordData reads, so it must run first.
        this.index = index
        this.isLast = isLast
    }

    /**
     * 设置更多点击事件
     */
    fun setOnMoreClickListener(onMoreClickListener: (remark: HomeworkStudentDetailEntity.Remark?) -> Unit) {
        this.onMoreClickListener = onMoreClickListener
    }

    /**
     * 设置分享点击事件
     */
    fun setOnShareClickListener(onShareClickListener: (record: HomeworkStudentDetailEntity.Record?) -> Unit) {
        this.onShareClickListener = onShareClickListener
    }

    /**
     * 设置点评是否显示
     */
    fun setRecordCommentVisible(visibility: Boolean) {
        // Overrides the visibility that setRecordData derives from remark.teacher; a later
        // setRecordData call with a non-null remark sets it again.
        if (visibility) {
            mRecordLineView2.visibility = VISIBLE
            mRecordCommentView.visibility = VISIBLE
        } else {
            mRecordLineView2.visibility = GONE
            mRecordCommentView.visibility = GONE
        }
    }

    /**
     * 编辑更多按钮显示或者隐藏
     */
    fun setCommentVisible(visibility: Boolean) {
        // Toggles only the more icon inside the comment view, not the comment itself.
        mRecordCommentView.findViewById<ImageView>(R.id.mJobCommentMore).visibility =
            if (visibility) VISIBLE else GONE
    }


}
