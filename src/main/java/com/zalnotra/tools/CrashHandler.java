/*
 * Records uncaught exceptions to a crash file and uploads that file the next time a handler is
 * built. On a crash, the stack trace and its causes are written with a header of versions, room
 * serial, peer id and device model. The file path is then stored in shared preferences under
 * "carsh-file-name", and the exception is passed to the previous default handler. The constructor
 * reads that key before installing itself. If a path is pending, it may show a notice dialog and
 * always starts an HTTP PUT of the file. A successful upload deletes the file and clears the key;
 * otherwise both stay for the next attempt.
 */
package com.zalnotra.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.classroomsdk.Config;
import com.classroomsdk.thirdpartysource.http.AsyncHttpClient;
import com.classroomsdk.thirdpartysource.http.JsonHttpResponseHandler;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.classroomsdk.thirdpartysource.httpclient.Header;
import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.utils.DataUtil;
import com.zalnotra.utils.SharePreferenceUtil;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured before this handler replaces it, so crashes still reach the earlier handler,
     * normally the platform's, which ends the process.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The key "carsh-file-name" must match the spelling used when saving and when clearing it
        // after upload.
        String fileName = SharePreferenceUtil.getString(activity, "carsh-file-name", "");
        if (!TextUtils.isEmpty(fileName)) {
            // The dialog appears only when isSkip() is true, but the upload below runs either way.
            if (FunctionSetManage.getInstance().isSkip()) {
                showDialog(activity, fileName);
            }
            UploadCarshFile(fileName, activity);
        }
        // Installed last, after any pending file has been handled, and it replaces the handler for
        // every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written first because the delegated default handler usually terminates the
        // process.
        saveCrashInfoToFile(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * The writer starts empty because sb is empty. The exception's trace is printed first,
     * followed by each cause's trace down the chain.
     */
    private void saveCrashInfoToFile(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        Writer writer = new StringWriter();
        try {
            writer.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        // When saving fails this stores "", which the constructor treats as nothing pending.
        String fileName = saveCrashInfoToFile(activity, writer.toString());
        SharePreferenceUtil.putString(activity, "carsh-file-name", fileName);
    }


    /**
     * 保存错误信息到文件中
     *
     * @param errorMsg 崩溃堆栈信息
     * @return 返回文件路径, 失败时返回空字符串
     */

    public static String saveCrashInfoToFile(Activity activity, String errorMsg) {
        String fileName;
        // An empty message writes no file and returns "".
        if (TextUtils.isEmpty(errorMsg)) {
            return "";
        }
        // Header lines come before the trace; the serial and peer id lines appear only when
        // non-empty, and "CarshLog:" ends the header.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\nUi-Version:" + Tools.getVersion() + "\n");
        stringBuffer.append("Android-Version:" + Build.VERSION.RELEASE + "\n");
        stringBuffer.append("TalkSdk-Version:" + TKRoomManager.SDKVERSION + "\n");
        if (StringUtils.isNotEmpty(RoomInfo.getInstance().getSerial())) {
            stringBuffer.append("TalkSerial:" + RoomInfo.getInstance().getSerial() + "\n");
        }
        if (StringUtils.isNotEmpty(TKUserUtil.mySelf().getPeerId())) {
            stringBuffer.append("TalkPeeId:" + TKUserUtil.mySelf().getPeerId() + "\n");
        }
        stringBuffer.append("AndroidPhone-Model:" + Build.BRAND + "--" + Build.MODEL + "\n\n");
        stringBuffer.append("CarshLog:");

        // With a date string D and serial S, the name is "crash-D--S.txt"; without a serial it is
        // "crash-D.txt".
        if (StringUtils.isNotEmpty(RoomInfo.getInstance().getSerial())) {
            fileName = "crash-" + DataUtil.getSimpleDate() + "--" + RoomInfo.getInstance().getSerial() + ".txt";
        } else {
            fileName = "crash-" + DataUtil.getSimpleDate() + ".txt";
        }

        // The file is written only when external storage is mounted; otherwise the method returns
        // "".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = FileUtils.getFilePath(activity.getApplicationContext(), "/talk/crash/");
            // The file name is appended directly to this path, so the full path is the path
            // followed by the name.
            String absolutePath = path;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                stringBuffer.append(errorMsg);
                String carshLog = stringBuffer.toString();
                // 崩溃日志大小 最大上限为35K字符
                if (carshLog.length() > 35 * 1024) {
                    carshLog = carshLog.substring(0, 35 * 1024);
                }
                fos = new FileOutputStream(absolutePath + fileName);
                fos.write(carshLog.getBytes());
                fos.close();
                // The full path is returned because UploadCarshFile uses it both to open the file
                // and to derive the remote name.
                return absolutePath + fileName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e1) {
                e1.printStackTrace();
                return "";
            }
        }

        return "";
    }

    /**
     * Both buttons only dismiss the dialog; the upload is started separately by the constructor.
     */
    public void showDialog(Activity activity, final String fileName) {
        final Dialog dialog = new Dialog(activity);
        // requestFeature must run before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.nothing);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tk_layout_crash_dialog, null);
        view.findViewById(R.id.rl_temp1).setVisibility(View.VISIBLE);

        view.findViewById(R.id.bt_cancel_crash_message).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

        view.findViewById(R.id.bt_send_crash_message).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width is 400 dp on tablets and 300 dp otherwise, height is 220 dp, and both are
        // converted to pixels.
        float width = Tools.isPad(activity) ? 400F : 300F;
        lp.width = KeyBoardUtil.dp2px(activity, width);
        lp.height = KeyBoardUtil.dp2px(activity, 220F);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * The remote name is the text after the last "/". For "/a/talk/crash/crash-D.txt" it is
     * "crash-D.txt"; with no "/", lastIndexOf gives -1 and the whole string is used.
     */
    public static void UploadCarshFile(final String fileName, final Activity activity) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        try {
            params.put("carsh-files", new File(fileName), "text/plan", fileName.substring(fileName.lastIndexOf("/") + 1));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Each call creates its own client. Its pool has 2 core threads, at most 20 threads, 60 s
        // keep-alive and a queue of 64, and it drops the oldest queued task when full.
        client.setThreadPool(new ThreadPoolExecutor(2, 20, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(64), new ThreadPoolExecutor.DiscardOldestPolicy()));
        // The URL is CRASH_URL, then the enterprise value, then "/", then the file name.
        client.put(activity, Config.CRASH_URL + FunctionSetManage.getInstance().getCarshEnterprise() + "/" + fileName.substring(fileName.lastIndexOf("/") + 1), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                File file = new File(fileName);
                file.delete();
                SharePreferenceUtil.putString(activity, "carsh-file-name", "");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A 201 status that arrives here is also treated as a finished upload; any other
                // failure keeps the file and the key so a later start retries.
                if (statusCode == 201) {
                    File file = new File(fileName);
                    file.delete();
                    SharePreferenceUtil.putString(activity, "carsh-file-name", "");
                }
            }
        });
    }
}
