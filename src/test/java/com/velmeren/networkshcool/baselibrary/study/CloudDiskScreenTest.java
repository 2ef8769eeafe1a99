/*
 * Drives CloudDiskActivity end to end against a local SchoolServer, logged in as the seeded
 * teacher with identity 7. The activity is kept in the field a, which the instance helpers read,
 * so a must be built before shown, row, addMenu or pick is called. shown lays the list out and
 * reads the row names, row maps a name to its laid-out child, addMenu taps one item of the add
 * menu, and pick takes the upload item through the system picker and returns a file to the
 * activity.
 */
package com.velmeren.networkshcool.baselibrary.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiService;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.lessons.LessonsTestSupport;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer;

/** The cloud-disk screen as the "me" tab opens it: browse, new folder, upload, search, sort, delete, switch company. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskScreenTest {
    private SchoolServer server;
    /**
     * Set once the screen is built. Every helper except fromMeTab reads it.
     */
    private CloudDiskActivity a;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static ApiService api() {
        return RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1");
    }

    /** The names the list shows, in order (laid out tall enough for all). */
    private List<String> shown() {
        RecyclerView rv = a.findViewById(R.id.rvCloudDiskList);
        // A RecyclerView creates children only for the rows that fit, so the 4000-pixel height is
        // what lets getChildCount cover every row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvDiskName)).getText().toString());
        return names;
    }

    private View row(String name) {
        RecyclerView rv = a.findViewById(R.id.rvCloudDiskList);
        // Both lists come from the same layout pass, so the name's index is the child's index. An
        // absent name gives -1, getChildAt then returns null, and the caller's click fails.
        int i = shown().indexOf(name);
        return rv.getChildAt(i);
    }

    /** The Me tab's "Cloud disk", tapped as the logged-in teacher: the Intent it started. */
    static Intent fromMeTab() throws Exception {
        // Static so CloudDiskUploadTest can open the screen the same way. The assertion fails
        // early if the Me tab's option starts some other screen.
        Intent open = LessonsTestSupport.meTabOption("Cloud disk");
        assertEquals(CloudDiskActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private void addMenu(int item) throws Exception {
        a.findViewById(R.id.ivCloudDiskAdd).performClick();
        // The latest dialog is the add menu the click just opened, so the item id is looked up
        // only inside it.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private void pick(File f) throws Exception {
        addMenu(R.id.ivCloudDiskUpload);
        // peek waits without taking the request, so the get below still finds it.
        AppTestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result carries the file's Uri as its data, the way a picker returning RESULT_OK
        // would.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void browseFolderUploadSearchSortDeleteSwitch() throws Exception {
        server = AppTestSupport.startServer();
        // Granted before the screen opens, so any check for these media permissions on the upload
        // path passes.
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
        // Created before the screen opens so that the company chooser used at the end lists it.
        // The screen still starts on the teacher's existing company, as the title check shows.
        api().createCompany(Collections.singletonMap("name", "Hilltop Strings")).blockingFirst();
        a = Robolectric.buildActivity(CloudDiskActivity.class, fromMeTab()).setup().get();
        AppTestSupport.waitUntil(() -> shown().contains("My notes"));
        TextView title = a.findViewById(R.id.tvCloudDiskTitle);
        assertEquals("Riverside Music School", title.getText().toString());

        // into a folder; an empty name makes nothing, a name makes the folder there
        row("My notes").performClick();
        AppTestSupport.waitUntil(() -> shown().equals(Collections.singletonList("warmups.docx")));
        assertEquals("My notes", title.getText().toString());
        addMenu(R.id.ivCloudDiskNewFiles);
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.mCommitBtn).performClick();
        // Gives the empty-name commit time to act. The size check of 2 below then proves it made
        // nothing, because the folder holds only warmups.docx and Scores.
        Thread.sleep(600);
        addMenu(R.id.ivCloudDiskNewFiles);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etInput)).setText("Scores");
        input.findViewById(R.id.mCommitBtn).performClick();
        AppTestSupport.waitUntil(() -> shown().contains("Scores"));
        assertEquals(2, shown().size());

        // upload: a picked text file goes up; a file of an unknown type is refused
        File f = File.createTempFile("etude", ".txt");
        Files.write(f.toPath(), "bar 12: slower".getBytes("UTF-8"));
        pick(f);
        AppTestSupport.waitUntil(() -> {
            // Idles the main looper 50 ms on each poll so that work posted with a delay on the
            // main thread runs between checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return shown().contains(f.getName());
        });
        long settled = System.currentTimeMillis() + 1000; // the upload's late list refresh lands before the next step
        AppTestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        File bad = File.createTempFile("tool", ".exe");
        Files.write(bad.toPath(), new byte[]{1, 2});
        pick(bad);
        // Checked straight after pick returns, with no wait, so the refusal must already have been
        // shown by then.
        assertEquals("不支持该类型", ShadowToast.getTextOfLatestToast());

        // sort by name Z-A, then search
        a.findViewById(R.id.tv_sort).performClick();
        LessonsTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.mk_name_nagative)).performClick();
        // Z-A puts the folder first, then the files, with warmups.docx ahead of the temp file
        // whose name starts with etude.
        AppTestSupport.waitUntil(() -> shown().equals(Arrays.asList("Scores", "warmups.docx", f.getName())));
        EditText search = a.findViewById(R.id.et_search);
        search.setText("Sco");
        long[] again = {0}; // searched again if an earlier refresh's answer lands after the search's
        AppTestSupport.waitUntil(() -> {
            if (shown().equals(Collections.singletonList("Scores"))) return true;
            if (System.currentTimeMillis() > again[0]) {
                // Sends the keyboard's search action. The first poll does this at once because
                // again[0] starts at 0.
                search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                again[0] = System.currentTimeMillis() + 2000;
            }
            return false;
        });

        // delete by long press + delete bar
        row("Scores").performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvDelFile).getVisibility());
        a.findViewById(R.id.cvDelFile).performClick();
        // The folder is left with its two files, still in the Z-A order set earlier.
        AppTestSupport.waitUntil(() -> shown().equals(Arrays.asList("warmups.docx", f.getName())));

        // back to the root, switch to the new company: its disk is empty
        a.findViewById(R.id.ivCloudDiskBack).performClick();
        AppTestSupport.waitUntil(() -> shown().contains("My notes"));
        // The title opens the company chooser, whose option is found by its text in the dialog's
        // view tree.
        title.performClick();
        LessonsTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Hilltop Strings").performClick();
        AppTestSupport.waitUntil(() -> shown().isEmpty() && a.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals("Hilltop Strings", title.getText().toString());
        // findText returns null when no view under the decor shows the text, so no row from the
        // first company's disk is left on screen.
        assertNull(LessonsTestSupport.findText(a.getWindow().getDecorView(), "My notes"));
    }
}
