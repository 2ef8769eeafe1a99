/*
 * Drives one full start of the app as a test. It builds each screen from the intent that the
 * previous screen started, and it waits on the main looper for the answers from the network. It
 * then prints the main menu's texts and renders the menu to a picture.
 */
package com.velmeren.networkshcool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.LoginPlusActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer;

/**
 * The README's start command: boots MyApplication in Robolectric with the school server stand-in, launches
 * the launcher activity, agrees to the privacy terms, logs in on the login screen as a seeded user (system
 * properties "account" and "password", default the teacher 13800000001 / teach123), prints the texts of the
 * main menu and writes it as a PNG to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = AppTestSupport.startServer();
        Robolectric.buildActivity(StartUpActivity.class).setup().get().findViewById(R.id.btn_agree_privacy).performClick();
        // nextStarted takes the intent that StartUpActivity started after the tap, so the login
        // screen is built with the app's own extras.
        LoginPlusActivity login = Robolectric.buildActivity(LoginPlusActivity.class, nextStarted()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(System.getProperty("account", "13800000001"));
        ((EditText) login.findViewById(R.id.et_pwd)).setText(System.getProperty("password", "teach123"));
        login.findViewById(R.id.tv_confirm).performClick();
        // Waiting for the login screen to finish lets the login answer be handled on the main
        // looper before the menu's intent is read.
        AppTestSupport.waitUntil(login::isFinishing);
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class, nextStarted()).setup().get();
        // Waits until the menu has filled dealNumInfo.
        AppTestSupport.waitUntil(() -> activity.dealNumInfo != null);
        Thread.sleep(500); // the tabs' own calls
        // A condition that is true at once still runs the looper for one 20 ms step, which
        // delivers what the tabs posted during the sleep.
        AppTestSupport.waitUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // The window is laid out at a fixed 720 x 1280, so the picture has the same size whatever
        // display Robolectric reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so the texts inside GONE or INVISIBLE parents
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; TextView subclasses such as EditText and Button are printed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
