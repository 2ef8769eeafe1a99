/*
 * Shows the permissions the app uses, one row per permission with a name and a description, and
 * sends the user to a system settings page for the tapped row. initPermissionData appends the rows
 * to permissionList. That is the same list instance that initView hands to PermissionListAdapter.
 * The anonymous adapter's itemClick picks the settings page by row index, which ties it to the
 * order in which rows are added. The back image finishes the activity.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.PermissionBean;
import com.velmeren.networkshcool.baselibrary.ui.adapter.PermissionListAdapter;
import com.velmeren.networkshcool.baselibrary.utils.PermissionPageManagement;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

public class PermissionListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView setting_back;
    private RecyclerView permission_rv;
    /**
     * Created at declaration so it already exists when initView passes it to the adapter; rows are
     * appended to it, never replaced.
     */
    private List<PermissionBean> permissionList = new ArrayList<>();
    private PermissionListAdapter adapter;

    @Override
    protected void onBeforeSetContentLayout() {
        // Orientation is locked before the content layout is set: landscape on tablets, portrait
        // otherwise.
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }

        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permissionlist;
    }

    @Override
    protected void initUiView() {
        initView();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        initPermissionData();
    }

    private void initView() {
        setting_back = findViewById(R.id.setting_back);
        permission_rv = findViewById(R.id.permission_rv);

        adapter = new PermissionListAdapter(this, permissionList) {
            @Override
            protected void itemClick(int position) {
                // Index 3 is the notification row, the fourth pair in allData, so reordering
                // allData means changing this check. The optional Bluetooth row lands at index 4
                // and goes to the general settings page.
                if (position == 3) {
                    PermissionPageManagement.gotoNotification(PermissionListActivity.this);

                } else {
                    PermissionPageManagement.goToSetting(PermissionListActivity.this);
                }
            }
        };
        permission_rv.setLayoutManager(new LinearLayoutManager(this));
        permission_rv.setAdapter(adapter);

        setting_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {//返回
            finish();
        }
    }

    private void initPermissionData() {
        // Each inner array is a name/description pair: index 0 becomes the row name and index 1
        // its description.
        String[][] allData = {
                {getString(R.string.tk_permission_camera), getString(R.string.tk_permission_camera_des)},
                {getString(R.string.tk_permission_storage), getString(R.string.tk_permission_storage_des)},
                {getString(R.string.tk_permission_mic), getString(R.string.tk_permission_mic_des)},
                {getString(R.string.tk_permission_notify), getString(R.string.tk_permission_notify_des)},
        };

        for (String[] arrData : allData) {
            PermissionBean bean = new PermissionBean();
            bean.setPermissionName(arrData[0]);
            bean.setPermissionDes(arrData[1]);
            permissionList.add(bean);
        }

        // From API 31 on (SDK_INT above 30), a Bluetooth row is appended after the four fixed
        // rows, giving five rows in all.
        if (Build.VERSION.SDK_INT > 30) {
            PermissionBean bean = new PermissionBean();
            bean.setPermissionName(getString(R.string.tk_permission_ble));
            bean.setPermissionDes(getString(R.string.tk_permission_ble_des));
            permissionList.add(bean);
        }
    }
}
