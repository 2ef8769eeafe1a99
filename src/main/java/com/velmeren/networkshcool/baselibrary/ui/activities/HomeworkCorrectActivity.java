/*
 * Hosts a bundled HTML whiteboard in a WebView where the user draws on one or more selected
 * images, and reports each saved result over EventBus. initData reads the start position, the
 * single-image flag and the media list from a DataBinder in the intent bundle. initListener
 * configures the WebView, registers JsInterface and loads the asset page. The page calls
 * androidFunc with JSON of the form action plus data, and the activity answers by evaluating
 * mobileDispatch with a Gson-serialized ImageEditEntity. shapeNumber, position and isFinish are
 * shared by these callbacks and the button handlers. They decide whether leaving prompts to save
 * and whether a save closes the screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity;
import com.velmeren.networkshcool.baselibrary.entity.ImageData;
import com.velmeren.networkshcool.baselibrary.entity.ImageEditEntity;
import com.velmeren.networkshcool.baselibrary.entity.Img;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.RotateData;
import com.velmeren.networkshcool.baselibrary.entity.SwtichData;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;
import com.velmeren.networkshcool.baselibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.utils.NSLog;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtil;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.utils.takephoto.DataBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业批改页
 */
public class HomeworkCorrectActivity extends BaseActivity implements PermissionsActivity.PermissionsListener {

    private WebView x5WebView;
    public static final String TYPE_IMG = "type_img";

    /**
     * Drawing cache captured after a save, kept so onDestroy can recycle it.
     */
    private Bitmap webviewBit;

    private TextView tvFinish, tvPage;

    /**
     * True when only the image at the chosen position is edited. In that mode the page counter is
     * hidden and every save closes the screen.
     */
    private boolean isImg;

    /**
     * position indexes imageList and follows the page's reports. shapeNumber is the page's shape
     * count for the current image. totalPage is the list size in multi-image mode and stays 0 in
     * single mode.
     */
    private int position, shapeNumber, totalPage;

    /**
     * Stays empty when the intent lacks the bundle, binder or list; "onloadSuccess" then sends an
     * empty image list.
     */
    private List<LocalMedia> imageList;

    /**
     * Exposed to page script as "JsInterface". Only the annotated androidFunc can be called from
     * script.
     */
    public class JsInterface {
        @JavascriptInterface
        public void androidFunc(String data1) throws JSONException {
            // Script calls arrive on a WebView background thread, so the JSON is parsed here and
            // all view and dialog work is posted to the UI thread. Malformed JSON throws before
            // anything is posted. Every case except "onloadSuccess" and "changeClearWhiteboard"
            // reads the data object, so the page must send one for those actions.
            NSLog.d("JsInterface:" + data1);
            JSONObject jsonObject = new JSONObject(data1);
            String action = jsonObject.optString("action");
            JSONObject data = jsonObject.optJSONObject("data");
            tvFinish.post(() -> {
                switch (action) {
                    case "onloadSuccess":
                        List<Img> list = new ArrayList<>();

                        // A path starting with http gets type "url" and is sent as is. A path
                        // containing "http" nowhere and lacking the PNG data prefix is read and
                        // base64-encoded behind that prefix. For example, "/sdcard/a.jpg" becomes
                        // type "base64" with "data:image/png;base64," plus its encoding.
                        for (LocalMedia media : imageList) {
                            String path = media.getRealPath();
                            String type = "base64";
                            if (path.startsWith("http") || path.startsWith("https")) {
                                type = "url";
                            }
                            if (!path.contains("http") && !path.contains("https") && !path.startsWith("data:image/png;base64,")) {
                                path = "data:image/png;base64," + StringUtil.encodeImage(path);
                            }
                            if (!TextUtils.isEmpty(path)) {
                                list.add(new Img(type, path));
                            }
                        }
                        // Opens the page in draw mode at position. A user identity of "7" draws in
                        // red; every other identity draws in black.
                        evaluateJavascript("imgsChangs", new ImageData(position, list, "draw",
                                TextUtils.equals(MySPUtilsUser.getInstance().getUserIdentity(),"7") ? "rgba(236, 77, 61, 1)" : "rgba(0, 0, 0, 1)"));
                        break;
                    case "changeImageShape":
                        shapeNumber = data.optInt("shapeNumber");
                        // currIndex is 0-based, so currIndex 2 with 5 pages shows "3/5". Finish is
                        // enabled only while at least one shape exists.
                        tvPage.setText((data.optInt("currIndex") + 1) + "/" + totalPage);
                        tvFinish.setEnabled(shapeNumber > 0);
                        break;
                    case "updataImg":
                        String img = data.optString("data");
                        // position is updated before saveImg so saveImage picks the media id of
                        // the page that was returned.
                        position = data.optInt("currentIndex");
                        if (!TextUtils.isEmpty(img)) {
                            saveImg(img);
                        }
                        break;
                    case "changeImageRotate":
                        // Rotation is sent only if the user confirms. The lambda reads rotate and
                        // currIndex from the captured data object.
                        MKCommonDialog dialog2 = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_edit_rotate, R.string.mk_cancle, R.string.mk_confirm);
                        dialog2.setListener(() -> {
                            int rotate = data.optInt("rotate");
                            int currIndex = data.optInt("currIndex");
                            evaluateJavascript("imageRotate", new RotateData(currIndex, rotate));
                        });
                        dialog2.show(getSupportFragmentManager(), null);
                        break;
                    case "changeImagePageSwitch":
                        int checkIndex = data.optInt("checkIndex");
                        boolean isSave = data.optBoolean("isSave");
                        // With unsaved edits, "not save" sends empty data and "save" sends
                        // SwtichData holding checkIndex. Without edits, an empty SwtichData is
                        // sent directly.
                        if (isSave) {
                            MKCommonDialog dialog3 = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_pic_has_edit, R.string.mk_not_save, R.string.mk_save);
                            dialog3.setListener(new MKCommonDialog.OnClickListener() {
                                @Override
                                public void onCancle() {
                                    evaluateJavascript("imagePageSwitch", "");
                                }

                                @Override
                                public void onEnsure() {
                                    evaluateJavascript("imagePageSwitch", new SwtichData(checkIndex));
                                }
                            });
                            dialog3.show(getSupportFragmentManager(), null);
                        } else {
                            evaluateJavascript("imagePageSwitch", new SwtichData());
                        }
                        break;
                    case "changeClearWhiteboard":
                        MKCommonDialog dialog4 = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_clear_board, R.string.mk_cancle, R.string.mk_continue);
                        dialog4.setListener(() -> evaluateJavascript("clearWhiteboard", ""));
                        dialog4.show(getSupportFragmentManager(), null);
                        break;
                    case "imageLoadSuccess":
                        // A freshly loaded image has no shapes, so finish is disabled.
                        shapeNumber = 0;
                        tvFinish.setEnabled(shapeNumber > 0);
                        break;
                    case "errorLog":
                        String msg = data.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortTop(msg);
                        }
                        break;
                }
            });
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        // On tablets during the normal login process, the screen goes fullscreen and returns
        // early, skipping the transparent status bar. All other tablet cases and all phones get
        // the transparent status bar.
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
            if (VariableConfig.login_process == VariableConfig.login_process_normal) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
                return;
            }
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_correct_homework;
    }

    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        ivBack = findViewById(R.id.mk_iv_correct_back);
        tvFinish = findViewById(R.id.mk_tv_correct_finish);
        tvPage = findViewById(R.id.mk_tv_correct_page_num);
        x5WebView = findViewById(R.id.webviewContainer);
    }

    @Override
    protected void initData() {
        imageList = new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Any missing piece returns early with an empty imageList and position left at 0.
        if (bundle == null) {
            return;
        }
        DataBinder dataBinder = (DataBinder) bundle.getBinder("data");
        if (dataBinder == null) {
            return;
        }
        Map<String, Object> dataBean = dataBinder.getData();
        // The map must hold both keys with Integer and Boolean values; a missing key fails on
        // unboxing.
        position = (int) dataBean.get("position");
        isImg = (boolean) dataBean.get("type_img");
        List<LocalMedia> selectList = (List<LocalMedia>) dataBean.get("previewSelectList");
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        // Only the chosen item is copied, so position is reset to 0 to index the one-element list.
        // In the other branch the whole list is kept, so position 1 of 4 shows "2/4".
        if (isImg) {
            imageList.add(selectList.get(position));
            position = 0;
            tvPage.setVisibility(View.GONE);
        } else {
            imageList.addAll(selectList);
            totalPage = imageList.size();
            tvPage.setVisibility(View.VISIBLE);
            tvPage.setText((position + 1) + "/" + totalPage);
        }

    }

    @Override
    protected void initListener() {
        WebView.setWebContentsDebuggingEnabled(true);
        WebSettings webSetting = x5WebView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // Scale 1 with the wide viewport and overview mode makes the page start zoomed out to fit
        // the view. The background color 0 is fully transparent.
        x5WebView.setInitialScale(1);
        x5WebView.setBackgroundColor(0);
        // Needed so getDrawingCache in saveImg returns a bitmap.
        x5WebView.setDrawingCacheEnabled(true);
        //开启js交互对象
        x5WebView.addJavascriptInterface(new JsInterface(), "JsInterface");
        x5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1×1 blank bitmap replaces the default video poster.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });
        x5WebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                // The default handling cancels the load on an SSL error.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });

        // The timestamp makes each load URL distinct, and lang passes the app language to the
        // page.
        String url = "file:///android_asset/whiteboard/index.html" + "?time=" + System.currentTimeMillis() + "&lang=" + MultiLanguageUtil.getInstance().getHttpLanguage(this);
        x5WebView.loadUrl(url);

        // Asks the page for the current image. The reply arrives as "updataImg" and goes through
        // saveImg.
        tvFinish.setOnClickListener(view -> evaluateJavascript("getCurrPageImg", ""));

        ivBack.setOnClickListener(view -> {
            // With unsaved shapes, "not save" returns result 100 and closes. "Save" requests the
            // image and sets isFinish, so saveImage closes after posting it. With no shapes, the
            // screen closes with 100 at once.
            if (shapeNumber > 0) {
                MKCommonDialog commonDialog = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_pic_has_edit, R.string.mk_not_save, R.string.mk_save);
                commonDialog.setListener(new MKCommonDialog.OnClickListener() {
                    @Override
                    public void onCancle() {
                        setResult(100);
                        finish();
                    }

                    @Override
                    public void onEnsure() {
                        evaluateJavascript("getCurrPageImg", "");
                        isFinish = true;
                    }
                });
                commonDialog.show(getSupportFragmentManager(), null);
            } else {
                setResult(100);
                finish();
            }
        });
    }

    /**
     * Set only by the back prompt's save choice. It makes the next saveImage close the screen even
     * in multi-image mode.
     */
    boolean isFinish;

    /**
     * Wraps action and data in an ImageEditEntity, serializes it with Gson, and evaluates
     * mobileDispatch with that JSON. Posting to the WebView lets callers on any thread use it. The
     * script's return value is ignored.
     */
    final void evaluateJavascript(String action, Object data) {
        ImageEditEntity editEntity = new ImageEditEntity(action, data);
        x5WebView.post(() -> {
            String json = "mobileDispatch(" + new Gson().toJson(editEntity) + ")";
            NSLog.d("JsInterface:" + json);
            x5WebView.evaluateJavascript(json, null);
        });
    }

    private void saveImg(String base64) {
        // The bitmap is captured after saveImage, even if saveImage has already called finish.
        saveImage(base64);
        webviewBit = x5WebView.getDrawingCache();
    }

    @Override
    protected void onDestroy() {
        if (webviewBit != null) {
            webviewBit.recycle();
            webviewBit = null;
        }
        if (x5WebView != null) {
            x5WebView.destroy();
        }
        super.onDestroy();
    }


    public void saveImage(String mp) {
        // The media id keys the result, and an id of 0 is replaced by the current time in
        // milliseconds. Resetting shapeNumber disables finish. The screen closes after one save in
        // single-image mode, or after the back prompt's save choice. Otherwise it stays open for
        // further pages.
        CorrectImgEntity correctImgEntity = new CorrectImgEntity(imageList.get(position).getId() == 0 ? System.currentTimeMillis() : imageList.get(position).getId(), mp);
        EventBus.getDefault().post(new MessageEvent("action_correct_complete", correctImgEntity));
        if (shapeNumber > 0) {
            shapeNumber = 0;
            tvFinish.post(() -> tvFinish.setEnabled(shapeNumber > 0));
        }
        if (isFinish || isImg) {
            setResult(100);
            finish();
        }
    }


    /**
     * 根据指定宽高比例对bitmap进行居中裁剪
     *
     * @param bitmap       要进行裁剪的bitmap对象
     * @param widthRatio   裁剪后bitmap的宽的比例
     * @param heightRatio  裁剪后bitmap的高的比例
     */
    public static Bitmap centerCropByRadio(Bitmap bitmap, int widthRatio, int heightRatio) {
        // Finds the largest centered region with ratio widthRatio:heightRatio and passes its size
        // to centerCrop. Both ratios must be nonzero. For a 1000×500 bitmap at 1:1, bitmapRatio 2
        // exceeds 1, so sH is 500 and sW is 500*1/1, giving 500.
        int sourceWidth = bitmap.getWidth();// 原始图片宽度
        int sourceHeight = bitmap.getHeight();// 原始图片高度
        int sW, sH;// 居中裁剪后的宽高
        float bitmapRatio = (float) sourceWidth / sourceHeight;
        float cutterRatio = (float) widthRatio / heightRatio;
        if(bitmapRatio > cutterRatio){// 原始图片比例大于目标图标比例，以高为准，进行宽的居中裁剪
            sH = sourceHeight;
            sW = sourceHeight * widthRatio / heightRatio;
        }else{// 原始图片比例小于目标图标比例，以宽为准，进行高的居中裁剪
            sW = sourceWidth;
            sH = sourceWidth * heightRatio / widthRatio;
        }
        return centerCrop(bitmap, sW, sH);
    }


    /**
     * 根据指定宽高对bitmap进行居中裁剪
     *
     * @param bitmap
     *            要进行裁剪的bitmap对象
     * @param width
     *            输出图像的宽
     * @param height
     *            输出图像的高
     * @return 成功则返回新的bitmap对象；否则返回原来的bitmap
     */
    public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        // Only the ratio of width to height is used, and the result keeps source pixels without
        // scaling. For example, 600×900 with 100×100 gives sW 600, sH 600, sX 0 and sY 150, a
        // 600×600 crop. An exactly equal float ratio, such as 800×600 against 4×3, returns the
        // same bitmap instance.
        int sourceWidth = bitmap.getWidth();// 原始图片宽度
        int sourceHeight = bitmap.getHeight();// 原始图片高度
        // 原始图片与输出图像的比例
        float sourceRatio = (float) sourceWidth / sourceHeight;
        float cutRatio = (float) width / height;

        if(sourceRatio == cutRatio) {// 比例相同，无需裁剪
            return bitmap;
        }

        int sX, sY, sW, sH;// 用于计算居中裁剪时的起始X，Y坐标及宽高
        if(sourceRatio > cutRatio) {// 原始图片比例大于目标图标比例，以高为准，进行宽的居中裁剪
            sH = sourceHeight;
            sW = (int) (sH * cutRatio);
            sX = (sourceWidth - sW) / 2;
            sY = 0;
        }else{// 原始图片比例小于目标图标比例，以宽为准，进行高的居中裁剪
            sW = sourceWidth;
            sH = (int) (sW / cutRatio);
            sX = 0;
            sY = (sourceHeight - sH) / 2;
        }
        return Bitmap.createBitmap(bitmap, sX, sY, sW, sH);
    }
}
