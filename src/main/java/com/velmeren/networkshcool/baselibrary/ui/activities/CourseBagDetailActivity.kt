/*
 * Shows the detail of one appointment package: the header gets its name, end time, used/bought
 * count and lesson duration, and two tabs are driven by CourseBagViewPageAdapter, which calls back
 * through GoToAppointCourseListener. Tablets run fullscreen in landscape; phones use a collapsing
 * title with a cover image in portrait. initData reads the ids from the intent and asks the
 * presenter for the detail, and onAppointDetailSuccess fills the header and hands the entity to
 * the adapter. The detail is fetched again after a return from the stopped state, after a
 * successful cancel, and on refreshList. gotoClassBack keeps the room id in playbackSeriId and
 * requests playback rooms, which come back in joinPlaybackRoom and are handled by each model's
 * state.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.view.WindowManager

import androidx.viewpager2.widget.ViewPager2

import com.zalnotra.tools.ScreenScale
import com.zalnotra.tools.TKToast
import com.zalnotra.tools.Tools
import com.google.android.material.tabs.TabLayoutMediator
import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.TKExtManage
import com.velmeren.networkshcool.baselibrary.base.BaseActivity
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.presenters.CourseBagDetailPresenter
import com.velmeren.networkshcool.baselibrary.presenters.RecordActivePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.CourseBagViewPageAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.CourseBagDetailView

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_course_bag_detail.*

import org.jetbrains.anko.internals.AnkoInternals

class CourseBagDetailActivity : BaseActivity(), CourseBagDetailView,
    CourseBagViewPageAdapter.GoToAppointCourseListener {

    /**
     * Holds the room id string set by gotoClassBack; playback state 10 reads it for activeRecord,
     * and state 12 passes it to the dialog and then clears it.
     */
    var playbackSeriId: String? = null

    /**
     * Copied from the package in each detail response; 2 replaces the duration text with the auto
     * text, and the value is also forwarded as KEY_PARAM4.
     */
    private var consume_type = 0
    private var isRequest = false
    /**
     * Set in onStop and read in onResume, so the detail is refetched only when coming back from a
     * stopped state, not on the first resume.
     */
    private var isStop = false

    /**
     * notNull throws IllegalStateException if read before initData assigns it; onResume reads it
     * only after a stop, so initData has run by then.
     */
    private var appointId: Int  by Delegates.notNull()
    private var state: Int by Delegates.notNull()

    lateinit var mLoadingDialog: MKLoadingDialog

    /**
     * Built in initData; its callback shows a toast only on failure, casting the payload to
     * String.
     */
    private var activePresenter: RecordActivePresenter? = null

    var activeRecordDialog: ActiveRecordDialog? = null

    /**
     * Created on first use with this activity as both context and view.
     */
    private val mPresenter: CourseBagDetailPresenter by lazy {
        CourseBagDetailPresenter(this, this)
    }

    /**
     * Runs before the layout is set: tablets go fullscreen and landscape, phones get a transparent
     * white status bar and portrait.
     */
    override fun onBeforeSetContentLayout() {
        // 沉浸式处理
        if (ScreenTools.getInstance().isPad(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            ScreenTools.getInstance().setLandscape(this)
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true,
                Color.WHITE)
            ScreenTools.getInstance().setPortrait(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_bag_detail
    }

    override fun initListener() {
    }

    /**
     * On phones the expanded title is transparent, so the name shows only once the toolbar has
     * collapsed.
     */
    override fun initUiView() {
        mLoadingDialog = MKLoadingDialog(this)
        if (!Tools.isPad(this)) {
            ctlTitle.setExpandedTitleColor(Color.TRANSPARENT)
            ctlTitle.setCollapsedTitleTextColor(Color.WHITE)
        }
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

    override fun onResume() {
        super.onResume()
        if (isStop) {
            mPresenter.getAppointDetail(appointId)
        }
        isStop = false
    }

    override fun initData() {
        isRequest = true
        // Both extras fall back to 1 when missing; state is handed to the page adapter.
        appointId = intent.getIntExtra("KEY_PARAM1", 1)
        state = intent.getIntExtra("KEY_PARAM2", 1)

        activePresenter =
            RecordActivePresenter({ bl: Boolean, str: Any? ->
                if (!bl)
                    TKToast.customToast(this@CourseBagDetailActivity, str as String)
            }, this)

        vpCourseBag.adapter = CourseBagViewPageAdapter(this, this, state)
        // Only positions 0 and 1 get labels; any other position keeps an empty tab text.
        TabLayoutMediator(tlAppoint, vpCourseBag) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.coursebag_tab1)
                1 -> tab.text = getString(R.string.coursebag_tab2)
            }
        }.attach()
        vpCourseBag.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Phones show the VBg background only while the first page is selected.
                if (!Tools.isPad(this@CourseBagDetailActivity)) { //只对phone
                    if (position == 0) {
                        VBg?.visibility = View.VISIBLE
                    } else {
                        VBg?.visibility = View.GONE
                    }
                }
            }
        })
        mPresenter.getAppointDetail(appointId)
    }

    /**
     * Each successful response resets the back handlers, rewrites every header text, and then
     * gives the entity to the adapter and redraws all pages.
     */
    override fun onAppointDetailSuccess(it: AppointItemEntity) {
        consume_type = it.classpackage.consume_type
        isRequest = false
        if (!Tools.isPad(this)) {
            ctlTitle.title = it.name
            // The cover is loaded and its container shown only when a cover is present; otherwise
            // the container keeps its layout visibility.
            if (!it.cover.isNullOrEmpty()) {
                GlideUtils.loadImage(
                    this,
                    it.cover,
                    ivCourseBagCover
                )
                vCourseBagCover.visibility = View.VISIBLE
            }
            toolbar.setNavigationOnClickListener {
                finish()
            }
        } else {
            ivBack.setOnClickListener {
                finish()
            }
        }
        tvCourseBagTitle.text = it.name
        tvCourseBagTime.text = getString(R.string.appoint_course_end_time, it.end_time)
        // With consumes 3 and buy_num 10 the string argument is "3/10".
        rtvNumCourse.text =
            getString(R.string.appointment_pro, "${it.consumes}/${it.buy_num}")
        if (consume_type == 2) {
            rtvLessonTime.text = getString(R.string.TKFloatStuAuto)
        } else {
            rtvLessonTime.text = getString(R.string.appoint_course_class_time, it.duration)
        }

        (vpCourseBag.adapter as
                CourseBagViewPageAdapter).setAppointItemEntity(it)
        (vpCourseBag.adapter as
                CourseBagViewPageAdapter).notifyDataSetChanged()
    }

    /**
     * Clears the request flag; a failure message is shown at the top, a success says nothing.
     */
    override fun onAppointDetailCallBack(isOk: Boolean, message: String) {
        isRequest = false
        if (!isOk) {
            ToastUtils.showShortTop(message)
        }
    }

    override fun refreshList() {
        mPresenter.getAppointDetail(appointId)
    }

    /**
     * Ends the loading shown by delectAppointCourse; on success the detail is reloaded so the
     * pages show the cancel, and an empty failure message shows no toast.
     */
    override fun onAppointCancleSuccess(isOk: Boolean, message: String) {
        hideLoading()
        if (isOk) {
            ToastUtils.showShortTop(getString(R.string.appoint_cancle_msg))
            mPresenter.getAppointDetail(appointId)
        } else {
            if (message.isNotEmpty()) {
                ToastUtils.showShortTop(message)
            }
        }
    }

    public override fun onRefreshList() {
    }

    /**
     * An empty list only shows a notice; a single room is handled at once, and several rooms are
     * offered in a list dialog first.
     */
    override fun joinPlaybackRoom(modelList: MutableList<TKJoinBackRoomModel>) {

        if (modelList.isEmpty()) {
            ToastUtils.showShortTop(getString(R.string.join_playback_room_desc))
            return
        }

        if (modelList.size == 1) { //只有一间教室
            modelList[0].let {

                when (it.state) {
                    // State 0 stamps the company and user ids onto the model before handing it to
                    // playback.
                    0 -> {
                        it.companyId = TKExtManage.getInstance().companyId
                        it.userId = AppPrefsUtil.getUserId()
                        val onPlayback = PublicPracticalMethodFromJAVA.getInstance()
                        onPlayback.handlePlayback(this, it)
                    }
                    // State 12 opens a fresh ActiveRecordDialog with the current series id and
                    // room name, then clears the id, so a later state 10 skips activeRecord until
                    // gotoClassBack sets it again.
                    12 -> {
                        activeRecordDialog = null
                        activeRecordDialog = ActiveRecordDialog(this, playbackSeriId, it.name)
                        activeRecordDialog!!.show()
                        playbackSeriId = null
                    }
                    13 ->
                        TKToast.customToast(
                            this,
                            getString(R.string.active_tip13)
                        )
                    11 ->
                        TKToast.customToast(
                            this,
                            getString(R.string.active_tip11)
                        )
                    // State 10 always shows its tip, but activates the record only when both the
                    // series id and the room name are non-null.
                    10 -> {
                        TKToast.customToast(
                            this,
                            getString(R.string.active_tip10)
                        )
                        playbackSeriId?.let { series ->
                            it.name?.let { name ->
                                activePresenter?.activeRecord(
                                    series,
                                    name
                                )
                            }
                        }
                    }
                    else -> {}
                }
            }
        } else {
            //弹框展示教室list
            val itemss = Array<CharSequence>(modelList.size) { "" }
            // Labels are the reply string plus a 1-based index, so three rooms give that string
            // followed by 1, 2 and 3.
            for (i in 0..(modelList.size - 1)) {
                itemss[i] = getString(R.string.mk_reply) + (i + 1)
            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.join_playback_list_title))
                .setItems(itemss) { _, which ->
                    modelList[which].let {
                        // The picked room goes through the same states as the single-room case;
                        // with no else branch, any other state does nothing.
                        when (it.state) {
                            0 -> {
                                it.companyId = TKExtManage.getInstance().companyId
                                it.userId = AppPrefsUtil.getUserId()
                                val onPlayback = PublicPracticalMethodFromJAVA.getInstance()
                                onPlayback.handlePlayback(this, it)
                            }
                            12 -> {
                                activeRecordDialog = null
                                activeRecordDialog = ActiveRecordDialog(this,
                                    playbackSeriId, it.name)
                                activeRecordDialog!!.show()
                                playbackSeriId = null
                            }
                            13 ->
                                TKToast.customToast(
                                    this,
                                    getString(R.string.active_tip13)
                                )
                            11 ->
                                TKToast.customToast(
                                    this,
                                    getString(R.string.active_tip11)
                                )
                            10 -> {
                                TKToast.customToast(
                                    this,
                                    getString(R.string.active_tip10)
                                )
                                playbackSeriId?.let { series ->
                                    it.name?.let { name ->
                                        activePresenter?.activeRecord(
                                            series,
                                            name
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

            val dialog: AlertDialog = builder.create()

            dialog.show()

            // The width is set after show() and fixed at 200 dp converted to pixels.
            val layoutParams = dialog.window!!.attributes
            layoutParams.width = ScreenScale.getdptopx(200)
            dialog.window!!.attributes = layoutParams
        }
    }

    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    override fun hideLoading() {
        mLoadingDialog.hideLoading()
    }

    override fun hideSuccessLoading() {
        mLoadingDialog.hideSuccessLoading()
    }

    override fun showFailed() {
        mLoadingDialog.showFailed()
    }

    /**
     * Opens AgreedCoursesActivity with the package id, the shown title (0 if the text is null),
     * the chosen lesson id and the consume type as KEY_PARAM1 to KEY_PARAM4.
     */
    override fun goToAppointCourse(lesson_id: Int?) {
        AnkoInternals.internalStartActivity(
            this,
            AgreedCoursesActivity::class.java,
            arrayOf<Pair<String, Any?>>(
                "KEY_PARAM1" to appointId,
                "KEY_PARAM2" to (tvCourseBagTitle.text ?: 0),
                "KEY_PARAM3" to lesson_id,
                "KEY_PARAM4" to consume_type
            )
        )
    }

    /**
     * A null id is ignored; otherwise loading is shown until onAppointCancleSuccess hides it.
     */
    override fun delectAppointCourse(integer: Int?) {
        integer?.run {
            showLoading()
            mPresenter.onCancleAppointCourse(appointId, this)
        }
    }

    /**
     * A null room_id becomes the string "null", both in playbackSeriId and in the request.
     */
    override fun gotoClassBack(room_id: Int?) {
        playbackSeriId = room_id.toString()
        mPresenter.requestJoinPlaybackRoom(room_id.toString())
    }

}
