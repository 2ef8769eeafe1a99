package com.velmeren.networkshcool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.AboutUsActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChangeMobileActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChangeOrBindActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChooseResetWayActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CountryAreaActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CreateCompanyActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.EditUserInfoActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.IdentifyCheckActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LanguageSwitchActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.QRCodeDisplayActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.SetNewPasswordActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StartUpActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VerifyActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The account screens as the settings and the "Me" tab open them, against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        VariableConfig.login_process = VariableConfig.login_process_normal;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity opened, started with the intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        return start(cls, opened(from, cls));
    }

    /** The intent that opened a cls screen, from those started since the last look (they are kept app-wide). */
    private static Intent opened(Activity from, Class<?> cls) throws InterruptedException {
        Intent[] found = {null};
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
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
            throw new AssertionError("condition not met; toasts shown: " + ShadowToast.shownToastCount() + ", latest: " + toast());
        }
    }

    /** Waits for a toast with this text among those shown. */
    private static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Logs in on the account login screen, then opens the settings as the "Me" tab does (it loads the profile). */
    private PersonalSettingsActivity login(String account, String pwd) throws Exception {
        AccountLoginActivity login = start(AccountLoginActivity.class, new Intent());
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, pwd);
        login.findViewById(R.id.tv_login_confirm).performClick();
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null); // main menu, or the role choice for two roles
        MySPUtilsUser.getInstance().saveUserLocaleCode("86");
        PersonalSettingsActivity settings = start(PersonalSettingsActivity.class, new Intent());
        waitUntil(() -> ((TextView) settings.findViewById(R.id.tv_settings_email)).getText().length() > 0);
        return settings;
    }

    /** Sends the code on the verify screen (after the server info arrives) and gives back what the account got. */
    private String sendCode(VerifyActivity verify, String account) throws Exception {
        waitUntil(() -> {
            verify.findViewById(R.id.tv_send_verifycode).performClick();
            return server.codeFor(account) != null;
        });
        waitUntil(() -> ((TextView) verify.findViewById(R.id.tv_send_verifycode)).getText().toString().startsWith("Resend in"));
        return server.codeFor(account);
    }

    @Test
    public void changePasswordByCodeRefusesAWrongCodeThenTheOldPasswordNoLongerWorks() throws Exception {
        PersonalSettingsActivity settings = login("13800000002", "learn123");
        settings.findViewById(R.id.ll_settings_pwd).performClick();
        IdentifyCheckActivity check = next(settings, IdentifyCheckActivity.class);
        assertEquals("138****0002", ((TextView) check.findViewById(R.id.mobile_num)).getText().toString());
        check.findViewById(R.id.mobile_check_ll).performClick();
        VerifyActivity verify = next(check, VerifyActivity.class);
        assertEquals("138****0002", ((TextView) verify.findViewById(R.id.et_phone)).getText().toString());

        String code = sendCode(verify, "86-13800000002");
        type(verify, R.id.et_pwd, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.tv_confirm).performClick();
        waitForToast("Wrong verification code");
        assertEquals(null, shadowOf(verify).getNextStartedActivity());

        Thread.sleep(600); // a second tap within 0.5 s is taken for a double click
        type(verify, R.id.et_pwd, code);
        verify.findViewById(R.id.tv_confirm).performClick();
        SetNewPasswordActivity setPwd = next(verify, SetNewPasswordActivity.class);
        type(setPwd, R.id.et_new_pwd, "fresh789");
        type(setPwd, R.id.et_new_pwd_again, "fresh780");
        setPwd.findViewById(R.id.tv_new_pwd_confirm).performClick();
        assertEquals("The two passwords differ", toast());
        type(setPwd, R.id.et_new_pwd_again, "fresh789");
        setPwd.findViewById(R.id.tv_new_pwd_confirm).performClick();
        waitUntil(setPwd::isFinishing);
        assertEquals("Password changed", toast());

        AccountLoginActivity again = start(AccountLoginActivity.class, new Intent());
        type(again, R.id.et_login_account, "sam@school.test");
        type(again, R.id.et_login_pwd, "learn123");
        again.findViewById(R.id.tv_login_confirm).performClick();
        waitForToast("Wrong password");
        type(again, R.id.et_login_pwd, "fresh789");
        again.findViewById(R.id.tv_login_confirm).performClick();
        opened(again, MainMenuActivity.class);
    }

    @Test
    public void changeMobileByPasswordChecksTheNewNumberThenUnbindEmail() throws Exception {
        PersonalSettingsActivity settings = login("13800000004", "learn456");
        settings.findViewById(R.id.ll_settings_mobile).performClick();
        ChangeOrBindActivity bind = next(settings, ChangeOrBindActivity.class);
        bind.findViewById(R.id.change_account).performClick();
        VerifyActivity verify = next(bind, VerifyActivity.class);
        type(verify, R.id.et_pwd, "learn456");
        verify.findViewById(R.id.tv_confirm).performClick();
        ChangeMobileActivity change = next(verify, ChangeMobileActivity.class);

        type(change, R.id.et_new_account, "1390000");
        change.findViewById(R.id.tv_new_send_code).performClick();
        assertEquals("Please enter a valid mobile number.", toast());
        type(change, R.id.et_new_account, "13800000001");
        change.findViewById(R.id.tv_new_send_code).performClick();
        waitForToast("This account is already registered");
        type(change, R.id.et_new_account, "13900000009");
        change.findViewById(R.id.tv_new_send_code).performClick();
        waitUntil(() -> server.codeFor("86-13900000009") != null);
        type(change, R.id.et_new_code, server.codeFor("86-13900000009"));
        change.findViewById(R.id.tv_new_account_confirm).performClick();
        waitUntil(change::isFinishing);
        assertEquals("13900000009", MySPUtilsUser.getInstance().getUserMobile());

        Bundle isEmail = new Bundle();
        isEmail.putBoolean("isMobile", false);
        ChangeOrBindActivity email = start(ChangeOrBindActivity.class, new Intent().putExtras(isEmail));
        email.findViewById(R.id.unbind).performClick();
        VerifyActivity unbind = next(email, VerifyActivity.class);
        assertEquals("Unbind e-mail", ((TextView) unbind.findViewById(R.id.tv_title)).getText().toString());
        type(unbind, R.id.et_pwd, "learn456");
        Thread.sleep(600); // a second tap within 0.5 s is taken for a double click
        unbind.findViewById(R.id.tv_confirm).performClick();
        PersonalSettingsActivity after = next(unbind, PersonalSettingsActivity.class);
        waitUntil(() -> MySPUtilsUser.getInstance().getUserEmail().isEmpty());
        assertEquals("139****0009", ((TextView) after.findViewById(R.id.tv_settings_mobile)).getText().toString());
    }

    @Test
    public void forgotPasswordByEmailChecksTheAddressThenResetsAfterTheSliderAndCode() throws Exception {
        MySPUtilsUser.getInstance().saveUserLocaleCode("86");
        ChooseResetWayActivity way = start(ChooseResetWayActivity.class, new Intent());
        way.findViewById(R.id.email_check_ll).performClick();
        VerifyActivity verify = next(way, VerifyActivity.class);
        verify.findViewById(R.id.tv_send_verifycode).performClick();
        assertEquals("Please enter your e-mail", toast());
        type(verify, R.id.et_phone, "lee-at-school");
        verify.findViewById(R.id.tv_send_verifycode).performClick();
        assertEquals("Please enter a valid e-mail address", toast());

        type(verify, R.id.et_phone, "lee@school.test");
        type(verify, R.id.et_pwd, "123456");
        verify.findViewById(R.id.tv_confirm).performClick();
        waitForToast("The verification code has expired, please get a new one");
        verify.jsResults(1, 1); // the slider page reports a passed check through JsBridge
        waitUntil(() -> ((TextView) verify.findViewById(R.id.tv_send_verifycode)).getText().toString().startsWith("Resend in"));
        Thread.sleep(600);
        type(verify, R.id.et_pwd, server.codeFor("lee@school.test"));
        verify.findViewById(R.id.tv_confirm).performClick();
        SetNewPasswordActivity setPwd = next(verify, SetNewPasswordActivity.class);
        type(setPwd, R.id.et_new_pwd, "again321");
        type(setPwd, R.id.et_new_pwd_again, "again321");
        setPwd.findViewById(R.id.tv_new_pwd_confirm).performClick();
        opened(setPwd, StartUpActivity.class);
        login("lee@school.test", "again321");

        CountryAreaActivity area = start(CountryAreaActivity.class, new Intent().putExtra("localecode", "86"));
        VerifyActivity phone = start(VerifyActivity.class, new Intent().putExtra("isResetPwd", true).putExtra("type", 1).putExtra("mode", 1));
        waitUntil(() -> ((androidx.recyclerview.widget.RecyclerView) area.findViewById(R.id.rv_country)).getAdapter().getItemCount() == 3);
        Bundle us = new Bundle();
        us.putString("locale", "US");
        us.putString("localename", "United States");
        us.putString("localecode", "1");
        EventBus.getDefault().post(new MessageEvent("event_countryarea", us));
        assertEquals("+1", ((TextView) phone.findViewById(R.id.tv_phonecountrycode)).getText().toString());
    }

    @Test
    public void settingsScreensReachTheServer() throws Exception {
        PersonalSettingsActivity settings = login("13800000003", "both123");
        settings.findViewById(R.id.ll_settings_about).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        waitUntil(() -> "A new version can be installed".equals(((TextView) about.findViewById(R.id.tv_versionpromp)).getText().toString())
                || "Up to date".equals(((TextView) about.findViewById(R.id.tv_versionpromp)).getText().toString()));

        EditUserInfoActivity edit = start(EditUserInfoActivity.class, new Intent());
        type(edit, R.id.et_user_name, "Lee Both");
        edit.findViewById(R.id.tv_user_save).performClick();
        waitUntil(edit::isFinishing);

        Bundle notMain = new Bundle();
        notMain.putBoolean("isFromMain", false);
        CreateCompanyActivity company = start(CreateCompanyActivity.class, new Intent().putExtras(notMain));
        type(company, R.id.mUserNameEt, "Lee Music");
        company.findViewById(R.id.mUserSaveBtn).performClick();
        waitUntil(company::isFinishing);

        QRCodeDisplayActivity qr = start(QRCodeDisplayActivity.class, new Intent());
        waitUntil(() -> ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        assertTrue(scanned, scanned.matches("3:\\d+")); // Lee's user id and the time asked

        settings.findViewById(R.id.ll_settings_language).performClick();
        LanguageSwitchActivity language = next(settings, LanguageSwitchActivity.class);
        androidx.recyclerview.widget.RecyclerView list = language.findViewById(R.id.rv_language);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(2).performClick();
        opened(language, StartUpActivity.class);
        assertTrue(language.isFinishing());
    }
}
