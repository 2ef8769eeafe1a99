/*
 * Shows the signed-in user's profile page: avatar, name, role label, company and balance buttons,
 * a follow-notice banner and a list of option rows. The presenter loads user info and extended
 * info, and its callbacks showUserInfo and showUserExtInfo update the views and rebuild the option
 * list. showUserInfo stores qrCode, which showUserExtInfo later reads to pick the follow-entry
 * text. Taps on option rows and on the fixed views start other activities. Registration with
 * EventBus lasts from onCreate to onDestroy, so edit, refresh and user events posted elsewhere
 * update the page while it exists.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.zalnotra.tools.Tools
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.TKExtManage
import com.velmeren.networkshcool.baselibrary.base.BaseMvpFragment
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.MyOptionEntity
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter
import com.velmeren.networkshcool.baselibrary.ui.activities.ChargeForwebActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.ChooseIdentityActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.CreateCompanyActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.EditUserInfoActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.FeedbackActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.MyCourseActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.MyLessonActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.MyOrderActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.QRCodeDisplayActivity
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateActivity
import com.velmeren.networkshcool.baselibrary.ui.adapter.MyOptionAdapter
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtil
import com.velmeren.networkshcool.baselibrary.views.MyView

import kotlinx.android.synthetic.main.fragment_my.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

/**
 * @Description 我的：个人信息与功能入口
 */
class MyFragment : BaseMvpFragment<MyPresenter>(), MyView, View.OnClickListener {

    /**
     * Built lazily with the host activity and this fragment as its view, so both load calls report
     * back through the MyView callbacks below.
     */
    private val mPresenter: MyPresenter by lazy {
        MyPresenter(mActivity,this)
    }
    /**
     * The click handler looks up rows in this list by adapter position, so its order must match
     * the rows on screen.
     */
    private lateinit var optionList : MutableList<MyOptionEntity>
    private lateinit var adapter :MyOptionAdapter
    private var userExtInfos: UserExtInfoEntity? = null
    private var mUserInfo: UserInfoEntity? = null
    /**
     * Written by showUserInfo; a value of 1 selects the followed text for the follow entry and
     * hides rl_notice.
     */
    private var qrCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Reloads both data sets on every return to the page, so edits made in started activities
     * appear here. adapter is lateinit and must already be set by initData, or this line throws.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getUserInfo()
        mPresenter.getUserExtInfo()
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initView(view: View) {

        // Tablets get 32dp side padding and no settings icon; phones get 16dp and keep the icon.
        val padding = ScreenUtil.dp2px(context,if(Tools.isPad(context)) 32F else 16F)
        cl_my_root.setPaddingRelative(padding,0,padding,0)
        iv_my_setting.visibility = if(Tools.isPad(context)) View.GONE else View.VISIBLE

        //设置长按钮圆角&&设置颜色
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(context, cl_company, ScreenUtil.dp2px(context, 12f),
                1, VariableConfig.color_button_selected, VariableConfig.color_primary_10)

        setUserHeaderAndName()
        setUserIdentity()

    }
    /**
     * Every branch hides cv_cup_flower. Identity "7" shows the teacher title, any other non-empty
     * value shows the student title, and an empty value leaves the role text as it was.
     */
    private fun setUserIdentity(){
        var userIdentity = AppPrefsUtil.getUserIdentity();
        if (TextUtils.isEmpty(userIdentity)) {
            cv_cup_flower.visibility = View.GONE
        } else if ("7" == userIdentity) {
            cv_cup_flower.visibility = View.GONE
            tv_my_role.text = getString(R.string.teacher_title)
        } else {
            cv_cup_flower.visibility = View.GONE
            tv_my_role.text = getString(R.string.student_title)
        }
    }
    private fun setUserHeaderAndName(){
        val url = AppPrefsUtil.getRemoteHeaderUrl();
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.loadHeaderImg(requireActivity(), url, riv_my_header)
        }
        // Falls back to the stored mobile number when no user name is saved.
        tv_my_name.text = if (TextUtils.isEmpty(AppPrefsUtil.getUserName())){
           MySPUtilsUser.getInstance().getUserMobile()
        } else {
            AppPrefsUtil.getUserName()
        }
    }

    override fun initData() {
        optionList = mutableListOf<MyOptionEntity>()
        adapter = MyOptionAdapter(context, optionList, R.layout.item_my_setting)
        rv_my_setting.adapter =adapter
        rv_my_setting.layoutManager = LinearLayoutManager(context)

        // Rows are matched by the string resource id kept in each entry's name. A row whose id
        // matches none of these branches does nothing on tap.
        adapter.setOnItemClickListener { adapter, view, position ->
            val option = optionList[position].name
            when {
                option == R.string.mk_net_disk ->{ //网盘
                    startActivity<CloudDiskActivity>("KEY_PARAM1" to userExtInfos)
                }
                option == R.string.mk_my_order ->{ //我的订单
                    startActivity<MyOrderActivity>()
                }
                option == R.string.mk_follow_qr ->{ //关注公众号
                    startActivity<QRCodeDisplayActivity>()
                }
                option == R.string.mk_my_lesson ->{ //我的预约
                    startActivity<MyLessonActivity>()
                }
                option == R.string.mk_vacate ->{ //请假
                    startActivity<VacateActivity>()
                }
                option == R.string.mk_my_course ->{ //我的课程
                    startActivity<MyCourseActivity>()
                }
                option == R.string.mk_feedback ->{ //意见反馈
                    startActivity<FeedbackActivity>()
                }
                option == R.string.mk_switch_identity ->{ // 切换身份
                    var bundle = Bundle()
                    bundle.putString("activity_species","MyFragment")
                    bundle.putString("current_identity",AppPrefsUtil.getUserIdentity())
                    // The bundle tells the identity chooser that the request came from here and
                    // which identity is current.
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(
                            mActivity,
                            ChooseIdentityActivity::class.java,
                            -1,
                            bundle,
                            false,
                        R.anim.activity_right_in, R.anim.activity_xhold);
                }
            }
        }


        // Fetches once at setup; onResume repeats both fetches in the opposite order.
        mPresenter.getUserExtInfo()
        mPresenter.getUserInfo()


    }

    override fun initListener() {
        tv_close_icon.setOnClickListener(this)
        tv_wechat_bind.setOnClickListener(this)
        cl_my_info.setOnClickListener(this)
        iv_my_setting.setOnClickListener(this)
        cl_company.setOnClickListener(this)
        cl_balance.setOnClickListener(this)
    }

    /**
     * Only ever turns the company and balance buttons on; the "user_refresh" event in handleEvent
     * is what can turn them off again.
     */
    override fun showUserInfo(userInfo: UserInfoEntity) {
        //自己是否有注册公司，有就显示注册公司的按钮
        if(userInfo.is_create_company == 1){
            cl_company.visibility = View.VISIBLE
        }
        //是否已有公司，有就显示余额
        if(userInfo.my_company != null){
            cl_balance.visibility = View.VISIBLE
            // Shows the balance followed directly by the money_unit string, with no separator.
            tv_balance_value.text = "${userInfo.my_company.balance}${getString(R.string.money_unit)}"
        }
        qrCode = userInfo.qrcode
    }

    /**
     * Rebuilds the whole option list on each call, so repeated calls do not add duplicate rows.
     * The follow entry depends on the qrCode value left by the latest showUserInfo at the moment
     * this runs.
     */
    override fun showUserExtInfo(userExtInfo: UserExtInfoEntity?) {
        userExtInfos =userExtInfo
        optionList.clear()
        userExtInfo?.let {entity ->
            val config = entity.config
            if(config != null){
                // The unregister flag is saved as true only when remove_account equals 1; any
                // other value saves false.
                AppPrefsUtil.saveUnregisterFlag(config.remove_account == 1)
                AppPrefsUtil.saveUnregisterPhone(config.phone)
            }
            //显示奖杯和鲜花数量
            if (cv_cup_flower.visibility == View.VISIBLE ) {
                tv_cups_num.text = entity.cups
                tv_flower_num.text = entity.flowers
            }
            //根据接口的config 判断是否显示网盘功能
            entity.company_list?.let {
                for (company in it) {
                        // Only identity "7" can get the cloud disk row. The loop stops at the
                        // first company whose teacher or company switch equals 1, so at most one
                        // such row is added.
                        if (MySPUtilsUser.getInstance().getUserIdentity() == "7"){
                            if (company.config.network_disk.teacher_switch == 1
                                    || company.config.network_disk.company_switch == 1) {
                                optionList.add(MyOptionEntity(R.string.mk_net_disk))
                                break
                            }
                        }
                }
            }

            // Identity "8" gets the order, appointment and leave entries, placed after the optional cloud
            // disk entry and before the course entry.
            if(MySPUtilsUser.getInstance().getUserIdentity() == "8"){
                //添加我的订单
                optionList.add(MyOptionEntity(R.string.mk_my_order))
                //添加我的预约
                optionList.add(MyOptionEntity(R.string.mk_my_lesson))
                //添加请假
                optionList.add(MyOptionEntity(R.string.mk_vacate))
            }
            //添加我的课程
            optionList.add(MyOptionEntity(R.string.mk_my_course,entity.courses.toString()))
            //添加关注公众号
            if (TKExtManage.getInstance().isShowQRCodenotify()){
                    // When the follow notice is enabled, the entry text and the banner follow
                    // qrCode. When it is disabled, the entry is left out and the banner stays
                    // hidden.
                    if (qrCode == 1) {    //已关注
                        optionList.add(MyOptionEntity(R.string.mk_follow_qr,getString(R.string.mk_followed_qr)))
                        rl_notice.visibility = View.GONE
                    } else {//未关注
                        optionList.add(MyOptionEntity(R.string.mk_follow_qr,getString(R.string.mk_unfollowed)))
                        rl_notice.visibility = View.VISIBLE
                    }
                } else {
                    rl_notice.visibility = View.GONE
                }
            //添加意见反馈
            optionList.add(MyOptionEntity(R.string.mk_feedback))
            //是否需要切换身份
            if (entity.identitys.size > 1){
                // The switch row appears only when the user has more than one identity, and its
                // label shows the current role in the same way as setUserIdentity. For example,
                // identity "8" with the notice on, qrCode 0 and two identities gives seven rows:
                // order, lesson, leave, course, follow (not yet followed), feedback and switch
                // identity.
                var identityStr ="";
                if (TextUtils.isEmpty(AppPrefsUtil.getUserIdentity())) {
                    identityStr = "";
                } else if (TextUtils.equals("7",AppPrefsUtil.getUserIdentity())) {
                    identityStr = getString(R.string.teacher_title);
                } else {
                    identityStr = getString(R.string.student_title);
                }
                //添加切换身份
                optionList.add(MyOptionEntity(R.string.mk_switch_identity,identityStr))
            }
            // Sits inside the null check, so a null result clears the list without this refresh
            // call.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Passes a UserInfoEntity in which only the header URL and the trimmed name currently
            // shown are filled; every other field is empty, zero or null.
            R.id.cl_my_info -> {
                //编辑字段信息
                mUserInfo = UserInfoEntity("",
                        AppPrefsUtil.getRemoteHeaderUrl(), "",
                        "", "", tv_my_name.text.toString().trim(), "", "", ""
                        , 0, 0, null, 0)
                startActivity<EditUserInfoActivity>("KEY_PARAM1" to mUserInfo)
            }
            R.id.iv_my_setting -> {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(
                    activity,
                    PersonalSettingsActivity::class.java, -1,null, false
                    ,R.anim.activity_right_in, R.anim.activity_xhold
                );
            }
            R.id.cl_company -> {
                //注册公司
                var bundle = Bundle()
                bundle.putBoolean("isFromMain",false)
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(
                    activity,
                    CreateCompanyActivity::class.java, -1, bundle, false
                    ,R.anim.activity_right_in, R.anim.activity_xhold
                )
            }
            R.id.cl_balance -> {
                //跳转公司余额H5
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(
                     activity,
                     ChargeForwebActivity::class.java, -1, null, false,
                            R.anim.activity_right_in, R.anim.activity_xhold
                )
            }
            // Hides the banner only until the next showUserExtInfo, which sets its visibility
            // again.
            R.id.tv_close_icon -> {
                //关闭通知
                rl_notice.visibility = View.GONE
            }
            R.id.tv_wechat_bind -> {
                //跳转绑定微信界面
                startActivity<QRCodeDisplayActivity>()
            }
        }
    }

    companion object {
        fun newInstance() = MyFragment()
    }

    /**
     * Unregisters here, matching registration in onCreate, so events stop reaching this instance
     * once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING delivers on the thread that posts the event, and these branches touch views.
     * Priority 100 puts this handler ahead of lower-priority subscribers on the same thread.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    fun handleEvent(messageEvent:MessageEvent ) {
        when (messageEvent.message_type) {
            "event_edit_user_info" -> {
                setUserHeaderAndName();
            }
            "refreshCourseFrg","my_flows_refresh" -> {
                setUserIdentity()
                mPresenter.getUserExtInfo()
            }
            "user_refresh" -> {
                // Assumes any "user_refresh" event carries a UserInfoEntity; another payload type
                // throws ClassCastException. Unlike showUserInfo, both buttons can also be hidden
                // here.
                val userInfo = messageEvent.message as UserInfoEntity
                cl_company.visibility = if(userInfo.is_create_company == 1) View.VISIBLE else View.GONE
                cl_balance.visibility = if (userInfo.my_company == null) View.GONE else View.VISIBLE
            }
        }
    }
}
