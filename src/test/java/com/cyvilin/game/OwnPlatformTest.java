/*
 * Drives the SDK's own login flow under the "own" profile. It covers the welcome screen, password,
 * phone, guest and register logins, saved-account login after a restart, real-name and minor time
 * limits, phone binding, account switching and exit. OWN_PROFILE sets the profile property and
 * runs SDKConfigManager.init before each test, then clears the property afterwards.
 * OwnPlatformMenuTest reuses that rule along with initAndLogin, loginAsPlayerOne and text. Server
 * behaviour is set through fsServer before init or before the step under test. Outcomes are read
 * as toasts, game messages and fsServer's call log.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.SDKConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's own platform (profile "own": FSSDK is the user plugin), from FanShu_Login through its
 * screens to the Unity messages, against the FS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnPlatformTest {

    /** Profile "own" for each test's application, the channel's again afterwards. */
    static final TestRule OWN_PROFILE = new ExternalResource() {
        @Override
        protected void before() {
            // The property is set first, so it is already in place when SDKConfigManager.init
            // runs.
            System.setProperty("fs.sdk.profile", "own");
            SDKConfigManager.init(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void after() {
            System.clearProperty("fs.sdk.profile");
        }
    };

    @Rule
    public final TestRule ownProfile = OWN_PROFILE;

    /** Reaches the game, initialises, and calls FanShu_Login. */
    static AppDriver openLogin() {
        return initAndLogin(LaunchAndInitTest.startGame());
    }

    static AppDriver initAndLogin(AppDriver driver) {
        FanShuGameSdk.FanShu_Init();
        driver.settle();
        // Drains the Init message, so the caller's first read holds only login output.
        driver.newUnityMessages();
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        return driver;
    }

    /** The game started again as after closing it, up to FanShu_Login. */
    private static AppDriver restart() {
        // Stored data survives the restart, so a saved account may log in during initAndLogin
        // without any screen.
        AppDriver driver = AppDriver.restartedProcess().launch();
        return initAndLogin(driver);
    }

    private static void passwordLogin(AppDriver driver, String name, String password) {
        driver.type("fs_login_account", name);
        driver.type("fs_login_password", password);
        driver.tap("fs_login_submit");
    }

    /** A known account logs in from the welcome screen's login. */
    static void loginAsPlayerOne(AppDriver driver) {
        driver.tap("fs_welcome_login");
        passwordLogin(driver, "player_one", "secret1");
        assertLoggedIn(driver, "player_one");
    }

    private static void assertLoggedIn(AppDriver driver, String uname) {
        List<String> messages = driver.newUnityMessages();
        // The code 1 and the uname must both appear in the same message, not in two different
        // ones.
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("{\"callbackType\":\"Login\",\"code\":1,")
                && m.contains("\"uname\":\"" + uname + "\"")));
    }

    static String text(AppDriver driver, String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void theSavedAccountLogsInAgainAfterLogoutAndByItselfAfterARestart() {
        AppDriver driver = openLogin();
        // A first login offers the guest entry on the welcome screen.
        assertNotNull(driver.find("fs_welcome_guest"));
        AppDriver.fsServer().addAccount("player_one", "secret1");
        loginAsPlayerOne(driver);
        assertEquals(List.of("player_one，欢迎回来"), driver.newToasts());
        assertNotNull(driver.find("fs_float_button"));

        FanShuGameSdk.FanShu_Logout();
        driver.settle();
        assertEquals(List.of("MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Logout\",\"code\":1,\"data\":\"\"}"),
                driver.newUnityMessages());
        assertTrue(AppDriver.fsServer().calls().contains("/sdk/logout"));
        assertNull(driver.find("fs_float_button"));

        // After logout, the login form is filled with both the saved account and its password.
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        driver.tap("fs_welcome_login");
        assertEquals("player_one", text(driver, "fs_login_account"));
        assertEquals("secret1", text(driver, "fs_login_password"));
        driver.tap("fs_login_submit");
        assertLoggedIn(driver, "player_one");

        // After the restart the saved account logs in by itself, and no welcome screen is shown.
        driver = restart();
        assertLoggedIn(driver, "player_one");
        assertNull(driver.find("fs_welcome_login"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheWelcomeScreenAgain() {
        AppDriver driver = openLogin();
        AppDriver.fsServer().addAccount("player_one", "secret1");
        driver.tap("fs_welcome_login");
        passwordLogin(driver, "player_one", "wrong99");
        // A wrong password gives the generic toast and then the server's reason. The generic text
        // also goes out as the data of Login code 0, and the welcome screen returns.
        assertEquals(List.of("登录失败，请重试！", "密码错误"), driver.newToasts());
        assertEquals(List.of("MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Login\",\"code\":0,\"data\":\"登录失败，请重试！\"}"),
                driver.newUnityMessages());
        assertNotNull(driver.find("fs_welcome_login"));
        assertNull(driver.find("fs_login_submit"));
    }

    @Test
    public void anAutoLoginRefusedForItsPasswordForgetsThePasswordAndShowsTheWelcomeScreen() {
        loginAsPlayerOne(withPlayerOne(openLogin()));
        // The server forgets its accounts and recreates player_one with another password, so the
        // saved password is refused at restart. The form then keeps the name but clears the
        // password.
        AppDriver.fsServer().reset();
        AppDriver.fsServer().addAccount("player_one", "changed1");
        AppDriver driver = restart();
        assertTrue(driver.newUnityMessages().toString().contains("{\"callbackType\":\"Login\",\"code\":0,"));
        driver.tap("fs_welcome_login");
        assertEquals("player_one", text(driver, "fs_login_account"));
        assertEquals("", text(driver, "fs_login_password"));
    }

    private static AppDriver withPlayerOne(AppDriver driver) {
        AppDriver.fsServer().addAccount("player_one", "secret1");
        return driver;
    }

    @Test
    public void aPhoneLoginComesBackBySessionAfterARestart() {
        AppDriver driver = openLogin();
        driver.tap("fs_welcome_login");
        driver.tap("fs_login_tab_phone");
        driver.type("fs_login_phone", "13800138000");
        driver.tap("fs_login_get_code");
        assertEquals(List.of("验证码已发送"), driver.newToasts());
        driver.type("fs_login_code", AppDriver.fsServer().lastSmsCode("13800138000"));
        driver.tap("fs_login_phone_submit");
        assertLoggedIn(driver, "fs10002");

        // After the restart the phone account comes back through /sdk/login_sid without any
        // screen.
        driver = restart();
        assertLoggedIn(driver, "fs10002");
        assertTrue(AppDriver.fsServer().calls().contains("/sdk/login_sid"));
    }

    @Test
    public void aGuestIsRegisteredLoggedInAndShownItsAccount() {
        AppDriver driver = openLogin();
        driver.tap("fs_welcome_guest");
        assertLoggedIn(driver, "fs10001");
        // The guest is first created through /sdk/guest and then logged in through /sdk/login. The
        // account screen shows the name and an eight-character password before the float button
        // appears.
        assertTrue(AppDriver.fsServer().calls().containsAll(List.of("/sdk/guest", "/sdk/login")));
        assertEquals("账号：fs10001", text(driver, "fs_account_name"));
        assertTrue(text(driver, "fs_account_password").matches("密码：\\w{8}"));
        driver.tap("fs_account_ok");
        assertNotNull(driver.find("fs_float_button"));
    }

    @Test
    public void aRefusedRegistrationShowsWhyAndAnAcceptedOneLogsIn() {
        AppDriver driver = openLogin();
        driver.tap("fs_welcome_register");
        // "ab" is two characters, below the four-character minimum the tip states, so it is
        // refused on the device and no login call is made.
        driver.type("fs_register_account", "ab");
        driver.type("fs_register_password", "secret1");
        driver.tap("fs_register_submit");
        assertEquals(List.of("账号需为4-20位字母、数字或下划线"), driver.newToasts());
        assertFalse(AppDriver.fsServer().calls().contains("/sdk/login"));

        // Only the account is retyped; the password entered earlier stays.
        driver.type("fs_register_account", "player_one");
        driver.tap("fs_register_submit");
        assertLoggedIn(driver, "player_one");
        assertNull(driver.find("fs_welcome_login"));
        assertNotNull(driver.find("fs_float_button"));
    }

    @Test
    public void afterLoginTheFloatViewShowsTheMailBadgeAndTheReminderBindsAPhone() {
        AppDriver driver = LaunchAndInitTest.startGame();
        AppDriver.fsServer().setGameConfig("is_bind_mobile", 1);
        // addAccount returns the uid, which serves directly as the owner of the message.
        AppDriver.fsServer().addMessage(AppDriver.fsServer().addAccount("player_one", "secret1"), "Hi", "Welcome");
        loginAsPlayerOne(initAndLogin(driver));
        assertNotNull(driver.find("为了您的账号安全，请绑定手机"));
        driver.tap("确定");
        driver.type("fs_bind_phone", "13800138000");
        driver.tap("fs_bind_get_code");
        driver.type("fs_bind_code", AppDriver.fsServer().lastSmsCode("13800138000"));
        // Drops the toasts from sending the code, so only the binding result is compared.
        driver.newToasts();
        driver.tap("fs_bind_submit");
        assertEquals(List.of("手机绑定成功"), driver.newToasts());

        driver.tap("fs_float_button");
        assertNotNull(driver.find("fs_float_menu_mail_tip"));
        assertNotNull(driver.find("fs_float_menu_gift"));
        // No wx config is set here, so the wx item is absent while mail and gifts show.
        assertNull(driver.find("fs_float_menu_wx"));
    }

    @Test
    public void realNameAtLoginMayBeSkippedForType1AndEndsTheLoginForType2WithoutABirthday() {
        AppDriver driver = withPlayerOne(LaunchAndInitTest.startGame());
        // With certification on and state 1, the real-name dialog can be closed and the login
        // still completes.
        AppDriver.fsServer().setGameConfig("certification", 1);
        AppDriver.fsServer().setGameConfig("login_certification_state", 1);
        driver = initAndLogin(driver);
        driver.tap("fs_welcome_login");
        passwordLogin(driver, "player_one", "secret1");
        assertNotNull(driver.find("fs_real_name_submit"));
        driver.tap("fs_real_name_close");
        assertLoggedIn(driver, "player_one");

        // State 2 takes effect at the restart's auto-login. Closing the dialog then sends Logout
        // code 1 and shows the welcome screen.
        AppDriver.fsServer().setGameConfig("login_certification_state", 2);
        driver = restart();
        driver.tap("fs_real_name_close");
        assertEquals(List.of("MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Logout\",\"code\":1,\"data\":\"\"}"),
                driver.newUnityMessages());
        assertNotNull(driver.find("fs_welcome_login"));

        driver.tap("fs_welcome_login");
        // The form is still filled with the saved account, so submit is tapped directly.
        driver.tap("fs_login_submit");
        driver.type("fs_real_name_name", "张三");
        // Seventeen digits are refused with a toast; the eighteen-digit number that follows is
        // accepted and finishes the login.
        driver.type("fs_real_name_id_card", "11010119900101123");
        driver.newToasts();
        driver.tap("fs_real_name_submit");
        assertEquals(List.of("身份证号码有误"), driver.newToasts());
        driver.type("fs_real_name_id_card", "110101199001011234");
        driver.tap("fs_real_name_submit");
        assertLoggedIn(driver, "player_one");
        assertNull(driver.find("fs_real_name_submit"));
    }

    @Test
    public void aMinorInTheLimitedHoursIsLoggedOutAndToldWhy() {
        AppDriver driver = withPlayerOne(LaunchAndInitTest.startGame());
        AppDriver.fsServer().setGameConfig("anti_addiction", 1);
        AppDriver.fsServer().setGameConfig("game_time_limit", 3600);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
        long now = System.currentTimeMillis();
        // The limited window runs from one hour before the current local time to one hour after
        // it, in HH:mm.
        AppDriver.fsServer().setLoginLimit(hm.format(new Date(now - 3600000)), hm.format(new Date(now + 3600000)), "此时段未成年人无法游戏");
        initAndLogin(driver).tap("fs_welcome_login");
        passwordLogin(driver, "player_one", "secret1");
        // The order matters: Login code 0 comes first and then Logout code 1. A dialog with the
        // limit text stays up, and no float button appears.
        assertEquals(List.of("MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Login\",\"code\":0,\"data\":\"登录失败，请重试！\"}",
                "MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Logout\",\"code\":1,\"data\":\"\"}"), driver.newUnityMessages());
        assertNotNull(driver.find("此时段未成年人无法游戏"));
        assertNull(driver.find("fs_float_button"));

        FanShuGameSdk.FanShu_Login();
        driver.settle();
        assertNotNull(driver.find("fs_welcome_login"));
    }

    @Test
    public void switchAccountLogsOutAndInWithAnotherAccount() {
        AppDriver driver = withPlayerOne(openLogin());
        AppDriver.fsServer().addAccount("player_two", "secret2");
        loginAsPlayerOne(driver);
        FanShuGameSdk.FanShu_SwitchAccount();
        driver.settle();
        // Switching sends Logout code 1 and calls /sdk/logout. It then opens the login form
        // directly, so passwordLogin runs with no welcome tap first.
        assertTrue(driver.newUnityMessages().toString().contains("{\"callbackType\":\"Logout\",\"code\":1,"));
        assertTrue(AppDriver.fsServer().calls().contains("/sdk/logout"));
        passwordLogin(driver, "player_two", "secret2");
        assertLoggedIn(driver, "player_two");
        assertNotNull(driver.find("fs_float_button"));
    }

    @Test
    public void exitGoesThroughTheDefaultUserPluginToOnExit() {
        AppDriver driver = LaunchAndInitTest.startGame();
        int[] exits = {0};
        // The anonymous subclass counts onExit calls, and FanShu_ExitGame must reach it exactly
        // once.
        FSApi.getInstance().initSDK(MainActivity.mainActivity, new LaunchAndInitTest.RecordingCallback() {
            @Override
            public void onExit() {
                exits[0]++;
            }
        });
        driver.settle();
        FanShuGameSdk.FanShu_ExitGame();
        driver.settle();
        assertEquals(1, exits[0]);
    }
}
