/*
 * A Dialog that hides the system bars while shown and can be set to ignore dismiss calls. show
 * writes mUiOptions to the decor view before the window appears, and onStart then applies the
 * immersive fullscreen flags.
 */
package com.zalnotra.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

public class UiLibHideMenuDialog extends Dialog implements View.OnSystemUiVisibilityChangeListener {

    private View mDecorView;
    /**
     * This raw flag set is applied by hideBottomUIMenu and applied again on each system UI
     * visibility change.
     */
    private int mUiOptions = 4102;
    private boolean isDilogNoDissmiss;

    public UiLibHideMenuDialog(@NonNull Context context) {
        super(context);
    }

    public UiLibHideMenuDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected UiLibHideMenuDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    public void show() {
        hideBottomUIMenu();
        super.show();
    }
    public void setDilogNoDissmiss(boolean tag){
        isDilogNoDissmiss=tag;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // These flags replace the ones set in show, because setSystemUiVisibility sets the whole
        // flag set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
    }

    @Override
    public void dismiss() {
        // While the flag is set, every dismiss call, including the one made by cancel, is dropped
        // and the dialog stays open.
        if(!isDilogNoDissmiss){
            super.dismiss();
        }
    }

    private void hideBottomUIMenu() {
        mDecorView = getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(mUiOptions);

    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // mDecorView is assigned only in hideBottomUIMenu, so this relies on show having run
        // first.
        mDecorView.setSystemUiVisibility(mUiOptions);
    }



}
