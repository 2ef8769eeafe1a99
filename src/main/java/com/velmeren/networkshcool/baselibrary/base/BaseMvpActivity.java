package com.velmeren.networkshcool.baselibrary.base;

import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog;
import com.velmeren.networkshcool.baselibrary.views.IBaseView;

/**
 * A screen driven by a presenter of type P (the subclass makes and keeps its own). The loading
 * calls of IBaseView show a loading dialog.
 */
public abstract class BaseMvpActivity<P> extends BaseActivity implements IBaseView {

    protected MKLoadingDialog mLoadingDialog;

    /**
     * Made on first use, so a screen that never shows loading never creates a dialog. hideLoading
     * and onDestroy skip the null case instead of creating one.
     */
    private MKLoadingDialog loadingDialog() {
        if (mLoadingDialog == null) mLoadingDialog = new MKLoadingDialog(this);
        return mLoadingDialog;
    }

    @Override
    public void showLoading() {
        // A finishing screen can no longer show a dialog, so loading calls made after finish are
        // dropped.
        if (!isFinishing()) loadingDialog().showLoading();
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null) mLoadingDialog.hideLoading();
    }

    @Override
    public void hideSuccessLoading() {
        if (!isFinishing()) loadingDialog().hideSuccessLoading();
    }

    @Override
    public void showFailed() {
        if (!isFinishing()) loadingDialog().showFailed();
    }

    @Override
    protected void onDestroy() {
        // Hidden before super.onDestroy, so no dialog is left up on a window that is going away.
        if (mLoadingDialog != null) mLoadingDialog.hideLoading();
        super.onDestroy();
    }
}
