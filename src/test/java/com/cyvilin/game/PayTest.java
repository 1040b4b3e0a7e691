/*
 * Drives the game's pay path under Robolectric and checks what reaches Unity, which endpoints the
 * FS and TS servers record, and which toasts appear. The path runs from a password login on the TS
 * screens, through the pay screen, to a finished or cancelled payment. Every test but two starts
 * from loggedIn, whose setUp runs before AccountTest.init, so accounts and config switches exist
 * when init and login read them. The pay and payWith helpers open the pay screen and pick a
 * method. Tests then end the payment through the Alipay result status, an H5 page with markPaid
 * and back, or a WeChat PayResp.
 */
package com.cyvilin.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.FSPayInfo;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.service.pay.alipay.h5.AliPayH5Activity;
import com.ts.game.sdk.service.pay.weixin.app.WXPayEntryActivity;
import com.ts.game.sdk.service.pay.weixin.app.WeixinAppPay;
import com.ts.game.sdk.service.pay.weixin.h5.WXH5Activity;
import com.ts.game.sdk.ui.activities.IDCardActivity;
import com.ts.game.sdk.ui.activities.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** FanShu_Pay after Init and Login, through the TS pay screens, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * The exact Unity lines a finished pay produces: code 1 for paid, code 0 for failed, both with
     * empty data. Tests compare whole message lists, so any extra message also fails them.
     */
    private static final String PAID = "MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Pay\",\"code\":1,\"data\":\"\"}";
    private static final String FAILED = "MainControl.OnFanShuAndroidGameSdkCallback {\"callbackType\":\"Pay\",\"code\":0,\"data\":\"\"}";

    @After
    public void resetAlipay() {
        // PayTask keeps its result status across tests, so a 9000 set for one Alipay app test
        // would otherwise make a later Alipay app pay succeed too.
        PayTask.setResultStatus(null);
    }

    /** Reaches the game, lets setUp switch the servers, initialises and logs in by password on the TS screen. */
    private static AppDriver loggedIn(Runnable setUp) {
        AppDriver driver = LaunchAndInitTest.startGame();
        // setUp runs after the game starts and before init, so accounts, coins, tickets and config
        // it adds are already on the server when init and login query it.
        setUp.run();
        AccountTest.init(driver);
        FanShuGameSdk.FanShu_Login();
        driver.settle();
        LoginTest.passwordLogin(driver, "payer", "secret123");
        // The new* calls drain what launch, init and login produced, so each test sees only the
        // messages and toasts its own pay step causes.
        driver.newUnityMessages();
        driver.newToasts();
        return driver;
    }

    private static AppDriver loggedIn() {
        return loggedIn(() -> AppDriver.tsServer().addAccount("payer", "secret123"));
    }

    /** The Unity call for 6.00 yuan with the cp extension ext-1; the TS pay screen opens. */
    private static void pay(AppDriver driver) {
        // Amounts are in fen: 600 is 6.00 yuan, which the coin and voucher tests take down to
        // 3.00, 0.00 or 5.00.
        FanShuGameSdk.FanShu_Pay(600, "goods-1", "60 gems", "role-1", "Hero", 10, "s1", "Server 1", "cp-1", "ext-1");
        driver.settle();
    }

    /** Pays with the method shown under this name on the pay screen. */
    private static void payWith(AppDriver driver, String method) {
        pay(driver);
        // Fails here if a notice or real-name screen comes first, rather than tapping a label that
        // is not on screen.
        assertTrue(driver.currentActivity() instanceof PayActivity);
        // tap takes either a shown label, as for the method names, or a view id name, as for
        // ts_pay_ok.
        driver.tap(method);
        driver.tap("ts_pay_ok");
    }

    @Test
    public void alipayAppPaidSendsPayOne() {
        AppDriver driver = loggedIn();
        // With status 9000 the Alipay app call reports success, so the pay ends with a single PAID
        // message.
        PayTask.setResultStatus("9000");
        payWith(driver, "支付宝");
        assertEquals(List.of(PAID), driver.newUnityMessages());
        assertTrue(AppDriver.fsServer().calls().containsAll(List.of("/pay/config", "/pay/order")));
        assertTrue(AppDriver.tsServer().calls().containsAll(List.of("/order/payInfo", "/order/create")));
        // The FS order keeps the cp extension ext-1. The TS order stores that FS order id with the
        // same extension as its game order, which links the two servers' orders.
        String fsOrder = AppDriver.fsServer().lastOrderId();
        assertEquals("ext-1", AppDriver.fsServer().orderExtension(fsOrder));
        assertArrayEquals(new String[]{fsOrder, "ext-1"}, AppDriver.tsServer().orderOfGame(AppDriver.tsServer().lastOrderId()));
    }

    @Test
    public void alipayCancelledInItsCashierShowsTheCancelToastOnly() {
        AppDriver driver = loggedIn();
        // No result status is set, so the Alipay cashier does not report success: the cancel toast
        // appears and Unity hears nothing.
        payWith(driver, "支付宝");
        assertTrue(driver.newToasts().contains("支付已取消"));
        assertEquals(List.of(), driver.newUnityMessages());
    }

    @Test
    public void alipayH5PaidOrderSendsPayOne() {
        AppDriver driver = loggedIn();
        payWith(driver, "支付宝网页");
        assertTrue(driver.currentActivity() instanceof AliPayH5Activity);
        // The order is marked paid before leaving the page, because going back runs /order/query
        // and its answer picks PAID or FAILED.
        AppDriver.tsServer().markPaid(AppDriver.tsServer().lastOrderId());
        driver.back();
        assertTrue(AppDriver.tsServer().calls().contains("/order/query"));
        assertEquals(List.of(PAID), driver.newUnityMessages());
    }

    @Test
    public void wechatH5UnpaidOrderSendsPayZero() {
        AppDriver driver = loggedIn();
        payWith(driver, "微信网页");
        assertTrue(driver.currentActivity() instanceof WXH5Activity);
        // Without markPaid, the /order/query run on back finds the order unpaid, so Unity gets
        // FAILED.
        driver.back();
        assertTrue(AppDriver.tsServer().calls().contains("/order/query"));
        assertEquals(List.of(FAILED), driver.newUnityMessages());
    }

    @Test
    public void wechatAppAnswerSendsPayOne() {
        AppDriver driver = loggedIn();
        payWith(driver, "微信");
        // WeChat app pay ends when WeixinAppPay receives a PayResp. The test hands it an ERR_OK
        // response directly, and settle lets the result reach Unity.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WeixinAppPay.getInstance().onPayResponse(resp);
        driver.settle();
        assertEquals(List.of(PAID), driver.newUnityMessages());
    }

    @Test
    public void cancelOnThePayScreenShowsAToastOnly() {
        AppDriver driver = loggedIn();
        pay(driver);
        // Opens the help page from the pay screen. describe() dumps the screen as the failure
        // message if the phone view is missing.
        driver.tap("ts_pay_help");
        assertTrue(driver.describe().toString(), driver.find("ts_help_phone") != null);
        driver.tap("ts_btn_back");
        // Closing the pay screen shows a toast but never a Pay message; the back key must do the
        // same.
        driver.tap("ts_btn_close");
        assertFalse(driver.currentActivity() instanceof PayActivity);
        assertFalse(driver.newToasts().isEmpty());
        assertEquals(List.of(), driver.newUnityMessages());

        // The back key cancels the same way.
        pay(driver);
        driver.back();
        assertFalse(driver.currentActivity() instanceof PayActivity);
        assertTrue(driver.newToasts().contains("支付取消"));
    }

    @Test
    public void theWechatEntryWithNoPayOfThisProcessCloses() {
        // Launching the WeChat entry activity with no pay started in this process makes it finish
        // at once.
        AppDriver driver = new AppDriver().launch(WXPayEntryActivity.class);
        assertFalse(driver.currentActivity() instanceof WXPayEntryActivity);
    }

    /** Logged in as payer with coinSupport on and these coins; the pay screen open with the coins switched on. */
    private static AppDriver payWithCoins(long coins) {
        // addAccount returns the new account's uid, which setCoins uses. coinSupport 1 lets the
        // pay screen offer coins, and the tap on ts_coin_cost_switch turns them on.
        AppDriver driver = loggedIn(() -> {
            AppDriver.tsServer().setConfig("coinSupport", 1);
            AppDriver.tsServer().setCoins(AppDriver.tsServer().addAccount("payer", "secret123"), coins);
        });
        pay(driver);
        driver.tap("ts_coin_cost_switch");
        return driver;
    }

    private static long coinsLeft() {
        // Reads the coin balance of whichever user is logged in now, from the TS server.
        return AppDriver.tsServer().getCoins(LoginManager.getInstance().getUser().getUid());
    }

    @Test
    public void coinsTakeOffThePriceAndTheMethodComesFromTheList() {
        AppDriver driver = payWithCoins(30);
        // 30 coins take 3.00 off 6.00, leaving ¥ 3.00. The H5 form then carries value="3.00", and
        // once paid the balance is 0.
        assertEquals("¥ 3.00", ((TextView) driver.find("ts_pay_total_price")).getText().toString());
        driver.tap("ts_pay_method_switch");
        driver.tap("支付宝网页");
        assertEquals("支付宝网页", ((TextView) driver.find("ts_pay_curr_method")).getText().toString());
        // Checks the icon was built from the ts_icon_alipay drawable, not just that some image is
        // set.
        assertEquals(driver.currentActivity().getResources().getIdentifier("ts_icon_alipay", "drawable", "com.cyvilin.game"),
                shadowOf(((ImageView) driver.find("ts_pay_icon")).getDrawable()).getCreatedFromResId());
        driver.tap("ts_pay_ok");
        assertTrue(driver.currentActivity() instanceof AliPayH5Activity);
        assertTrue(shadowOf((WebView) driver.find("ts_ali_web_client")).getLastLoadDataWithBaseURL().data.contains("value=\"3.00\""));
        AppDriver.tsServer().markPaid(AppDriver.tsServer().lastOrderId());
        driver.back();
        assertEquals(List.of(PAID), driver.newUnityMessages());
        assertEquals(0, coinsLeft());
    }

    @Test
    public void coinsThatCoverTheWholePriceSettleTheOrderAtTheServer() {
        // 60 coins cover all of 6.00, leaving ¥ 0.00. The balance is already 0 right after
        // confirming, before back, and back still yields PAID.
        AppDriver driver = payWithCoins(60);
        assertEquals("¥ 0.00", ((TextView) driver.find("ts_pay_total_price")).getText().toString());
        driver.tap("ts_pay_method_switch");
        driver.tap("微信网页");
        driver.tap("ts_pay_ok");
        assertEquals(0, coinsLeft());
        driver.back();
        assertEquals(List.of(PAID), driver.newUnityMessages());
    }

    @Test
    public void aVoucherTakesOffThePriceAndIsSpentWithTheOrder() {
        // A one-element array lets the lambda hand back the ticket id from addTicket, since a
        // lambda can only capture effectively final locals.
        String[] ticket = new String[1];
        AppDriver driver = loggedIn(() -> ticket[0] = AppDriver.tsServer().addTicket(
                AppDriver.tsServer().addAccount("payer", "secret123"), "满5元减1元", 500, 100));
        pay(driver);
        driver.tap("ts_voucher_question");
        assertTrue(AppDriver.tsServer().calls().contains("/order/ticketRule"));
        driver.tap("ts_iv_close");
        ((Spinner) driver.find("ts_voucher_name_sp")).setSelection(1);
        // settle lets the spinner's selection listener run. The price then drops by the ticket's
        // 100 from 600 to 500, shown as 5.00.
        driver.settle();
        assertEquals("5.00", ((TextView) driver.find("ts_pay_price")).getText().toString());
        driver.tap("支付宝网页");
        driver.tap("ts_pay_ok");
        AppDriver.tsServer().markPaid(AppDriver.tsServer().lastOrderId());
        driver.back();
        assertEquals(List.of(PAID), driver.newUnityMessages());
        // The ticket counts as spent only once the order it was chosen for is paid.
        assertTrue(AppDriver.tsServer().ticketUsed(ticket[0]));
    }

    @Test
    public void aRecreatedCoinPayScreenClosesTheMethodListItCannotRestore() {
        AppDriver driver = payWithCoins(30);
        driver.tap("ts_pay_method_switch");
        // recreate rebuilds the pay screen while the method list is open. The list is not
        // restored, but opening it again still works.
        driver.recreate();
        assertNull(driver.find("ts_pay_list"));
        driver.tap("ts_pay_method_switch");
        driver.tap("微信网页");
        assertEquals("微信网页", ((TextView) driver.find("ts_pay_curr_method")).getText().toString());
    }

    @Test
    public void coinRuleOpensFromThePayScreen() {
        // coinSupport is not set here, yet the coin rule link is on the pay screen and fetches
        // /order/coinRule.
        AppDriver driver = loggedIn(() -> AppDriver.tsServer().setCoins(AppDriver.tsServer().addAccount("payer", "secret123"), 30));
        pay(driver);
        driver.tap("ts_coin_question");
        assertTrue(AppDriver.tsServer().calls().contains("/order/coinRule"));
        assertTrue(driver.describe().toString(), driver.find("ts_rule_content") != null);
        driver.tap("ts_iv_close");
        assertTrue(driver.find("ts_pay_ok") != null);
    }

    @Test
    public void theBeforePayNoticeComesFirst() {
        AppDriver driver = loggedIn();
        // A notice added here shows on the pay call before the pay screen. Closing it leaves
        // PayActivity in front with its confirm button.
        AppDriver.tsServer().addNotice(3, "充值公告", "<p>双倍返利</p>");
        pay(driver);
        assertEquals("充值公告", ((TextView) driver.find("ts_notice_title")).getText().toString());
        driver.tap("ts_btn_close");
        assertTrue(driver.currentActivity() instanceof PayActivity);
        assertTrue(driver.find("ts_pay_ok") != null);
    }

    @Test
    public void payBeforeLoginIsRefusedWithMinusEleven() {
        AppDriver driver = LaunchAndInitTest.startGame();
        // Calls FSApi with its own callback rather than through FanShuGameSdk, so the numeric pay
        // result can be read directly.
        PayRecorder callback = new PayRecorder();
        FSApi.getInstance().initSDK(MainActivity.mainActivity, callback);
        driver.settle();
        // Agrees to the protocol prompt that init shows, then drains its toasts so only the
        // refusal's toast is counted.
        driver.tap("ts_confirm_ok");
        driver.newToasts();
        FSPayInfo info = new FSPayInfo();
        info.setAmount(600);
        info.setGoodsId("goods-1");
        info.setExtension("ext-1");
        FSApi.getInstance().pay(MainActivity.mainActivity, info);
        driver.settle();
        // With no one logged in, pay answers -11 and a toast, and no order is requested from the
        // FS server.
        assertEquals(List.of(-11), callback.payResults);
        assertFalse(driver.newToasts().isEmpty());
        assertFalse(driver.newUnityMessages().toString().contains("\"Pay\""));
        assertFalse(AppDriver.fsServer().calls().contains("/pay/order"));
    }

    @Test
    public void aPayConfigTheFsServerRefusesSendsPayZero() {
        AppDriver driver = loggedIn();
        // When the FS server refuses the pay config, a toast and a Pay code 0 follow, and no order
        // is requested.
        AppDriver.fsServer().setPayConfigRefused(true);
        FanShuGameSdk.FanShu_Pay(600, "goods-1", "60 gems", "role-1", "Hero", 10, "s1", "Server 1", "cp-1", "ext-1");
        driver.settle();
        assertFalse(driver.newToasts().isEmpty());
        assertTrue(driver.newUnityMessages().toString().contains("{\"callbackType\":\"Pay\",\"code\":0"));
        assertFalse(AppDriver.fsServer().calls().contains("/pay/order"));
    }

    @Test
    public void anOrderTheFsServerRefusesStopsThePaySilently() {
        AppDriver driver = loggedIn();
        // An amount of 0 gets the order refused at /pay/order. The pay then stops with no pay
        // screen, no TS call and no Unity message.
        FanShuGameSdk.FanShu_Pay(0, "goods-1", "60 gems", "role-1", "Hero", 10, "s1", "Server 1", "cp-1", "ext-1");
        driver.settle();
        assertTrue(AppDriver.fsServer().calls().contains("/pay/order"));
        assertFalse(driver.currentActivity() instanceof PayActivity);
        assertFalse(AppDriver.tsServer().calls().contains("/order/payInfo"));
        assertEquals(List.of(), driver.newUnityMessages());
    }

    @Test
    public void theRealNameComesBeforeThePayScreenWhenTheConfigAsks() {
        // rnState and rnPayState set to 1 put the real-name screen before the pay screen. The
        // identity typed below is registered as valid, so confirming opens the pay screen.
        AppDriver driver = loggedIn(() -> {
            AppDriver.tsServer().setConfig("rnState", 1);
            AppDriver.tsServer().setConfig("rnPayState", 1);
            AppDriver.tsServer().addAccount("payer", "secret123");
            AppDriver.tsServer().registerIdentity("110101199003071234", "张三", true);
        });
        pay(driver);
        assertTrue(driver.currentActivity() instanceof IDCardActivity);
        driver.type("ts_real_name", "张三");
        driver.type("ts_real_name_card", "110101199003071234");
        driver.tap("ts_real_name_ok");
        assertTrue(driver.currentActivity() instanceof PayActivity);
        assertTrue(driver.find("ts_pay_ok") != null);
    }

    @Test
    public void aMinorCannotPayOverTheSingleLimit() {
        // rnLoginState makes real-name part of login, so the real-name screen is already up when
        // loggedIn returns. The two 我知道了 taps dismiss the tips after it.
        AppDriver driver = loggedIn(() -> {
            AppDriver.tsServer().setConfig("rnState", 1);
            AppDriver.tsServer().setConfig("rnLoginState", 1);
            AppDriver.tsServer().setConfig("rnLimitState", 1);
            AppDriver.tsServer().addAccount("payer", "secret123");
            AppDriver.tsServer().registerIdentity("110101201403051234", "李四", false);
        });
        driver.type("ts_real_name", "李四");
        driver.type("ts_real_name_card", "110101201403051234");
        driver.tap("ts_real_name_ok");
        driver.tap("我知道了");
        driver.tap("我知道了");
        driver.newUnityMessages();
        driver.newToasts();
        // 6000 fen is 60.00 yuan.
        FanShuGameSdk.FanShu_Pay(6000, "goods-1", "600 gems", "role-1", "Hero", 10, "s1", "Server 1", "cp-1", "ext-1");
        driver.settle();
        // 60 yuan is over the 50 a 8-16 year old may pay at once: the age-limit tip, then a cancel.
        assertEquals(2, Collections.frequency(AppDriver.tsServer().calls(), "/user/limit/query"));
        // The limit tip is on screen, and no pay info was ever requested for this order.
        assertTrue(driver.find("ts_rn_ok") != null);
        assertTrue(driver.newToasts().contains("支付取消"));
        assertEquals(List.of(), driver.newUnityMessages());
        assertFalse(AppDriver.tsServer().calls().contains("/order/payInfo"));
    }

    /**
     * Records each onPayResult code in call order. Other callbacks are kept from
     * RecordingCallback.
     */
    static class PayRecorder extends LaunchAndInitTest.RecordingCallback {
        final List<Integer> payResults = new ArrayList<>();

        @Override
        public void onPayResult(int code) {
            payResults.add(code);
        }
    }
}
