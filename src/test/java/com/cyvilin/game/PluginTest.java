/*
 * Exercises the TS plugins under Robolectric: reward video ads through FSApi and through
 * TSPlatform directly, the analytics event logs, the one-key login auth page, and the device id
 * report. Each test starts from init, which writes TS config pairs before initialisation, so
 * plugins are set up, or switched off by null values, when init reads them. Some tests then log in
 * by password first. The switches on TTAdSdk, JVerificationInterface and MdidSdkHelper are static
 * and outlive a test, so the @After method puts them back after each one.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.plugin.ad.AdOptions;
import com.cyvilin.game.sdk.plugin.ad.RewardVideoAdListener;
import com.kwai.monitor.log.TurboAgent;
import com.ts.game.sdk.TSPlatform;
import com.ts.game.sdk.plugin.advertisement.ILoadAdListener;
import com.ts.game.sdk.plugin.advertisement.IShowAdListenter;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.support.oaid.OaidManager;
import com.ts.game.sdk.ui.activities.FlashLoginActivity;
import com.ts.game.sdk.ui.activities.LoginActivity;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The TS plugins: reward video ads, analytics, one-key login and the device id, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @After
    public void resetStandIns() {
        // Defaults: loads succeed, the reward is named reward with amount 1, no phone number, and
        // OAID supported with no value.
        TTAdSdk.setLoadFail(false);
        TTAdSdk.setReward("reward", 1);
        JVerificationInterface.setPhoneNumber(null);
        MdidSdkHelper.setSupported(true);
        MdidSdkHelper.setOaid(null);
    }

    /** Reaches the game with the given TS config switches, initialises and agrees to the TS protocol. */
    private static AppDriver init(Object... config) {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Config comes as alternating key and value, so the count must be even. For example,
        // "csjAppID", "5001001", "csjPlacementID", "950001" sets two keys.
        for (int i = 0; i < config.length; i += 2) {
            AppDriver.tsServer().setConfig((String) config[i], config[i + 1]);
        }
        AccountTest.init(driver);
        // Drains the messages init sent, so tests see only later ones.
        driver.newUnityMessages();
        return driver;
    }

    /** Logs in by password as player_one. */
    private static void login(AppDriver driver) {
        AppDriver.tsServer().addAccount("player_one", "secret123");
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        LoginTest.passwordLogin(driver, "player_one", "secret123");
        // Login must have reached Unity with code 1 before any plugin step runs.
        assertTrue(driver.newUnityMessages().toString().contains("\"callbackType\":\"Login\",\"code\":1"));
    }

    /** Shows a reward video and returns what the listener heard. */
    private static List<String> showRewardAd(AppDriver driver) {
        List<String> heard = new ArrayList<>();
        // Each callback is recorded as a string in arrival order. settle lets asynchronous
        // callbacks arrive before the list is returned.
        FSApi.getInstance().showAd(MainActivity.mainActivity, 0, new AdOptions(), new RewardVideoAdListener() {
            @Override
            public void onAdReward(String json) {
                heard.add("reward " + json);
            }

            @Override
            public void onAdLoadFailed(String msg) {
                heard.add("loadFailed " + msg);
            }

            @Override
            public void onAdShow(String info) {
                heard.add("show");
            }

            @Override
            public void onAdShowFailed(String info, String msg) {
                heard.add("showFailed " + msg);
            }

            @Override
            public void onAdClose(String info) {
                heard.add("close");
            }
        });
        driver.settle();
        return heard;
    }

    @Test
    public void aRewardVideoShowsGrantsTheRewardAndCloses() {
        AppDriver driver = init("csjAppID", "5001001", "csjPlacementID", "950001");
        login(driver);
        TTAdSdk.setReward("gold", 10);
        // With reward gold and amount 10, the listener hears show, then a reward whose json
        // carries only rewardName, then close.
        assertEquals(List.of("show", "reward {\"rewardName\":\"gold\"}", "close"), showRewardAd(driver));
    }

    /** The TS platform's own reward video calls: what a show tells its listener, and what each load tells its own. */
    private static List<String> platformShowAndLoads(AppDriver driver, int loads) {
        List<String> heard = new ArrayList<>();
        // The show is asked for before any load, so it fails at once when nothing is cached yet.
        TSPlatform.getInstance().showRewardAd(MainActivity.mainActivity, new IShowAdListenter() {
            @Override public void onAdClose() { heard.add("close"); }
            @Override public void onAdComplete() { heard.add("complete"); }
            @Override public void onAdShow() { heard.add("show"); }
            @Override public void onShowError(String msg) { heard.add("showError " + msg); }
            @Override public void onRewardArrived(boolean verify, String rewardName, int rewardAmount) { heard.add("reward"); }
        });
        for (int i = 1; i <= loads; i++) {
            // Each load captures its own label, so every answer shows which listener got it. A
            // settle after each load keeps the answers in order.
            String load = "load " + i;
            TSPlatform.getInstance().loadRewardAd(MainActivity.mainActivity, new ILoadAdListener() {
                @Override public void onLoadError(String msg) { heard.add(load + " error"); }
                @Override public void onRewardVideoCached() { heard.add(load + " cached"); }
            });
            driver.settle();
        }
        return heard;
    }

    @Test
    public void aFailedLoadReportsLoadFailed() {
        AppDriver driver = init("csjAppID", "5001001", "csjPlacementID", "950001");
        login(driver);
        TTAdSdk.setLoadFail(true);
        List<String> heard = showRewardAd(driver);
        // A failed load gives exactly one callback, and it is a load failure.
        assertEquals(heard.toString(), 1, heard.size());
        assertTrue(heard.toString(), heard.get(0).startsWith("loadFailed "));
        // A show with no ad loaded fails at once.
        assertEquals(List.of("showError reward video not loaded"), platformShowAndLoads(driver, 0));
    }

    @Test
    public void topOnShowsOnlyALoadedAdAndAnswersEachLoadToItsOwnListener() {
        // Null csj values switch that network off, while the topOn keys are set. The show still
        // fails, then each load reports cached to its own listener.
        AppDriver driver = init("csjAppID", null, "csjPlacementID", null,
                "topOnAppID", "a1", "topOnAppKey", "k1", "topOnPlacementID", "p1");
        assertEquals(List.of("showError reward video not loaded", "load 1 cached", "load 2 cached"),
                platformShowAndLoads(driver, 2));
    }

    @Test
    public void withAdsSwitchedOffTheRewardVideoIsUnsupported() {
        // With csj switched off and no topOn keys, showAd reports the reward video as unsupported.
        AppDriver driver = init("csjAppID", null, "csjPlacementID", null);
        login(driver);
        assertEquals(List.of("loadFailed unsupported reward video"), showRewardAd(driver));
    }

    @Test
    public void analyticsPluginsHearInitLoginRoleAndLevel() {
        // Both event logs are static, so they are cleared before init records into them.
        AppLog.clearEvents();
        TurboAgent.clearEvents();
        AppDriver driver = init("oeAppID", "oe-1", "ksAppID", "ks-1", "ksAppName", "Game");
        login(driver);
        // The three calls produce, in order, create_gamerole, ts_event_enter_game, and
        // update_level with level 7 from the last call.
        FanShuGameSdk.FanShu_SetGameInfo(2, "r1", "Hero", 1, 1700000000L, "s1", "Server 1");
        FanShuGameSdk.FanShu_SetGameInfo(3, "r1", "Hero", 1, 1700000000L, "s1", "Server 1");
        FanShuGameSdk.FanShu_SetGameInfo(4, "r1", "Hero", 7, 1700000000L, "s1", "Server 1");
        driver.settle();
        // gamerole_id joins the server and role ids as s1_r1.
        assertEquals("[ts_event_init_begin null, ts_event_login_begin null, log_in {\"method\":\"username\",\"is_success\":true}, "
                + "create_gamerole {\"gamerole_id\":\"s1_r1\"}, ts_event_enter_game {\"roleID\":\"r1\",\"serverID\":\"s1\"}, "
                + "update_level {\"level\":7}]", AppLog.getEvents().toString());
        assertEquals("oe-1", AppLog.getInitConfig().getAid());
        // TurboAgent gets its own sequence: init with the ks config and channel_0, the key path
        // events, the role's name and level, and the server name MixtureServer.
        assertEquals(List.of("init:ks-1,Game,channel_0", "onAppActive", "reportKeyPathOptimization:ts_event_init_begin",
                "reportKeyPathOptimization:ts_event_login_begin", "onGameCreateRole:Hero", "reportGameServer:MixtureServer",
                "onGameUpgradeRole:7"), TurboAgent.getEvents());
    }

    /** With this device's number set, FanShu_Login opens the one-key page. */
    private static AppDriver openOneKeyLogin(String phone) {
        // The number must be set before init, so FanShu_Login opens FlashLoginActivity with an
        // auth page.
        JVerificationInterface.setPhoneNumber(phone);
        AppDriver driver = init();
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        assertTrue(driver.currentActivity() instanceof FlashLoginActivity);
        assertNotNull(JVerificationInterface.getAuthPage());
        return driver;
    }

    @Test
    public void oneKeyLoginLogsInThroughTheAuthPage() {
        AppDriver driver = openOneKeyLogin("13800138000");
        // The protocol must be agreed before the login button. The server then logs the user in as
        // uid 100001 and the auth page is dismissed.
        driver.tap("我已阅读并同意 《隐私协议》");
        driver.tap("使用本机号码登录");
        assertTrue(AppDriver.tsServer().calls().contains("/user/oneKeyLogin"));
        assertTrue(driver.newUnityMessages().toString().contains("\"callbackType\":\"Login\",\"code\":1"));
        assertEquals("100001", LoginManager.getInstance().getUser().getUid());
        assertNull(JVerificationInterface.getAuthPage());
        assertFalse(driver.currentActivity() instanceof FlashLoginActivity);
    }

    @Test
    public void phoneLoginLeavesTheAuthPageForTheLoginScreen() {
        AppDriver driver = openOneKeyLogin("13800138000");
        // Choosing phone login dismisses the auth page and opens the login screen at phone entry.
        driver.tap("手机登录");
        assertNull(JVerificationInterface.getAuthPage());
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        assertNotNull(driver.find("ts_phone_num"));
    }

    @Test
    public void accountLoginLeavesTheAuthPageForPasswordLogin() {
        AppDriver driver = openOneKeyLogin("13800138000");
        // Choosing account login dismisses the auth page and opens the login screen at username
        // entry.
        driver.tap("账号登录");
        assertNull(JVerificationInterface.getAuthPage());
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        assertNotNull(driver.find("ts_login_username"));
    }

    @Test
    public void withoutANumberLoginFallsBackToTheLoginScreen() {
        // With no number set, FanShu_Login goes straight to LoginActivity and no auth page is
        // created.
        AppDriver driver = init();
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        assertTrue(driver.currentActivity() instanceof LoginActivity);
        assertNull(JVerificationInterface.getAuthPage());
    }

    @Test
    public void aOneKeyLoginTheServerRefusesSendsNoLogin() {
        // With this number the server refuses the one-key login.
        AppDriver driver = openOneKeyLogin("12345");
        driver.tap("我已阅读并同意 《隐私协议》");
        driver.tap("使用本机号码登录");
        assertTrue(AppDriver.tsServer().calls().contains("/user/oneKeyLogin"));
        // The game hears of the failure (code 0), never of a login.
        assertEquals(List.of("MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Login\",\"code\":0,\"data\":\"登录失败，请重试！\"}"),
                driver.newUnityMessages());
        // The auth page is dismissed after a refusal too.
        assertNull(JVerificationInterface.getAuthPage());
    }

    @Test
    public void theOaidIsReportedAfterInit() {
        MdidSdkHelper.setOaid("oaid-123");
        init();
        assertTrue(AppDriver.tsServer().calls().contains("/user/device/updateForAndroid"));
        // Reads OaidManager's private static provider by reflection, and the oaid field on it, to
        // see the value init picked up.
        assertEquals("oaid-123", ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(OaidManager.class, "provider"), "oaid"));
    }

    @Test
    public void withoutOaidSupportNoDeviceUpdateIsSent() {
        // When OAID is unsupported, init sends no device update to the TS server.
        MdidSdkHelper.setSupported(false);
        init();
        assertFalse(AppDriver.tsServer().calls().contains("/user/device/updateForAndroid"));
    }
}
