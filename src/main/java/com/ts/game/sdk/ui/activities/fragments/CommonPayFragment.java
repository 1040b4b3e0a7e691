/*
 * Base fragment for payment screens, with empty hooks that subclasses override. setOrder stores an
 * order and calls onOrderSet; fetchPayMethods loads pay info for the logged-in user and passes it
 * to onPayMethodsLoaded on the UI thread. startPay picks WeixinPay or AliPayManager from the given
 * AppInfo and forwards each outcome to the public PayListener on the UI thread.
 */
package com.ts.game.sdk.ui.activities.fragments;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.OrderApi;
import com.ts.game.sdk.common.constants.Constants;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.AppInfo;
import com.ts.game.sdk.data.ChannelInfo;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.service.login.LoginManager;
import com.ts.game.sdk.service.pay.PayCallback;
import com.ts.game.sdk.service.pay.alipay.AliPayManager;
import com.ts.game.sdk.service.pay.weixin.WeixinPay;
import com.ts.game.sdk.ui.base.BaseFragment;

public class CommonPayFragment extends BaseFragment {

    public interface PayListener {
        void onPaySuccess();
        void onPayFailed(String errorMsg);
        void onPayDismiss();
        void onPayCancel();
    }

    public PayListener listener;
    public UOrder order;


    /**
     * A null order is ignored: the previous order stays and onOrderSet is not called.
     */
    public void setOrder(UOrder order) {
        if (order == null) return;
        this.order = order;
        onOrderSet();
    }

    /**
     * Called right after a non-null order is stored; empty here.
     */
    public void onOrderSet() {

    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public void fetchPayMethods() {

        UUser user = LoginManager.getInstance().getUser();
        // With no logged-in user nothing is requested and onPayMethodsLoaded is never called.
        if (user == null) {
            Log.e("TSDK", "fetchPayMethods failed. the user is null. user not login?");
            return;
        }

        OrderApi.fetchPayInfo(user.getUid(), new ApiCallback<ChannelInfo>() {
            @Override
            public void onSuccess(final ChannelInfo value) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayMethodsLoaded(value);
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, final String errorMessage) {
                Log.e("TSDK", "fetchPayInfo failed." + errorMessage);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceUtils.showTip(activity, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Receives the fetched ChannelInfo on the UI thread; empty here.
     */
    public void onPayMethodsLoaded(ChannelInfo payInfo) {

    }

    public void startPay(UOrder order, AppInfo appInfo) {
        // Each outcome is forwarded on the UI thread, so listener has to be set before paying.
        PayCallback callback = new PayCallback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPaySuccess();
                    }
                });
            }

            @Override
            public void onFailed(final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayFailed(errorMsg);
                    }
                });
            }

            @Override
            public void onCanceled() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayCancel();
                    }
                });
            }
        };
        // The pay type is read from appInfo.getVersionCode(); a value outside the four listed
        // cases starts no payment and the listener hears nothing.
        switch (appInfo.getVersionCode()) {
            case Constants.PayType.Weixin:
            case Constants.PayType.WeixinH5:
                // Passes false where UserCenterDialog passes true for the same argument.
                WeixinPay.getInstance().pay(activity, appInfo.getVersionCode(), false, appInfo.getPackageName(), appInfo.getAppName(), callback);
                break;
            case Constants.PayType.Alipay:
            case Constants.PayType.AlipayH5:
                AliPayManager.getInstance().pay(activity, appInfo.getVersionCode(), false, appInfo.getPackageName(), appInfo.getAppName(), callback);
                break;
        }
    }
}
