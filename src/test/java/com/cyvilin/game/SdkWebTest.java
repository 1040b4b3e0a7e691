/*
 * Drives the SDK's web screens through AppDriver and checks them on the WebView it finds as
 * fs_web_view. The test server from AppDriver.fsServer() is given a tip-page URL, and the game is
 * then started, initialised and logged in, so the SDK opens that page in SDKWebActivity. Each step
 * after that calls the page bridge by method name and arguments through driver.callPage.
 * Robolectric's WebView shadow shows the extra headers a load carried and how often the page was
 * reloaded. The agreement test needs no login and calls FSApi directly.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.view.activity.SDKWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The SDK's web pages: the tip page after a login, the pages a page opens through its bridge, the agreement dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SdkWebTest {

    /**
     * Builds the absolute URL on the server's base URL; the assertions compare getUrl() with it
     * exactly, so path and base must match character for character.
     */
    private static String page(String path) {
        return AppDriver.fsServer().getBaseUrl() + path;
    }

    /**
     * The cast assumes the view found under this id is a WebView; the tests call this again after
     * each navigation to see which WebView is shown.
     */
    private static WebView shownPage(AppDriver driver) {
        return (WebView) driver.find("fs_web_view");
    }

    /** Reaches the game with the stand-in's game config carrying a tip page, initialises and logs in. */
    private static AppDriver loggedInWithTipPage() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Set before init and login so that the login answer already carries the tip-page URL that
        // the SDK opens afterwards.
        AppDriver.fsServer().setLoggedUrl(page("/pages/welcome.html"));
        AccountTest.init(driver);
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        H5GameTest.passwordLogin(driver);
        // Drains the toasts shown during login, so the check after showTips sees only that one
        // toast.
        driver.newToasts();
        return driver;
    }

    @Test
    public void aLoginOpensTheTipPageOfTheGameConfigAndThePageClosesIt() throws Exception {
        AppDriver driver = loggedInWithTipPage();
        assertTrue(driver.newUnityMessages().toString().contains("{\"callbackType\":\"Login\",\"code\":1,"));
        assertTrue(driver.currentActivity() instanceof SDKWebActivity);
        assertEquals(page("/pages/welcome.html"), shownPage(driver).getUrl());
        // The tip page has no close button, so the page can leave only by calling close through
        // the bridge.
        assertNull(driver.find("fs_web_close"));

        driver.callPage("showTips", List.of("欢迎回来"));
        assertEquals(List.of("欢迎回来"), driver.newToasts());
        driver.callPage("close", List.of());
        assertTrue(driver.currentActivity() instanceof MainActivity);
    }

    @Test
    public void aPageOpensSdkPagesWithItsHeadersOnlyForTheSdkHostAndReloadsWhenOneAsks() throws Exception {
        AppDriver driver = loggedInWithTipPage();
        WebView tip = shownPage(driver);
        driver.callPage("openWithHeaders", List.of(page("/pages/gift.html"), "{\"token\":\"t-1\"}"));
        assertEquals(page("/pages/gift.html"), shownPage(driver).getUrl());
        // The JSON object given as the second argument arrives as the extra HTTP headers of the
        // load, here {"token":"t-1"}.
        assertEquals(Map.of("token", "t-1"), shadowOf(shownPage(driver)).getLastAdditionalHttpHeaders());
        driver.callPage("closeWithResult", List.of("{\"close_event\":\"reload\"}"));
        // assertSame shows that closing goes back to the same tip WebView, not a new one; the
        // "reload" close_event reloads it once.
        assertSame(tip, shownPage(driver));
        assertEquals(1, shadowOf(tip).getReloadInvocations());

        // The same server and port, reached by the name localhost instead of the base URL's host,
        // counts as another host, so the token header is left off (null below).
        String otherHost = "http://localhost:" + AppDriver.fsServer().getPort() + "/pages/gift.html";
        driver.callPage("openWithHeaders", List.of(otherHost, "{\"token\":\"t-1\"}"));
        assertEquals(otherHost, shownPage(driver).getUrl());
        assertNull(shadowOf(shownPage(driver)).getLastAdditionalHttpHeaders());
        driver.callPage("close", List.of());

        driver.callPage("showSDKWeb", List.of(page("/pages/mail.html")));
        assertEquals(page("/pages/mail.html"), shownPage(driver).getUrl());
        driver.tap("fs_web_close");
        assertSame(tip, shownPage(driver));
        // The count stays at 1: closing with the button reloads nothing, unlike the reload
        // close_event above.
        assertEquals(1, shadowOf(tip).getReloadInvocations());
    }

    @Test
    public void theAgreementDialogShowsThePageOfEachKind() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Each row holds the dialog kind, the expected title and the page path; guide expects the
        // same title as privacy_policy.
        String[][] kinds = {{"user_agreement", "用户协议", "/pages/agreement.html"},
                {"privacy_policy", "隐私政策", "/pages/privacy.html"}, {"guide", "隐私政策", "/pages/guide.html"}};
        for (String[] kind : kinds) {
            FSApi.getInstance().popupPrivacyPolicyDialog(MainActivity.mainActivity, kind[0]);
            driver.settle();
            assertEquals(kind[1], ((TextView) driver.find("fs_web_title")).getText().toString());
            // The page URL must carry a query string after the path; the actual URL is the failure
            // message.
            assertTrue(shownPage(driver).getUrl(), shownPage(driver).getUrl().startsWith(page(kind[2]) + "?"));
            driver.tap("fs_web_close");
            // Finding the game's text again shows that closing returned to the game screen.
            assertNotNull(driver.find("Cyvilin"));
        }
    }
}
