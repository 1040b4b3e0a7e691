/*
 * Exercises the TS login screens that FanShu_Login opens. AppDriver types and taps by view id, and
 * tsServer adds accounts, hands out SMS codes and logs the endpoints called. openLogin brings each
 * test to LoginActivity with earlier game messages drained, so assertLoggedIn and assertNoLogin
 * see only what the login produced. A success is judged on three things together: a Login message
 * with code 1, the uid held by LoginManager, and LoginActivity no longer on top. restart rebuilds
 * the process with stored data kept, to cover the auto-login screen on the next start and how it
 * falls back.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The TS login screens, from FanShu_Login to the Unity Login message, against the TS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Reaches the game, initialises with the TS protocol agreed, and calls FanShu_Login. */
    private static AppDriver openLogin() {
        AppDriver driver = LaunchAndInitTest.startGame();
        AccountTest.init(driver);
        // Draining the queue here leaves only login output for the later message checks.
        driver.newUnityMessages();
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        return driver;
    }

    /** The game got the Login message (code 1) and the TS account it came from is uid. */
    private static void assertLoggedIn(AppDriver driver, String uid) {
        List<String> messages = driver.newUnityMessages();
        // The prefix match allows any data after the code, and the full message list becomes the
        // failure text.
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("{\"callbackType\":\"Login\",\"code\":1,")));
        assertEquals(uid, LoginManager.getInstance().getUser().getUid());
        assertFalse(driver.currentActivity() instanceof LoginActivity);
    }

    private static void assertNoLogin(AppDriver driver) {
        // Only messages since the last read are checked, and a Login message with any code fails
        // the assertion.
        assertFalse(driver.newUnityMessages().toString().contains("\"callbackType\":\"Login\""));
    }

    /** Password login from the phone-login screen. */
    static void passwordLogin(AppDriver driver, String name, String password) {
        // Starts from the phone-login screen. ts_password_login switches to the password form, and
        // the protocol box is ticked before OK.
        driver.tap("ts_password_login");
        driver.type("ts_login_username", name);
        driver.type("ts_login_password", password);
        driver.tap("ts_protocol_check");
        driver.tap("ts_login_ok");
    }

    /** Registers this user name with password secret123 from the password-login screen. */
    private static void register(AppDriver driver, String name) {
        driver.tap("ts_password_login");
        driver.tap("ts_login_register");
        driver.type("ts_register_username", name);
        driver.type("ts_register_password", "secret123");
        driver.tap("ts_protocol_check");
        driver.tap("ts_register_ok");
    }

    /** Asks for an SMS code on the phone-login screen; the SMS-code screen follows. */
    private static void requestCode(AppDriver driver, String phone) {
        // The number is typed and the protocol ticked before the get-code tap.
        driver.type("ts_phone_num", phone);
        driver.tap("ts_protocol_check");
        driver.tap("ts_get_code");
    }

    @Test
    public void passwordLoginSendsTheLoginMessage() {
        AppDriver driver = openLogin();
        String uid = AppDriver.tsServer().addAccount("player_one", "secret123");
        passwordLogin(driver, "player_one", "secret123");
        assertTrue(AppDriver.tsServer().calls().contains("/user/login"));
        assertLoggedIn(driver, uid);
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        AppDriver driver = openLogin();
        AppDriver.tsServer().addAccount("player_one", "secret123");
        passwordLogin(driver, "player_one", "wrong999");
        // The wrong password reaches the server and yields exactly one toast. The two empty-field
        // cases that follow are refused on the device, as the single /user/login entry in the log
        // shows.
        assertEquals(List.of("密码错误"), driver.newToasts());
        assertNoLogin(driver);

        driver.type("ts_login_password", "");
        driver.tap("ts_login_ok");
        assertEquals(List.of("请输入密码"), driver.newToasts());
        // Both fields are now empty, yet only the account toast appears, so the account is checked
        // before the password.
        driver.type("ts_login_username", "");
        driver.tap("ts_login_ok");
        assertEquals(List.of("请输入账号"), driver.newToasts());
        assertEquals(1, Collections.frequency(AppDriver.tsServer().calls(), "/user/login"));
        assertTrue(driver.currentActivity() instanceof LoginActivity);
    }

    @Test
    public void quickRegistrationAsksForStorageSavesTheCredentialsAndLogsIn() {
        AppDriver driver = openLogin();
        Activity login = driver.currentActivity();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Binds an output stream to the first image insert URI (".../1"), so the picture the SDK
        // writes when saving the credentials can be read back.
        shadowOf(login.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
        driver.tap("ts_quick_login");
        // The quick login asks the server for a generated name and fills the username field. That
        // name is kept here to compare after login.
        assertTrue(AppDriver.tsServer().calls().contains("/user/fastReg"));
        String name = ((TextView) driver.find("ts_login_username")).getText().toString();
        driver.tap("ts_protocol_check");
        driver.tap("ts_login_ok");
        // OK first brings up the permission dialog, and nothing is registered until it is
        // confirmed.
        assertNotNull(driver.find("权限申请"));
        assertFalse(AppDriver.tsServer().calls().contains("/user/registerWithName"));

        driver.tap("ts_confirm_ok");
        // Confirming requests exactly one permission, READ_EXTERNAL_STORAGE, and then saves a PNG
        // through MediaStore before registering.
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE),
                List.of(shadowOf(login).getLastRequestedPermission().requestedPermissions));
        ContentValues saved = shadowOf(login.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        byte[] png = picture.toByteArray();
        // Bytes 1 to 3 of a PNG signature are the letters P, N and G, and more than 8 bytes rules
        // out a bare header.
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
        assertTrue(AppDriver.tsServer().calls().contains("/user/registerWithName"));
        // A new account created by the server gets uid 100001 here, as in the name-registration
        // and SMS tests.
        assertLoggedIn(driver, "100001");
        assertEquals(name, LoginManager.getInstance().getUser().getName());
    }

    @Test
    public void registerByUserNameLogsIn() {
        AppDriver driver = openLogin();
        register(driver, "new_player");
        assertTrue(AppDriver.tsServer().calls().contains("/user/registerWithName"));
        assertLoggedIn(driver, "100001");
    }

    @Test
    public void anInvalidUserNameShowsItsTipAndRegistersNothing() {
        AppDriver driver = openLogin();
        // "bad-name" contains a hyphen, which the tip's set of letters, digits and underscore
        // excludes. The name is refused on the device, so no registration call is logged.
        register(driver, "bad-name");
        assertEquals(List.of("账号须为6-20位字母、数字或下划线"), driver.newToasts());
        assertFalse(AppDriver.tsServer().calls().contains("/user/registerWithName"));
        assertNoLogin(driver);
    }

    @Test
    public void phoneAndSmsCodeLoginStartsTheResendCountdown() {
        AppDriver driver = openLogin();
        requestCode(driver, "13800138000");
        // Straight after the code is sent, resend is disabled and shows a seconds countdown; the
        // regex accepts any number of seconds.
        TextView resend = (TextView) driver.find("ts_sms_phone_resend");
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("\\d+秒后重新发送"));

        driver.type("ts_sms_code", AppDriver.tsServer().lastSmsCode("13800138000"));
        driver.tap("ts_sms_ok");
        assertTrue(AppDriver.tsServer().calls().contains("/user/loginWithPhone"));
        assertLoggedIn(driver, "100001");
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        AppDriver driver = openLogin();
        requestCode(driver, "13800138000");
        String code = AppDriver.tsServer().lastSmsCode("13800138000");
        // Picks a code that surely differs from the real one: "111111" when the server's code is
        // "000000", otherwise "000000".
        driver.type("ts_sms_code", code.equals("000000") ? "111111" : "000000");
        // Drops the toasts left by sending the code, so only the refusal is compared.
        driver.newToasts();
        driver.tap("ts_sms_ok");
        assertEquals(List.of("验证码错误"), driver.newToasts());
        assertNoLogin(driver);
        // After the refusal the SMS screen stays open for another try.
        assertNotNull(driver.find("ts_sms_ok"));
    }

    /** Logs in by password as a new account player_one; returns its uid. */
    private static String loggedInOnce(AppDriver driver) {
        String uid = AppDriver.tsServer().addAccount("player_one", "secret123");
        passwordLogin(driver, "player_one", "secret123");
        assertLoggedIn(driver, uid);
        return uid;
    }

    /**
     * Starts the game again as after closing it, up to FanShu_Login: the app's process state goes,
     * its stored data stays. keepAccounts: the TS stand-in still knows its accounts.
     */
    private static AppDriver restart(boolean keepAccounts) {
        AppDriver driver = AppDriver.restartedProcess();
        // restartedProcess keeps stored data. Resetting the server afterwards makes it forget the
        // account, so the stored auto-login credential will be refused.
        if (!keepAccounts) {
            AppDriver.tsServer().reset();
        }
        driver.launch();
        FanShuGameSdk.FanShu_Init();
        driver.settle();
        // Drains the init message and toasts, so tests read only what the login produced.
        driver.newUnityMessages();
        driver.newToasts();
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        return driver;
    }

    @Test
    public void onTheNextStartTheLastAccountLogsInAfterTwoSeconds() {
        String uid = loggedInOnce(openLogin());
        AppDriver driver = restart(true);
        assertEquals("player_one", ((TextView) driver.find("ts_auto_login_username")).getText().toString());
        // The auto-login screen names the stored account and waits; nothing is sent before the
        // two-second delay has passed.
        assertFalse(AppDriver.tsServer().calls().contains("/user/autoLogin"));

        driver.waitFor(Duration.ofSeconds(2));
        assertTrue(AppDriver.tsServer().calls().contains("/user/autoLogin"));
        assertLoggedIn(driver, uid);
        // Once the login is done, the switch button is gone with the auto-login screen.
        assertNull(driver.find("ts_login_switch"));
    }

    @Test
    public void switchAccountOpensTheLoginScreenInstead() {
        loggedInOnce(openLogin());
        AppDriver driver = restart(true);
        // The switch tap within the delay cancels the auto-login. Even after two seconds no
        // autoLogin call is made, and the login screen preselects the stored account.
        driver.tap("ts_login_switch");
        driver.waitFor(Duration.ofSeconds(2));
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        assertEquals("player_one", ((TextView) driver.find("ts_selected_account")).getText().toString());
        assertFalse(AppDriver.tsServer().calls().contains("/user/autoLogin"));
        assertNoLogin(driver);
    }

    @Test
    public void anAutoLoginTheServerRefusesFallsBackToPasswordLogin() {
        loggedInOnce(openLogin());
        // Here the server has forgotten the account, so the delayed auto-login fails with a toast
        // and falls back to the password form, with the name filled in.
        AppDriver driver = restart(false);
        driver.waitFor(Duration.ofSeconds(2));
        assertEquals(List.of("自动登录失败，请重新登录"), driver.newToasts());
        assertNoLogin(driver);
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        assertEquals("player_one", ((TextView) driver.find("ts_login_username")).getText().toString());
    }

    @Test
    public void afterLogoutTheStoredAccountLogsInFromTheLoginScreen() {
        AppDriver driver = openLogin();
        String uid = loggedInOnce(driver);
        FanShuGameSdk.FanShu_Logout();
        driver.settle();
        // Logout keeps the stored account. The next FanShu_Login skips the auto-login screen and
        // opens LoginActivity with that account selected, and OK logs in through /user/autoLogin
        // rather than by password.
        assertTrue(driver.newUnityMessages().toString().contains("\"callbackType\":\"Logout\",\"code\":1"));

        FanShuGameSdk.FanShu_Login();
        driver.settle();
        assertNull(driver.find("ts_login_switch"));
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        assertEquals("player_one", ((TextView) driver.find("ts_selected_account")).getText().toString());
        driver.tap("ts_login_ok");
        assertTrue(AppDriver.tsServer().calls().contains("/user/autoLogin"));
        assertLoggedIn(driver, uid);
    }
}
