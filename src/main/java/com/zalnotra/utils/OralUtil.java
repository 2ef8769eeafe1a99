/*
 * Runs one spoken-evaluation round as a process-wide singleton. acceptAss parses the teacher's
 * message into shared fields (time limit, reference text, score thresholds, evaluation id, mode)
 * and fetches temporary engine credentials through getOralToken. isShowOralDialog then opens the
 * recording popup if time is left, and the popup callbacks record into filePath through doRecord.
 * Submit or timeout hands that file to onLocalRecord, which sends it to the TAI engine in one
 * chunk; the engine listener maps the score to a level, shows and publishes it, and posts it to
 * the server with up to three attempts. setContext, setRootview and setWbFragment must be called
 * first, because most paths cast mContext to Activity and anchor popups on rootView.
 */
package com.zalnotra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.classroomsdk.fragment.WBFragment;
import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralLoadingPopupWindow;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.oralEvaluation.OralResultPopupWindow;
import com.zalnotra.oralEvaluation.OralSdkModel;
import com.zalnotra.oralEvaluation.PrivateInfo;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.PermissionUtil;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.velmeren.room.TKRoomManager;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OralUtil {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile OralUtil instance = null;
    /**
     * Created on the first onLocalRecord call of this object and reused afterwards, so the
     * listener is registered once per OralUtil object.
     */
    public TAIOralEvaluation oral;
    private Context mContext;
    private View rootView;

    /**
     * Request code passed to every ActivityCompat.requestPermissions call in checkOralPermission;
     * the Activity's permission result comes back with this code.
     */
    public int REQUEST_CODED = 1000;

    /**
     * Absolute path of the latest recording, set by doRecord and set to null when permissions are
     * missing; retry uploads rebuild the File from this field, not from the path first passed in.
     */
    public String filePath;
    /**
     * Time limit in seconds from the message's "time" field; it is multiplied by 1000 for the
     * popup countdown and sent as "duration".
     */
    public long remainTime;
    /**
     * Reference text from the message; it becomes the engine's refText and is uploaded as
     * "content".
     */
    public String content;
    public String status;
    /**
     * Language selector from the message's "type" field: 0 makes onLocalRecord use serverType 0,
     * any other value serverType 1; it is also uploaded as "langtype".
     */
    public int type = 0;
    /**
     * Timestamp of the latest "start" message, subtracted from later message timestamps in
     * isShowOralDialog to find the time already used.
     */
    public long oralTime;
    /**
     * Score thresholds from the "fraction" array. Exactly four entries turn on the five-level
     * result popup and file upload; any other count takes the path without a popup, and an empty
     * list also reports failures to the whiteboard fragment.
     */
    public List<Integer> fraction;
    /**
     * Server-side id of the evaluation, sent only by the upload variant that attaches the
     * recording.
     */
    public int evaluationid;
    /**
     * Copied into the engine parameters on each onLocalRecord call.
     */
    public int evalMode;

    /**
     * Time of the last tap accepted by doubleClick.
     */
    public long lastTime;//防止双击

    /**
     * Counts failed uploads since the last onLocalRecord; each upload variant stops retrying once
     * it reaches 3.
     */
    public int retryTime; //上传失败后重试次数
    /**
     * Retries re-send this field, so a newer evaluation finishing mid-retry changes the score that
     * later attempts carry.
     */
    public double suggestedScore; //最终分数，网络失败后重试使用
    /**
     * Read from the message's "condition" field; it is passed to the engine as scoreCoeff and
     * uploaded as "level".
     */
    public double condition;

    /**
     * Sound ids returned by SoundPool.load in acceptAss; ShowOralResult and isShowOralDialog play
     * them.
     */
    public int oralvoiceId;
    public int oralResultOkId;
    public SoundPool soundPool = null;
    /**
     * The first evaluation failure shows the resubmit dialog and sets this; later failures show
     * only a toast. isShowOralDialog and reset clear it.
     */
    public boolean isEv = false;//是否已弹出语音评测失败弹框
    public boolean isOpenAudio;
    /**
     * While true, isShowOralDialog returns false; acceptAss clears it for each new message.
     */
    public boolean isCommit;
    public boolean isNeedCheck;
    public CountDownTimer cdTimer;
    public boolean isOralIng;//是否在语音评测中
    public boolean isModifyAudioStatus; //是否修改了音频状态
    /**
     * Together with isShowSettingPermission, makes clickPermission open the app's settings page
     * instead of asking again.
     */
    public boolean isGrantDenyed; //权限拒绝
    public int beforeAudioStatus = -1;

    private WBFragment wbFragment;

    /**
     * Double-checked locking: the outer test skips the lock once the object exists, and the inner
     * test stops two threads that both saw null from each building one.
     */
    public static OralUtil getInstance() {
        if (instance == null) {
            synchronized (OralUtil.class) {
                if (instance == null) {
                    instance = new OralUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Throws if a registered object already exists; in this class only getInstance calls the
     * constructor, and it does so only when instance is null.
     */
    private OralUtil() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
        oral = null;
        status = "";
        fraction = new ArrayList<>();
        isCommit = false;
        isEv = false;
        retryTime = 0;
        isOpenAudio = false;
        isNeedCheck = false;
        isGrantDenyed = false;
        isOralIng = false;
        isModifyAudioStatus = false;
    }

    /**
     * Only drops the static reference. The next getInstance builds a fresh object with default
     * fields, so context, root view, fragment and engine must be set up again; holders of the old
     * reference keep using the old object.
     */
    public void resetInstance() {
        instance = null;
    }

    public void setWbFragment(WBFragment fragment){
        this.wbFragment = fragment;
    }

    public void setRootview(View view) {
        this.rootView = view;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }



    /**
     * The flags are cleared on the current object before it is unregistered, so any code still
     * holding this object sees them reset.
     */
    public void reset() {
        isCommit = false;
        isEv = false;
        isOralIng = false;
        isModifyAudioStatus = false;
        oralvoiceId = 0;
        oralResultOkId = 0;
        resetInstance();
    }

    /**
     * Posts the company id and room serial. On result 0 it parses "data" into OralSdkModel and
     * stores the temporary secret id, key and token in PrivateInfo, where onLocalRecord reads
     * them. With isFromCourse true the fragment gets 1 on success and 0 on a nonzero result or
     * HTTP failure; a JSONException is only printed and the fragment gets no report.
     */
    public void getOralToken(final boolean isFromCourse) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/" + "ClientAPI/getTencentStsToken";
        RequestParams params = new RequestParams();
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("serial", RoomInfo.getInstance().getSerial());
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    if (response.getInt("result") == 0) {
                        OralSdkModel oralSdkModel = TKJsonUtil.jsonToBean(response.getString("data"), OralSdkModel.class);
                        PrivateInfo.secretId = oralSdkModel.getCredentials().getTmpSecretId();
                        PrivateInfo.secretKey = oralSdkModel.getCredentials().getTmpSecretKey();
                        PrivateInfo.token = oralSdkModel.getCredentials().getToken();
                        if(wbFragment!=null&&isFromCourse){
                            wbFragment.startAssessemntResult(1);
                        }
                    }else{
                        if(wbFragment!=null&&isFromCourse){
                            wbFragment.startAssessemntResult(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject errorResponse) {
                if(wbFragment!=null&&isFromCourse){
                    wbFragment.startAssessemntResult(0);
                }
            }
        });
    }

    /**
     * Publishes the score, peer id and nickname to "__allSuperUsers"; the message id ends with the
     * sender's peer id, so each student's result has its own id.
     */
    private void sendResult(double result){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result",result);
            jsonObject.put("id",TKUserUtil.mySelf().getPeerId());
            jsonObject.put("nickName",TKUserUtil.mySelf().getNickName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TKRoomManager.getInstance().pubMsg("SpeechAssessmentResult", "SpeechAssessmentResult"
                +"_"+ TKUserUtil.mySelf().getPeerId(), "__allSuperUsers", jsonObject.toString(), true, "SpeechAssessment", null);
    }

    // 语音评测引擎调用及退出
    public void onLocalRecord(Double scoreCoeff, int language, final String filepath, String text) {
        // Resetting here gives every evaluation its own three upload attempts. The method then
        // fills the engine parameters from the arguments, the shared fields and the PrivateInfo
        // credentials, and sends the whole recorded file as a single final chunk.
        retryTime = 0;
        Log.i("oralTime", "scoreCoeff=" + scoreCoeff + "--language=" + language + "--filepath=" + filepath + "--text=" + text + "--fraction=" + fraction + "=evalMode==" + evalMode);

        //创建引擎实例
        if (oral == null) {
            // The listener is built only together with a new engine, so the anonymous class reads
            // the shared fields at callback time, not the values of the call that created it.
            oral = new TAIOralEvaluation();
            //注册引擎监听器
            TAIOralEvaluationListener listener = new TAIOralEvaluationListener() {
                @Override
                public void onFinalEvaluationData(final TAIOralEvaluationData data, final TAIOralEvaluationRet result) {
                    // The loading popup is dismissed before the finishing check, so it closes even
                    // when the Activity is going away; the rest of the work is posted with
                    // runOnUiThread and skipped if the Activity is finishing.
                    OralLoadingPopupWindow.getInstance().dismiss();
                    if (!((Activity) mContext).isFinishing()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a non-null final chunk counts as a result; anything else
                                // goes to the same failure handling as onEvaluationError.
                                if (data != null && data.bEnd) {
                                    suggestedScore = result.suggestedScore;
                                    // The chain assumes ascending thresholds. Example with
                                    // fraction [60, 70, 80, 90]: 59 gives level 1, 75 is at least
                                    // 70 and below 80 so level 3, and 90 or more gives level 5.
                                    if (fraction != null && fraction.size() == 4) {
                                        if (suggestedScore < fraction.get(0)) {
                                            ShowOralResult(1,result.suggestedScore);
                                        } else if (suggestedScore < fraction.get(1) && suggestedScore >= fraction.get(0)) {
                                            ShowOralResult(2,result.suggestedScore);
                                        } else if (suggestedScore < fraction.get(2) && suggestedScore >= fraction.get(1)) {
                                            ShowOralResult(3,result.suggestedScore);
                                        } else if (suggestedScore < fraction.get(3) && suggestedScore >= fraction.get(2)) {
                                            ShowOralResult(4,result.suggestedScore);
                                        } else if (suggestedScore >= fraction.get(3)) {
                                            ShowOralResult(5,result.suggestedScore);
                                        }
                                        // Uses the filepath argument for the first attempt;
                                        // retries use the filePath field instead.
                                        uploadOralData(evaluationid, result.suggestedScore, new File(filepath));
                                    } else {
                                        // Without four thresholds no popup is shown; the fragment
                                        // gets status 1 with the score, and the upload sends
                                        // language, content, duration and level instead of the
                                        // file.
                                        if(wbFragment!=null){
                                            wbFragment.uploadAssessemntResult(1,suggestedScore);
                                        }
                                        uploadOralData(result.suggestedScore);
                                    }

                                    Log.i("suggestedScore", "" + result.suggestedScore);
                                } else {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With no thresholds the round is reported as failed
                                            // (status 0, score 0) to the fragment, and no dialog
                                            // or toast is shown.
                                            if(fraction.size()==0){
                                                if(wbFragment!=null){
                                                    wbFragment.uploadAssessemntResult(0,0);
                                                }
                                                return;
                                            }
                                            // isEv is set after the dialog is opened, so only the
                                            // first failure since isShowOralDialog or reset offers
                                            // a resubmit.
                                            if (!isEv) {
                                                ShowOralEvFailDialog();
                                                isEv = true;
                                            }
                                            else {
                                                TKToast.customToast(mContext,mContext.getResources().getString(R.string.oral_commit_redo_fail));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }

                @Override
                public void onEvaluationData(final TAIOralEvaluationData data, final TAIOralEvaluationRet result) {
                }

                @Override
                public void onEvaluationError(TAIOralEvaluationData data, TAIError error) {
                    // Handled the same way as an unusable final result: dismiss the loading popup,
                    // then dialog, toast or fragment report, depending on fraction and isEv.
                    Log.i("suggestedScore", "TAIError" + error.desc);
                    OralLoadingPopupWindow.getInstance().dismiss();
                    if (!((Activity) mContext).isFinishing()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(fraction.size()==0){
                                    if(wbFragment!=null){
                                        wbFragment.uploadAssessemntResult(0,0);
                                    }
                                    return;
                                }
                                if (!isEv) {
                                    ShowOralEvFailDialog();
                                    isEv = true;

                                }
                                else {
                                    TKToast.customToast(mContext,mContext.getResources().getString(R.string.oral_commit_redo_fail));
                                }
                            }
                        });
                    }
                }

                @Override
                public void onVolumeChanged(int volume) {
                }

                @Override
                public void onEndOfSpeech(boolean endbysilience) {
                }

            };
            // Registered once per engine, before the first oralEvaluation call, so the first
            // evaluation already reports back.
            oral.setListener(listener);
        }

        //设置评测参数
        TAIOralEvaluationParam oralParam = new TAIOralEvaluationParam();

        //设置上下文，当前是Activity
        oralParam.context = mContext;

        //设置sessionId
        String sessionId = UUID.randomUUID().toString();
        // A fresh random id for every call, so a resubmit from the failure dialog runs as a new
        // session.
        oralParam.sessionId = sessionId;

        // These credentials come from the last successful getOralToken; if none has succeeded yet,
        // the engine gets whatever PrivateInfo held before.
        oralParam.appId = PrivateInfo.appId;
        oralParam.soeAppId = PrivateInfo.soeAppId;
        oralParam.secretId = PrivateInfo.secretId;
        oralParam.secretKey = PrivateInfo.secretKey;
        oralParam.token = PrivateInfo.token;
        //设置工作模式
        oralParam.workMode = 1;

        //设置评测模式
        oralParam.evalMode = evalMode;

        // 设置存储模式
        oralParam.storageMode = 0;

        //设置传输数据格式，录音文件为mp3
        oralParam.fileType = 3;

        // Any non-zero language value selects serverType 1.
        if (language == 0) {
            oralParam.serverType = 0;
        } else {
            oralParam.serverType = 1;
        }
        // 设置文本模式
        oralParam.textMode = 0;

        // scoreCoeff is the "condition" value the callers pass in.
        oralParam.scoreCoeff = scoreCoeff;

        //设置要评测的文本
        oralParam.refText = text;



        //直接使用音频文件进行评测
        try {


            // The whole file is read into memory and sent as chunk 1 with bEnd set, so one call
            // delivers the full recording; any exception, including a missing file, is only
            // printed.
            String recordFile = filepath;
            InputStream is = new FileInputStream(recordFile);

            //设置评测数据
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();

            TAIOralEvaluationData oralData = new TAIOralEvaluationData();
            oralData.seqId = 1;
            oralData.bEnd = true;
            oralData.audio = data;

            //启动音频文件评测
            oral.oralEvaluation(oralParam, oralData);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 弹出语音评测结果的popupwindow
     */

    public void ShowOralResult(int condition,double score) {
        // The level (1 to 5) picks what the result popup shows; the score is also published to the
        // room through sendResult.
        OralResultPopupWindow.getInstance().setLevel(condition);
        OralResultPopupWindow.getInstance().setActicity((Activity) mContext);
        OralResultPopupWindow.getInstance().showPopupWindow(OralUtil.this.rootView);
        sendResult(score);
        // A SoundPool is created here if acceptAss never made one; the result sound plays only if
        // oralResultOkId was loaded into this pool.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.play(oralResultOkId, 1, 1, 1, 0, 1);


    }

    /**
     * Posts the score with the room, user and evaluation ids, and attaches the recording when one
     * is given; if attaching throws FileNotFoundException, the request is still sent without the
     * file.
     */
    public void uploadOralData(int evaluationid, double score, File voiceFile) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/" + "ClientAPI/submitEvaluationInfo";
        RequestParams params = new RequestParams();
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("userid", TKUserUtil.mySelf().getPeerId());
        params.put("username", TKUserUtil.mySelf().getNickName());
        params.put("evaluationid", evaluationid);
        params.put("score", Double.valueOf(score));
        if (voiceFile != null) {
            try {
                params.put("voicefile", voiceFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {

            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    if (response.getInt("result") == 0) {
                        Log.i("uploadOralData", "success");
                    } else {
                        Log.i("uploadOralData", "fail" + response + "---statusCode=" + statusCode);
                        // Both a nonzero result and an HTTP failure count. retryTime goes 0 to 1
                        // (retry), 1 to 2 (retry), 2 to 3 (stop), so at most three requests go out
                        // per evaluation.
                        retryTime++;
                        if (retryTime < 3) {
                            // Retries use suggestedScore and a File rebuilt from filePath, not the
                            // values of the first call.
                            uploadOralData(evaluationid, suggestedScore, new File(filePath));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject errorResponse) {
                retryTime++;
                if (retryTime < 3) {
                    uploadOralData(evaluationid, suggestedScore, new File(filePath));
                }
            }
        });

    }


    /**
     * Variant without a file: adds language, content, duration, type 1 and level (from condition);
     * it shares retryTime and the three-request limit with the file variant.
     */
    public void uploadOralData(double score) {
        String url = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/" + "ClientAPI/submitEvaluationInfo";
        RequestParams params = new RequestParams();
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("userid", TKUserUtil.mySelf().getPeerId());
        params.put("username", TKUserUtil.mySelf().getNickName());
        params.put("score", Double.valueOf(score));
        params.put("langtype", type);
        params.put("content", content);
        params.put("duration", remainTime);
        params.put("score", Double.valueOf(score));
        params.put("type", 1);
        params.put("level", Double.valueOf(condition));
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {

            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    if (response.getInt("result") == 0) {
                        Log.i("uploadOralData1", "success");
                    } else {
                        Log.i("uploadOralData1", "fail" + response + "---statusCode=" + statusCode);
                        retryTime++;
                        if (retryTime < 3) {
                            // Retries with suggestedScore, the most recent engine score.
                            uploadOralData(suggestedScore);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject errorResponse) {
                retryTime++;
                if (retryTime < 3) {
                    uploadOralData(suggestedScore);
                }
            }
        });

    }


    /**
     * Any running recording is stopped first. The new file name is the current time in
     * milliseconds plus ".mp3" in the app's external "audio" directory, so each take gets a fresh
     * file and earlier ones are not deleted here.
     */
    public void doRecord() {
        TKRoomManager.getInstance().stopAudioRecording();
        String recordName = System.currentTimeMillis() + ".mp3";
        TKRoomManager.getInstance().startAudioRecording(mContext.getExternalFilesDir("audio") + "/" + recordName, true, false);
        // filePath is updated after recording starts; submit and timeout then use this newest
        // file.
        filePath = mContext.getExternalFilesDir("audio") + "/" + recordName;
    }

    /**
     * Any visible popup is dismissed and the callback replaced, so each showing reads the shared
     * fields as they are at callback time.
     */
    public void showOralDialog(){
        if (OralPopupWindow.getInstance().isShowing()) {
            OralPopupWindow.getInstance().dismiss();
        }
        OralPopupWindow.getInstance().setActivity((Activity) mContext);
        OralPopupWindow.getInstance().setCallback(new OralPopupWindow.OralCallback() {
            @Override
            public void readygoEnd() {
                // remainTime is in seconds; the countdown takes milliseconds, so 60 becomes 60000.
                if (remainTime > 0)
                    OralPopupWindow.getInstance().startCountTime(remainTime * 1000);
                // Without permission nothing is recorded, and filePath is cleared.
                if(hasOralPermission()){
                    doRecord();
                } else {
                    filePath = null;
                }

            }

            @Override
            public void timeout() {
                // On timeout all popups close and recording stops before evaluation. This path
                // checks only that content and filePath are non-null, while clickSubmit checks
                // that the file exists.
                closeAllORalPop();
                TKRoomManager.getInstance().stopAudioRecording();
                if (content != null && filePath != null) {
                    onLocalRecord(condition, type, filePath, content);
                    OralLoadingPopupWindow.getInstance().setActicity((Activity) mContext);
                    OralLoadingPopupWindow.getInstance().showPopupWindow(rootView);
                } else {
                    // Shown when there is no recording path (no permission at readygoEnd) or no
                    // content.
                    TKToast.customToast(mContext,mContext.getResources().getString(R.string.oral_commit_per_fail));
                }
            }

            @Override
            public void clickRedo() {
                // A second tap within one second of the last accepted tap is ignored.
                if (doubleClick())
                    return;
                showRedoDialog();
            }

            @Override
            public void clickSubmit() {
                // Recording is stopped before the existence check so that the file is finished
                // when it is read.
                TKRoomManager.getInstance().stopAudioRecording();
                if (filePath != null && new File(filePath).exists()) {
                    onLocalRecord(condition, type, filePath, content);
                    OralLoadingPopupWindow.getInstance().setActicity((Activity) mContext);
                    OralLoadingPopupWindow.getInstance().showPopupWindow(rootView);
                } else {
                    TKToast.customToast(mContext,mContext.getResources().getString(R.string.oral_commit_per_fail));
                }
            }

            @Override
            public void clickPermission() {
                // A permission that is denied with no rationale shown can only be granted in
                // settings, so the settings page opens in that case; otherwise the normal request
                // flow runs.
                if(isGrantDenyed&&isShowSettingPermission()){
                    mContext.startActivity(PermissionUtil.getAppDetailSettingIntent(mContext));
                }else{
                    checkOralPermission();
                }

            }
        });
        OralPopupWindow.getInstance().showPopupWindow(rootView);
    }

    /**
     * Confirming starts a new recording through doRecord, which replaces filePath with a new file.
     */
    public void showRedoDialog() {
        Tools.showOralRedoDialog(mContext, R.string.oral_tips, mContext.getString(R.string.oral_redo_tips),
                dialog -> doRecord());
    }

    /**
     * Resubmitting re-runs onLocalRecord with the current shared fields, which also resets
     * retryTime.
     */
    private void ShowOralEvFailDialog() {
        Tools.showOralFailDialog(mContext, R.string.oral_commit_again, mContext.getString(R.string.oral_commit_fail_tip),
                dialog -> onLocalRecord(condition, type, filePath, content));
    }

    public void checkOralPermission() {
        // Below API 33 the needed set is write and read external storage plus record audio; from
        // 33 it is the three media-read permissions plus record audio.
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // When isHidePermissionDialog is true the system request goes out at once;
                // otherwise an explanation dialog is shown and the request is sent when it is
                // dismissed through its callback.
                if (FunctionSetManage.getInstance().isHidePermissionDialog()) {
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODED);
                } else {
                    Tools.showPermissionDialog(mContext, mContext.getString(R.string.tk_permission_storage_desc) + "\n\n" + mContext.getString(R.string.tk_permission_micphone_desc), dialog -> {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                                REQUEST_CODED);

                    });
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (FunctionSetManage.getInstance().isHidePermissionDialog()) {
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODED);
                } else {
                    Tools.showPermissionDialog(mContext, mContext.getString(R.string.tk_permission_storage_desc) + "\n\n" + mContext.getString(R.string.tk_permission_micphone_desc), dialog -> {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                                        Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO},
                                REQUEST_CODED);

                    });
                }
            }

        }

        // requestPermissions does not wait for the user, so this check sees the state before any
        // answer; it hides the popup's permission prompt only if everything was already granted.
        if (hasOralPermission()) {
            OralPopupWindow.getInstance().showOrHidePermission(false);
        }
    }

    /**
     * Uses the same per-API permission sets as checkOralPermission and returns true only when
     * every one is granted.
     */
    public boolean hasOralPermission() {
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A permission counts when it is denied and shouldShowRequestPermissionRationale is false; the
     * method returns true if any needed permission counts. Below 33, isAudioNoPermission holds the
     * WRITE_EXTERNAL_STORAGE result and isWritePermission holds the READ_EXTERNAL_STORAGE result.
     */
    public boolean isShowSettingPermission() {
        boolean isAudioNoPermission;
        boolean isVideoPermission;
        boolean isImagePermission;

        boolean isWritePermission = false;

        if (Build.VERSION.SDK_INT < 33) {
            isAudioNoPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            isWritePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

            isVideoPermission = false;
            isImagePermission = false;
        } else {

            isAudioNoPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_MEDIA_AUDIO);

            isVideoPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_MEDIA_VIDEO);

            isImagePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.READ_MEDIA_IMAGES);

        }


        // RECORD_AUDIO is checked on every API level.
        boolean isOralPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED &&
                !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.RECORD_AUDIO);

        if (Build.VERSION.SDK_INT < 33) {
            return isAudioNoPermission || isWritePermission
                    || isOralPermission;
        } else {
            return isVideoPermission || isImagePermission || isAudioNoPermission
                    || isOralPermission;
        }
    }

    /**
     * Fetches credentials without reporting to the fragment, then parses the message. A missing or
     * mistyped key throws JSONException, which stops parsing, so the fields read before it keep
     * their new values and the rest keep their old ones.
     */
    public void acceptAss(String msg, long ts) {
        getOralToken(false);
        isCommit = false;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            status = jsonObject.getString("status");
            if (soundPool == null)
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            // Both sounds are loaded again on every message, into a pool that is created once.
            oralvoiceId = soundPool.load(mContext, R.raw.readygo, 1);
            oralResultOkId = soundPool.load(mContext, R.raw.result_ok, 1);
            remainTime = jsonObject.getInt("time");
            type = jsonObject.getInt("type");
            content = jsonObject.getString("content");
            condition = jsonObject.getInt("condition");
            JSONArray jsonArray = jsonObject.getJSONArray("fraction");
            // Clearing before refilling keeps the previous message's thresholds from mixing with
            // the new ones.
            fraction.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                int score = jsonArray.getInt(i);
                fraction.add(score);
            }
            evaluationid = jsonObject.getInt("evaluationid");
            evalMode = jsonObject.getInt("evalMode");
            // Only a "start" status records the timestamp and publishes UpdateTime; other statuses
            // update just the content fields.
            if (status != null && status.equals("start")) {
                oralTime = ts;
                Log.i("oralTime", oralTime + "--remainTime=" + remainTime + "--content=" + content + "--fraction=" + jsonArray.toString());
                Log.i("oralTime", msg);
                TKRoomManager.getInstance().pubMsg("UpdateTime", "UpdateTime", TKUserUtil.mySelf().getPeerId(), new JSONObject(), false, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes both dialogs and both popups but not the loading popup, which the engine callbacks
     * dismiss.
     */
    public void closeAllORalPop() {
        Tools.HideralRedoDialog();
        Tools.HideralFailDialog();
        OralResultPopupWindow.getInstance().dismiss();
        OralPopupWindow.getInstance().dismiss();
    }

    /**
     * lastTime moves only on accepted taps. Taps at 0, 600 and 1200 ms: the 600 ms tap is blocked,
     * and the 1200 ms tap is allowed because 1200 - 0 ≥ 1000.
     */
    public boolean doubleClick() {
        if (System.currentTimeMillis() - lastTime < 1000) {
            return true;
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Remaining time is remainTime minus (pubMsgTS - oralTime), so the timestamps must use the
     * same unit as remainTime, seconds. Example: remainTime 60, oralTime 100, pubMsgTS 130 leaves
     * 30, so the popup opens.
     */
    public boolean isShowOralDialog(long pubMsgTS) {

        if (remainTime - (pubMsgTS - oralTime) > 0) {
            // The flags are cleared before the isCommit check, so a new round resets failure
            // handling even when no popup is shown.
            isModifyAudioStatus = false;
            isEv = false;
            long time = remainTime - (pubMsgTS - oralTime);

            if (isCommit) { //已提交过评测则不再弹出
                return false;
            }
            Log.i("oralTime", "pubMsgTS=" + pubMsgTS + "==oralTime=" + oralTime + "--pubMsgTS - oralTime=" + (pubMsgTS - oralTime) + "--remainTime=" + remainTime);
            showOralDialog();
            OralPopupWindow.getInstance().setOrigTime(time + "s");
            OralPopupWindow.getInstance().setContent(content);
            // A gap of 2 or more skips the ready-go intro and starts the countdown at (time + 2) *
            // 1000 ms; in the example above, (30 + 2) * 1000 = 32000.
            if (pubMsgTS - oralTime >= 2) {
                OralPopupWindow.getInstance().skipReadyGo();
                if (time > 0)
                    OralPopupWindow.getInstance().startCountTime((time + 2) * 1000);
            } else
            {
                // A gap under 2 plays the ready-go sound loaded in acceptAss; soundPool is null
                // unless acceptAss or ShowOralResult has created it.
                soundPool.play(oralvoiceId, 1, 1, 1, 0, 1);
            }
             return true;
        }
        else
            return false;
    }
}
