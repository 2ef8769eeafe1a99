/*
 * Shows a paged list of notices, lets the user mark all of them read, and opens a different screen
 * or action for a tapped notice depending on its type. initData creates the presenter, list and
 * refresh layout, then starts the first refresh. The presenter reports back through
 * onGetNoticeList and readNoticeCallback. The unread count comes from the intent extras and from
 * EventBus messages, and it sets the state of the "read all" button. page is shared by the refresh
 * and load-more listeners and onGetNoticeList, which reads it to decide whether to replace or
 * append results.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.corelibrary.TKJoinRoomModel
import com.velmeren.corelibrary.TKSdkApi
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.NoticeDataBean
import com.velmeren.networkshcool.baselibrary.entity.NoticeEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.presenters.NoticePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.NoticeAdapter
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.NoticeView
import com.velmeren.networkshcool.baselibrary.weiget.RxViewUtils
import kotlinx.android.synthetic.main.activity_notice.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

/*通知消息*/
class NoticeActivity : BaseJoinRoomActivity(), RxViewUtils.Action1<View>, NoticeView {
    private lateinit var mPresenter: NoticePresenter
    private lateinit var noticeAdapter: NoticeAdapter
    /**
     * Taken from the intent extras, replaced by unread-count events and reset to 0 after a
     * successful read-all; setReadStatus renders it.
     */
    private var unReadCount = 0
    /**
     * The most recently requested page. Refresh resets it to 1 and load-more increments it before
     * the request, so onGetNoticeList sees the page its data belongs to.
     */
    private var page: Int = 1
    /**
     * Accumulated notices across pages; the adapter shows this list, and readNotice and
     * readNoticeCallback index into it by adapter position.
     */
    private lateinit var noticeList: MutableList<NoticeDataBean>
    override fun onBeforeSetContentLayout() {
        // Tablets are locked to landscape and phones to portrait before the content layout is set.
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this)
        } else {
            ScreenTools.getInstance().setPortrait(this)
        }

        PublicPracticalMethodFromJAVA.getInstance()
            .transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice
    }

    override fun initData() {
        mPresenter = NoticePresenter(this, this)
        val bundle = intent.extras
        if (bundle != null) {
            // A missing key leaves the count at 0, so the button starts greyed out.
            unReadCount = bundle.getInt("unReadCount", 0)
        }
        // setReadStatus only touches tv_read, so calling it before the list and adapter exist is
        // fine.
        setReadStatus()
        noticeList = arrayListOf()
        rv_noticelist.layoutManager = LinearLayoutManager(this)
        noticeAdapter = NoticeAdapter(this, this)
        rv_noticelist.adapter = noticeAdapter

        // Only the item at layout position 0 gets a 12dp top gap; all other items get no extra
        // offset.
        rv_noticelist.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = ScreenUtil.dp2px(this@NoticeActivity, 12f)
                }
            }
        })

        // Pull-to-refresh always reloads from page 1 and turns load-more back on.
        refreshLayout.setOnRefreshListener {
            page = 1
            mPresenter.noticeList(1)
            refreshLayout.setEnableLoadMore(true)
        }

        refreshLayout.setOnLoadMoreListener {
            // Pre-increment, so with page 1 the request is for page 2 and page is already 2 when
            // the result arrives.
            mPresenter.noticeList(++page)
        }
        // Fires the refresh listener above, which loads page 1.
        refreshLayout.autoRefresh()
    }

    private fun setReadStatus() {
        tv_read.textColor = getColor(if (unReadCount == 0) R.color.color_black_45 else R.color.mk_color_primary)
        // The button is clickable only when there are unread notices, matching the coloured
        // state. A click with a count of zero does nothing because of the check in
        // onRxViewClick.
        tv_read.isClickable = unReadCount != 0
    }

    override fun initListener() {
        // Both views send their clicks to onRxViewClick.
        RxViewUtils.getInstance().setOnClickListeners(this, 500, iv_close)
        RxViewUtils.getInstance().setOnClickListeners(this, 500, tv_read)
    }

    override fun initUiView() {
    }

    override fun onRxViewClick(v: View) {
        when (v) {
            iv_close -> {
                PublicPracticalMethodFromJAVA.getInstance()
                    .activityFinish(this, R.anim.activity_right_out)
            }
            //全部标记已读
            tv_read -> {
                if (unReadCount > 0) {
                    // An empty id array with position -1 asks for all notices to be read;
                    // readNoticeCallback treats a returned -1 as the read-all case.
                    mPresenter.readNotice(intArrayOf(), -1)
                }

            }
            else -> {
            }
        }
    }

    override fun <T : Any?> onGetNoticeList(isSuccess: Boolean, data: T, msg: String?) {
        // Load-more is finished with the request's success flag, so a failed page is reported as a
        // load failure.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore(isSuccess)
        if (isSuccess) {
            data as NoticeEntity
            // Page 1 replaces the list, and later pages append to it; e.g. page 2 adds its items
            // after those of page 1.
            if (page == 1) {
                noticeList.clear()
            }
            noticeList.addAll(data.data)

            if (noticeList.isEmpty()) {
                tv_nodata.visibility = View.VISIBLE
                rv_noticelist.visibility = View.GONE
            } else {
                tv_nodata.visibility = View.GONE
                rv_noticelist.visibility = View.VISIBLE
                // When the current page equals last_page, no further load-more is offered; e.g.
                // last_page 3 stops after the third page arrives.
                if (page == data.last_page) {
                    refreshLayout.setNoMoreData(true)
                    refreshLayout.setEnableLoadMoreWhenContentNotFull(true)
                    //添加底部提示
                    val noticeData = NoticeDataBean()
                    noticeData.id = -1
                    data.data.add(noticeData)
                }
                noticeAdapter.setDatas(noticeList)
                noticeAdapter.notifyDataSetChanged()

            }
        } else {
            // On failure the empty hint is shown but the list's visibility is left as it was.
            ToastUtils.showShortToastFromText(msg, 3)
            tv_nodata.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    fun handleEvent(messageEvent: MessageEvent) {
        when (messageEvent.message_type) {
            "event_unread_notification_main_ui_update" -> {//更新未读消息
                // message must be a map with a "count" entry; a missing entry throws because of
                // the non-null assertion.
                unReadCount = (messageEvent.message as Map<String, Int>)["count"]!!
                setReadStatus()
            }
            else -> {
            }
        }
    }

    /**
     * position indexes noticeList. A read request is sent only for unread items (is_read 0), and
     * navigation happens whether or not the item was already read.
     */
    override fun readNotice(datas: IntArray, position: Int) {
        //判断是否已读
        val noticeData = noticeList[position]
        if (noticeData.is_read == 0) {
            mPresenter.readNotice(datas, position)
        }
        //判断跳转
        when (noticeData.type) {
            // Homework notices: identity "7" opens the detail screen and every other identity
            // opens the write screen. A null extras turns into the text "null" through the string
            // template.
            1, 2 -> {
                if (MySPUtilsUser.getInstance().userIdentity == "7") {
                    val intent = Intent().apply {
                        putExtra("homeworkId", "${noticeData.extras?.homework_id}")
                        putExtra("serial", "${noticeData.extras?.homework_id}")
                    }
                    intent.setClass(this, HomeworkDetailActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent().apply {
                        putExtra("KEY_PARAM1", "${noticeData.extras?.homework_id}")
                        putExtra("KEY_PARAM2", "${noticeData.extras?.students_id}")
                    }
                    intent.setClass(this, HomeworkWriteActivity::class.java)
                    startActivity(intent)
                }
            }
            // Types 3 and 7 both request a room join; userRole is 0 for identity "7" and 2 for
            // every other identity.
            3 -> {
                val joinRoomModel = TKJoinRoomModel().apply {
                    userId = AppPrefsUtil.userId
                    nickName = AppPrefsUtil.userName
                    userRole =
                        if (AppPrefsUtil.userIdentity != "7") 2 else 0
                }
                //进入直播
                joinRoomPresenter.requestJoinRoom("${noticeData.extras?.room_id}", joinRoomModel)
            }
            // Types 4 and 6 post event_notify and then close this screen.
            4 -> {
                val messageEvent = MessageEvent()
                messageEvent.message_type = "event_notify"
                EventBus.getDefault().post(messageEvent)
                finish()
            }
            5 -> {
                // Only identity "8" gets the lesson report; other identities do nothing for type
                // 5.
                if (MySPUtilsUser.getInstance().userIdentity == "8") {
                    val intent = Intent()
                    intent.putExtra("lessonId", "${noticeData.extras?.room_id}")
                    intent.setClass(this, LessonReportlActivity::class.java)
                    startActivity(intent)
                }
            }
            6 -> {
                val messageEvent = MessageEvent()
                messageEvent.message_type = "event_notify"
                EventBus.getDefault().post(messageEvent)
                finish()
            }
            7 -> {
                val joinRoomModel = TKJoinRoomModel().apply {
                    userId = AppPrefsUtil.userId
                    nickName = AppPrefsUtil.userName
                    userRole =
                        if (AppPrefsUtil.userIdentity != "7") 2 else 0
                }
                //进入直播
                joinRoomPresenter.requestJoinRoom("${noticeData.extras?.room_id}",joinRoomModel)
            }
            9 -> {// 请假
                val intent = Intent()
                // The leave id is passed as it is and may be null when extras or leave is absent.
                intent.putExtra("id", noticeData.extras?.leave?.id)
                intent.setClass(this, VacateDetailActivity::class.java)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * data is the position given to readNotice, or -1 for read-all. Read-all reloads page 1,
     * clears the unread count and posts event_readall_success. Any other value marks that one row
     * read and redraws only that row.
     */
    override fun <T : Any?> readNoticeCallback(isSuccess: Boolean, data: T, msg: String?) {
        if (isSuccess) {
            val index = data as Int
            if (index == -1) {
                page = 1
                mPresenter.noticeList(1)
                unReadCount = 0
                setReadStatus()
                val messageEvent = MessageEvent()
                messageEvent.message_type = "event_readall_success"
                EventBus.getDefault().post(messageEvent)
            } else {
                noticeList[index].is_read = 1
                noticeAdapter.notifyItemChanged(index)
            }
        } else {
            ToastUtils.showShortToastFromText(msg, 3)
        }
    }

    override fun joinRoom(joinRoomModel: TKJoinRoomModel) {
        // The local notification helper runs before the SDK join call, in that order.
        LocalNotifyUtils.isEnterClass(this, joinRoomModel)
        TKSdkApi.joinRoom(this, joinRoomModel)
    }

}
