/*
 * Drives the account screens end to end under Robolectric against a local SchoolServer started in
 * setUp. Each test clicks through real activities and follows every navigation step by reading the
 * intent the previous screen recorded, then building the target activity from that intent. Server
 * answers arrive asynchronously, so every check that depends on them goes through waitUntil. On
 * timeout, waitUntil reports the toast count and the latest toast text. Verification codes are
 * read back from the server with codeFor instead of being typed from a constant. Tests that tap
 * the same button twice sleep past a 0.5 s double-click window between the taps.
 */
package com.velmeren.networkshcool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velmeren.networkshcool.AppTestSupport;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.AboutUsActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChangeMobileActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChangeOrBindActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChooseResetWayActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CountryAreaActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CreateCompanyActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.EditUserInfoActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.IdentifyCheckActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LanguageSwitchActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LoginPlusActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.QRCodeDisplayActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.SetNewPasswordActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StartUpActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import schoolserver.SchoolServer;

/** The account screens as the login screen, the "Me" tab and the settings open them, against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * A new server is started for every test and stopped after it, so no server outlives its test.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // login_process is a static read by the screens; resetting it to the normal value keeps a
        // flow chosen in an earlier test from steering this one.
        VariableConfig.login_process = VariableConfig.login_process_normal;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup drives the activity through create, start and resume, so its views exist and any
     * loading it begins in those callbacks has started before the test touches it.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity opened, started with the intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        // Builds the screen from the exact intent the previous screen started, so any extras the
        // caller put in reach the new screen as they would in the app.
        return start(cls, opened(from, cls));
    }

    /** The intent that opened a cls screen, from those started since the last look (they are kept app-wide). */
    private static Intent opened(Activity from, Class<?> cls) throws InterruptedException {
        // A one-slot array lets the lambda store the match, because locals captured by a lambda
        // must be effectively final.
        Intent[] found = {null};
        waitUntil(() -> {
            // Drains every intent started since the previous look, not just up to the first match,
            // and keeps the last one for cls. Intents for other screens are consumed here, so a
            // later call looking for one of them will not find it.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            // Returning false while nothing has matched keeps waitUntil polling until the screen
            // starts cls or the wait times out.
            return found[0] != null;
        });
        return found[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** waitUntil, naming the latest toast when the condition is not met. */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        try {
            AppTestSupport.waitUntil(condition);
        } catch (AssertionError e) {
            // The original AssertionError is replaced by one whose message carries the toast count
            // and latest text, because the screens here report server refusals as toasts.
            throw new AssertionError("condition not met; toasts shown: " + ShadowToast.shownToastCount() + ", latest: " + toast());
        }
    }

    /** Waits for a toast with this text among those shown. */
    private static void waitForToast(String text) throws InterruptedException {
        // showedToast looks at every toast shown so far in the test, so a matching toast from an
        // earlier step also satisfies the wait.
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** The login screen's "Forgot password?" link, from the launcher. */
    private static ChooseResetWayActivity forgotPassword() throws Exception {
        // Built without an intent, as the launcher starts it; tapping the privacy agreement is
        // what moves it on to the login screen.
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        start.findViewById(R.id.btn_agree_privacy).performClick();
        LoginPlusActivity login = next(start, LoginPlusActivity.class);
        login.findViewById(R.id.tv_forgetpwd).performClick();
        return next(login, ChooseResetWayActivity.class);
    }

    /** The settings, from the gear of the "Me" tab (they load the profile). */
    private static PersonalSettingsActivity settings(MainMenuActivity menu) throws Exception {
        menu.findViewById(R.id.iv_my_setting).performClick();
        PersonalSettingsActivity settings = next(menu, PersonalSettingsActivity.class);
        // The email label is filled only when the profile answer arrives, so a non-empty label
        // marks the settings as loaded before callers read other profile fields.
        waitUntil(() -> ((TextView) settings.findViewById(R.id.tv_settings_email)).getText().length() > 0);
        return settings;
    }

    /** Sends the code on the verify screen (after the server info arrives) and gives back what the account got. */
    private String sendCode(VerifyActivity verify, String account) throws Exception {
        // The send tap is repeated on every poll, because a tap made before the server info has
        // arrived sends nothing. If the server already holds a code for the account, as on a
        // resend, the loop stops after a single tap. account is the server's key, for example
        // 86-13800000002.
        waitUntil(() -> {
            verify.findViewById(R.id.tv_send_verifycode).performClick();
            return server.codeFor(account) != null;
        });
        // The countdown label confirms that the screen itself took the send as successful, not
        // only that the server issued a code.
        waitUntil(() -> ((TextView) verify.findViewById(R.id.tv_send_verifycode)).getText().toString().startsWith("Resend in"));
        return server.codeFor(account);
    }

    /** Taps a settings row, then the change or unbind choice, and proves the password on the verify screen. */
    private static VerifyActivity verifyFrom(PersonalSettingsActivity settings, int row, int choice, String pwd) throws Exception {
        // row picks the mobile or email entry and choice picks change or unbind. Both paths reach
        // the same verify screen, where et_pwd takes the password here.
        settings.findViewById(row).performClick();
        ChangeOrBindActivity bind = next(settings, ChangeOrBindActivity.class);
        bind.findViewById(choice).performClick();
        VerifyActivity verify = next(bind, VerifyActivity.class);
        type(verify, R.id.et_pwd, pwd);
        Thread.sleep(600); // a second tap within 0.5 s is taken for a double click
        verify.findViewById(R.id.tv_confirm).performClick();
        return verify;
    }

    /** Asks for a code for the new account on the change screen and confirms with it; gives back the settings shown again. */
    private PersonalSettingsActivity changeTo(ChangeMobileActivity change, String account, String codeAccount) throws Exception {
        // account is what the user types; codeAccount is the server's key for it. The callers show
        // that a mobile number carries the 86- prefix and an email address is used as it is.
        type(change, R.id.et_new_account, account);
        change.findViewById(R.id.tv_new_send_code).performClick();
        waitUntil(() -> server.codeFor(codeAccount) != null);
        type(change, R.id.et_new_code, server.codeFor(codeAccount));
        change.findViewById(R.id.tv_new_account_confirm).performClick();
        // On success the change screen opens the settings again; the rebuilt screen shows the
        // updated profile.
        return next(change, PersonalSettingsActivity.class);
    }

    @Test
    public void changePasswordByCodeRefusesAWrongCodeThenLogsOutAndOnlyTheNewPasswordWorks() throws Exception {
        PersonalSettingsActivity settings = settings(AppTestSupport.startApp("13800000002", "learn123"));
        settings.findViewById(R.id.ll_settings_pwd).performClick();
        IdentifyCheckActivity check = next(settings, IdentifyCheckActivity.class);
        // The stored number is shown with its middle four digits masked, so 13800000002 appears as
        // 138****0002 on both the check screen and the verify screen.
        assertEquals("138****0002", ((TextView) check.findViewById(R.id.mobile_num)).getText().toString());
        check.findViewById(R.id.mobile_check_ll).performClick();
        VerifyActivity verify = next(check, VerifyActivity.class);
        assertEquals("138****0002", ((TextView) verify.findViewById(R.id.et_phone)).getText().toString());

        String code = sendCode(verify, "86-13800000002");
        // Types a code that is sure to differ from the real one: 000000, unless the real code is
        // 000000, in which case 111111.
        type(verify, R.id.et_pwd, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.tv_confirm).performClick();
        waitForToast("Wrong verification code");
        // No screen was started, so the wrong code keeps the user on the verify screen.
        assertEquals(null, shadowOf(verify).getNextStartedActivity());

        // the countdown runs out and a fresh code is asked for, the wrong one still in the field: only Confirm checks it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The toast count is taken here so the check after the correct code can show that no
        // further toast, such as another wrong-code message, appeared.
        int toasts = ShadowToast.shownToastCount();
        // The wrong code is still in the field during this send, which shows that sending does not
        // check it.
        code = sendCode(verify, "86-13800000002");
        Thread.sleep(600); // a second tap within 0.5 s is taken for a double click
        type(verify, R.id.et_pwd, code);
        verify.findViewById(R.id.tv_confirm).performClick();
        SetNewPasswordActivity setPwd = next(verify, SetNewPasswordActivity.class);
        assertEquals("toasts: " + toast(), toasts, ShadowToast.shownToastCount());
        type(setPwd, R.id.et_new_pwd, "fresh789");
        // The second field differs from the first by one character, so Confirm is refused with a
        // toast.
        type(setPwd, R.id.et_new_pwd_again, "fresh780");
        setPwd.findViewById(R.id.tv_new_pwd_confirm).performClick();
        assertEquals("The two passwords differ", toast());
        type(setPwd, R.id.et_new_pwd_again, "fresh789");
        setPwd.findViewById(R.id.tv_new_pwd_confirm).performClick();
        // the change ends the login: the app starts over at the login screen
        StartUpActivity again = next(setPwd, StartUpActivity.class);
        assertTrue(ShadowToast.showedToast("Password changed"));
        // The saved token is now an empty string, so the app holds no login after the change.
        assertEquals("", MySPUtilsUser.getInstance().getUserToken());
        LoginPlusActivity login = next(again, LoginPlusActivity.class);
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_pwd, "learn123");
        login.findViewById(R.id.tv_confirm).performClick();
        // After the change, the server refuses the old password.
        waitForToast("Wrong password");
        type(login, R.id.et_pwd, "fresh789");
        login.findViewById(R.id.tv_confirm).performClick();
        // The test passes only if the main menu starts; opened fails through waitUntil if it never
        // does.
        opened(login, MainMenuActivity.class);
    }

    @Test
    public void changeMobileByPasswordChecksTheNewNumber() throws Exception {
        // The change path is entered by typing this account's password on the verify screen, not
        // by a code.
        VerifyActivity verify = verifyFrom(settings(AppTestSupport.startApp("13800000004", "learn456")), R.id.ll_settings_mobile, R.id.change_account, "learn456");
        ChangeMobileActivity change = next(verify, ChangeMobileActivity.class);
        // Seven digits are refused on the screen before any request is made, so the toast is
        // already shown and is read without waiting.
        type(change, R.id.et_new_account, "1390000");
        change.findViewById(R.id.tv_new_send_code).performClick();
        assertEquals("Please enter a valid mobile number.", toast());
        type(change, R.id.et_new_account, "13800000001");
        change.findViewById(R.id.tv_new_send_code).performClick();
        // A number already held by another account is refused by the server, so this toast arrives
        // asynchronously and must be waited for.
        waitForToast("This account is already registered");
        PersonalSettingsActivity after = changeTo(change, "13900000009", "86-13900000009");
        // Both the saved profile and the settings row take the new number, the row masking it as
        // 139****0009.
        assertEquals("13900000009", MySPUtilsUser.getInstance().getUserMobile());
        assertEquals("139****0009", ((TextView) after.findViewById(R.id.tv_settings_mobile)).getText().toString());
    }

    @Test
    public void changeEmailRefusesAnAddressWithoutAtThenUnbindsIt() throws Exception {
        VerifyActivity verify = verifyFrom(settings(AppTestSupport.startApp("13800000004", "learn456")), R.id.ll_settings_email, R.id.change_account, "learn456");
        ChangeMobileActivity change = next(verify, ChangeMobileActivity.class);
        // An address without @ is refused on the screen, so its toast is read at once.
        type(change, R.id.et_new_account, "ana-at-school.test");
        change.findViewById(R.id.tv_new_send_code).performClick();
        assertEquals("Please enter a valid e-mail address", toast());
        // The email address itself is the server's key for the code, with no country prefix.
        PersonalSettingsActivity after = changeTo(change, "ana.new@school.test", "ana.new@school.test");
        assertEquals("ana.new@school.test", MySPUtilsUser.getInstance().getUserEmail());

        VerifyActivity unbind = verifyFrom(after, R.id.ll_settings_email, R.id.unbind, "learn456");
        // The same helper reaches the unbind path; the verify screen's title then names that
        // action.
        assertEquals("Unbind e-mail", ((TextView) unbind.findViewById(R.id.tv_title)).getText().toString());
        next(unbind, PersonalSettingsActivity.class);
        // Unbinding ends on the settings screen, but the saved email is cleared asynchronously, so
        // it is polled.
        waitUntil(() -> MySPUtilsUser.getInstance().getUserEmail().isEmpty());
    }

    @Test
    public void forgotPasswordByEmailChecksTheAddressThenResetsAfterTheSliderAndCode() throws Exception {
        ChooseResetWayActivity way = forgotPassword();
        way.findViewById(R.id.email_check_ll).performClick();
        VerifyActivity verify = next(way, VerifyActivity.class);
        // Both an empty field and an address without @ are refused with a toast before anything is
        // sent.
        verify.findViewById(R.id.tv_send_verifycode).performClick();
        assertEquals("Please enter your e-mail", toast());
        type(verify, R.id.et_phone, "sam-at-school");
        verify.findViewById(R.id.tv_send_verifycode).performClick();
        assertEquals("Please enter a valid e-mail address", toast());

        type(verify, R.id.et_phone, "sam@school.test");
        type(verify, R.id.et_pwd, "123456");
        // Confirming before any code has been requested makes the server answer that the code has
        // expired.
        verify.findViewById(R.id.tv_confirm).performClick();
        waitForToast("The verification code has expired, please get a new one");
        verify.jsResults(1, 1); // the slider page reports a passed check through JsBridge
        // After the passed check, the screen sends the code without another tap; the countdown
        // label shows that the code went out.
        waitUntil(() -> ((TextView) verify.findViewById(R.id.tv_send_verifycode)).getText().toString().startsWith("Resend in"));
        // This wait clears the double-click window before the next Confirm tap.
        Thread.sleep(600);
        type(verify, R.id.et_pwd, server.codeFor("sam@school.test"));
        verify.findViewById(R.id.tv_confirm).performClick();
        SetNewPasswordActivity setPwd = next(verify, SetNewPasswordActivity.class);
        type(setPwd, R.id.et_new_pwd, "again321");
        type(setPwd, R.id.et_new_pwd_again, "again321");
        setPwd.findViewById(R.id.tv_new_pwd_confirm).performClick();
        // After a reset the app returns to the launcher screen.
        opened(setPwd, StartUpActivity.class);
        // Logs in with the new password through startApp, after the reset.
        AppTestSupport.startApp("sam@school.test", "again321");
    }

    @Test
    public void forgotPasswordByPhoneTakesTheCountryPickedInTheList() throws Exception {
        ChooseResetWayActivity way = forgotPassword();
        way.findViewById(R.id.mobile_check_ll).performClick();
        VerifyActivity verify = next(way, VerifyActivity.class);
        // The phone path starts with +86 already selected.
        assertEquals("+86", ((TextView) verify.findViewById(R.id.tv_phonecountrycode)).getText().toString());
        verify.findViewById(R.id.cl_phonecountrycode).performClick();
        CountryAreaActivity area = next(verify, CountryAreaActivity.class);
        androidx.recyclerview.widget.RecyclerView list = area.findViewById(R.id.rv_country);
        // The country list loads asynchronously and is expected to hold three entries.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The list is measured and laid out by hand so the RecyclerView creates its child rows;
        // without this, getChildAt would find none to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick(); // United States
        // Picking a country finishes the list screen and passes the code back, so the verify
        // screen now shows +1.
        assertTrue(area.isFinishing());
        assertEquals("+1", ((TextView) verify.findViewById(R.id.tv_phonecountrycode)).getText().toString());
    }

    @Test
    public void meTabShowsTheSavedNameThenEditsItAndCreatesACompany() throws Exception {
        MainMenuActivity menu = AppTestSupport.startApp("13800000004", "learn456");
        TextView name = menu.findViewById(R.id.tv_my_name);
        waitUntil(() -> "Ana Student".equals(name.getText().toString())); // not the phone number shown before the profile came

        menu.findViewById(R.id.cl_my_info).performClick();
        EditUserInfoActivity edit = next(menu, EditUserInfoActivity.class);
        type(edit, R.id.et_user_name, "Ana Stone");
        edit.findViewById(R.id.tv_user_save).performClick();
        waitUntil(edit::isFinishing);
        // The same TextView on the open Me tab is read, so the new name reaches it without
        // reopening the tab.
        assertEquals("Ana Stone", name.getText().toString());

        menu.findViewById(R.id.cl_company).performClick(); // shown: this user may create a company
        CreateCompanyActivity company = next(menu, CreateCompanyActivity.class);
        EditText companyName = company.findViewById(R.id.mUserNameEt);
        // The company screen opens with the user's name prefilled, and its hint names the field.
        assertEquals("Ana Stone", companyName.getText().toString());
        assertEquals("Organization name", companyName.getHint().toString());
        type(company, R.id.mUserNameEt, "Ana Music");
        company.findViewById(R.id.mUserSaveBtn).performClick();
        waitUntil(company::isFinishing);
        waitUntil(() -> menu.findViewById(R.id.cl_company).getVisibility() == View.GONE); // no longer offered
        // Once a company exists, the balance row is shown.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.cl_balance).getVisibility());

        menu.findViewById(R.id.tv_wechat_bind).performClick();
        QRCodeDisplayActivity qr = next(menu, QRCodeDisplayActivity.class);
        waitUntil(() -> ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        // Copies the displayed bitmap's pixels into an RGB luminance source, then binarizes and
        // decodes it with ZXing, so the test checks the encoded text rather than the image.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        assertTrue(scanned, scanned.matches("4:\\d+")); // Ana's user id and the time asked
    }

    @Test
    public void settingsShowTheVersionUpToDateSwitchLanguageAndLogOut() throws Exception {
        MainMenuActivity menu = AppTestSupport.startApp("13800000001", "teach123");
        PersonalSettingsActivity settings = settings(menu);
        settings.findViewById(R.id.ll_settings_about).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        // The version label is set without waiting, while the up-to-date state depends on the
        // server's answer and is polled.
        assertEquals("Version 2.17.0", ((TextView) about.findViewById(R.id.tv_version_des)).getText().toString());
        waitUntil(() -> "Up to date".equals(((TextView) about.findViewById(R.id.tv_versionpromp)).getText().toString()));
        assertEquals(null, menu.getSupportFragmentManager().findFragmentByTag("update")); // the main menu offers no update either

        settings.findViewById(R.id.ll_settings_language).performClick();
        LanguageSwitchActivity language = next(settings, LanguageSwitchActivity.class);
        androidx.recyclerview.widget.RecyclerView list = language.findViewById(R.id.rv_language);
        list.measure(0, 0);
        // Laid out by hand so the language rows exist as children before one is clicked.
        list.layout(0, 0, 1000, 1000);
        // Choosing the third language restarts the app at the launcher and finishes the language
        // screen.
        list.getChildAt(2).performClick();
        opened(language, StartUpActivity.class);
        assertTrue(language.isFinishing());

        // Logging out clears the saved token and identity, then returns to the launcher, which
        // goes on to the login screen.
        settings.findViewById(R.id.tv_settings_logout).performClick();
        StartUpActivity start = next(settings, StartUpActivity.class);
        assertEquals("", MySPUtilsUser.getInstance().getUserToken());
        assertEquals("", MySPUtilsUser.getInstance().getUserIdentity());
        next(start, LoginPlusActivity.class);
    }
}
