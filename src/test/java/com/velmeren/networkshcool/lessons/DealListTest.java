package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** The to-do tab of the main menu: the date groups with their counts, the type filter, marking one and all handled. */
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

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    @Test
    public void teacherFiltersAndMarksEarlierToDosHandled() throws Exception {
        MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        waitUntil(() -> { layout(root); return LessonsTestSupport.findText(root, "Earlier") != null; });
        TextView earlier = LessonsTestSupport.findText(root, "Earlier");
        View group = (View) earlier.getParent().getParent();
        // the seeded lessons all ended before today: three lessons with homework to assign and a class to review each
        TextView count = group.findViewById(R.id.tv_deal_num);
        assertEquals("6", count.getText().toString());
        group.performClick();
        RecyclerView items = group.findViewById(R.id.rv_deal_list);
        waitUntil(() -> items.getAdapter().getItemCount() == 6);

        a.findViewById(R.id.tv_all_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.tv_ktdp).performClick();
        types.findViewById(R.id.goto_result).performClick();
        waitUntil(() -> items.getAdapter().getItemCount() == 3);
        assertEquals("Review class", ((TextView) a.findViewById(R.id.tv_all_type)).getText().toString());

        layout(root);
        items.getChildAt(0).findViewById(R.id.ll_selected).performClick();
        waitUntil(() -> items.getAdapter().getItemCount() == 2 && "5".contentEquals(count.getText()));
        group.findViewById(R.id.tv_deal_all).performClick();
        waitUntil(() -> items.getAdapter().getItemCount() == 0);
        assertEquals("3", count.getText().toString());
        assertTrue(group.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }
}
