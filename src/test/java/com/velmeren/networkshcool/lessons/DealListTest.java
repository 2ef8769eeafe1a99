/*
 * Tests the main menu's to-do list under Robolectric against a local SchoolServer, with a login
 * made through LessonsTestSupport before each test. Date groups are located by their header text
 * after repeated manual layouts of the window. Each group is expanded by clicking it and read
 * through its RecyclerView adapter. Every change that depends on the server, such as filtering and
 * marking items handled, is polled with waitUntil.
 */
package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobMediaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import schoolserver.SchoolServer;

/** The to-do tab of the main menu: the date groups with their counts, the type filter, marking one and all handled; a student's homework. */
@RunWith(RobolectricTestRunner.class)
public class DealListTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        LessonsTestSupport.login("tina@school.test", "teach123", "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lays the whole window out at exactly 720 by 4000 pixels, so list rows are created and
     * findText can reach them whatever the window size.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    @Test
    public void teacherFiltersAndMarksEarlierToDosHandled() throws Exception {
        MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // Layout is repeated on every poll because the groups appear only after the server
        // answers, and new rows need a fresh layout to exist.
        waitUntil(() -> { layout(root); return LessonsTestSupport.findText(root, "Earlier") != null; });
        TextView earlier = LessonsTestSupport.findText(root, "Earlier");
        // The header label's grandparent is the group view; the count, the item list, the mark-all
        // button and the empty label are all looked up under it.
        View group = (View) earlier.getParent().getParent();
        // the seeded lessons all ended before today: three lessons with homework to assign and a class to review each
        TextView count = group.findViewById(R.id.tv_deal_num);
        assertEquals("6", count.getText().toString());
        group.performClick();
        RecyclerView items = group.findViewById(R.id.rv_deal_list);
        waitUntil(() -> items.getAdapter().getItemCount() == 6);

        a.findViewById(R.id.tv_all_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // Choosing one type in the filter dialog and applying it reloads the open group with that
        // type only, three of its six items.
        types.findViewById(R.id.tv_ktdp).performClick();
        types.findViewById(R.id.goto_result).performClick();
        waitUntil(() -> items.getAdapter().getItemCount() == 3);
        assertEquals("Review class", ((TextView) a.findViewById(R.id.tv_all_type)).getText().toString());

        // Laid out again so the filtered rows exist as children before one is tapped.
        layout(root);
        items.getChildAt(0).findViewById(R.id.ll_selected).performClick();
        // Marking one item handled removes it from the filtered list and lowers the group total
        // from 6 to 5.
        waitUntil(() -> items.getAdapter().getItemCount() == 2 && "5".contentEquals(count.getText()));
        group.findViewById(R.id.tv_deal_all).performClick();
        waitUntil(() -> items.getAdapter().getItemCount() == 0);
        // Mark-all clears the filtered list; the total falls to 3, the items of the type the
        // filter hides.
        assertEquals("3", count.getText().toString());
        assertTrue(group.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void studentOpensHerHomeworkFromTheToDoListAndHandsInAFile() throws Exception {
        // Logs in as a student, replacing the teacher login made in setUp.
        LessonsTestSupport.login("ana@school.test", "learn456", "8");
        MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        waitUntil(() -> { layout(root); return LessonsTestSupport.findText(root, "Overdue") != null; });
        View group = (View) LessonsTestSupport.findText(root, "Overdue").getParent().getParent();
        // the list's first answer (the open group's) is let in before Overdue is asked for: a later one would fill Overdue
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        group.performClick();
        RecyclerView items = group.findViewById(R.id.rv_deal_list);
        waitUntil(() -> items.getAdapter().getItemCount() == 1);
        layout(root);
        items.getChildAt(0).findViewById(R.id.llItemContent).performClick();
        // Tapping the item starts the homework-writing screen; its intent is used to build that
        // screen below.
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeworkWriteActivity.class.getName(), write.getComponent().getClassName());

        // her first company keeps uploads with the COS SDK ("qcloud"): the answer's file reaches the server all the same
        HomeworkWriteActivity w = Robolectric.buildActivity(HomeworkWriteActivity.class, write).setup().get();
        waitUntil(() -> LessonsTestSupport.findText(w.findViewById(R.id.mJobContentView), "Scales practice") != null);
        ((EditText) w.findViewById(R.id.et_write_content)).setText("Both hands now.");
        // attach adds a file with this name and text to the answer's media view before submitting.
        HomeworkPublishWriteTest.attach(w, w.findViewById(R.id.mJobMediaView), "ana-take.txt", "take two");
        w.findViewById(R.id.btn_write_submit).performClick();
        LinearLayout records = w.findViewById(R.id.ll_write_records);
        // The submitted answer appears as a single record that lists the file.
        waitUntil(() -> records.getChildCount() == 1 && LessonsTestSupport.findText(records, "ana-take.txt") != null);
        String url = ((TKJobMediaView) records.getChildAt(0).findViewById(R.id.mJobMediaView)).getMediaList().get(0).getUrl();
        // Fetches the record's media URL over HTTP; a 200 response with the same text shows the
        // file reached the server. The \A delimiter makes the Scanner read the whole body as one
        // token.
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals("take two", new java.util.Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }
}
