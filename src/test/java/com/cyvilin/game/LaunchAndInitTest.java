/*
 * Drives the app from its launcher through the privacy page and the permission prompt to
 * MainActivity, then runs the SDK's init through both FanShu_Init and FSApi.initSDK. startGame is
 * the shared entry point the other test classes build on. It taps through both consent steps and
 * asserts that MainActivity is on top. Init results are checked in two ways: as the message string
 * queued for the game, read with newUnityMessages, and as the codes a RecordingCallback collects.
 * The fsServer call log shows which endpoints each step reached.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.webkit.WebView;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.model.SDKUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Launch (privacy, permission prompt, game), Init and the lifecycle chain, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndInitTest {

    /** Launches and agrees to everything, ending in MainActivity. */
    static AppDriver startGame() {
        AppDriver driver = new AppDriver().launch();
        // The agree tap must come first, because the permission prompt with its "确定" button only
        // appears after it.
        driver.tap("fs_privacy_agree");
        driver.tap("确定");
        assertTrue(driver.currentActivity() instanceof MainActivity);
        return driver;
    }

    @Test
    public void launchShowsPrivacyThenPermissionPromptThenTheGame() {
        AppDriver driver = new AppDriver().launch();
        WebView page = (WebView) driver.find("fs_privacy_web");
        // The URL is passed as the failure message, so a mismatch shows the page that actually
        // loaded.
        assertTrue(page.getUrl(), page.getUrl().startsWith(AppDriver.fsServer().getBaseUrl() + "/pages/guide.html"));
        assertTrue(page.getUrl().contains("game_id=1001"));

        driver.tap("fs_privacy_agree");
        assertNotNull(driver.find("权限请求"));
        assertTrue(driver.currentActivity() instanceof PermissionSplashActivity);

        driver.tap("确定");
        assertTrue(driver.currentActivity() instanceof MainActivity);
    }

    @Test
    public void aSecondLaunchSkipsTheConsentAndThePrompt() {
        startGame();
        // A second driver relaunches within the same test. The consent stored by startGame must
        // hold, so no privacy button appears. The server has logged no calls at all.
        AppDriver again = new AppDriver().launch();
        assertNull(again.find("fs_privacy_agree"));
        assertTrue(again.currentActivity() instanceof MainActivity);
        assertEquals(Collections.emptyList(), AppDriver.fsServer().calls());
    }

    @Test
    public void initSendsTheInitMessageToUnity() {
        AppDriver driver = startGame();
        FanShuGameSdk.FanShu_Init();
        // The Init message and the four endpoint calls are read only after settle has run the
        // pending work.
        driver.settle();
        assertEquals(List.of("MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Init\",\"code\":1,\"data\":\"\"}"),
                driver.newUnityMessages());
        assertTrue(AppDriver.fsServer().calls().containsAll(List.of("/sdk/active", "/sdk/init", "/sdk/notices", "/sdk/float_config")));
    }

    @Test
    public void initRefusedByTheServerReportsZero() {
        AppDriver driver = startGame();
        // With init refused, initSDK reports 0 through the callback, and FanShu_Init turns the
        // same refusal into code 0 in the game message.
        AppDriver.fsServer().setInitRefused(true);
        RecordingCallback callback = new RecordingCallback();
        FSApi.getInstance().initSDK(MainActivity.mainActivity, callback);
        driver.settle();
        assertEquals(List.of(0), callback.initResults);

        FanShuGameSdk.FanShu_Init();
        driver.settle();
        assertEquals(List.of("MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Init\",\"code\":0,\"data\":\"\"}"),
                driver.newUnityMessages());
    }

    @Test
    public void aSecondInitWhileOneRunsIsIgnoredAndALaterOneRuns() {
        AppDriver driver = startGame();
        RecordingCallback callback = new RecordingCallback();
        // The two calls come back to back before settling, yet only one result of 1 arrives, so
        // the second was dropped while the first ran. A third call after settling is accepted and
        // adds another 1.
        FSApi.getInstance().initSDK(MainActivity.mainActivity, callback);
        FSApi.getInstance().initSDK(MainActivity.mainActivity, callback);
        driver.settle();
        assertEquals(List.of(1), callback.initResults);

        FSApi.getInstance().initSDK(MainActivity.mainActivity, callback);
        driver.settle();
        assertEquals(List.of(1, 1), callback.initResults);
    }

    @Test
    public void permissionAnswersReachTheSdkThroughMainActivity() {
        AppDriver driver = startGame();
        List<String> granted = new ArrayList<>();
        // Request code 7 comes back as the action string "7". The list is still empty straight
        // after the call and is filled only after settle, so the answer arrives later through
        // MainActivity.
        FSApi.getInstance().requestPermission(MainActivity.mainActivity, 7,
                (action, permissions) -> granted.add(action), Manifest.permission.CAMERA);
        assertEquals(Collections.emptyList(), granted);
        driver.settle();
        assertEquals(List.of("7"), granted);
    }

    /**
     * Keeps the init codes in arrival order and ignores every other callback. OwnPlatformTest
     * subclasses it to count onExit.
     */
    static class RecordingCallback implements SDKCallback {
        final List<Integer> initResults = new ArrayList<>();

        @Override
        public void onInitResult(int code) {
            initResults.add(code);
        }

        @Override
        public void onLoginResult(int code, SDKUserInfo info) {
        }

        @Override
        public void onLogoutResult(int code) {
        }

        @Override
        public void onPayResult(int code) {
        }

        @Override
        public void onExit() {
        }
    }
}
