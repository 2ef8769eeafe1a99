package com.velmeren.networkshcool.baselibrary.study;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.utils.SDCardUtils;
import com.velmeren.sharelibrary.twitterapi.TwitterShareReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import schoolserver.SchoolServer;

/** A file's preview page as the lesson screen opens it, and its share sheet: no app to take it, link, copy, download then send, missing file. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private SchoolServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static BrowserActivity open(FileEntity f, int isPrint) {
        Intent i = new Intent().putExtra("lessonId", "101").putExtra("fileId", 3L).putExtra("isShowDelete", false)
                .putExtra("isPrint", isPrint).putExtra("KEY_PARAM1", f);
        return Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
    }

    /** What the last share handed to the system's share sheet. */
    private static Intent shared(BrowserActivity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Dialog sheet(BrowserActivity a) {
        a.findViewById(R.id.iv_browser_more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareSheet() throws Exception {
        server = AppTestSupport.startServer();
        byte[] bytes = "%PDF-1.4 minuet".getBytes("UTF-8");
        String url = server.baseUrl() + "files/test/minuet.pdf";
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.get("application/pdf"), bytes)).build()).execute().close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);

        BrowserActivity a = open(new FileEntity("minuet.pdf", url, server.baseUrl() + "preview/minuet", ""), 0);
        Dialog d = sheet(a);
        assertEquals(View.GONE, d.findViewById(R.id.cl_print).getVisibility());
        // no app takes shares: a notice, nothing shared, the sheet stays
        d.findViewById(R.id.mWXIv).performClick();
        assertEquals(a.getString(R.string.share_install_desc, a.getString(R.string.share_wx_title)), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new android.content.pm.ActivityInfo();
        taker.activityInfo.packageName = "test.taker";
        taker.activityInfo.name = "Taker";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), taker);
        d.findViewById(R.id.mWXIv).performClick();
        String text = shared(a).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("minuet.pdf") && text.endsWith(server.baseUrl() + "preview/minuet"));

        sheet(a).findViewById(R.id.mCYIv).performClick();
        assertEquals(url, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // send the file: downloaded into sources/, then handed on
        sheet(a).findViewById(R.id.cl_file_send).performClick();
        File got = new File(SDCardUtils.getExternalFilesDir(a, "sources"), "minuet.pdf");
        AppTestSupport.waitUntil(() -> got.exists());
        AppTestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shared(a).hasExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));

        // a file the server does not have: sharing fails with a notice
        BrowserActivity b = open(new FileEntity("gone.pdf", server.baseUrl() + "files/test/gone.pdf", "", ""), 1);
        assertEquals(View.VISIBLE, sheet(b).findViewById(R.id.cl_print).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_file_send).performClick();
        AppTestSupport.waitUntil(() -> b.getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void aTweetsResultReachesTheTwitterShareReceiver() {
        Intent result = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(TwitterShareReceiver.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(result, 0).get(0).activityInfo.name);
    }
}
