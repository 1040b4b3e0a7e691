/*
 * Robolectric tests that drive the TS account screens with AppDriver against the stub TsServer,
 * the way a game calls FanShu_Init, FanShu_Login and FanShu_Logout. Server switches such as
 * bindState or rnState are set before init, since the SDK reads its configuration then. A
 * successful login is detected only by the Login message with code 1 that is sent to Unity, parsed
 * by loggedInUid. Saved accounts are checked by reading the encrypted preference and decrypting it
 * with StringCipher.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ts.game.sdk.common.utils.StringCipher;
import com.ts.game.sdk.service.idcard.AgeLimitManager;
import com.ts.game.sdk.ui.activities.FindPasswordActivity;
import com.ts.game.sdk.ui.activities.IDCardActivity;
import com.ts.stub.TsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The TS account screens behind FanShu_Login: saved accounts, password reset, help, phone bind, real name, protocols. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Two identity numbers that the tests register with the stub, ADULT_ID as an adult and
     * MINOR_ID as a minor, through registerIdentity's last argument.
     */
    private static final String ADULT_ID = "110101199001011234", MINOR_ID = "110101201403051234";

    private static TsServer ts() {
        return AppDriver.tsServer();
    }

    /** Calls FanShu_Init and agrees to the TS protocol; server switches are set before this. */
    static AppDriver init(AppDriver driver) {
        // settle runs the pending posted work, so the protocol dialog exists before it is
        // confirmed.
        FanShuGameSdk.FanShu_Init();
        driver.settle();
        driver.tap("ts_confirm_ok");
        return driver;
    }

    /** FanShu_Login, as the game calls it. */
    private static void login(AppDriver driver) {
        FanShuGameSdk.FanShu_Login();
        driver.settle();
    }

    /** Logs in with name and password from the phone login screen; the FS uid sent to Unity, or null. */
    private static String passwordLogin(AppDriver driver, String name, String password) {
        // Returns null when the login stops at an extra page, such as phone binding or real name,
        // since no Login message is sent then.
        LoginTest.passwordLogin(driver, name, password);
        return loggedInUid(driver);
    }

    /** The uid of the Login message with code 1 sent to Unity since the last look, or null. */
    private static String loggedInUid(AppDriver driver) {
        // newUnityMessages hands out each message only once, so a second look after the same login
        // returns null.
        for (String message : driver.newUnityMessages()) {
            // The pattern needs the exact key order and no spaces: a message starting
            // {"callbackType":"Login","code":1,"data":{"uid":42 gives "42", and any other code is
            // ignored.
            Matcher m = Pattern.compile("\\{\"callbackType\":\"Login\",\"code\":1,\"data\":\\{\"uid\":(\\d+)").matcher(message);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    private static String text(AppDriver driver, String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** The saved accounts as StoreUtils keeps them (encrypted: no JSON key shows), decrypted. */
    private static String storedAccounts() {
        // Mode 0 is MODE_PRIVATE, and the file name matches StoreUtils' store; with nothing stored
        // the default "" decrypts to "".
        String raw = RuntimeEnvironment.getApplication().getSharedPreferences("ts_sdk_store", 0).getString("ts.store.account", "");
        // A plain key never appears in AES output encoded as Base64, so finding it means the list
        // was written unencrypted.
        assertFalse(raw, raw.contains("uid"));
        return StringCipher.decrypt(raw);
    }

    /** Logs in alice01 then bob002 by password and comes back to the saved-account screen; alice01's uid. */
    private static String twoSavedAccounts(AppDriver driver) {
        ts().addAccount("alice01", "secret1");
        ts().addAccount("bob002", "secret2");
        login(driver);
        String alice = passwordLogin(driver, "alice01", "secret1");
        FanShuGameSdk.FanShu_Logout();
        login(driver);
        // From the saved-account screen this leads back to name and password login for a second
        // account.
        driver.tap("ts_other_login");
        passwordLogin(driver, "bob002", "secret2");
        FanShuGameSdk.FanShu_Logout();
        login(driver);
        // After logout the saved-account screen preselects the account that logged in last.
        assertEquals("bob002", text(driver, "ts_selected_account"));
        return alice;
    }

    // ------------------------------------------------------------------ 6. saved accounts

    @Test
    public void aSavedAccountPickedFromTheListLogsInWithIt() {
        AppDriver driver = init(LaunchAndInitTest.startGame());
        String alice = twoSavedAccounts(driver);
        driver.tap("btn_curr_account");
        // Re-created by the system, the screen closes the list it cannot restore; it opens again.
        driver.recreate();
        assertNull(driver.find("ts_account_list"));
        driver.tap("btn_curr_account");
        assertNotNull(driver.find("alice01"));
        driver.tap("alice01");
        assertEquals("alice01", text(driver, "ts_selected_account"));
        driver.tap("ts_login_ok");
        assertEquals(alice, loggedInUid(driver));
        // A saved account logs in through the server's auto-login call, not the password endpoint.
        assertTrue(ts().calls().contains("/user/autoLogin"));
    }

    @Test
    public void aSavedAccountTheServerNoLongerKnowsGoesToPasswordLoginFilledIn() {
        AppDriver driver = init(LaunchAndInitTest.startGame());
        ts().addAccount("alice01", "secret1");
        login(driver);
        passwordLogin(driver, "alice01", "secret1");
        FanShuGameSdk.FanShu_Logout();
        login(driver);
        // The server now knows no accounts, so the saved account's auto login is refused.
        ts().reset();
        driver.tap("ts_login_ok");
        assertTrue(driver.newToasts().contains("自动登录失败，请重新登录"));
        // The failed account's name is prefilled on the password login screen.
        assertEquals("alice01", text(driver, "ts_login_username"));
        assertNull(loggedInUid(driver));
    }

    @Test
    public void deletingSavedAccountsRemovesThemFromTheStoreUntilPhoneLoginIsLeft() {
        AppDriver driver = init(LaunchAndInitTest.startGame());
        twoSavedAccounts(driver);
        assertTrue(storedAccounts().contains("bob002"));
        driver.tap("btn_curr_account");
        driver.tap("ts_btn_remove");
        // Each delete tap removes the current account from both the list and the stored, encrypted
        // list.
        driver.tap("ts_del_button");
        assertNull(driver.find("bob002"));
        assertFalse(storedAccounts().contains("bob002"));
        assertTrue(storedAccounts().contains("alice01"));

        driver.tap("ts_del_button");
        // Deleting the last account leaves an empty JSON array, and the SDK falls back to the
        // phone login screen with its send-code button.
        assertEquals("[]", storedAccounts());
        assertNull(driver.find("ts_account_list"));
        assertNotNull(driver.find("ts_get_code"));
    }

    // ------------------------------------------------------------------ 7. find password

    @Test
    public void aPasswordResetBySmsCodeReplacesTheOldPassword() {
        AppDriver driver = init(LaunchAndInitTest.startGame());
        ts().addAccount("13800000001", "oldpass1");
        login(driver);
        driver.tap("ts_password_login");
        driver.tap("ts_login_forget_password");
        assertTrue(driver.currentActivity() instanceof FindPasswordActivity);
        driver.tap("ts_find_by_phone");
        driver.type("ts_phone_num", "13800000001");
        driver.tap("ts_phone_ok");
        String code = ts().lastSmsCode("13800000001");
        assertNotNull(code);
        // Picks a code that is sure to differ from the real one, so the first reset must fail.
        driver.type("ts_sms_code", code.equals("000000") ? "111111" : "000000");
        driver.type("ts_new_password", "newpass1");
        driver.tap("ts_reset_ok");
        assertTrue(driver.newToasts().contains("验证码错误"));

        driver.type("ts_sms_code", code);
        driver.tap("ts_reset_ok");
        assertTrue(driver.newToasts().contains("密码重置成功，请重新登录"));
        // The old password is refused after the reset, so no Login message is sent.
        assertNull(passwordLogin(driver, "13800000001", "oldpass1"));
        assertTrue(driver.newToasts().contains("密码错误"));
        driver.type("ts_login_password", "newpass1");
        driver.tap("ts_login_ok");
        assertNotNull(loggedInUid(driver));
    }

    // ------------------------------------------------------------------ 8. help

    @Test
    public void theHelpPageShowsTheCustomerServiceContacts() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Set before init, because the help page shows what the SDK fetched from the server
        // config.
        ts().setConfig("kefuQQ", "123456789");
        init(driver);
        login(driver);
        driver.tap("ts_password_login");
        driver.tap("ts_login_forget_password");
        driver.tap("ts_find_by_other");
        assertEquals("123456789", text(driver, "ts_help_qq"));
        // This test sets neither the WeChat id nor the phone number, so these values come from the
        // defaults of the stub or the SDK.
        assertEquals("ts_kefu", text(driver, "ts_help_wx"));
        assertEquals("400-800-8000", text(driver, "ts_help_phone"));
        driver.tap("ts_btn_back");
        assertNotNull(driver.find("ts_find_by_other"));
    }

    // ------------------------------------------------------------------ 9. bind phone

    @Test
    public void aLoginTheConfigWantsBoundAsksForThePhoneAndRefusesAWrongCode() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // bindState 1 makes the SDK ask for a phone binding after password login, before it
        // reports the login.
        ts().setConfig("bindState", 1);
        init(driver);
        ts().addAccount("alice01", "secret1");
        login(driver);
        // Binding is pending, so the login is not reported yet.
        assertNull(passwordLogin(driver, "alice01", "secret1"));
        driver.type("ts_phone_num", "13900000002");
        driver.tap("ts_sms_send");
        String code = ts().lastSmsCode("13900000002");
        driver.type("ts_sms_code", code.equals("000000") ? "111111" : "000000");
        driver.tap("ts_bind_ok");
        assertTrue(driver.newToasts().contains("验证码错误"));
        assertNull(loggedInUid(driver));

        driver.type("ts_sms_code", code);
        driver.tap("ts_bind_ok");
        assertNotNull(loggedInUid(driver));
        assertTrue(ts().calls().contains("/user/bind"));
    }

    // ------------------------------------------------------------------ 10. real name, silent login

    private static AppDriver realNameConfig() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Together these switches turn on real-name checking at login and the play limits for
        // minors.
        ts().setConfig("rnState", 1);
        ts().setConfig("rnLoginState", 1);
        ts().setConfig("rnLimitState", 1);
        return init(driver);
    }

    /** Password login, then the real-name page with this identity. */
    private static void loginWithRealName(AppDriver driver, String name, String idCard) {
        login(driver);
        // The real-name page stops the login, so no uid is reported yet.
        assertNull(passwordLogin(driver, "alice01", "secret1"));
        driver.type("ts_real_name", name);
        driver.type("ts_real_name_card", idCard);
        driver.tap("ts_real_name_ok");
    }

    @Test
    public void realNameAtLoginRefusesAnUnknownIdAndPassesARegisteredOne() {
        AppDriver driver = realNameConfig();
        ts().addAccount("alice01", "secret1");
        loginWithRealName(driver, "张三", ADULT_ID);
        assertTrue(driver.newToasts().contains("身份信息校验失败"));
        assertNull(loggedInUid(driver));

        // Registering the identity afterwards lets a second tap of the same button pass on the
        // same page.
        ts().registerIdentity(ADULT_ID, "张三", true);
        driver.tap("ts_real_name_ok");
        assertNotNull(loggedInUid(driver));
        // An adult gets no minor's tip page.
        assertNull(driver.find("ts_rn_ok"));
    }

    @Test
    public void aMinorGetsTheTipOfHisAgeBandAndInLimitedTimeOnlyTheExit() {
        AppDriver driver = realNameConfig();
        String uid = ts().addAccount("alice01", "secret1");
        ts().registerIdentity(MINOR_ID, "李四", false);
        loginWithRealName(driver, "李四", MINOR_ID);
        assertEquals("您是未成年人（8至16周岁），单次充值不超过50元，每月累计不超过200元。", text(driver, "ts_rn_tip_content"));
        // Dismisses the age tip; the limit query and the login follow it.
        driver.tap("我知道了");
        // AgeLimitManager asks the server, then lets the minor play with its own tip.
        assertTrue(ts().calls().contains("/user/limit/query"));
        assertNotNull(loggedInUid(driver));
        // Dismisses the second tip, which the minor gets once the limit query lets him play.
        driver.tap("我知道了");

        FanShuGameSdk.FanShu_Logout();
        driver.settle();
        // The minor's play-time countdown ends with the session.
        assertNull(ReflectionHelpers.getField(AgeLimitManager.getInstance(), "timer"));
        // Puts the account into limited time, so its next login ends on the exit-only page.
        ts().setLimitState(uid, 1);
        login(driver);
        driver.tap("ts_login_ok");
        assertEquals("退出游戏", text(driver, "ts_rn_ok"));
        assertNull(loggedInUid(driver));
    }

    @Test
    public void aMinorVerifiedInLimitedTimeIsOnlyOfferedTheExit() {
        AppDriver driver = realNameConfig();
        // Limited time is set before the first real-name check, so verification itself already
        // ends on the exit-only page.
        ts().setLimitState(ts().addAccount("alice01", "secret1"), 1);
        ts().registerIdentity(MINOR_ID, "李四", false);
        loginWithRealName(driver, "李四", MINOR_ID);
        assertEquals("退出游戏", text(driver, "ts_rn_ok"));
        assertNull(loggedInUid(driver));
    }

    @Test
    public void silentLoginNeedsNoScreen() {
        AppDriver driver = LaunchAndInitTest.startGame();
        ts().setSilentLogin(true);
        init(driver);
        login(driver);
        assertNotNull(loggedInUid(driver));
        assertTrue(ts().calls().contains("/user/silentLogin"));
        // No SDK screen is opened; the game's own activity stays in front.
        assertTrue(driver.currentActivity() instanceof MainActivity);
    }

    @Test
    public void silentLoginOfAnUnverifiedDeviceAsksForTheRealNameFirst() {
        AppDriver driver = LaunchAndInitTest.startGame();
        ts().setSilentLogin(true);
        ts().setConfig("rnState", 1);
        init(driver);
        // Registered before login, so the identity typed on the real-name page is accepted.
        ts().registerIdentity(ADULT_ID, "张三", true);
        login(driver);
        assertTrue(driver.currentActivity() instanceof IDCardActivity);
        assertNull(loggedInUid(driver));
        driver.type("ts_real_name", "张三");
        driver.type("ts_real_name_card", ADULT_ID);
        driver.tap("ts_real_name_ok");
        assertNotNull(loggedInUid(driver));
    }

    // ------------------------------------------------------------------ 11. protocol links

    private static void assertProtocolLinks(AppDriver driver) {
        driver.tap("用户协议");
        // Each link opens a web view at the server's base URL plus a fixed path.
        assertEquals(ts().getBaseUrl() + "/h5/user_protocol", ((WebView) driver.find("ts_webview")).getUrl());
        driver.tap("ts_btn_close");
        driver.tap("隐私政策");
        assertEquals(ts().getBaseUrl() + "/h5/privacy", ((WebView) driver.find("ts_webview")).getUrl());
        driver.tap("ts_btn_close");
        // Closing the second page leaves no web view open.
        assertNull(driver.find("ts_webview"));
    }

    @Test
    public void theProtocolLinksOfTheLoginScreensOpenTheTsPages() {
        AppDriver driver = init(LaunchAndInitTest.startGame());
        login(driver);
        assertProtocolLinks(driver);
        // The same two links are checked on each of the four login screens this test walks
        // through.
        driver.tap("ts_quick_login");
        assertProtocolLinks(driver);
        driver.tap("ts_login_back");
        driver.tap("ts_password_login");
        assertProtocolLinks(driver);
        driver.tap("ts_login_register");
        assertProtocolLinks(driver);
    }
}
