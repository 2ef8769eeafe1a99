/*
 * A comment editor view that inflates its own layout and wires a star rating, a redo switch, a
 * save-as-shortcut checkbox, a text field and a media list into one submit action. On submit it
 * builds a map from the trimmed text, the shortcut flag and the rank, and passes it with the media
 * list to the callback given to setOnSubmitListener. The fields ratingScore, isRedo and
 * isSaveShortcut are changed by the listeners and the setters, and are read only at submit or by
 * getHomeworkPassStatus. The setHomeworkInfo overloads fill the view from an existing remark, or
 * reset it to the current user and three stars.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import kotlinx.android.synthetic.main.layout_job_comment_edit_view.view.*
import org.jetbrains.anko.imageResource

class TKJobCommentEditView : LinearLayout {
    /**
     * Always the star count minus one, so the starting 2 matches three stars; sent as "rank" and
     * set to 0 while redo is on.
     */
    private var ratingScore = 2
    /**
     * Read by getHomeworkPassStatus, which returns 0 while this is true and 1 otherwise.
     */
    private var isRedo = false
    /**
     * Sent as useful_expressions, 1 when checked and 0 otherwise.
     */
    private var isSaveShortcut = false
    private var mHomeworkId = ""
    private var currentShortcut = ""
    private var mStudentInfo: StudentAvatarEntity? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflation has to come first, because the synthetic view properties used by initListener
        // find nothing until the layout's children exist.
        initView()
        initListener()
    }

    private fun initView() {
        inflate(context, R.layout.layout_job_comment_edit_view, this)
    }

    private fun initListener() {
        mCommentSubmitBtn.setOnClickListener {
            val assetList =
                mCommonEditCommentView.findViewById<TKJobMediaView>(R.id.mJobMediaView).getMediaList()
            val map = HashMap<String, Any>()
            // The rank goes out as a string, so three stars sends "2", and a redo sends "0".
            map["content"] = mCommentEt.text.trim().toString()
            map["useful_expressions"] = (if (isSaveShortcut) 1 else 0)
            map["rank"] = ratingScore.toString()
            onSubmit(map, assetList)
        }
        // Each star change goes through setStarRating, so four stars stores rank 3 and shows the
        // excellent label.
        mJobCommentRbView.setOnRatingListener { _, count ->
            setStarRating(count)
        }

        mCommentEt.addTextChangedListener(object : DefaultTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The count follows the untrimmed text and is written only while the counter is
                // visible.
                if (tvCount.visibility == View.VISIBLE) {
                    tvCount.text = "${s?.length}/1000"
                }
            }

            override fun afterTextChanged(s: Editable?) {
                currentShortcut = s.toString()

                // INVISIBLE keeps the save row's space in the layout, so the view does not jump as
                // text appears or clears.
                mCommentSaveLl.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
                submitStateCheck()
            }
        })
        mHomeworkRedoIv.setOnClickListener {
            if (isRedo) {
                isRedo = false
                mHomeworkRedoIv.setImageResource(R.drawable.icon_switch_off)
                mJobCommentTv.visibility = View.VISIBLE
                mJobCommentRbView.visibility = View.VISIBLE
                // Turning redo off resets the stars to three, rank 2, the same value the field
                // starts with, not the rank shown before redo was turned on.
                setStarRating(3)
            } else {
                // A redo request hides the rating and sends rank 0
                isRedo = true
                mHomeworkRedoIv.setImageResource(R.drawable.icon_switch_on)
                mJobCommentTv.visibility = View.GONE
                mJobCommentRbView.visibility = View.GONE
                // Set directly rather than through setStarRating, so the hidden stars and label
                // keep their earlier state.
                ratingScore = 0
            }
        }
        mCommentSaveLl.setOnClickListener {
            // Only the flag and the checkbox image change here; the flag takes effect at the next
            // submit.
            if (isSaveShortcut) {
                isSaveShortcut = false

                mCommentSaveIv.imageResource = R.drawable.cb_select_unchecked
            } else {
                isSaveShortcut = true


                mCommentSaveIv.imageResource = R.drawable.cb_select_student_checked
            }
        }
    }

    /**
     * Enables submit when there is any text or any media; the text is not trimmed here, so spaces
     * alone enable it. It runs after every text change, and callers can run it after the media
     * list changes.
     */
    fun submitStateCheck() {
        val comment = mCommentEt.text.toString()

        val assetList =
            findViewById<TKJobMediaView>(R.id.mJobMediaView).getMediaList()
        if (assetList.isEmpty() && comment.isEmpty()) {
            mCommentSubmitBtn.setBtnEnable(false)
        } else {
            mCommentSubmitBtn.setBtnEnable(true)
        }
    }

    fun setHomeworkInfo(remark: HomeworkStudentDetailEntity.Remark?) {
        if (remark != null) {
            // A stored rank of 2 gives three stars, restoring the same rank.
            setStarRating(remark.rank + 1)
            if (TextUtils.isEmpty(remark.content)) {
                tvCount.text = "0/5000"
            } else {
                // setText fires the text watcher, which updates the save row and the submit state
                // before the counter is overwritten on the next line.
                mCommentEt.setText(remark.content)
                tvCount.text = "${remark.content.length}/5000"
            }
            findViewById<TKJobCommentEditView>(R.id.mCommentEditView)
                .mCommonEditCommentView
                .findViewById<TKJobMediaView>(R.id.mJobMediaView)
                .setResourceData(remark.resources)
            GlideUtils.loadHeaderImg(context, remark.teacher?.avatar, mJobCommentHeadImgIv)
            mJobCommentUsernameTv.text = remark.teacher?.name
        } else {
            val headerUrl = AppPrefsUtil.getRemoteHeaderUrl()
            GlideUtils.loadHeaderImg(context, headerUrl, mJobCommentHeadImgIv)
            mJobCommentUsernameTv.text = AppPrefsUtil.getUserName()
            mCommentEt.setText("")
            tvCount.text = "0/5000"
            findViewById<TKJobCommentEditView>(R.id.mCommentEditView)
                .mCommonEditCommentView
                .findViewById<TKJobMediaView>(R.id.mJobMediaView)
                .setResourceData(arrayListOf())
            setStarRating(3)
        }
    }

    /**
     * Unlike the other overload, this leaves the text, the counter and the media untouched when
     * remark is null or its content is empty, so earlier input stays.
     */
    fun setHomeworkInfo(
        info: StudentAvatarEntity,
        remark: HomeworkStudentDetailEntity.Remark?
    ) {
        mStudentInfo = info
        mHomeworkId = info.homeworkid
        if (remark != null) {
            setStarRating(remark.rank + 1)
            if (!TextUtils.isEmpty(remark.content)) {
                mCommentEt.setText(remark.content)
            }
            mCommonEditCommentView.findViewById<TKJobMediaView>(R.id.mJobMediaView)
                .setResourceData(remark.resources)
            GlideUtils.loadHeaderImg(context, remark.teacher?.avatar, mJobCommentHeadImgIv)
            mJobCommentUsernameTv.text = remark.teacher?.name
        } else {
            val headerUrl = AppPrefsUtil.getRemoteHeaderUrl()
            GlideUtils.loadHeaderImg(context, headerUrl, mJobCommentHeadImgIv)
            mJobCommentUsernameTv.text = AppPrefsUtil.getUserName()
            setStarRating(3)
        }
    }

    /**
     * One star stores rank 0 with the failed label; a count outside 1 to 4 still sets ratingScore
     * but leaves the label unchanged.
     */
    private fun setStarRating(startCount: Int) {
        mJobCommentRbView.setStar(startCount, false)

        ratingScore = startCount - 1
        when (ratingScore) {
            0 -> mJobCommentTv.setText(R.string.homeworkcomment_comment_description_failed)
            1 -> mJobCommentTv.setText(R.string.homeworkcomment_comment_description_medium)
            2 -> mJobCommentTv.setText(R.string.homeworkcomment_comment_description_good)
            3 -> mJobCommentTv.setText(R.string.homeworkcomment_comment_description_excellent)
        }
    }

    fun setIsCommentType(isCommentType: Boolean) {
        mCommonEditCommentView.setIsCommentType(isCommentType)
    }

    /**
     * Only visibility changes; ratingScore keeps its value, so a hidden rating still sends its
     * rank on submit.
     */
    fun isShowFlower(isShow: Boolean) {
        if (isShow) {
            mJobCommentRbView.visibility = View.VISIBLE
            mJobCommentTv.visibility = View.VISIBLE
        } else {
            mJobCommentRbView.visibility = View.GONE
            mJobCommentTv.visibility = View.GONE
        }
    }

    fun getHomeworkPassStatus(): Int {
        return if (!isRedo) 1 else 0
    }

    /**
     * Until setOnSubmitListener is called, submit clicks build the map and then drop it.
     */
    private var onSubmit: (map: MutableMap<String, Any>, list: List<TKHomeworkResourceEntity>) -> Unit = { _, _ -> }

    /**
     * Calling this with no argument puts back the empty callback.
     */
    fun setOnSubmitListener(
        onSubmit: (map: MutableMap<String, Any>, list: List<TKHomeworkResourceEntity>) -> Unit = { _, _ -> }
    ) {
        this.onSubmit = onSubmit
    }

}
