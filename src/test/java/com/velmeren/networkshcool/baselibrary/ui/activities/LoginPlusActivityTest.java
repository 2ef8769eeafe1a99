/*
 * Drives login end to end in Robolectric against a SchoolServer that is started before each test
 * and stopped after it. The first test goes from the start-up screen's privacy button to the login
 * screen. There it fails once with a wrong password, then succeeds and checks the saved token,
 * identity and push alias, opens the main menu, and finally restarts the app. The second test
 * switches to code login, passes the slider page, rejects a wrong code and then accepts the code
 * the server issued. Both tests share nextStarted, which reads queued activity starts from the
 * application, and login, which fills the two fields and presses confirm.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPlusActivityTest {

    /**
     * Set in setUp and stopped in tearDown, so each test has its own server; the code-login test
     * also reads issued codes from it.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the application's shadow rather than one activity's, so it sees a start made by any
     * activity. Each call removes one queued start, so a later call returns the next start or
     * null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * One pair of fields serves both login modes, so after switching to code login the caller
     * passes the verification code as the second argument.
     */
    private static void login(LoginPlusActivity a, String account, String pwdOrCode) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(account);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwdOrCode);
        a.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void startThenPasswordLoginReachesTheMainMenu() throws Exception {
        // With no saved token, agreeing to the privacy terms queues the login screen, and that
        // intent is reused to build it.
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        start.findViewById(R.id.btn_agree_privacy).performClick();
        Intent toLogin = nextStarted();
        assertEquals(LoginPlusActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginPlusActivity a = Robolectric.buildActivity(LoginPlusActivity.class, toLogin).setup().get();
        login(a, "13800000001", "nope");
        AppTestSupport.waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password must leave the saved token as the empty string, put the button text
        // back to Confirm, and queue no start.
        assertEquals("", MySPUtilsUser.getInstance().getUserToken());
        assertEquals("Confirm", ((TextView) a.findViewById(R.id.tv_confirm)).getText().toString());
        assertNull(nextStarted());

        login(a, "13800000001", "teach123");
        // Success shows as the login screen finishing; the main-menu start is read only after
        // that.
        AppTestSupport.waitUntil(() -> a.isFinishing());
        Intent toMenu = nextStarted();
        assertEquals(MainMenuActivity.class.getName(), toMenu.getComponent().getClassName());
        // The stored token carries the Bearer prefix, and this teacher account's identity is saved
        // as the string 7.
        assertTrue(MySPUtilsUser.getInstance().getUserToken().startsWith("Bearer "));
        assertEquals("7", AppPrefsUtil.getUserIdentity());
        // the push service addresses this device by the user's account id
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("push", 0).getString("alias", null));

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        // The menu loads user data after it starts, so the test waits for both dealNumInfo and the
        // saved name before checking the saved mobile number.
        AppTestSupport.waitUntil(() -> menu.dealNumInfo != null && "Tina Teacher".equals(AppPrefsUtil.getUserName()));
        assertEquals("13800000001", MySPUtilsUser.getInstance().getUserMobile());

        // with the token saved, the app starts on the main menu
        Robolectric.buildActivity(StartUpActivity.class).setup();
        assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void codeLoginAfterTheSliderRefusesAWrongCode() throws Exception {
        // Built with no intent, unlike the login screen in the first test.
        LoginPlusActivity a = Robolectric.buildActivity(LoginPlusActivity.class).setup().get();
        a.findViewById(R.id.tv_useverificationcode).performClick();
        // After the switch the activity must report the login method value -99990.
        assertEquals(-99990, a.getLoginMethod());
        // Sending a code is only tried after getServerInfo is non-null.
        AppTestSupport.waitUntil(() -> a.getServerInfo() != null);

        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000002");
        // Pressing send first shows the slider page from the app's assets in the web view, instead
        // of requesting a code straight away.
        a.findViewById(R.id.tv_send_verifycode).performClick();
        WebView web = a.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/web/captcha3.0.html"));

        a.jsResults(1, 0); // slid short: the page stays, no code is sent
        assertEquals(View.VISIBLE, web.getVisibility());
        // A second argument of 1 hides the page and leads to a code request. The server keeps the
        // code under 86-13800000002, the number with 86 in front.
        a.jsResults(1, 1);
        assertEquals(View.GONE, web.getVisibility());
        AppTestSupport.waitUntil(() -> server.codeFor("86-13800000002") != null);
        // The send button then counts down, and getCanSendPhoneCode turns false.
        AppTestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.tv_send_verifycode)).getText().toString().startsWith("Resend in"));
        assertTrue(!a.getCanSendPhoneCode());

        // Chooses a code that cannot match the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        login(a, "13800000002", "000000".equals(server.codeFor("86-13800000002")) ? "111111" : "000000");
        AppTestSupport.waitUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", MySPUtilsUser.getInstance().getUserToken());

        // The issued code logs in, and this account's identity is 8 where the teacher's was 7.
        login(a, "13800000002", server.codeFor("86-13800000002"));
        AppTestSupport.waitUntil(() -> a.isFinishing());
        assertEquals("8", AppPrefsUtil.getUserIdentity());
        assertEquals(MainMenuActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
