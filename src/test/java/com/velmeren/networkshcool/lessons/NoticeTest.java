package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.zalnotra.room.RoomVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** Notices: the list, opening an unread class notice (read, then the classroom), and marking all read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        LessonsTestSupport.login("sam@school.test", "learn123", "8");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int textColor(RecyclerView list, String text) {
        TextView t = LessonsTestSupport.findText(list, text);
        return t == null ? 0 : t.getCurrentTextColor();
    }

    @Test
    public void studentOpensAClassNoticeAndMarksAllRead() throws Exception {
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("unReadCount", 1)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_noticelist);
        View root = a.getWindow().getDecorView();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        TextView unread = LessonsTestSupport.findText(list, "New homework");
        assertEquals(a.getColor(R.color.color_black_88), unread.getCurrentTextColor());
        ((View) unread.getParent().getParent()).performClick();
        // read on the server and shown read; the join goes on to the classroom with the notice's room
        waitUntil(() -> "101".equals(RoomVariable.serial));
        waitUntil(() -> a.getColor(R.color.color_black_45) == textColor(list, "New homework"));

        a.findViewById(R.id.tv_read).performClick();
        TextView readAll = a.findViewById(R.id.tv_read);
        waitUntil(() -> a.getColor(R.color.color_black_45) == readAll.getCurrentTextColor());
    }
}
