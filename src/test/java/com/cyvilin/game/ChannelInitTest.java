/*
 * Drives init through FanShu_Init or FSApi.initSDK, answers the TS protocol dialog by tapping its
 * confirm or cancel view, and checks what follows: the requests in the TS server's log, the Init
 * message sent to Unity, the notice and update dialogs, and the exit prompt. Each test sets up the
 * TS or FS server through AppDriver's static accessors before init or launch runs, so the setting
 * is in place when the app reads it.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.cyvilin.game.sdk.FSApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Init, launch consent and exit through the Shandian channel and the TS platform SDK. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitTest {

    /** Reaches the game, calls FanShu_Init and answers the TS protocol dialog. */
    private static AppDriver initWithProtocol(boolean agree) {
        return initWithProtocol(LaunchAndInitTest.startGame(), agree);
    }

    /**
     * Init has to run and the driver has to settle before the dialog exists, so the
     * ts_protocol_content check guards the tap; the same driver is returned so callers can go on
     * with it.
     */
    private static AppDriver initWithProtocol(AppDriver driver, boolean agree) {
        FanShuGameSdk.FanShu_Init();
        driver.settle();
        assertNotNull(driver.find("ts_protocol_content"));
        driver.tap(agree ? "ts_confirm_ok" : "ts_confirm_cancel");
        return driver;
    }

    @Test
    public void initShowsTheTsProtocolThenInitialisesTheTsPlatform() {
        AppDriver driver = LaunchAndInitTest.startGame();
        FanShuGameSdk.FanShu_Init();
        driver.settle();
        // Tapping the protocol link opens its page in ts_webview; closing that page leaves the
        // confirm dialog still open for the tap that agrees.
        driver.tap("《用户服务协议》");
        assertEquals(AppDriver.tsServer().getBaseUrl() + "/h5/user_protocol", ((WebView) driver.find("ts_webview")).getUrl());
        driver.tap("ts_btn_close");
        driver.tap("ts_confirm_ok");

        List<String> calls = AppDriver.tsServer().calls();
        // containsAll rather than equality, so other requests may sit in the log; a failing check
        // prints the whole list.
        assertTrue(calls.toString(), calls.containsAll(List.of("/game/getProtocal", "/user/device/init", "/user/device/updateForAndroid")));
        assertTrue(driver.newUnityMessages().contains(
                "MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Init\",\"code\":1,\"data\":\"\"}"));
        assertNull(driver.find("ts_confirm_ok"));
    }

    @Test
    public void tsDeviceInitRefusedReportsInitZero() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Set before initSDK so the device init made after agreeing is refused.
        AppDriver.tsServer().setInitRefused(true);
        LaunchAndInitTest.RecordingCallback callback = new LaunchAndInitTest.RecordingCallback();
        FSApi.getInstance().initSDK(MainActivity.mainActivity, callback);
        driver.settle();
        driver.tap("ts_confirm_ok");
        // initResults keeps each result in the order it arrived: a 1 first, then the 0 that
        // follows the refused device init.
        assertEquals(List.of(1, 0), callback.initResults);
    }

    @Test
    public void decliningTheProtocolAsksToExit() {
        AppDriver driver = initWithProtocol(false);
        // Cancelling opens a second confirm dialog instead of closing the first, and no device
        // init request is made.
        assertNotNull(driver.find("ts_confirm_content"));
        assertFalse(AppDriver.tsServer().calls().contains("/user/device/init"));
    }

    @Test
    public void theNoticeForInitIsShownAfterTsInit() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Version and notice are set before init so they are in place when init runs after the
        // protocol is agreed.
        AppDriver.tsServer().setVersion(1, "1.0.0", false);
        AppDriver.tsServer().addNotice(1, "维护公告", "<p>今晚维护</p>");
        initWithProtocol(driver, true);
        assertNotNull(driver.find("维护公告"));
    }

    @Test
    public void aNewerVersionPromptsTheUpdate() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // A server version of 99 is above the app's, so the update dialog appears with both of its
        // choices.
        AppDriver.tsServer().setVersion(99, "9.9", false);
        initWithProtocol(driver, true);
        assertNotNull(driver.find("ts_update_ok"));
        assertNotNull(driver.find("ts_update_cancel"));
    }

    @Test
    public void launchWithTheChannelsConsentShowsTheTsProtocol() {
        AppDriver driver = new AppDriver();
        // With externalSdk set to 1 before launch, the FS privacy dialog is skipped and the TS
        // protocol shows first; after two confirmations MainActivity is on top.
        AppDriver.fsServer().setExternalSdk(1);
        driver.launch();
        assertNull(driver.find("fs_privacy_agree"));
        driver.tap("ts_confirm_ok");
        driver.tap("确定");
        assertTrue(driver.currentActivity() instanceof MainActivity);
    }

    @Test
    public void exitGameAsksFirstAndCancelKeepsTheGame() {
        AppDriver driver = initWithProtocol(true);
        FanShuGameSdk.FanShu_ExitGame();
        driver.settle();
        assertNotNull(driver.find("确定要退出游戏吗？"));
        // Cancel closes the prompt and leaves MainActivity running, not finishing.
        driver.tap("ts_confirm_cancel");
        assertNull(driver.find("ts_confirm_cancel"));
        assertFalse(MainActivity.mainActivity.isFinishing());
    }
}
