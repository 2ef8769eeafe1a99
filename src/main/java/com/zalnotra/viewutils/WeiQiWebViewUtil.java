/*
 * Sets up and controls a WebView that hosts a web page served from the room server, plus a room
 * message that opens or closes it. onWebInit configures the view, installs a JavaScript bridge and
 * the chrome and page clients, then loads the page. Messages that arrive before the page finishes
 * are buffered in MSGMAP by the message handling; onPageFinished marks the page ready and forwards
 * every buffered message through the bridge. openWeiQi publishes or deletes the room message and
 * blanks the stored view on close, and showDialog asks for confirmation before closing. State is
 * static and shared, so reset clears the flags and buffer between uses.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.utils.GoogleUtil;
import com.zalnotra.R;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.utils.WeiQiAndroidToJsUtil;
import com.velmeren.room.TKRoomManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeiQiWebViewUtil {
    /**
     * Pending message bodies keyed by message name; a key is overwritten by a newer value, and
     * only reset empties the map.
     */
    public static Map<String, Object> MSGMAP = new HashMap<>();
    public static boolean WEIQISHOESTATE = false;
    /**
     * Set once the page has finished loading, and cleared only by reset.
     */
    public static boolean WEBVIEWPAGEFINSH = false;
    /**
     * Kept so closing can blank the page; nulled after that, so a second close skips it.
     */
    private static WebView mWb;
    private static Activity mActivity;

    public static void reset() {
        WEIQISHOESTATE = false;
        WEBVIEWPAGEFINSH = false;
        MSGMAP.clear();
    }

    public static void onWebInit(Activity activity, WebView webView) {
        mWb = webView;
        mActivity = activity;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File access is turned off when GoogleUtil.isGooglePacket is true.
        webSettings.setAllowFileAccess(!GoogleUtil.isGooglePacket);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Remote debugging is enabled only when the application is built debuggable.
        webView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setBuiltInZoomControls(false);// 禁用缩放按钮
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach the native side through this object under the name
        // JSWhitePadInterface.
        webView.addJavascriptInterface(new WeiQiAndroidToJsUtil(activity, webView), "JSWhitePadInterface");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is shown as a toast, and the default alert handling still runs.
                TKToast.showToast(activity.getApplicationContext(), message);
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is cancelled before the dialog appears, and the dialog's continue
                // button only dismisses it, so the page is never allowed to proceed.
                handler.cancel();
                // No dialog can be shown on a finishing, destroyed or window-less activity, so the
                // error is only cancelled.
                if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow() == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.ssl_error));
                String message = activity.getResources().getString(R.string.ssl_fail);
                builder.setMessage(message)
                        .setPositiveButton(activity.getResources().getString(R.string.ssl_continue), (dialog, which) -> {
                            dialog.dismiss();
                        }).setOnKeyListener((dialog, keyCode, event) -> {
                    // Back dismisses the dialog on key release and consumes the event; other keys
                    // pass through.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }).create()
                        .show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WEBVIEWPAGEFINSH = true;
                Iterator<String> it = MSGMAP.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String message2 = MSGMAP.get(key).toString();
                    // Buffered keys containing WeiQi_playId_ are replayed under the single name
                    // WeiQi_play; all other keys keep their own name.
                    if (key.contains("WeiQi_playId_")) {
                        WeiQiAndroidToJsUtil.remoteMsg(message2, "WeiQi_play", true);
                    } else {
                        WeiQiAndroidToJsUtil.remoteMsg(message2, key, true);
                    }
                }
            }
        });

        webView.loadUrl(weiQiUrl());

    }

    private static String weiQiUrl() {
        return RoomVariable.scheme + "://" + RoomVariable.host + ":" + RoomVariable.port + "/static/wei_qi/index.html?" +
                "client_type=app" +
                "&role=" + TKUserUtil.mySelf_role() +
                "&ts=" + System.currentTimeMillis();
    }

    public static void openWeiQi(boolean open) {
        // The message goes to the exauditor target once class has begun, otherwise only to this
        // user's own peer id.
        if (open) {
            // Published with ClassBegin as its association, so its lifetime is tied to that
            // message.
            TKRoomManager.getInstance().pubMsg("WeiQi", "WeiQi", RoomSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToExauditor() : TKUserUtil.mySelf().getPeerId(), null, true, "ClassBegin", "");
        } else {
            TKRoomManager.getInstance().delMsg("WeiQi", "WeiQi", RoomSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToExauditor() : TKUserUtil.mySelf().getPeerId(), null);
            if (mWb != null) {
                mWb.loadUrl("about:blank");
                mWb = null;
            }
        }
    }

    public static void showDialog() {
        // A dialog needs a live activity, so nothing is shown after the activity is destroyed or
        // finishing.
        if(mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()){
            Tools.showDialog(mActivity, R.string.weiqi_dialog_title, mActivity.getString(R.string.weiqi_dialog_content),
                    mActivity.getString(R.string.cancel), mActivity.getString(R.string.ensure),
                    mActivity.getDrawable(R.drawable.bg_eb4e3d_26),
                    new Tools.OnDialogClickListener() {
                        @Override
                        public void dialog_ok(Dialog dialog) {
                            // Confirming deletes the room message and blanks the page before the
                            // dialog closes.
                            openWeiQi(false);
                            dialog.dismiss();
                        }

                        @Override
                        public void dialog_cancle(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
