package com.velmeren.networkshcool.baselibrary.ui.activities;


import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.velmeren.networkshcool.BuildConfig;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.ui.fragment.AppointFragment;
import com.velmeren.networkshcool.baselibrary.ui.fragment.DealListFragment;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;
import com.velmeren.networkshcool.baselibrary.ui.fragment.MyFragment;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity;
import com.velmeren.networkshcool.baselibrary.entity.DealNumEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.SysVersionEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.MainMenuPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.views.MainMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面: the tabs (to-do list, bookings, me). The to-do counts (dealNumInfo, read by DealListFragment)
 * come first, then the tabs are made. Above them the notices entry shows the unread count (asked again on
 * every return); a newer app version is offered once.
 */
public class MainMenuActivity extends BaseMvpActivity<MainMenuPresenter> implements MainMenuView, TabLayout.OnTabSelectedListener {

    /**
     * Same order as the pages in makeTabs, so a tab position indexes pages.
     */
    private static final int[] TAB_TITLES = {R.string.shell_tab_deal, R.string.shell_tab_appoint, R.string.shell_tab_my};

    /**
     * Stays null when the counts request failed, because the tabs are made anyway.
     */
    public DealNumEntity dealNumInfo;
    private MainMenuPresenter presenter;
    private TabLayout tabLayout;
    private TextView tvNoticeCount;
    private int unReadCount;
    private final List<Fragment> pages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void initUiView() {
        tabLayout = findViewById(R.id.tl_main_menu);
        tvNoticeCount = findViewById(R.id.tv_main_notice_count);
    }

    @Override
    protected void initData() {
        presenter = new MainMenuPresenter(this, this);
        // The counts go first. The tabs are only made in onDealNum.
        presenter.getDealNum();
        presenter.getUserInfo();
        presenter.getLessonList();
        presenter.getCompanyAll();
        presenter.sysversion();
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /** A company made (CreateCompanyActivity) asks for the user info again, which redraws the Me tab. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent event) {
        // POSTING runs this on the poster's thread.
        if ("event_createcompany".equals(event.getMessage_type())) presenter.getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first show too, so the count is asked for on every return.
        presenter.getUnreadNotice();
    }

    /** The user's companies, which the lesson lists read from the preferences (as the leave screen saves them). */
    @Override
    public void onCompanyList(List<UserCompany> companyList) {
        // An empty list is saved as "" rather than as a JSON "[]".
        AppPrefsUtil.saveUserCompanyInfo(companyList.isEmpty() ? "" : new Gson().toJson(companyList));
        // the app's company (playback sends it): the flavour's, else the user's first
        if (BuildConfig.company_id.isEmpty() && !companyList.isEmpty()) TKExtManage.getInstance().setCompanyId(String.valueOf(companyList.get(0).getId()));
    }

    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(this);
        findViewById(R.id.ll_main_notice).setOnClickListener(v ->
                startActivity(new Intent(this, NoticeActivity.class).putExtra("unReadCount", unReadCount)));
    }

    private void makeTabs() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment[] tabs = {DealListFragment.newInstance(0), AppointFragment.Companion.newInstance(), MyFragment.Companion.newInstance()};
        for (int i = 0; i < tabs.length; i++) {
            Fragment page = tabs[i];
            ft.add(R.id.fl_main_content, page);
            // Only the first page stays visible. The rest are added hidden.
            if (!pages.isEmpty()) ft.hide(page);
            pages.add(page);
            // false keeps adding from selecting, so onTabSelected first runs only after the pages
            // exist.
            tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[i]), false);
        }
        // commitNow makes the adds happen before selectTab queues its own show and hide.
        ft.commitNow();
        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (i == tab.getPosition()) ft.show(pages.get(i));
            else ft.hide(pages.get(i));
        }
        ft.commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onDealNum(boolean isSuccess, DealNumEntity entity, String msg) {
        if (isSuccess) dealNumInfo = entity;
        // The tabs are made once, whether or not the counts came. Later replies only replace
        // dealNumInfo.
        if (pages.isEmpty()) makeTabs();
    }

    /** Keeps the user's name, picture and accounts where the tabs read them, and tells the Me tab. */
    @Override
    public void showUserInfo(UserInfoEntity userInfo) {
        if (userInfo == null) return;
        AppPrefsUtil.saveUserId(userInfo.getUserid());
        AppPrefsUtil.saveUserName(userInfo.getUsername());
        AppPrefsUtil.saveRemoteHeaderUrl(userInfo.getAvatar());
        MySPUtilsUser.getInstance().saveUserMobile(userInfo.getMobile());
        MySPUtilsUser.getInstance().saveUserEmail(userInfo.getEmail());
        // Two events: one carries the user info, the other only tells listeners to redraw.
        EventBus.getDefault().post(new MessageEvent("user_refresh", userInfo));
        EventBus.getDefault().post(new MessageEvent("event_edit_user_info"));
    }

    /** Offers the newer version (the server answers one only when it is newer than this app's). */
    @Override
    public void onSysVersion(boolean isSuccess, SysVersionEntity sysVersionEntity, String msg) {
        if (!isSuccess || sysVersionEntity == null) return;
        MKCommonDialog dialog = new MKCommonDialog(R.string.personalsettings_versionpromp_canbeupdated,
                getString(R.string.shell_update_content, sysVersionEntity.getVersion(), sysVersionEntity.getContent()), R.string.mk_cancle, R.string.mk_confirm);
        // Confirm opens the version's url with ACTION_VIEW. Cancel only closes.
        dialog.setListener(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sysVersionEntity.getUrl()))));
        dialog.show(getSupportFragmentManager(), "update");
    }

    /** data: {"count": n}; shown on the notices entry and passed on as the notices screen reads it. */
    @Override
    @SuppressWarnings("unchecked")
    public void onUnreadNotice(boolean isSuccess, Object data, String msg) {
        if (!isSuccess) return;
        // data is cast to a map without a check.
        unReadCount = ((Map<String, Integer>) data).get("count");
        tvNoticeCount.setText(String.valueOf(unReadCount));
        // A count of zero hides the badge.
        tvNoticeCount.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
        EventBus.getDefault().post(new MessageEvent("event_unread_notification_main_ui_update", data));
    }

    @Override
    public void onLessonList(boolean isSuccess, List<? extends LessonEntity> lessonList, String msg) {
        // Lesson reminders are set only from a successful list.
        if (isSuccess) LocalNotifyUtils.remind(this, lessonList);
    }
}
