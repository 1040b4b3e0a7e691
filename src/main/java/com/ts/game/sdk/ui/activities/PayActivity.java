/*
 * Hosts the purchase flow for one order: on first creation it runs an optional real-name check,
 * then an age check, and only if both pass shows a pay fragment. Any denial, back press or cancel
 * closes the screen and reports cancellation to PayManager. Fragments are wired back to this
 * activity as they attach, so their success, failure, dismiss and cancel events land here. Each
 * outcome shows a tip, finishes the activity and then notifies PayManager. The order comes from
 * the launching intent and is shared by the pay fragment, the age check and analytics.
 */
package com.ts.game.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.plugin.analytics.AnalyticsManager;
import com.ts.game.sdk.service.idcard.AgeLimitManager;
import com.ts.game.sdk.service.idcard.IdCardListener;
import com.ts.game.sdk.service.idcard.IdCardManager;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.service.pay.PayManager;
import com.ts.game.sdk.ui.activities.fragments.CommonPayFragment;
import com.ts.game.sdk.ui.activities.fragments.PayFragment;
import com.ts.game.sdk.ui.activities.fragments.PayWithCoinFragment;
import com.ts.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.ts.game.sdk.ui.base.BaseFragmentActivity;

public class PayActivity extends BaseFragmentActivity
        implements CommonPayFragment.PayListener, UserHelpFragment.UserHelpListener {

    /**
     * Either a PayWithCoinFragment or a PayFragment, chosen in onCreate; it is given the order and
     * is the screen pushed once the age check passes.
     */
    private CommonPayFragment payFragment;

    /**
     * Pushed on top when the pay fragment reports a dismiss; its back click pops it off again.
     */
    private UserHelpFragment helpFragment;

    private UOrder order;

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof PayFragment) {
            final PayFragment payFragment = (PayFragment) fragment;
            payFragment.setListener(this);
        } else if (fragment instanceof PayWithCoinFragment) {
            final PayWithCoinFragment payFragment = (PayWithCoinFragment) fragment;
            payFragment.setListener(this);
        } else if (fragment instanceof UserHelpFragment) {
            UserHelpFragment helpFragment = (UserHelpFragment) fragment;
            helpFragment.setListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.order = (UOrder) getIntent().getSerializableExtra("order");
        // Coin support in the global config picks which fragment class handles payment.
        Class<? extends CommonPayFragment> clazz = GlobalConfig.getInstance().isCoinSupport() ? PayWithCoinFragment.class : PayFragment.class;

        this.payFragment = getOrCreateFragment(clazz);
        this.helpFragment = getOrCreateFragment(UserHelpFragment.class);

        payFragment.setOrder(order);

        if (null == savedInstanceState) { // 防止恢复Activity重新检查
            checkIdCard();
        }

        // Reported on the first creation only, so a recreated activity does not count it again.
        if (null == savedInstanceState) {
            AnalyticsManager.getInstance().notifyPurchaseBegin(order);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the pay, as closing the pay screen does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPay();
            // Returning true consumes the key, so super never sees it and cancelPay is the only
            // way back out.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 显示支付页面 */
    private void checkIdCard() {
        // Real name first when the config asks for it before pay; the age check then needs it.
        UUser user = LoginManager.getInstance().getUser();
        // With no logged-in user the real-name step is skipped and the age check runs directly.
        if (GlobalConfig.getInstance().isShowIDCardBeforePay() && user != null && user.isNeedRealName()) {
            // Verifying continues to the age check; cancelling the real-name step cancels the
            // whole payment.
            IdCardManager.getInstance().start(this, new IdCardListener() {
                @Override
                public void onVerified(UUser user) {
                    checkAge();
                }

                @Override
                public void onCanceled(UUser user) {
                    cancelPay();
                }
            });
        } else {
            checkAge();
        }
    }

    private void checkAge() {
        // The answer arrives through a callback; only a valid age shows the pay fragment,
        // otherwise the payment is cancelled the same way a back press cancels it.
        AgeLimitManager.getInstance().checkPay(order, new AgeLimitManager.PayCheckListener() {

            @Override
            public void onResult(final boolean isValidAge) {
                if (isValidAge) {
                    showFragment(PayActivity.this, getPayFragment(PayActivity.this));
                } else {
                    Log.e("TSDK", "pay canceled by id card limit system");
                    onIdCardDenied(PayActivity.this);
                }
            }

        });
    }

    /* 取消支付 */
    private void cancelPay() {
        // Tip, then finish, then PayManager: cancel, success and failure all keep this order.
        ResourceUtils.showTip(TSApplicationWrapper.getCurrApplication(), "R.string.ts_pay_cancel");
        finish();
        PayManager.getInstance().handleCancel();
    }

    @Override
    public void onPaySuccess() {
        ResourceUtils.showTip(TSApplicationWrapper.getCurrApplication(), "R.string.ts_pay_success");
        finish();
        PayManager.getInstance().handleSuccess();

        // Pairs with the purchase-begin event sent on first creation in onCreate.
        AnalyticsManager.getInstance().notifyPurchase(order);
    }

    @Override
    public void onPayFailed(String errorMsg) {
        // Messages mentioning coupons (优惠券) or platform coins (平台币) are shown as they are; any
        // other failure gets the generic failed tip. PayManager always receives the raw message
        // with code -1.
        if (errorMsg.contains("优惠券") || errorMsg.contains("平台币")) {
            ResourceUtils.showTip(TSApplicationWrapper.getCurrApplication(), errorMsg);
        } else {
            ResourceUtils.showTip(TSApplicationWrapper.getCurrApplication(), "R.string.ts_pay_failed");
        }

        finish();
        PayManager.getInstance().handleFailure(-1, errorMsg);
    }

    @Override
    public void onPayDismiss() {
        // Help is pushed over the pay fragment instead of closing the activity; onBackClick pops
        // it to return.
        pushFragment(helpFragment);
    }

    @Override
    public void onPayCancel() {
        cancelPay();
    }

    @Override
    public void onBackClick() {
        fragmentManager.popBackStack();
    }

    /**
     * Static helpers take the activity explicitly; the age-check callback reaches the pay fragment
     * and the cancel path through them.
     */
    private static void showFragment(PayActivity activity, Fragment fragment) {
        activity.pushFragment(fragment);
    }

    private static CommonPayFragment getPayFragment(PayActivity activity) {
        return activity.payFragment;
    }
    private static void onIdCardDenied(PayActivity activity) {
        activity.cancelPay();
    }
}
