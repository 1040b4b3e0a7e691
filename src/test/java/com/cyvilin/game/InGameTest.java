/*
 * Logs in as player_one through Unity's FanShu_ calls and the TS password login, then checks what
 * a logged-in game does: role reports reaching both servers, the float icon and the user-center
 * page with its platform bridge, logout and switch account, online-time requests and the login
 * notice. Unity messages are read with newUnityMessages, which returns those that arrived since
 * its last call, so helpers drain it before an action whose messages they count. logouts counts
 * messages with the LOGOUT prefix so that each action can be checked for exactly one Logout.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.base.IPresenter;
import com.ts.game.sdk.ui.activities.LoginActivity;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.ui.utils.UserCenterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** In-game jobs after login: role data, float view and user center, logout, switch account, online time, notices. */
@RunWith(RobolectricTestRunner.class)
public class InGameTest {

    /**
     * The JSON goes on after the comma, so contains() matches a successful Logout whatever data
     * follows.
     */
    private static final String LOGOUT = "{\"callbackType\":\"Logout\",\"code\":1,";

    /** Starts the game with the float view on and online-time reports as given, and logs in as player_one. */
    private static AppDriver loggedIn(int onlineReportState) {
        AppDriver driver = LaunchAndInitTest.startGame();
        // The state is set before AccountTest.init and the login so both see it.
        AppDriver.tsServer().setConfig("onlineReportState", onlineReportState);
        AccountTest.init(driver);
        AppDriver.tsServer().addAccount("player_one", "secret123");
        login(driver, "player_one");
        return driver;
    }

    /** Password login from the login screen the game opened; asserts the Login message. */
    private static void login(AppDriver driver, String name) {
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        passwordLogin(driver, name);
    }

    /** Logs in again with the stored account the login screen offers. */
    private static void loginAgain(AppDriver driver) {
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        // Relies on the account stored by an earlier login: ts_login_ok logs it in without a
        // password.
        driver.tap("ts_login_ok");
        assertTrue(driver.newUnityMessages().toString().contains("{\"callbackType\":\"Login\",\"code\":1,"));
    }

    private static void passwordLogin(AppDriver driver, String name) {
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        // Drains earlier messages so the Login check below sees only this login's messages.
        driver.newUnityMessages();
        LoginTest.passwordLogin(driver, name, "secret123");
        assertTrue(driver.newUnityMessages().toString().contains("{\"callbackType\":\"Login\",\"code\":1,"));
    }

    private static void enterGame(AppDriver driver) {
        FanShuGameSdk.FanShu_SetGameInfo(3, "r1", "Hero", 5, 1700000000000L, "s1", "Server 1");
        driver.settle();
    }

    private static int logouts(List<String> messages) {
        int n = 0;
        for (String m : messages) {
            n += m.contains(LOGOUT) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void roleDataReachesBothServersAndEnteringTheGameShowsTheFloatView() {
        AppDriver driver = loggedIn(0);
        // The float icon is not shown right after login.
        assertNull(driver.find("ts_sdk_floating_icon"));
        FanShuGameSdk.FanShu_SetGameInfo(2, "r1", "Hero", 1, 1700000000000L, "s1", "Server 1");
        enterGame(driver);
        FanShuGameSdk.FanShu_SetGameInfo(4, "r1", "Hero", 6, 1700000000000L, "s1", "Server 1");
        driver.settle();
        // All three calls, types 2, 3 and 4, reach the FS server, while the TS server's reports
        // carry types 1, 2 and 3 in that order.
        assertEquals(3, AppDriver.fsServer().roleReports().size());
        List<String> types = new ArrayList<>();
        for (Map<String, String> report : AppDriver.tsServer().roleReports()) {
            types.add(report.get("type"));
        }
        assertEquals(List.of("1", "2", "3"), types);
        assertEquals("r1", AppDriver.tsServer().roleReports().get(1).get("roleID"));
        assertNotNull(driver.find("ts_sdk_floating_icon"));
        // By now the user center's WebView exists in UserCenterHelper's webView field.
        assertNotNull(ReflectionHelpers.getField(UserCenterHelper.getInstance(), "webView"));
    }

    @Test
    public void roleDataWithoutARoleIdIsNotReportedToTs() {
        AppDriver driver = loggedIn(0);
        // An empty role id keeps the report from TS and the float icon hidden.
        FanShuGameSdk.FanShu_SetGameInfo(3, "", "Hero", 5, 1700000000000L, "s1", "Server 1");
        driver.settle();
        assertEquals(Collections.emptyList(), AppDriver.tsServer().roleReports());
        assertNull(driver.find("ts_sdk_floating_icon"));
    }

    /** The user center's page, opened by a tap on the float icon. */
    private static WebView openUserCenter(AppDriver driver) {
        driver.tap("ts_sdk_floating_icon");
        assertNotNull(driver.find("ts_webview_wrapper"));
        // Read by field name from the UserCenterHelper instance.
        return ReflectionHelpers.getField(UserCenterHelper.getInstance(), "webView");
    }

    /** The JS bridge of the page, called as the page's scripts would. */
    private static UserCenterHelper.UserCenterJsBridge bridge(WebView page) {
        // "platform" is the name under which the page's scripts reach the bridge.
        return (UserCenterHelper.UserCenterJsBridge) shadowOf(page).getJavascriptInterface("platform");
    }

    @Test
    public void aTapOnTheFloatIconOpensTheUserCenterAndItsPageCanCloseIt() {
        AppDriver driver = loggedIn(0);
        enterGame(driver);
        WebView page = openUserCenter(driver);
        assertTrue(page.getUrl(), page.getUrl().startsWith(AppDriver.tsServer().getBaseUrl() + "/h5/usercenter?"));
        // A link to another host opens in the browser, away from the page's bridge; the center's own pages stay.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/offer"));
        driver.settle();
        assertEquals("https://elsewhere.example/offer", driver.newOutsideIntents().get(0).getDataString());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, AppDriver.tsServer().getBaseUrl() + "/h5/usercenter/help"));
        // closeFloatView closes the page but keeps the icon; switchFloatView("0") below removes
        // both.
        bridge(page).closeFloatView();
        driver.settle();
        assertNull(driver.find("ts_webview_wrapper"));
        assertNotNull(driver.find("ts_sdk_floating_icon"));

        bridge(openUserCenter(driver)).switchFloatView("0");
        driver.settle();
        assertNull(driver.find("ts_webview_wrapper"));
        assertNull(driver.find("ts_sdk_floating_icon"));
    }

    @Test
    public void logoutSendsOneLogoutMessageEachTime() {
        AppDriver driver = loggedIn(0);
        FanShuGameSdk.FanShu_Logout();
        driver.settle();
        // One Logout message and no login left; the second round after loginAgain checks the count
        // stays at one.
        assertEquals(1, logouts(driver.newUnityMessages()));
        assertFalse(LoginManager.getInstance().isLoggedIn());

        loginAgain(driver);
        FanShuGameSdk.FanShu_Logout();
        driver.settle();
        assertEquals(1, logouts(driver.newUnityMessages()));
    }

    /** The SDK's call by name reaches the user plugin: an extra argument finds no such method, a null is passed on. */
    @Test
    public void aCallByNameTakesANullArgumentAndRefusesAnExtraOne() {
        AppDriver driver = loggedIn(0);
        IPresenter presenter = ReflectionHelpers.callInstanceMethod(FSApi.getInstance(), "presenter");
        // With the extra string no logout method matches, so the call returns null and the player
        // stays logged in.
        assertNull(presenter.call("logout", MainActivity.mainActivity, "now"));
        driver.settle();
        assertTrue(LoginManager.getInstance().isLoggedIn());

        // The cast makes the null one varargs element; without it the null would be taken as the
        // whole argument array.
        presenter.call("logout", (Object) null);
        driver.settle();
        assertEquals(1, logouts(driver.newUnityMessages()));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void switchAccountInTheUserCenterLogsOutOnceEachTime() {
        AppDriver driver = loggedIn(0);
        // Two rounds check that a switch after a fresh login still yields exactly one Logout.
        for (int round = 0; round < 2; round++) {
            enterGame(driver);
            bridge(openUserCenter(driver)).switchAccount();
            driver.settle();
            assertEquals("round " + round, 1, logouts(driver.newUnityMessages()));
            assertNull(driver.find("ts_webview_wrapper"));
            assertNull(driver.find("ts_sdk_floating_icon"));
            assertFalse(LoginManager.getInstance().isLoggedIn());
            loginAgain(driver);
        }
    }

    @Test
    public void switchAccountLogsOutAndLogsInTheChosenAccount() {
        AppDriver driver = loggedIn(0);
        // addAccount returns the new account's uid, compared with the logged-in user at the end.
        String uid = AppDriver.tsServer().addAccount("player_two", "secret123");
        FanShuGameSdk.FanShu_SwitchAccount();
        driver.settle();
        List<String> messages = driver.newUnityMessages();
        assertEquals(messages.toString(), 1, logouts(messages));
        // The switch leaves the login screen on top; ts_other_login comes before the password
        // login for player_two.
        driver.tap("ts_other_login");
        passwordLogin(driver, "player_two");
        assertEquals(uid, LoginManager.getInstance().getUser().getUid());
    }

    @Test
    public void onlineTimeRunsFromLoginToLogoutAndTheLoginNoticeShows() {
        AppDriver driver = LaunchAndInitTest.startGame();
        AppDriver.tsServer().setConfig("onlineReportState", 1);
        // The notice is added before login, and after login ts_notice_title holds its title.
        AppDriver.tsServer().addNotice(2, "Welcome back", "<p>Event tonight</p>");
        AccountTest.init(driver);
        AppDriver.tsServer().addAccount("player_one", "secret123");
        login(driver, "player_one");
        // With onlineReportState 1 the login sends the online-time start and the logout sends the
        // stop.
        assertTrue(AppDriver.tsServer().calls().contains("/user/online/start"));
        assertEquals("Welcome back", ((TextView) driver.find("ts_notice_title")).getText().toString());

        FanShuGameSdk.FanShu_Logout();
        driver.settle();
        assertTrue(AppDriver.tsServer().calls().contains("/user/online/stop"));
        assertEquals(1, logouts(driver.newUnityMessages()));
    }

    @Test
    public void aRefusedOnlineTimeStopStillLogsOut() {
        AppDriver driver = loggedIn(1);
        // The TS server is reset after login; the stop request still reaches its log and the
        // client still logs out.
        AppDriver.tsServer().reset();
        FanShuGameSdk.FanShu_Logout();
        driver.settle();
        assertTrue(AppDriver.tsServer().calls().contains("/user/online/stop"));
        assertEquals(1, logouts(driver.newUnityMessages()));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }
}
