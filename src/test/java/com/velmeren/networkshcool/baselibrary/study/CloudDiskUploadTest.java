/*
 * Covers two cloud-disk details against a local SchoolServer: the new-folder dialog's input rules,
 * and that an uploaded file reaches the server byte for byte. The screen is opened through
 * CloudDiskScreenTest.fromMeTab as teacher 7. The upload goes through the picker, and the server's
 * own listing is then polled until the file appears with a URL, which is fetched directly.
 */
package com.velmeren.networkshcool.baselibrary.study;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiService;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import schoolserver.SchoolServer;

/** What the cloud-disk screen test leaves out: the folder-name dialog's emoji filter and count, and an upload's bytes on the server. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskUploadTest {
    private SchoolServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void folderNameSkipsEmojiAndAnUploadKeepsItsBytes() throws Exception {
        server = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        Map<String, Object> m = new HashMap<>();
        m.put("type", 2);
        m.put("mode", 2);
        m.put("account", "tina@school.test");
        m.put("pwd_or_code", "teach123");
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(m).blockingFirst().body().getData().getToken());
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
        ApiService api = RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1");
        CloudDiskActivity a = Robolectric.buildActivity(CloudDiskActivity.class, CloudDiskScreenTest.fromMeTab()).setup().get();

        a.findViewById(R.id.ivCloudDiskAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCloudDiskNewFiles).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText name = input.findViewById(R.id.etInput);
        // The escape is a surrogate pair. The field ends up empty, so the filter drops the whole
        // change, not just the pair.
        name.setText("Exams\uD83D\uDE00");
        assertEquals("", name.getText().toString());
        name.setText("Exams");
        // Five characters out of the allowed 100, counted as the text changes.
        assertEquals("5/100", ((TextView) input.findViewById(R.id.tvCount)).getText().toString());
        // Dismissed rather than committed, so no folder is made and the upload lands in the root
        // listed below.
        input.dismiss();

        File f = File.createTempFile("notes", ".txt");
        byte[] bytes = "scale practice: C major".getBytes("UTF-8");
        Files.write(f.toPath(), bytes);
        a.findViewById(R.id.ivCloudDiskAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCloudDiskUpload).performClick();
        // Waits for the picker request without taking it; receiveResult then hands back the temp
        // file's Uri as a successful pick.
        AppTestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Root listing of company 1: page 1, up to 100 entries.
        Map<String, Object> root = new HashMap<>();
        root.put("company_id", 1);
        root.put("page", 1);
        root.put("pagesize", 100);
        String[] url = new String[1];
        // Polled because the upload finishes in the background. The url is taken from whichever
        // entry carries the temp file's name.
        AppTestSupport.waitUntil(() -> {
            for (NetworkDiskEntity.DataBean b : api.getMyCloudDisk(root).blockingFirst().body().getData().getData())
                if (b.getName().equals(f.getName())) url[0] = b.getUrl();
            return url[0] != null;
        });
        try (InputStream in = new URL(url[0]).openStream()) {
            // Reads the stored file back over plain HTTP and compares it byte for byte with what
            // was written.
            assertArrayEquals(bytes, okio.Okio.buffer(okio.Okio.source(in)).readByteArray());
        }
    }
}
