/*
 * Starts H5Activity directly in place of the launcher and checks the page its WebView shows before
 * login, after login and after logout, the bridge the page calls, and how its WebViewClient
 * handles links. startH5 gets past the privacy and protocol dialogs. login asks FSApi for a login,
 * completes the TS password login, and expects the shell back on top. Page URLs are built from the
 * FS server's base URL plus /h5/.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.SDKConfigManager;
import com.cyvilin.h5game.activity.H5Activity;
import com.cyvilin.view.activity.SDKWebActivity;
import com.cyvilin.view.activity.SchemeWebViewJsInterface;
import com.ts.game.sdk.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Properties;

/** The H5 game shell started on its own: its pages around login and logout, and its page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5GameTest {

    /** Password login of player_one on the TS login screen. */
    static void passwordLogin(AppDriver driver) {
        // The account is added on the TS server, and a login screen must already be on top.
        AppDriver.tsServer().addAccount("player_one", "secret123");
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        LoginTest.passwordLogin(driver, "player_one", "secret123");
    }

    /** Starts H5Activity on its own and agrees to the privacy policy and the TS protocol. */
    private static AppDriver startH5() {
        AppDriver driver = new AppDriver().launch(H5Activity.class);
        driver.tap("fs_privacy_agree");
        driver.tap("ts_confirm_ok");
        return driver;
    }

    /** The game's code asks the SDK for a login in the shell; player_one logs in. */
    private static void login(AppDriver driver) {
        // The login is asked for with the shell as the activity; settling lets LoginActivity come
        // up before the password login.
        FSApi.getInstance().login(driver.currentActivity());
        driver.settle();
        passwordLogin(driver);
        assertTrue(driver.currentActivity() instanceof H5Activity);
    }

    private static WebView game(AppDriver driver) {
        return ((H5Activity) driver.currentActivity()).getWebview();
    }

    private static String h5(String path) {
        return AppDriver.fsServer().getBaseUrl() + "/h5/" + path;
    }

    @Test
    public void itShowsTheBackgroundThenTheGameAfterALoginAndTheBackgroundAgainAfterALogout() {
        AppDriver driver = startH5();
        // Before login the page is the background for game_id 1001; the rest of its query string
        // is not checked.
        assertTrue(game(driver).getUrl(), game(driver).getUrl().startsWith(h5("background?game_id=1001&")));
        login(driver);
        String url = game(driver).getUrl();
        assertTrue(url, url.startsWith(h5("login?game_id=1001&")));
        // After login the game URL carries the FS user name and a session id.
        assertTrue(url, url.contains("&uname=fs10001&sid="));

        FSApi.getInstance().logout(driver.currentActivity());
        driver.settle();
        assertTrue(game(driver).getUrl(), game(driver).getUrl().startsWith(h5("background?")));
        // Logout brings back the background page, now without a uid parameter.
        assertFalse(game(driver).getUrl().contains("uid="));
    }

    @Test
    public void withoutAnH5DomainTheBackgroundIsTheAppsOwnPage() throws Exception {
        // Empties DOMAIN_H5 in the loaded SDK config's Properties by reflection before launch, so
        // the shell falls back to the bundled asset page; read() > 0 checks the asset exists and
        // is not empty.
        Properties config = ReflectionHelpers.getField(SDKConfigManager.get().getSDKConfig(), "values");
        config.setProperty("DOMAIN_H5", "");
        AppDriver driver = new AppDriver().launch(H5Activity.class);
        assertEquals("file:///android_asset/background.html", game(driver).getUrl());
        assertTrue(driver.currentActivity().getAssets().open("background.html").read() > 0);
    }

    @Test
    public void theGamePageOpensSdkPagesWithTheGameAndUserAndReloadsWhenOneAsks() throws Exception {
        AppDriver driver = startH5();
        login(driver);
        WebView game = game(driver);
        // showSDKWeb opens SDKWebActivity with the game id, user name and session as extras;
        // closeWithResult with close_event reload then makes the game page reload exactly once.
        driver.callPage("showSDKWeb", List.of(h5("gift.html")));
        Intent opened = driver.currentActivity().getIntent();
        assertTrue(driver.currentActivity() instanceof SDKWebActivity);
        assertEquals(1001, opened.getIntExtra("game_id", 0));
        assertEquals("fs10001", opened.getStringExtra("user_name"));
        assertNotNull(opened.getStringExtra("sdk_session"));
        driver.callPage("closeWithResult", List.of("{\"close_event\":\"reload\"}"));
        assertEquals(1, shadowOf(game).getReloadInvocations());

        driver.callPage("load", List.of(h5("hall.html")));
        assertEquals(h5("hall.html"), game.getUrl());
        // The page calls the bridge on a thread of its own: the page loads on the main thread.
        SchemeWebViewJsInterface bridge = (SchemeWebViewJsInterface) shadowOf(game).getJavascriptInterface(SDKWebActivity.JS_INTERFACE_NAME);
        Thread page = new Thread(() -> bridge.load(h5("shop.html")));
        page.start();
        page.join();
        // Right after the thread joins the URL is still the old one; the load runs only when the
        // driver settles the main thread.
        assertEquals(h5("hall.html"), game.getUrl());
        driver.settle();
        assertEquals(h5("shop.html"), game.getUrl());
        // showTips shows its text as a toast.
        driver.callPage("showTips", List.of("体力已满"));
        assertTrue(driver.newToasts().contains("体力已满"));
    }

    @Test
    public void payAppLinksLeaveTheGameAndTheFirstPageUncoversIt() throws Exception {
        AppDriver driver = startH5();
        WebView game = game(driver);
        WebViewClient client = shadowOf(game).getWebViewClient();
        // The client returns false for an http page, so the WebView loads it, and true for the
        // alipays scheme, which leaves as an intent to another app.
        assertFalse(client.shouldOverrideUrlLoading(game, h5("hall.html")));
        assertTrue(client.shouldOverrideUrlLoading(game, "alipays://platformapi/startapp?appId=20000067"));
        driver.settle();
        assertEquals("alipays://platformapi/startapp?appId=20000067", driver.newOutsideIntents().get(0).getDataString());

        // The background covers the game until a page has loaded: the successful load callbacks
        // come first, then a load call uncovers the game.
        View background = ((H5Activity) driver.currentActivity()).getBackground();
        assertTrue(background.isShown());
        shadowOf(game).performSuccessfulPageLoadClientCallbacks();
        driver.callPage("load", List.of(h5("hall.html")));
        assertFalse(background.isShown());
    }
}
