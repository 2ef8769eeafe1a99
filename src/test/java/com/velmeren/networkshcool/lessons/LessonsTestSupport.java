package com.velmeren.networkshcool.lessons;

import static com.velmeren.networkshcool.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyCourseActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/** Logs in through the server's login call and saves the token and identity as the app does; finds views by text. */
public final class LessonsTestSupport {
    private LessonsTestSupport() {
    }

    public static void login(String account, String pwd, String identity) {
        Map<String, Object> body = new HashMap<>();
        // An account containing "@" is sent with type 2, and any other account with type 1.
        body.put("type", account.contains("@") ? 2 : 1);
        body.put("mode", 2);
        body.put("account", account);
        body.put("pwd_or_code", pwd);
        // blockingFirst holds the test thread until the server's first answer, so the token below
        // is already there.
        Response<ApiResponse<LoginEntity>> r = RetrofitServiceManager.getInstance()
                .getApiService(VariableConfig.UrlPathHelp.USER, "v2").login(body).blockingFirst();
        MySPUtilsUser.getInstance().saveUserToken(r.body().getData().getToken());
        // The identity is the caller's argument, not read from the response. It is saved in both
        // stores.
        MySPUtilsUser.getInstance().saveUserIdentity(identity);
        AppPrefsUtil.saveUserIdentity(identity);
    }

    /** The first TextView under root whose text is exactly text, or null. */
    public static TextView findText(View root, String text) {
        // contentEquals compares by content, so styled text matches too. The search is depth-first
        // and stops at the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * This searches the dialog's whole window, including its decor.
     */
    static TextView findText(Dialog d, String text) {
        return findText(d.getWindow().getDecorView(), text);
    }

    /** Starts the main menu, selects its tab (0 to-do, 1 bookings, 2 me) and lays it out at 720 wide. */
    static MainMenuActivity mainMenuTab(int tab) throws InterruptedException {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TabLayout tabs = menu.findViewById(R.id.tl_main_menu);
        // getTabAt returns null until the tabs exist, so this waits for all three before
        // selecting.
        waitUntil(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(tab).select();
        layout(menu.getWindow().getDecorView());
        return menu;
    }

    static void layout(View root) {
        // A RecyclerView binds rows only when it is laid out. An exact 720 x 4000 box gives rows
        // room to appear without scrolling.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /** Taps the Me tab's option with this text and returns the Intent it started. */
    public static Intent meTabOption(String option) throws InterruptedException {
        MainMenuActivity menu = mainMenuTab(2);
        View root = menu.getWindow().getDecorView();
        // Rows arrive with the server's answers, so each poll lays the screen out again before
        // searching.
        waitUntil(() -> { layout(root); return findText(root, option) != null; });
        // The climb stops at the RecyclerView's child, the row that takes the click. A deeper
        // TextView would not open the option.
        View row = findText(root, option);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(menu).getNextStartedActivityForResult(); // a start for a result (the cloud disk's) is listed there too, before any the screen makes
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Me tab -> My courses -> the course's card -> the lesson's row: returns the Intent the row started (lesson detail). */
    public static Intent lessonFromMyCourses(String course, String lesson) throws InterruptedException {
        return lessonFromMyCourses(0, course, lesson);
    }

    /** The same, the course's card on My courses' tab `tab` (0 under way, 1 not started yet). */
    public static Intent lessonFromMyCourses(int tab, String course, String lesson) throws InterruptedException {
        MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class, meTabOption("My courses")).setup().get();
        waitUntil(() -> !AppPrefsUtil.getUserCompanyInfo().isEmpty()); // the lesson rows read the user's companies
        RecyclerView list = courses.findViewById(R.id.rv_my_course); // the first tab's courses, before another tab is asked for (a late answer would land in it)
        // This waits for either rows or the empty text, so a first tab with no courses does not
        // hang the wait.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 || courses.findViewById(R.id.tv_my_course_empty).getVisibility() == View.VISIBLE);
        ((TabLayout) courses.findViewById(R.id.tl_my_course)).getTabAt(tab).select();
        row(list, course).performClick();
        // A course's card starts another MyCourseActivity, this one listing the course's lessons.
        MyCourseActivity lessons = Robolectric.buildActivity(MyCourseActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        row(lessons.findViewById(R.id.rv_my_course), lesson).findViewById(R.id.cl_content).performClick();
        return shadowOf(lessons).getNextStartedActivity();
    }

    /** The row of the list that shows this text, once it is shown. */
    static View row(RecyclerView list, String text) throws InterruptedException {
        waitUntil(() -> { layout(list); return findText(list, text) != null; });
        // The climb stops at this list's own child, so a RecyclerView nested inside a row does not
        // end it early.
        View row = findText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }
}
