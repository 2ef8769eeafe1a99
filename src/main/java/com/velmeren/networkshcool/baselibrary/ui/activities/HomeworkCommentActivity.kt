/*
 * Runs a teacher's screen for commenting on one student's homework at a time, with a horizontal
 * strip of student avatars used to switch between students. initData builds avatar entries from
 * the parcelable student list in the intent extras, marks the selected one and counts finished
 * ones. setCommentStudentInfo then asks the presenter for that student's details, and the
 * presenter answers through showHomeworkInfo, which rebuilds the record views and decides whether
 * the comment editor is shown. Submitting, deleting and sharing go through the presenter or the
 * Retrofit service; success paths re-request details, adjust the finished count and post EventBus
 * messages. EventBus events and a global layout listener keep the editor's media and the shortcut
 * phrase panel in step with user actions and the soft keyboard.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity
import com.velmeren.networkshcool.baselibrary.entity.FileEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkDetailInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.ShareEntity
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkCommentPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.ShortcutAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.StudentAvatarAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.ChoiceDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.HomeWorkMoreDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKShareDialog
import com.velmeren.networkshcool.baselibrary.utils.ConvertUtils
import com.velmeren.networkshcool.baselibrary.utils.DateUtil
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkCommentView
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView
import com.velmeren.networkshcool.baselibrary.weiget.StudentAvatarDividerItem
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommentEditView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobMediaView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobOperateView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource

class HomeworkCommentActivity : BaseMvpActivity<HomeworkCommentPresenter>(), HomeworkCommentView {

    /**
     * Created on first use with this activity passed twice. Every details, submit, delete,
     * shortcut and upload request made by this screen goes through this one instance.
     */
    private val mPresenter: HomeworkCommentPresenter by lazy {
        HomeworkCommentPresenter(this, this)
    }

    //作业id
    private var mHomeworkId: String = ""
    /**
     * Serial from the extras, copied unchanged into each avatar entity.
     */
    private var mSerialId: String = ""
    /**
     * Replaced in initData by the extras list, which is null when the "students" key is absent.
     * Its indexes line up with studentAvatarList, so studentPosition indexes both lists.
     */
    private var studentList: List<HomeworkDetailInfoEntity>? = ArrayList()
    private var studentAvatarAdapter: StudentAvatarAdapter? = null
    /**
     * Built once in initData, one entry per student and in the same order. Its size is the
     * denominator of the progress title.
     */
    private var studentAvatarList: MutableList<StudentAvatarEntity> = ArrayList()
    /**
     * Avatar entry currently being commented on. updateStudentStatus reads and flips its finished
     * flag, so it must point into studentAvatarList for the adapter refresh to show the change.
     */
    private var student: StudentAvatarEntity? = null
    private var studentPosition: Int = 0

    //学生id
    private var mStudentId: String = ""

    /**
     * Kept so the keyboard listener can tell whether there are any phrases worth showing.
     */
    private var shortcutList: MutableList<ShortcutEntity>? = null
    private var mShortcutAdapter: ShortcutAdapter? = null

    /**
     * Shared by both showEditDelDialog overloads and cleared at the start of each, so dialog items
     * never pile up across openings.
     */
    private val mTypeList: MutableList<String> = mutableListOf()//下拉框 类型集合
    private var moreDialog: HomeWorkMoreDialog? = null

    /**
     * View of the newest record from the last showHomeworkInfo call; editComment switches its
     * comment UI and media mode.
     */
    private var editRecordItemView: TKJobRecordItemView? = null//可编辑的 提交记录item
    /**
     * Id of the newest record. Both submitHomeworkRemark and delRemark use it, so it is empty
     * until the first details arrive.
     */
    private var mRecordId: String = ""//能编辑的 提交记录id
    /**
     * Defaults to 1 from the extras but stays 0 when there are no extras at all. When it is 0, the
     * comment editor is forced hidden and media views use edit type 0.
     */
    private var isRemark: Int = 0

    /**
     * Built lazily and reused by both share callbacks, so hidePrint runs only once.
     */
    private var shareDialog: MKShareDialog? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_homework_comment
    }

    /**
     * Must run before any listener uses mView or mCommentEt. mCommentEt is lateinit, so touching
     * it earlier throws UninitializedPropertyAccessException.
     */
    override fun initUiView() {

        mView = findViewById<RelativeLayout>(R.id.mCommentRootRl)
        // The text field lives inside the comment edit view, so shortcut taps and keyboard
        // toggling act on the editor's own input.
        mCommentEt = findViewById<TKJobCommentEditView>(R.id.mCommentEditView).findViewById(R.id.mCommentEt)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mStudentRv).layoutManager = linearLayoutManager
        studentAvatarAdapter = StudentAvatarAdapter(this)
        // Tapping an avatar stores the entry, its id and its position, then requests that
        // student's full details. The screen refreshes through showHomeworkInfo when the reply
        // arrives.
        studentAvatarAdapter?.setOnStudentItemClickListener { map, position ->
            //根据部分学生信息 请求完整的学生信息
            student = map
            mStudentId = map.getStudentid()
            studentPosition = position
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
        }
        findViewById<RecyclerView>(R.id.mStudentRv).addItemDecoration(StudentAvatarDividerItem())
        findViewById<RecyclerView>(R.id.mStudentRv).adapter = studentAvatarAdapter


        findViewById<RecyclerView>(R.id.mCommentShortcutRv).layoutManager = LinearLayoutManager(this)
        mShortcutAdapter = ShortcutAdapter(this)
        // A tapped phrase replaces the whole comment text rather than being appended to it.
        mShortcutAdapter?.setOnItemClickListener { content ->
            mCommentEt.setText(content)
        }
        findViewById<RecyclerView>(R.id.mCommentShortcutRv).adapter = mShortcutAdapter
    }

    /**
     * Example: three students with homeworkposition 1 and statuses 2, 3 and 4 give the second
     * entry selected, mFinishCount 2 and a title ending "2/3".
     */
    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            mHomeworkId = bundle.getString("homeworkid", "")//作业id
            mSerialId = bundle.getString("serial", "")
            studentPosition = bundle.getInt("homeworkposition", 0)

            studentList = bundle.getParcelableArrayList("students")

            // The default of 1 applies only when extras exist but lack the key.
            isRemark = bundle.getInt("is_remark", 1)
        }

        studentList?.let {
            if (it.isNotEmpty()) {
                for ((i, studentEntity) in it.withIndex()) {
                    val studentAvatarEntity = StudentAvatarEntity()
                    studentAvatarEntity.setStudentid(studentEntity.getId())
                    studentAvatarEntity.setStudentname(studentEntity.getName())
                    studentAvatarEntity.setAvatarurl(studentEntity.getAvatar())
                    if (studentPosition == i) {
                        studentAvatarEntity.setIsselected(true)
                        mStudentId = studentEntity.getId()
                    } else {
                        studentAvatarEntity.setIsselected(false)
                    }
                    // The status is compared in its string form, and both "3" and "4" count as
                    // finished.
                    if ("3" == studentEntity.getStatus().toString() || "4" == studentEntity.getStatus().toString()) {//2待批改，3已完成
                        studentAvatarEntity.setIsfinished(true)
                        // mFinishCount starts from 0 and is only incremented here;
                        // setCommentStudentInfo then shows it.
                        mFinishCount++
                    } else {
                        studentAvatarEntity.setIsfinished(false)
                    }
                    // submit_time is multiplied by 1000 before formatting, which turns a seconds
                    // value into the milliseconds the formatter receives.
                    studentAvatarEntity.setWorkfinishedtime(DateUtil.getDateToString(studentEntity.getSubmit_time() * 1000, 3))
                    studentAvatarEntity.setHomeworkid(mHomeworkId)
                    studentAvatarEntity.setSerial(mSerialId)
                    this.studentAvatarList.add(studentAvatarEntity)
                }
                // studentPosition must be below the list size, otherwise this index access throws.
                student = studentAvatarList[studentPosition]
            }
        }
        // Also runs for an empty or missing list. The title then reads 0/0, and no request is made
        // because mStudentId stays empty.
        setCommentStudentInfo()
    }

    private fun setCommentStudentInfo() {

        findViewById<TextView>(R.id.mCommentTitleTv).text = getString(R.string.homeworkcomment_title) + " " + mFinishCount + "/" + studentAvatarList.size
        // The bar's max and progress mirror the title's finished/total numbers;
        // updateStudentStatus later treats the bar's progress as the current count.
        findViewById<ProgressBar>(R.id.mCommentProgress).max = studentAvatarList.size
        findViewById<ProgressBar>(R.id.mCommentProgress).progress = mFinishCount
        studentAvatarAdapter?.setDatas(studentAvatarList)
        //没有作业id 和学生id 时不请求详情
        if (!TextUtils.isEmpty(mHomeworkId) && !TextUtils.isEmpty(mStudentId)) {
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.mCommentCloseIv).setOnClickListener {
            this@HomeworkCommentActivity.finish()
        }

        // Every submission targets the single selected student and the newest record, as read from
        // mRecordId at tap time.
        findViewById<TKJobCommentEditView>(R.id.mCommentEditView).setOnSubmitListener { homeworkDetailParams, mediaEntityList ->
            //发布
            homeworkDetailParams["students"] = mutableListOf(mStudentId)//批改的学生id
            // The pass flag is read from the editor at submit time and added to the same parameter
            // map.
            homeworkDetailParams["is_pass"] = findViewById<TKJobCommentEditView>(R.id.mCommentEditView).getHomeworkPassStatus()//作业是否通过
            mPresenter.submitHomeworkRemark(mRecordId, homeworkDetailParams, mediaEntityList)
        }

        // isShowShortcut true means the phrase panel is currently shown instead of the keyboard.
        // Each tap swaps the two, and the icon shows the mode the next tap switches to.
        findViewById<ImageView>(R.id.mCommentShortcutIv).setOnClickListener {
            if (isShowShortcut) {//点之前 显示常用语 ，点击后显示软键盘
                isShowShortcut = false
                findViewById<ImageView>(R.id.mCommentShortcutIv).imageResource = R.drawable.homeworkcomment_shortcut
                // The 100 ms post defers the focus and keyboard changes until after the current
                // click has been handled.
                mCommentEt.postDelayed({
                    mCommentEt.isCursorVisible = true
                    mCommentEt.isFocusableInTouchMode = true//能获取焦点
                    mCommentEt.requestFocus()//获取焦点 光标出现

                    // Puts the cursor after any text already present, such as a phrase that was
                    // just inserted.
                    mCommentEt.setSelection(mCommentEt.text.length)
                    findViewById<RecyclerView>(R.id.mCommentShortcutRv).visibility = View.GONE

                    KeyBoardUtil.getInstance().showKeyBoard(this, mCommentEt)
                }, 100)
            } else {
                isShowShortcut = true
                findViewById<ImageView>(R.id.mCommentShortcutIv).imageResource = R.drawable.homeworkcomment_softinput
                // Making the field non-focusable in touch mode keeps a tap on it from reopening
                // the keyboard while the panel is shown.
                mCommentEt.postDelayed({
                    mCommentEt.isCursorVisible = false
                    mCommentEt.isFocusableInTouchMode = false//取消可编辑
                    mCommentEt.clearFocus()//取消焦点 光标消失
                    findViewById<RecyclerView>(R.id.mCommentShortcutRv).visibility = View.VISIBLE

                    KeyBoardUtil.getInstance().hideKeyBoard(this, mCommentEt)
                }, 100)
            }
        }

    }

    /**
     * A null argument is ignored. Otherwise the record container is emptied and one view is
     * rebuilt per record in list order, and only the last record becomes the editable one.
     */
    override fun showHomeworkInfo(homeworkInfo: HomeworkStudentDetailEntity?) {
        homeworkInfo?.let {
            findViewById<LinearLayout>(R.id.mRecordContainerLl).removeAllViews()

            val recordList = it.getRecords()
            for ((i, record) in recordList.withIndex()) {
                val recordItemView = TKJobRecordItemView(this@HomeworkCommentActivity)
                // The second argument tells the item whether it is the last record.
                recordItemView.setIndex(i, i == recordList.size - 1)
                recordItemView.setRecordData(record)
                recordItemView.setCommentVisible(isRemark == 1)
                // Direct correction and edit type 2 apply only when isRemark is 1 and the selected
                // student's status in the intent list is 2; every other case gets false and type
                // 0.
                recordItemView.findViewById<TKJobCommonView>(R.id.mRecordCommonView).findViewById<TKJobMediaView>(R.id.mJobMediaView).isDirect2Correct(if(isRemark == 1)(studentList?.get(studentPosition)?.getStatus()==2)else false) //默认进入批改页面
                recordItemView.findViewById<TKJobCommonView>(R.id.mRecordCommonView).findViewById<TKJobMediaView>(R.id.mJobMediaView).setEditType(if(isRemark == 1)(if(studentList?.get(studentPosition)?.getStatus()==2) 2 else 0) else 0)
                recordItemView.findViewById<TextView>(R.id.mRecordUserNameTv).text = it.getStudent()?.getName()
                GlideUtils.loadHeaderImg(this@HomeworkCommentActivity, it.getStudent()?.getAvatar(), recordItemView.findViewById<RoundImageView>(R.id.mRecordHeadImgIv))

                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = ConvertUtils.dp2px(15f)
                recordItemView.layoutParams = layoutParams

                // The per-record more icon appears only when the detail status is "3" and sharing
                // is switched on; tapping it opens the share-only dialog for that record's id.
                if (it.getStatus() == "3" && it.getHomework_config().share_switch == 1) {
                    recordItemView.findViewById<ImageView>(R.id.ivStudentMore).visibility = View.VISIBLE
                    recordItemView.findViewById<ImageView>(R.id.ivStudentMore).setOnClickListener {
                        showEditDelDialog(record.getId())
                    }
                }
                //可以编辑的次记录
                if (i == recordList.size - 1) {
                    // Overwritten on every refresh. An empty record list leaves mRecordId and
                    // editRecordItemView as they were before.
                    mRecordId = record.getId()
                    editRecordItemView = recordItemView//这是批改的 每次 记录都可能变化

                    // The newest record's more button opens the edit, delete and share dialog for
                    // the remark it passes back.
                    recordItemView.setOnMoreClickListener { remark ->
                        showEditDelDialog(remark)
                    }
                }

                findViewById<LinearLayout>(R.id.mRecordContainerLl).addView(recordItemView)
            }
            // Status "2" opens the editor for a new comment, because null means there is no
            // previous remark to load; every other status hides the editor.
            when(it.getStatus()){
                "2"-> editComment(null)//如果当前为批注
            "3"-> findViewById<TKJobCommentEditView>(R.id.mCommentEditView).visibility = View.GONE
            "4"-> findViewById<TKJobCommentEditView>(R.id.mCommentEditView).visibility = View.GONE
            else-> findViewById<TKJobCommentEditView>(R.id.mCommentEditView).visibility = View.GONE
            }

            // This check runs after the when block, so isRemark 0 hides the editor even when
            // status "2" has just shown it.
            if(findViewById<TKJobCommentEditView>(R.id.mCommentEditView) !=null && isRemark == 0){
                findViewById<TKJobCommentEditView>(R.id.mCommentEditView).visibility = View.GONE
            }
        }
    }

    //删除批注
    private fun delComment() {
        // Asks for confirmation before deleting. Confirm deletes the remark of mRecordId and
        // dismisses the dialog; cancel and close only dismiss it.
        val mDialog = ChoiceDialog(this@HomeworkCommentActivity, resources.getDimensionPixelSize(R.dimen.dimen_375x))
        val tip = resources.getString(R.string.mk_warm_tip)
        val content = resources.getString(R.string.homeworkcomment_delete)
        val cencel = resources.getString(R.string.mk_cancle)
        val confirm = resources.getString(R.string.mk_confirm)
        mDialog.setTextInformation(tip, content, cencel, confirm)
        mDialog.setDialogBG(resources.getDimensionPixelSize(R.dimen.dimen_30x), Color.WHITE, "", "#FFFFFF")
        mDialog.setCancelBtnBG(resources.getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", "#F9F9F9")
        mDialog.setConfirmBtnBG(resources.getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", com.velmeren.networkshcool.baselibrary.common.VariableConfig.color_button_selected)
        mDialog.confirmButton {
            mPresenter.delRemark(mRecordId)
            mDialog.dismissDialog()
        }
        mDialog.notSure {
            mDialog.dismissDialog()
        }
        mDialog.closeWindow {
            mDialog.dismissDialog()
        }

        if (!mDialog.isShowing()) {
            mDialog.show()
        }
    }
    //可编辑的批注
    private fun editComment(remark: HomeworkStudentDetailEntity.Remark?) {
        //隐藏所有可编辑的批注UI
        editRecordItemView?.setRecordCommentVisible(false)
        // When isRemark is 1, the newest record's media view opens straight into correction with
        // edit type 2; otherwise it gets false and type 0.
        editRecordItemView?.findViewById<TKJobCommonView>(R.id.mRecordCommonView)?.findViewById<TKJobMediaView>(R.id.mJobMediaView)?.isDirect2Correct(isRemark == 1) //默认情况下进入批改界面
        editRecordItemView?.findViewById<TKJobCommonView>(R.id.mRecordCommonView)?.findViewById<TKJobMediaView>(R.id.mJobMediaView)?.setEditType(if(isRemark == 1) 2 else 0)

        //显示可编辑的作业批注UI
        findViewById<TKJobCommentEditView>(R.id.mCommentEditView).visibility = View.VISIBLE
        // Edit type 1 is set on the editor's own media view, separate from the record's media view
        // above.
        findViewById<TKJobCommentEditView>(R.id.mCommentEditView).findViewById<TKJobCommonView>(R.id.mCommonEditCommentView).findViewById<TKJobMediaView>(R.id.mJobMediaView).setEditType(1)
        //进入编辑批注 首先加载之前数据
        findViewById<TKJobCommentEditView>(R.id.mCommentEditView).setHomeworkInfo(remark)
        findViewById<TKJobCommentEditView>(R.id.mCommentEditView).setIsCommentType(true)//设置是批注还是提交
        // For a new comment, the image and audio selection counters are reset to 0 so that nothing
        // from an earlier edit is carried over.
        if(remark == null){
            //清除图片 和音频选中状态
            findViewById<TKJobCommentEditView>(R.id.mCommentEditView).findViewById<TKJobMediaView>(R.id.mJobMediaView).findViewById<TKJobOperateView>(R.id.mJobOperateView).setSelectedAudioNum(0)
            findViewById<TKJobCommentEditView>(R.id.mCommentEditView).findViewById<TKJobMediaView>(R.id.mJobMediaView).findViewById<TKJobOperateView>(R.id.mJobOperateView).setSelectedImgNum(0)
        }
        // Shortcut phrases are fetched each time the editor opens; the result arrives in
        // showShortcutList.
        mPresenter.getShortcutList(mHomeworkId)//可编辑批注时，获取常用短语
    }

    /**
     * On success, the details are re-requested, the student is marked unfinished and two refresh
     * events are posted. The toast with the returned message is shown whether or not the deletion
     * succeeded.
     */
    override fun handleDelRemark(isSuccess: Boolean, msg: String?) {
        if (isSuccess) {
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)//重新获取评讲详情
            // The finished count drops only if the student was marked finished; see
            // updateStudentStatus.
            updateStudentStatus(false)
            EventBus.getDefault().post(MessageEvent("event_refreshhomeworkdetail_data"))//记录Activity 刷新数据
            EventBus.getDefault().post(MessageEvent().apply {
                message_type = "event_resfreshundeal_num"
            })//刷新 首页的未批改数量
        }
        ToastUtils.showShortToastFromText(msg, 3)
    }

    /**
     * Storing the list lets the keyboard listener skip showing an empty phrase container.
     */
    override fun showShortcutList(shortcutList: MutableList<ShortcutEntity>?) {
        this.shortcutList = shortcutList
        NSLog.d(" shortcutList " + shortcutList)
        mShortcutAdapter?.setData(shortcutList)

    }

    /**
     * Builds a fresh dialog whose only item is share. The first two callbacks are empty, and the
     * third requests a share link for this record through the v3 service.
     */
    private fun showEditDelDialog(recordId: String) {
        mTypeList.clear()
        moreDialog = HomeWorkMoreDialog(this)
        mTypeList.add(getString(R.string.share_text))
        moreDialog?.setItemContentList(mTypeList)
        moreDialog?.setListener({
        }, {
        }, {
            //调用分享接口
            RetrofitServiceManager
                    .getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3")
                    .homeworkShare(recordId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscriber<Response<ApiResponse<ShareEntity?>>>(this, false, false) {
                        // The share dialog opens only when the body and its data are both present,
                        // and it offers the returned URL as the download entry.
                        override fun onSuccess(t: Response<ApiResponse<ShareEntity?>>) {
                            if (t.body() != null && t.body()?.getData() != null) {
                                if (shareDialog == null) {
                                    shareDialog = MKShareDialog(this@HomeworkCommentActivity)
                                    shareDialog?.hidePrint()//分享模块
                                }
                                shareDialog!!.setDownloadInfo(FileEntity("", t.body()!!.getData()!!.getUrl(), "", ""))
                                shareDialog!!.show()
                            }
                        }

                        // Failures are ignored here, so the user sees nothing beyond whatever
                        // BaseSubscriber itself does.
                        override fun onFailure(message: String, code: Int) {}
                    })
        })
        moreDialog?.show()
    }

    /**
     * The dialog items are edit, delete and share, in that order, and the three callbacks passed
     * below follow the same order.
     */
    private fun showEditDelDialog(remark: HomeworkStudentDetailEntity.Remark?) {
        mTypeList.clear()
        moreDialog = HomeWorkMoreDialog(this)
        mTypeList.add(getString(R.string.mk_edit))
        mTypeList.add(getString(R.string.delete))
        moreDialog?.setItemContentList(mTypeList)
        moreDialog?.setListener({
            // Reopens the editor preloaded with this remark, so the next submit works on the
            // newest record again.
            editComment(remark)
        }, {
            delComment()//删除批注
        }, {
            //调用分享接口
            RetrofitServiceManager
                    .getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                    .homeworkShare(mHomeworkId )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscriber<Response<ApiResponse<ShareEntity?>>>(this, false, false) {
                        override fun onSuccess(t: Response<ApiResponse<ShareEntity?>>) {
                            if (t.body() != null && t.body()?.getData() != null) {
                                if (shareDialog == null) {
                                    shareDialog = MKShareDialog(this@HomeworkCommentActivity)
                                    shareDialog?.hidePrint()//分享模块
                                }
                                shareDialog!!.setDownloadInfo(FileEntity("", t.toString(), "", ""))
                                shareDialog!!.show()
                            }
                        }

                        override fun onFailure(message: String, code: Int) {}
                    })
        })
        moreDialog?.show()
    }


    /**
     * Besides the base behaviour, a successful operation re-requests the details, marks the
     * current student finished and tells the homework detail screen to refresh.
     */
    override fun hideSuccessLoading() {
        super<BaseMvpActivity>.hideSuccessLoading()
        mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)//重新获取评讲详情
        updateStudentStatus(true)

        //通知作业的activity
        EventBus.getDefault().post(MessageEvent("event_refreshhomeworkdetail_data"))//记录Activity 刷新数据

    }

    /**
     * The count changes only when the flag actually flips, and it is taken from the bar's current
     * progress. Example: progress 2 of 3 with an unfinished student and isFinished true gives 3
     * and a title ending "3/3"; a second call changes nothing.
     */
    private fun updateStudentStatus(isFinished: Boolean) {

        //如果 当前评讲的学生状态是未完成的
        if (isFinished) {
            if (student?.isIsfinished() == false) {
                //批注或者评语 则完成数量+1
                mFinishCount = findViewById<ProgressBar>(R.id.mCommentProgress).progress + 1
                findViewById<ProgressBar>(R.id.mCommentProgress).progress = mFinishCount
                findViewById<TextView>(R.id.mCommentTitleTv).text = getString(R.string.homeworkcomment_title) + " " + mFinishCount + "/" + studentAvatarList.size
            }
        } else {
            if (student?.isIsfinished() == true) {
                mFinishCount = findViewById<ProgressBar>(R.id.mCommentProgress).progress - 1
                findViewById<ProgressBar>(R.id.mCommentProgress).progress = mFinishCount
                findViewById<TextView>(R.id.mCommentTitleTv).text = getString(R.string.homeworkcomment_title) + " " + mFinishCount + "/" + studentAvatarList.size
            }
        }

        // The flag is set in both branches, and the adapter is told to redraw so the avatar
        // reflects it.
        student?.setIsfinished(isFinished)
        studentAvatarAdapter?.notifyDataSetChanged()

    }

    /**
     * Root layout whose visible frame is measured to detect the soft keyboard.
     */
    private var mView: View? = null // 最外层的布局
    /**
     * Baseline visible height. 0 means no measurement has been taken yet.
     */
    private var rootViewVisibleHeight: Int = 0//最外层布局的高度
    /**
     * The first callback only records the baseline. Later, a drop of more than 200 px counts as
     * the keyboard opening, and a rise of more than 200 px as it closing; smaller changes are
     * ignored and leave the baseline unchanged. Example: baseline 1800 and visible 1000 give 800,
     * so the phrase container is shown and the baseline becomes 1000.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // 获取当前根视图在屏幕上显示的大小
        val r = Rect()
        mView?.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }
        //两次高度一致 不处理
        if (rootViewVisibleHeight == visibleHeight) {
            return@OnGlobalLayoutListener
        }
        //如果软键盘弹出大于了200像素
        if (rootViewVisibleHeight - visibleHeight > 200) {
            // The phrase container is shown only when there is at least one phrase.
            if (shortcutList != null && shortcutList!!.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.mCommentShortcutLl).visibility = View.VISIBLE//显示常用语
            }

            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }
        //如果软键盘收起大于200像素
        if (visibleHeight - rootViewVisibleHeight > 200) {
            // While the panel mode is on, the container stays visible even though the keyboard has
            // closed.
            if (!isShowShortcut) {
                findViewById<LinearLayout>(R.id.mCommentShortcutLl).visibility = View.GONE
            }
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }
    }
    /**
     * True while the phrase panel replaces the keyboard; the shortcut icon click toggles it.
     */
    private var isShowShortcut = false//是否显示快捷语
    private lateinit var mCommentEt: EditText
    /**
     * Finished-student count shared by initData, the title and updateStudentStatus.
     */
    private var mFinishCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because of the ?. chain, the listener is attached only if mView is already set once
        // super.onCreate returns.
        mView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        // Registration is needed for handleEvent to receive events, and onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same listener instance that onCreate added, so the tree no longer calls back
        // into this activity.
        mView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Forwards the presenter's per-file upload progress to the editor's media view.
     */
    override fun uploading(uploadInfoMap: MutableMap<String, UploadEntity>) {
        findViewById<TKJobCommentEditView>(R.id.mCommentEditView).findViewById<TKJobMediaView>(R.id.mJobMediaView).uploading(uploadInfoMap)
    }

    /**
     * POSTING delivers events on the thread that posted them, so these view updates rely on posts
     * made from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleEvent(messageEvent: MessageEvent) {
        when (messageEvent.getMessage_type()) {
            "action_correct_complete" -> {//批改保存
                // This cast throws if an event of this type carries any other message object.
                val correctInfo = messageEvent.message as CorrectImgEntity
                findViewById<TKJobCommentEditView>(R.id.mCommentEditView)?.let {
                    //保存批改的分数和批语
                    findViewById<TKJobCommentEditView>(R.id.mCommentEditView).findViewById<TKJobCommonView>(R.id.mCommonEditCommentView).findViewById<TKJobMediaView>(R.id.mJobMediaView).updateImgList(correctInfo)
                }
            }

            "action_change_change" -> {//编辑判断 是否可以提交文字 输入完毕才可以调用
                // Re-checks whether the editor can be submitted after its content changes.
                findViewById<TKJobCommentEditView>(R.id.mCommentEditView).submitStateCheck()
            }
            "action_change_add" -> {//拍照或选择相册后返回 生成预览图
                findViewById<TKJobCommentEditView>(R.id.mCommentEditView).submitStateCheck()

                //上传文件
                val mediaEntityList = findViewById<TKJobCommentEditView>(R.id.mCommentEditView).findViewById<TKJobMediaView>(R.id.mJobMediaView).getMediaList()
                // After each media addition, the whole current media list is handed to upload, and
                // each result updates the editor's media view.
                mPresenter.upload(mediaEntityList) { uploadInfo ->
                    findViewById<TKJobCommentEditView>(R.id.mCommentEditView).findViewById<TKJobCommonView>(R.id.mCommonEditCommentView).findViewById<TKJobMediaView>(R.id.mJobMediaView).updateInfo(uploadInfo)
                }
            }
        }
    }
}
