/*
 * Opens BrowserActivity the way the lesson detail's preparation button does, then drives its share
 * sheet against a local SchoolServer. open logs in as the teacher and follows the lesson detail to
 * the started browser. sheet taps the more button and returns the dialog it shows. shared takes
 * the next started activity, which must be a chooser, and unwraps the intent inside it. The first
 * test runs the missing-file case before the file is put on the server. The second test only
 * checks how one broadcast resolves.
 */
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
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.utils.SDCardUtils;
import com.velmeren.networkshcool.lessons.LessonsTestSupport;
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

/** A file's preview page as the lesson screen's preparation opens it, and its share sheet: no app to take it, link, copy, download then send, missing file. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private SchoolServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Lesson 101's detail (from My courses) as its teacher; its preparation opens the lesson's one file, "Lesson 1 slides.pdf". */
    private static BrowserActivity open() throws Exception {
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
        LessonDetailActivity l = Robolectric.buildActivity(LessonDetailActivity.class, LessonsTestSupport.lessonFromMyCourses("Piano Basics", "Piano Basics 1")).setup().get();
        // Waits for the lesson name so that the preparation tap happens on a loaded lesson.
        AppTestSupport.waitUntil(() -> ((TextView) l.findViewById(R.id.tv_lesson_name)).getText().length() > 0);
        l.findViewById(R.id.bt_prelesson).performClick();
        // peek leaves the started Intent in place so it can be taken and used to build the browser
        // below.
        AppTestSupport.waitUntil(() -> shadowOf(l).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(BrowserActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
    }

    /** What the last share handed to the system's share sheet. */
    private static Intent shared(BrowserActivity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share Intent in EXTRA_INTENT. A started activity with any
        // other action fails the assertion.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Dialog sheet(BrowserActivity a) {
        a.findViewById(R.id.iv_browser_more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareSheet() throws Exception {
        server = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);

        // the server does not have the file yet: sharing it fails with a notice
        BrowserActivity b = open();
        assertEquals(View.VISIBLE, sheet(b).findViewById(R.id.cl_print).getVisibility()); // the seeded school lets teachers print
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_file_send).performClick();
        AppTestSupport.waitUntil(() -> b.getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is handed on after the failure: no chooser or other activity was started.
        assertNull(shadowOf(b).getNextStartedActivity());

        byte[] bytes = "%PDF-1.4 slides".getBytes("UTF-8");
        String url = server.baseUrl() + "files/company/lesson1.pdf";
        // Stores the bytes with a PUT at the URL that the shared text later ends with. A fresh
        // browser is then opened so it starts with the file present.
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.get("application/pdf"), bytes)).build()).execute().close();
        BrowserActivity a = open();
        Dialog d = sheet(a);
        // no app takes shares: a notice, nothing shared, the sheet stays
        d.findViewById(R.id.mWXIv).performClick();
        // The notice is share_install_desc, with share_wx_title put in its placeholder.
        assertEquals(a.getString(R.string.share_install_desc, a.getString(R.string.share_wx_title)), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new android.content.pm.ActivityInfo();
        taker.activityInfo.packageName = "test.taker";
        taker.activityInfo.name = "Taker";
        // Registers one activity for a plain-text ACTION_SEND, which is enough for the same tap to
        // go on to the chooser.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), taker);
        d.findViewById(R.id.mWXIv).performClick();
        String text = shared(a).getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the assertion message so that a mismatch shows what was sent.
        assertTrue(text, text.contains("Lesson 1 slides.pdf") && text.endsWith(url));

        sheet(a).findViewById(R.id.mCYIv).performClick();
        // The link copy puts the file's URL, unchanged, in the first clip item.
        assertEquals(url, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // send the file: downloaded into sources/, then handed on
        sheet(a).findViewById(R.id.cl_file_send).performClick();
        // The download keeps the file's display name, not the server's lesson1.pdf.
        File got = new File(SDCardUtils.getExternalFilesDir(a, "sources"), "Lesson 1 slides.pdf");
        AppTestSupport.waitUntil(() -> got.exists());
        // Two waits: the file appears first, and the chooser is checked only once something has
        // been started.
        AppTestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shared(a).hasExtra(Intent.EXTRA_STREAM));
        // The downloaded copy matches the uploaded bytes exactly.
        assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));
    }

    @Test
    public void aTweetsResultReachesTheTwitterShareReceiver() {
        // The action is limited to the app's own package, so only receivers the app declares can
        // match.
        Intent result = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if nothing matches. The first match must be TwitterShareReceiver.
        assertEquals(TwitterShareReceiver.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(result, 0).get(0).activityInfo.name);
    }
}
