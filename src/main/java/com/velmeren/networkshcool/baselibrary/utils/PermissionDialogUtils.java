/*
 * Builds and shows a permission-explanation dialog with a title, the caller's text and
 * cancel/confirm labels, its size and backgrounds taken from dimension resources and the confirm
 * color from VariableConfig. Each of the three button handlers first dismisses the dialog and then
 * reports to the listener. Confirm calls dialog_ok, while "not sure" and close both call
 * dialog_cancle. The dialog is shown only if it is not already showing.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.ui.dialog.PermissionDialog;

public class PermissionDialogUtils {
    public static void showPermissionDialog(Activity mContext,String content ,OnDialogClickListener callback) {
        PermissionDialog choiceDialog = new PermissionDialog(mContext, (mContext.getResources().getDimensionPixelSize(R.dimen.dimen_375x)));
        choiceDialog.setTextInformation(mContext.getResources().getString(R.string.tk_permission_des_title),
                content,
                mContext.getResources().getString(R.string.mk_cancle),
                mContext.getResources().getString(R.string.mk_confirm));
        choiceDialog.setDialogBG((int) (mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30x)), -1, "", "#FFFFFF");
        choiceDialog.setCancelBtnBG((int) (mContext.getResources().getDimensionPixelSize(R.dimen.dimen_15x)), -1, "", "#F9F9F9");
        choiceDialog.setConfirmBtnBG((int) (mContext.getResources().getDimensionPixelSize(R.dimen.dimen_15x)), -1, "",
                VariableConfig.color_button_selected);
        choiceDialog.confirmButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choiceDialog.dismissDialog();
                // The dialog is dismissed before the callback runs, so the listener receives a
                // dialog that is already closed.
                callback.dialog_ok(choiceDialog);
            }
        });
        choiceDialog.notSure(view -> {
            choiceDialog.dismissDialog();
            callback.dialog_cancle(choiceDialog);
        });
        choiceDialog.closeWindow(view -> {
            choiceDialog.dismissDialog();
            callback.dialog_cancle(choiceDialog);
        });
         if (!choiceDialog.isShowing()) {
            choiceDialog.show();
        }
    }


       public interface  OnDialogClickListener{
            void dialog_ok(Dialog dialog);
           /**
            * Default no-op, so callers that only care about confirmation need implement only
            * dialog_ok.
            */
           default void dialog_cancle(Dialog dialog){}
        }
}
