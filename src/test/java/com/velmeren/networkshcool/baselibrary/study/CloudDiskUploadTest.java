package com.velmeren.networkshcool.baselibrary.study;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.CloudDiskPresenter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.EditInputDialog;
import com.velmeren.networkshcool.baselibrary.views.CloudDistView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;

/** Cloud disk through CloudDiskPresenter: new folder, upload through TKUploadUtils, refused delete; the folder-name dialog. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskUploadTest {
    private SchoolServer server;
    private final List<String> events = new ArrayList<>();
    private NetworkDiskEntity listed;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private void login(String account, String pwd) {
        Map<String, Object> m = new HashMap<>();
        m.put("type", 2);
        m.put("account", account);
        m.put("mode", 2);
        m.put("pwd_or_code", pwd);
        String token = RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.USER, "v2")
                .login(m).blockingFirst().body().getData().getToken();
        MySPUtilsUser.getInstance().saveUserToken(token);
    }

    private NetworkDiskEntity.DataBean list(CloudDiskPresenter p, int dir, String name) throws Exception {
        listed = null;
        Map<String, Object> m = new HashMap<>();
        m.put("company_id", 1);
        m.put("dir_id", dir);
        m.put("page", 1);
        m.put("pagesize", 100);
        m.put("sort", "");
        p.getMyCloudDisk(m);
        AppTestSupport.waitUntil(() -> listed != null);
        for (NetworkDiskEntity.DataBean b : listed.getData()) if (b.getName().equals(name)) return b;
        return null;
    }

    @Test
    public void folderUploadAndRefusedDelete() throws Exception {
        server = AppTestSupport.startServer();
        login("tina@school.test", "teach123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudDiskPresenter p = new CloudDiskPresenter(host, new View());

        p.onCreateNewFiles("Scores", 0, 1);
        AppTestSupport.waitUntil(() -> events.contains("refresh"));
        NetworkDiskEntity.DataBean folder = list(p, 0, "Scores");
        int folderId = Integer.parseInt(folder.getId());

        File f = File.createTempFile("notes", ".txt");
        byte[] bytes = "scale practice: C major".getBytes("UTF-8");
        Files.write(f.toPath(), bytes);
        events.clear();
        p.uploadFile(1, folderId, Collections.singletonList(f.getPath()));
        // the uploader hands its list on after a 100 ms delay: let the main looper's clock run
        AppTestSupport.waitUntil(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return events.contains("refresh");
        });
        NetworkDiskEntity.DataBean up = list(p, folderId, f.getName());
        try (InputStream in = new URL(up.getUrl()).openStream()) {
            assertArrayEquals(bytes, okio.Okio.buffer(okio.Okio.source(in)).readByteArray());
        }

        // a student may not delete the teacher's folder
        login("sam@school.test", "learn123");
        events.clear();
        p.onDelFiles(1, Collections.singletonList(folder));
        AppTestSupport.waitUntil(() -> events.contains("failed"));
        assertTrue(events.toString(), !events.contains("deleted"));
        login("tina@school.test", "teach123");
        events.clear();
        p.onDelFiles(1, Collections.singletonList(folder));
        AppTestSupport.waitUntil(() -> events.contains("deleted"));
        assertEquals(null, list(p, 0, "Scores"));
    }

    @Test
    public void folderNameDialogSkipsEmptyAndEmoji() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditInputDialog d = new EditInputDialog(host);
        List<String> names = new ArrayList<>();
        d.setEditText(s -> { names.add(s); return kotlin.Unit.INSTANCE; });
        d.show();
        d.findViewById(R.id.mCommitBtn).performClick();
        EditText in = d.findViewById(R.id.etInput);
        in.setText("Exams\uD83D\uDE00");
        assertEquals("", in.getText().toString());
        in.setText("Exams");
        assertEquals("5/100", ((TextView) d.findViewById(R.id.tvCount)).getText().toString());
        d.show();
        d.findViewById(R.id.mCommitBtn).performClick();
        assertEquals(Collections.singletonList("Exams"), names);
    }

    private class View implements CloudDistView {
        @Override public void onSuccessCloudDiskList(NetworkDiskEntity t) { listed = t; }
        @Override public void onSuccessCloudDiskListForSearch(NetworkDiskEntity t) { listed = t; }
        @Override public void onErrorNoPermission(int errorType) { events.add("noPermission"); }
        @Override public void onDelSuccess() { events.add("deleted"); }
        @Override public void onIntentFiles(String returnPath) { events.add("max " + returnPath); }
        @Override public void onRefreshList() { events.add("refresh"); }
        @Override public void showFailed() { events.add("failed"); }
        @Override public void showLoading() { events.add("loading"); }
        @Override public void uploading(Map<String, com.velmeren.networkshcool.baselibrary.entity.UploadEntity> map) { events.add("uploading " + map.size()); }
    }
}
