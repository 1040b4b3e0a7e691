/*
 * Covers the float menu that the own platform shows after a login, and the own pay screen. Every
 * test runs under OwnPlatformTest's "own" profile rule and starts through playerOne. playerOne
 * adds the account, lets the test seed fsServer before init, and then logs in. Menu entries are
 * reached by tapping fs_float_button and then an item's id or label. Badges are views whose ids
 * end in _tip, and they are checked by being present or absent. Pay outcomes are read both as
 * toasts and as game messages that start with PAY.
 */
package com.cyvilin.game;

import static com.cyvilin.game.OwnPlatformTest.initAndLogin;
import static com.cyvilin.game.OwnPlatformTest.loginAsPlayerOne;
import static com.cyvilin.game.OwnPlatformTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.cyvilin.view.activity.SDKWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The own platform's float menu screens and its own pay (profile "own"), after a login, against the
 * FS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnPlatformMenuTest {

    /**
     * Prefix of every Pay result message; tests append the code and the empty data field.
     */
    private static final String PAY = "MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Pay\",\"code\":";

    /**
     * The account id the server returned for player_one, kept so mail can be added to that account
     * later.
     */
    private int uid;

    @Rule
    public final TestRule ownProfile = OwnPlatformTest.OWN_PROFILE;

    /** player_one logged in, with what setUp gave the stand-in before init (the float config comes at init). */
    private AppDriver playerOne(Runnable setUp) {
        AppDriver driver = LaunchAndInitTest.startGame();
        uid = AppDriver.fsServer().addAccount("player_one", "secret1");
        setUp.run();
        loginAsPlayerOne(initAndLogin(driver));
        // Drops the toasts the login left, so each test's toast checks start empty.
        driver.newToasts();
        return driver;
    }

    private static void openMenuItem(AppDriver driver, String item) {
        driver.tap("fs_float_button");
        driver.tap(item);
    }

    /** The page the SDK's web screen on top shows. */
    private static String page(AppDriver driver) {
        // Fails unless SDKWebActivity is on top, then returns the URL loaded in its web view.
        assertTrue(driver.currentActivity() instanceof SDKWebActivity);
        return ((WebView) driver.find("fs_web_view")).getUrl();
    }

    @Test
    public void theHomeScreenChangesThePasswordAtTheServerAndLogsOut() {
        AppDriver driver = playerOne(() -> { });
        driver.tap("fs_float_button");
        // The user item carries a badge until the home screen has been opened once; after closing
        // it and reopening the menu, the badge is gone.
        assertEquals("●", text(driver, "fs_float_menu_user_tip"));
        driver.tap("fs_float_menu_user");
        driver.tap("fs_home_close");
        driver.tap("fs_float_button");
        assertNull(driver.find("fs_float_menu_user_tip"));
        driver.tap("fs_float_menu_user");
        assertEquals("账号：player_one", text(driver, "fs_home_account"));
        assertEquals("未绑定手机", text(driver, "fs_home_phone"));
        driver.tap("fs_home_modify_password");
        driver.type("fs_modify_old", "wrong99");
        driver.type("fs_modify_new", "secret2");
        driver.tap("fs_modify_submit");
        assertEquals(List.of("原密码错误"), driver.newToasts());
        // Only the old password is retyped; the new one stays, so the second submit sets secret2.
        driver.type("fs_modify_old", "secret1");
        driver.tap("fs_modify_submit");
        assertEquals(List.of("密码修改成功"), driver.newToasts());

        driver.tap("fs_home_logout");
        // Logging out from the home screen sends Logout code 1 and removes the float button. The
        // next login form holds secret2, so the saved credential was updated by the change.
        assertTrue(driver.newUnityMessages().toString().contains("{\"callbackType\":\"Logout\",\"code\":1,"));
        assertNull(driver.find("fs_float_button"));
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        driver.tap("fs_welcome_login");
        assertEquals("secret2", text(driver, "fs_login_password"));
        driver.tap("fs_login_submit");
        assertTrue(driver.newUnityMessages().toString().contains("{\"callbackType\":\"Login\",\"code\":1,"));
    }

    @Test
    public void mailListsTheMessagesAndReadingOneClearsTheBadge() {
        AppDriver driver = playerOne(() -> { });
        openMenuItem(driver, "fs_float_menu_mail");
        // With no messages, the list shows only its empty text.
        assertEquals("暂无消息", text(driver, "fs_list_empty"));
        driver.tap("fs_list_close");

        // Mail added while logged in brings a badge on the next menu opening. The row is labelled
        // with an unread suffix, and opening it calls /sdk/message_read. After that the row
        // carries the bare title and the badge is gone.
        AppDriver.fsServer().addMessage(uid, "Hi", "Welcome");
        driver.tap("fs_float_button");
        assertEquals("●", text(driver, "fs_float_menu_mail_tip"));
        driver.tap("fs_float_menu_mail");
        driver.tap("Hi（未读）");
        assertEquals("Hi\nWelcome", text(driver, "fs_list_detail"));
        assertNotNull(driver.find("Hi"));
        assertTrue(AppDriver.fsServer().calls().contains("/sdk/message_read"));
        driver.tap("fs_list_close");
        driver.tap("fs_float_button");
        assertNull(driver.find("fs_float_menu_mail_tip"));
    }

    @Test
    public void aGiftCodeIsDrawnOnceAndShownAgainOnceDrawn() {
        AppDriver driver = playerOne(() -> AppDriver.fsServer().addGift("新手礼包", "钻石x100", 10));
        openMenuItem(driver, "fs_float_menu_gift");
        driver.tap("新手礼包");
        // The first tap draws a code, and the detail shows the gift name followed by a
        // ten-character code.
        String code = text(driver, "fs_list_detail");
        assertTrue(code, code.matches("新手礼包\n礼包码：\\w{10}"));
        driver.tap("fs_list_close");

        openMenuItem(driver, "fs_float_menu_gift");
        // On reopening, the row is marked as drawn and shows the same code. Only one
        // /sdk/gift_code call is logged, so no second draw happened.
        driver.tap("新手礼包（已领取）");
        assertEquals(code, text(driver, "fs_list_detail"));
        assertEquals(1, AppDriver.fsServer().calls().stream().filter("/sdk/gift_code"::equals).count());
    }

    @Test
    public void theWelfareItemShowsTheOfficialAccountAndTheExtraItemItsPage() {
        AppDriver driver = playerOne(() -> {
            // Both menus are configured before init. The wx item gets a badge, and the extra item
            // appears under its own label and opens its URL in the SDK web screen.
            AppDriver.fsServer().setWxConfig("Cyvilin游戏", AppDriver.fsServer().getBaseUrl() + "/pages/qrcode.png", 1);
            AppDriver.fsServer().setExtMenu("活动", AppDriver.fsServer().getBaseUrl() + "/pages/event.html", 1);
        });
        driver.tap("fs_float_button");
        assertEquals("●", text(driver, "fs_float_menu_wx_tip"));
        driver.tap("活动");
        assertEquals(AppDriver.fsServer().getBaseUrl() + "/pages/event.html", page(driver));
        driver.tap("fs_web_close");

        openMenuItem(driver, "fs_float_menu_wx");
        assertEquals("Cyvilin游戏", text(driver, "fs_wx_name"));
        assertNotNull(driver.find("fs_wx_qrcode"));
        driver.tap("fs_wx_close");
        driver.tap("fs_float_button");
        assertNull(driver.find("fs_float_menu_wx_tip"));
    }

    @Test
    public void customerServiceOpensItsContactAndTheHomeScreenTheNotices() {
        // Notice 1 exists before init, so the init fetch already carries it.
        AppDriver driver = playerOne(() -> AppDriver.fsServer().addNotice(1, "开服公告", "今日十点开服", ""));
        openMenuItem(driver, "fs_float_menu_service");
        driver.tap("客服QQ");
        assertEquals(AppDriver.fsServer().getBaseUrl() + "/pages/service.html", page(driver));
        driver.tap("fs_web_close");
        driver.tap("fs_list_close");

        // A notice published after init comes with the next login's check; the init and login copies show once.
        AppDriver.fsServer().addNotice(2, "新服公告", "新服今日开启", "");
        // Before any new login, the list holds only the first notice, and its title and body show
        // in the detail.
        assertEquals(List.of("#text1 开服公告"), noticeRows(driver));
        assertEquals("开服公告\n今日十点开服", text(driver, "fs_list_detail"));
        // Two logins in a row. Each yields exactly two game messages with Login code 1 as the
        // second. The list holds each notice once, so the repeated copies add no rows.
        for (int login = 0; login < 2; login++) {
            driver.tap("fs_list_close");
            driver.tap("fs_home_logout");
            FanShuGameSdk.FanShu_Login();
            driver.settle();
            driver.tap("fs_welcome_login");
            driver.tap("fs_login_submit");
            List<String> messages = driver.newUnityMessages();
            assertEquals(messages.toString(), 2, messages.size());
            assertTrue(messages.get(1).contains("{\"callbackType\":\"Login\",\"code\":1,"));
            assertEquals(List.of("#text1 开服公告", "#text1 新服公告"), noticeRows(driver));
        }
    }

    /** The rows of the notice list, opened from the home screen. */
    private static List<String> noticeRows(AppDriver driver) {
        openMenuItem(driver, "fs_float_menu_user");
        driver.tap("fs_home_notice");
        // Keeps only the lines of the screen description that start with the "#text1 " prefix the
        // notice rows carry.
        return driver.describe().stream().filter(line -> line.startsWith("#text1 ")).collect(Collectors.toList());
    }

    /** The game asks for 6.00 yuan; the own pay screen shows it, and the player picks the stand-in's channel. */
    private static void payWithTheChannel(AppDriver driver) {
        // The amount is in hundredths: 600 is shown as ￥6.00 beside the goods name.
        FanShuGameSdk.FanShu_Pay(600, "goods-1", "60 gems", "role-1", "Hero", 10, "s1", "Server 1", "cp-1", "ext-1");
        driver.settle();
        assertEquals("60 gems ￥6.00", text(driver, "fs_list_detail"));
        driver.tap("闪电支付");
    }

    @Test
    public void ownPayClosedUnpaidIsACancelAndAnOrderTheServerRefusesAFailure() {
        AppDriver driver = playerOne(() -> { });
        payWithTheChannel(driver);
        // The channel opens the pay page for the order the server created last.
        String order = AppDriver.fsServer().lastOrderId();
        assertEquals(AppDriver.fsServer().getBaseUrl() + "/pages/pay.html?orderid=" + order, page(driver));
        driver.tap("fs_web_close");
        driver.tap("fs_list_close");
        // Closing without paying triggers an order-state check, which ends in a cancel toast and
        // no Pay message.
        assertTrue(AppDriver.fsServer().calls().contains("/pay/order_state"));
        assertEquals(List.of("支付取消"), driver.newToasts());
        assertEquals(List.of(), driver.newUnityMessages());

        // An amount of 0 is refused when the order is made. Two toasts appear, the server's reason
        // then the generic failure, along with Pay code 0, and the pay screen closes.
        FanShuGameSdk.FanShu_Pay(0, "goods-1", "free", "role-1", "Hero", 10, "s1", "Server 1", "cp-2", "ext-2");
        driver.settle();
        driver.tap("闪电支付");
        assertEquals(List.of("支付金额有误", "支付失败"), driver.newToasts());
        assertEquals(List.of(PAY + "0,\"data\":\"\"}"), driver.newUnityMessages());
        assertNull(driver.find("fs_list_close"));
    }

    @Test
    public void ownPayOfAnOrderThePagePaidSendsPayOne() {
        AppDriver driver = playerOne(() -> { });
        payWithTheChannel(driver);
        // Marking the order paid before closing the page lets the order-state check report
        // success: a toast and Pay code 1.
        AppDriver.fsServer().markPaid(AppDriver.fsServer().lastOrderId());
        driver.tap("fs_web_close");
        driver.tap("fs_list_close");
        assertEquals(List.of("支付成功"), driver.newToasts());
        assertEquals(List.of(PAY + "1,\"data\":\"\"}"), driver.newUnityMessages());
    }
}
