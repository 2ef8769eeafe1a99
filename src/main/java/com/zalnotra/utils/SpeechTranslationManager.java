/*
 * Shows live subtitles for a pushed audio stream, either as plain speech-to-text or as translation
 * into the phone's language, using the Speech SDK with a token fetched from the room server. The
 * constructor posts a token request to the main thread; its success handler either hands the fresh
 * token to an existing recognizer or builds a new one from the stream stored by onTranslation or
 * onSpeechRecognizer. Neither start method does anything until both a token and a stream exist.
 * Recognizer events feed setSubTitleText, which writes to a subtitle view that onInitSubTitleView
 * must create first and that also drives an 8-minute token refresh loop. The token, the isToken
 * refresh flag and the recognizerNum retry counter are shared across these callbacks.
 */
package com.zalnotra.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.tools.GetSystenLanguageUtil;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TkVideoViewCatchUtils;
import com.zalnotra.ui.holder.OneToManyRootHolder;
import com.zalnotra.ui.holder.OneToOneRootHolder;
import com.zalnotra.ui.view.SubtitleTextView;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat;
import com.microsoft.cognitiveservices.speech.audio.PushAudioInputStream;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.velmeren.media.entity.TKAudioFrame;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/////语音转写和翻译

public class SpeechTranslationManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile SpeechTranslationManager mInstance;
    private static String TAG = "SpeechTranslation";
    private PushAudioInputStream pushAudioInputStream;
    private TranslationRecognizer translationRecognizer;
    private SpeechRecognizer speechRecognizer;
    private int relWbContainerWid;
    private int relWbContainerHid;
    /**
     * Set by setRoomLayout for layouts other than 2 and 3; forces the next whiteboard layout pass
     * to reposition the subtitle even when the container size has not changed.
     */
    private boolean isHide;
    /**
     * Layout state last passed to setRoomLayout; values 2 and 3 put the subtitle across the full
     * screen width instead of over the whiteboard.
     */
    private int mLayoutStat;
    private String SpeechRegion = "southeastasia";//微软语音服务区域
    private String SpeechSubscriptionKey = "YOUR_SPEECH_SUBSCRIPTION_KEY";//语音key
    public static final int requestCodes = 1000;
    /**
     * While empty, both start methods return without creating a recognizer.
     */
    private String token;//语音token
    /**
     * True while a token refresh triggered by an authentication failure is pending; it makes the
     * token handler restart recognition and makes sessionStopped leave isRecognizer unchanged.
     */
    private boolean isToken;
    /**
     * Counts authentication failures since the last final result. With the <= check against
     * MAXRECOGNIZER, failures at counts 0 through 5 each refresh the token, so six refreshes are
     * tried and the seventh failure stops recognition.
     */
    private int recognizerNum = 0;
    private SubtitleTextView subtitleTextView;
    /**
     * True after continuous recognition has started; cleared when a session stops with no refresh
     * pending.
     */
    private boolean isRecognizer;
    /**
     * Last left edge of the whiteboard container, tracked only by the one-to-one layout listener.
     */
    private int relWbContainerleft;
    private static final int MAXRECOGNIZER = 5;//最大重试次数

    private SpeechTranslationManager() {
        // Refuses to build a second object while one is already registered.
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
        // Posted rather than called directly, so the request runs on the main thread after the
        // constructor returns.
        new Handler(Looper.getMainLooper()).post(() -> onGetToken());
    }

    private void onGetToken(){

        String api = "https://" + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/getVoiceSign";
        RequestParams params = new RequestParams();
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("userid", TKUserUtil.mySelf().getPeerId());
        HttpHelp.getInstance().post(api, params, new ResponseCallBack() {
            @Override
            public void success(int i, JSONObject jsonObject) {
                // A result of 0 means the server issued a token; any other result is only logged.
                if (jsonObject.optInt("result") == 0) {
                    // Read before clearing, so recognition is restarted only when this fetch was
                    // triggered by an authentication failure.
                    boolean restart = isToken;
                    isToken = false;
                    JSONObject data = jsonObject.optJSONObject("data");
                    token = data.optString("token");
                    SpeechRegion = data.optString("region");
                    // A student subtitle setting of 1 selects translation; any other value selects
                    // plain transcription.
                    if (RoomInfo.getInstance().getStu_subtitle() == 1) {
                        if (translationRecognizer != null) {
                            translationRecognizer.setAuthorizationToken(token);
                            if (restart) {
                                translationRecognizer.startContinuousRecognitionAsync();
                            }
                        } else {
                            // No recognizer yet, so this tries to build one from the stored
                            // stream; it returns early if no stream has been supplied.
                            onTranslation(pushAudioInputStream);
                        }
                    } else {
                        if (speechRecognizer != null) {
                            speechRecognizer.setAuthorizationToken(token);
                            if (restart) {
                                speechRecognizer.startContinuousRecognitionAsync();
                            }
                        } else {
                            onSpeechRecognizer(pushAudioInputStream);
                        }
                    }
                } else {
                    Log.i(TAG, jsonObject.toString());
                }
            }

            @Override
            public void failure(int i, Throwable throwable, JSONObject jsonObject) {
                Log.i(TAG, "");
            }
        });

        // Reschedules itself every 480 s (8 minutes); nothing is scheduled if the subtitle view
        // does not exist yet.
        if (subtitleTextView != null) {
            subtitleTextView.postDelayed(getToken, 480 * 1000);
        }
    }

    /**
     * Double-checked locking: the lock is only taken while no instance exists.
     */
    public static SpeechTranslationManager getInstance() {
        if (mInstance == null) {
            synchronized (SpeechTranslationManager.class) {
                if (mInstance == null) {
                    mInstance = new SpeechTranslationManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 销毁单例实例
     */
    public void resetInstance() {

        // Cancels the pending token refresh before the view is dropped, since the refresh loop is
        // posted on this view.
        if (subtitleTextView != null) {
            subtitleTextView.removeCallbacks(getToken);
        }
        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(subtitleTextView);
        subtitleTextView = null;

        if (translationRecognizer != null) {
            translationRecognizer.stopContinuousRecognitionAsync();
        }
        translationRecognizer = null;

        if (speechRecognizer != null) {
            speechRecognizer.stopContinuousRecognitionAsync();
        }
        speechRecognizer = null;
        // The next getInstance call builds a new object, which starts a fresh token request.
        mInstance = null;
    }

     /**
      * One-to-many variant: adds the subtitle to the bottom of tk_rel_parent and keeps it aligned
      * to the whiteboard container through a global layout listener.
      */
     public void onInitSubTitleView(Context context, OneToManyRootHolder mRootHolder) {
        subtitleTextView = new SubtitleTextView(context);
        // Starts the 480 s token refresh loop on the new view; each run of onGetToken posts the
        // next one.
        subtitleTextView.removeCallbacks(getToken);
        subtitleTextView.postDelayed(getToken, 480 * 1000);
        subtitleTextView.setTextColor(Color.WHITE);
        subtitleTextView.setShadowLayer(1, 0, 1, Color.parseColor("#cc000000"));
        subtitleTextView.setTextSize(22);
        mRootHolder.tk_rel_parent.addView(subtitleTextView);
        subtitleTextView.postInvalidate();
        subtitleTextView.setGravity(Gravity.CENTER);
        // The cast requires tk_rel_parent to be a RelativeLayout, so that the view added to it
        // carries RelativeLayout parameters.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        subtitleTextView.setLayoutParams(layoutParams);

        // Layouts 2 and 3 span the screen with 10 px side margins, e.g. a 1920 px wide screen
        // gives a 1900 px wide subtitle.
        if (mLayoutStat == 3 || mLayoutStat == 2) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
            layoutParams1.width = ScreenScale.getScreenWidth() - 20;
            layoutParams1.leftMargin = 10;
            layoutParams1.bottomMargin = 30;
            subtitleTextView.setLayoutParams(layoutParams1);
        }
        mRootHolder.rel_wb_container.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int relWbContainerWidAfter = mRootHolder.rel_wb_container.getMeasuredWidth();
            int relWbContainerHidAfter = mRootHolder.rel_wb_container.getMeasuredHeight();
            // Skips the relayout unless the container size changed or isHide forces it, so
            // repeated layout passes do not keep resetting the parameters.
            if (isHide || relWbContainerWidAfter != relWbContainerWid || relWbContainerHidAfter != relWbContainerHid) {
                isHide = false;
                relWbContainerWid = relWbContainerWidAfter;
                relWbContainerHid = relWbContainerHidAfter;
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
                int[] position = new int[2];

                mRootHolder.rel_wb_container.getLocationInWindow(position);
                layoutParams1.width = relWbContainerWid - 20;
                layoutParams1.leftMargin = position[0] + 10;
                // The bottom margin is the gap from the container's bottom edge to the screen
                // bottom plus the page view height; e.g. screen 1080, container top 100 and height
                // 800, page view 60 gives 1080 - 900 + 60 = 240.
                layoutParams1.bottomMargin = ScreenScale.getScreenHeight()
                        - (position[1] + relWbContainerHid) + mRootHolder.tk_page_view.getMeasuredHeight();
                subtitleTextView.setLayoutParams(layoutParams1);
            }
        });
    }

    /**
     * One-to-one variant with the same placement rules, except that it also reacts to horizontal
     * moves of the container and ignores unmeasured passes.
     */
    public void onInitSubTitleView(Context context, OneToOneRootHolder mRootHolder) {
        subtitleTextView = new SubtitleTextView(context);
        subtitleTextView.removeCallbacks(getToken);
        subtitleTextView.postDelayed(getToken, 480 * 1000);
        subtitleTextView.setTextColor(Color.WHITE);
        subtitleTextView.setShadowLayer(11, 2, 10, Color.BLACK);
        subtitleTextView.setTextSize(22);
        mRootHolder.tk_rel_parent.addView(subtitleTextView);
        subtitleTextView.postInvalidate();
        subtitleTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        subtitleTextView.setLayoutParams(layoutParams);
        if (mLayoutStat == 3 || mLayoutStat == 2) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
            layoutParams1.width = ScreenScale.getScreenWidth() - 20;
            layoutParams1.leftMargin = 10;
            layoutParams1.bottomMargin = 30;
            subtitleTextView.setLayoutParams(layoutParams1);
        }
        mRootHolder.rel_wb_container.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int relWbContainerWidAfter = mRootHolder.rel_wb_container.getMeasuredWidth();
            int relWbContainerHidAfter = mRootHolder.rel_wb_container.getMeasuredHeight();
            int left = mRootHolder.rel_wb_container.getLeft();
            // A zero width or height means the container is not measured yet; storing it would
            // place the subtitle with a negative width.
            if (relWbContainerWidAfter == 0 || relWbContainerHidAfter == 0) {
                return;
            }
            // Unlike the one-to-many listener, a change of the container's left edge alone also
            // triggers a relayout.
            if (isHide || left != relWbContainerleft || relWbContainerWidAfter != relWbContainerWid || relWbContainerHidAfter != relWbContainerHid) {
                isHide = false;
                relWbContainerWid = relWbContainerWidAfter;
                relWbContainerHid = relWbContainerHidAfter;
                relWbContainerleft = left;
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
                int[] position = new int[2];
                mRootHolder.rel_wb_container.getLocationInWindow(position);
                layoutParams1.width = relWbContainerWid - 20;
                layoutParams1.leftMargin = position[0] + 10;
                layoutParams1.bottomMargin = ScreenScale.getScreenHeight()
                        - (position[1] + relWbContainerHid) + mRootHolder.tk_page_view.getMeasuredHeight();
                subtitleTextView.setLayoutParams(layoutParams1);
            }
        });
    }

    /**
     * 根据当前帧数据生成语音流格式
     *
     * @param tkAudioFrame 当前帧数据
     */
    public static AudioStreamFormat onGetAudioStreamFormat(TKAudioFrame tkAudioFrame) {
        // Bits per sample are bytes times 8, e.g. a frame with 2 bytes per sample, 48000 samples
        // per second and 1 channel gives 16-bit mono PCM at 48 kHz.
        return AudioStreamFormat.getWaveFormatPCM(tkAudioFrame.samplesPerSec,
                (short) (tkAudioFrame.bytesPerSample * 8), (short) (tkAudioFrame.channels));

    }

    /**
     * 开启翻译
     */

    public synchronized void onTranslation(PushAudioInputStream pushAudioInputStream) {
        // Stored before the checks, so a token arriving later can start recognition with this
        // stream.
        this.pushAudioInputStream = pushAudioInputStream;
        // Returns without starting when the token has not arrived; the token success handler calls
        // this method again.
        if (TextUtils.isEmpty(token) || pushAudioInputStream == null) {
            return;
        }
        try {
            AudioConfig AudioConfig = com.microsoft.cognitiveservices.speech.audio.AudioConfig.fromStreamInput(pushAudioInputStream);
            // Authenticates with the server token and the region returned with it instead of a
            // subscription key.
            SpeechTranslationConfig config = SpeechTranslationConfig.fromAuthorizationToken(token, SpeechRegion);
            config.setSpeechRecognitionLanguage(RoomInfo.getInstance().getTea_subtitle_language());
            // The target language comes from the phone's language, read through the subtitle
            // view's context, so the view must exist before this runs.
            config.addTargetLanguage(GetSystenLanguageUtil.getPhoneLanguage(subtitleTextView.getContext()));
            translationRecognizer = new TranslationRecognizer(config, AudioConfig);
            // Shows interim translations as they arrive; only one target language is added, so the
            // loop shows that one entry.
            translationRecognizer.recognizing.addEventListener((s, e) -> {
                for (Map.Entry<String, String> element : e.getResult().getTranslations().entrySet()) {
                    Log.i(TAG, "原文：" + e.getResult().getText() + "--正在翻译： " + element.getValue());
                    setSubTitleText(element.getValue());
                }
            });
            // A final result resets the retry counter, so later authentication failures get the
            // full set of refreshes again.
            translationRecognizer.recognized.addEventListener((s, e) -> {
                for (Map.Entry<String, String> element : e.getResult().getTranslations().entrySet()) {
                    Log.i(TAG, "原文：" + e.getResult().getText() + "--翻译结果： " + element.getValue());
                    recognizerNum = 0;
                    setSubTitleText(element.getValue());
                }
            });
            translationRecognizer.canceled.addEventListener((s, e) -> {
                // The error code is compared by its name; an authentication failure within the
                // retry budget fetches a new token, and any other cancel stops recognition.
                if (String.valueOf(e.getErrorCode()).equals("AuthenticationFailure") && recognizerNum <= MAXRECOGNIZER) {
                    isToken = true;
                    onGetToken();
                } else {
                    translationRecognizer.stopContinuousRecognitionAsync();
                }
                recognizerNum++;
                Log.i(TAG, "cancel: ErrorCode=" + e.getErrorCode() + "  reason=" + e.getReason() + "  details=" + e.getErrorDetails());
            });
            // Fires for any session stop, including one caused by a cancel.
            translationRecognizer.sessionStopped.addEventListener((s, e) -> {
                Log.i(TAG, "停止服务");
                // The stop is shown and isRecognizer cleared only when no token refresh is pending.
                if (!isToken) {
                    setSubTitleText("停止服务");
                    isRecognizer = false;
                }
            });

            // Starts continuous recognition. Uses StopContinuousRecognitionAsync() to stop recognition.
            translationRecognizer.startContinuousRecognitionAsync().get();
            // Reached only after the get() above has waited for the start to complete; this method
            // holds the object's lock for that whole wait.
            Log.i(TAG, "开始服务");
            isRecognizer = true;

        } catch (Exception ex) {
            // Any failure to build or start the recognizer is only printed, so isRecognizer stays
            // false.
            ex.printStackTrace();
            System.out.println(ex.getMessage());
        }
    }

    /**
     * 开启语音识别
     */
    public synchronized void onSpeechRecognizer(PushAudioInputStream pushAudioInputStream) {
        // Same flow as onTranslation, but it shows the recognized text itself and needs no target
        // language, so it does not touch the subtitle view's context.
        this.pushAudioInputStream = pushAudioInputStream;
        if (TextUtils.isEmpty(token) || pushAudioInputStream == null) {
            return;
        }
        try {
            AudioConfig AudioConfig = com.microsoft.cognitiveservices.speech.audio.AudioConfig.fromStreamInput(pushAudioInputStream);
            SpeechConfig config = SpeechConfig.fromAuthorizationToken(token, SpeechRegion);
            config.setSpeechRecognitionLanguage(RoomInfo.getInstance().getTea_subtitle_language());
            speechRecognizer = new SpeechRecognizer(config, AudioConfig);
            speechRecognizer.recognizing.addEventListener((s, e) -> {
                Log.i(TAG, "原文：" + e.getResult().getText());
                setSubTitleText(e.getResult().getText());
            });
            speechRecognizer.recognized.addEventListener((s, e) -> {
                Log.i(TAG, "原文：" + e.getResult().getText());
                setSubTitleText(e.getResult().getText());
                recognizerNum = 0;
            });
            speechRecognizer.canceled.addEventListener((s, e) -> {
                Log.i(TAG, "cancel: ErrorCode=" + e.getErrorCode() + "  reason=" + e.getReason() + "  details=" + e.getErrorDetails());
                // Same retry rule as the translation recognizer: refresh on an authentication
                // failure while the counter is at most MAXRECOGNIZER, otherwise stop.
                if (String.valueOf(e.getErrorCode()).equals("AuthenticationFailure") && recognizerNum <= MAXRECOGNIZER) {
                    isToken = true;
                    onGetToken();
                } else {
                    speechRecognizer.stopContinuousRecognitionAsync();
                }
                recognizerNum++;
                Log.i(TAG, "cancel: ErrorCode=" + e.getErrorCode() + "  reason=" + e.getReason() + "  details=" + e.getErrorDetails());
            });
            speechRecognizer.sessionStopped.addEventListener((s, e) -> {
                Log.i(TAG, "停止服务");
                // Unlike the translation path, no stop message is written to the subtitle.
                if (!isToken) {
                    isRecognizer = false;
                }
            });

            // Starts continuous recognition. Uses StopContinuousRecognitionAsync() to stop recognition.
            speechRecognizer.startContinuousRecognitionAsync().get();
            Log.i(TAG, "开始服务");
            isRecognizer = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.getMessage());
        }
    }

    /**
     * 显示文字字幕
     *
     * @param text 当前文字
     */
    private void setSubTitleText(String text) {
        // Posted to the view so the text is set on its UI thread, since recognizer events may
        // arrive on other threads.
        if (subtitleTextView != null) {
            subtitleTextView.post(() -> {
                // Checked again because resetInstance can clear the view before the posted
                // runnable runs.
                if (subtitleTextView != null) {
                    subtitleTextView.setText(text, TextView.BufferType.NORMAL);
                    subtitleTextView.removeCallbacks(clearText);
                    // Each new text restarts a 3 s timer, so the subtitle clears 3 s after the
                    // last update.
                    subtitleTextView.postDelayed(clearText, 3 * 1000);
                }
            });
        }

    }


    public SubtitleTextView getSubtitleTextView() {
        return subtitleTextView;
    }

    /**
     * 停止识别翻译
     */
    public void onStopSpeech() {
        // Stops recognition but keeps the recognizers; their sessionStopped handlers then clear
        // isRecognizer unless a token refresh is pending.
        if (translationRecognizer != null) {
            translationRecognizer.stopContinuousRecognitionAsync();
        }
        if (speechRecognizer != null) {
            speechRecognizer.stopContinuousRecognitionAsync();
        }
    }

    private Runnable clearText = () -> {
        if (subtitleTextView != null) {
            subtitleTextView.setText("", TextView.BufferType.NORMAL);
        }
    };

    /**
     * Held in a field so the same object can be posted and later removed from the subtitle view.
     */
    private Runnable getToken = () -> onGetToken();

    /**
     * Layouts 2 and 3 apply full-width placement at once; any other layout sets isHide so the next
     * whiteboard layout pass restores container-aligned placement.
     */
    public void setRoomLayout(int layoutState) {
        mLayoutStat = layoutState;
        if (layoutState == 3 || layoutState == 2) {
            if (subtitleTextView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
                layoutParams.width = ScreenScale.getScreenWidth() - 20;
                layoutParams.leftMargin = 10;
                layoutParams.bottomMargin = 30;
                subtitleTextView.setLayoutParams(layoutParams);
            }
        } else {
            isHide = true;
        }
    }

    /**
     * Reports whether a recognizer is currently running, as tracked by the start methods and the
     * sessionStopped handlers.
     */
    public boolean isRecognizer() {
        return isRecognizer;
    }
}
