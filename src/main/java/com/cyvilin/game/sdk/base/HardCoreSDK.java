/*
 * Extends BaseSDK with an initialisation gate and a server-mediated third-party account and
 * payment flow. A login requested while init is in progress is parked in needLogin and replayed by
 * changeInitStatusSuccess; a login requested before init starts, or after it fails, is failed at
 * once. Payment first creates an order and hands off to BaseSDK's pay path only when that
 * succeeds, with the order attached. The thirdParty* helpers fill in the current user's openid
 * when it is missing, call the matching IConnector endpoint, report pay failures through the
 * shared pay-result callback and then pass the raw result on.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvilin.game.sdk.SDKPayParam;
import com.cyvilin.http.DefaultCallback;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.OrderData;
import com.cyvilin.http.entity.ThirdPartyBalanceParams;
import com.cyvilin.http.entity.ThirdPartyLoginParams;
import com.cyvilin.http.entity.ThirdPartyPayParams;
import com.cyvilin.http.entity.ThirdPartySignData;
import com.cyvilin.http.entity.ThirdPartySignParams;
import com.cyvilin.http.entity.ThirdPartyUserInfoData;
import com.cyvilin.http.impl.UrlBuilder;
import com.cyvilin.utils.Utils;

public class HardCoreSDK extends BaseSDK {
    protected static final int INIT_NON = 0;
    protected static final int INIT_COMPLETED = 1;
    protected static final int INIT_PROGRESS = 2;

    /**
     * Moves from INIT_NON through INIT_PROGRESS to INIT_COMPLETED via the changeInitStatus*
     * methods; failure sets it back to INIT_NON.
     */
    protected int initStatus = INIT_NON;
    /**
     * Records at most one deferred login; repeated requests during init only set it again.
     */
    protected boolean needLogin = false;

    /**
     * Returns true only once init has completed. Otherwise it defers the login (init in progress)
     * or reports failure at once (not started or failed), and returns false so the caller stops.
     */
    protected boolean checkLoginStatus(){
        if(initStatus != INIT_COMPLETED){
            if(initStatus == INIT_PROGRESS){
                needLogin = true;
            }else{
                onLoginFailed();
            }
            return false;
        }
        return true;
    }

    protected void changeInitStatusSuccess(Activity activity){
        initStatus = INIT_COMPLETED;
        if(needLogin){
            // Cleared before login() runs, so a later successful init does not replay the same
            // request.
            needLogin = false;
            if(null == activity){
                // Falls back to the main activity when the init result came without one.
                activity = getMainActivity();
            }
            login(activity);
        }
    }

    protected void changeInitStatusFailed(){
        // needLogin is left as it is, so a deferred login survives into the next successful init.
        initStatus = INIT_NON;
    }

    protected void changeInitStatusProgress(){
        initStatus = INIT_PROGRESS;
    }

    @Override
    protected final void executePay(Activity activity, SDKPayParam params) {
        String channel = getPayChannel(params);
        createOrder(activity, params, channel, new IHttpCallback<HttpResult<OrderData>>(){
            @Override
            public void onResult(int what, HttpResult<OrderData> result) {
                // Only code 0 with data continues, and the order is stored on params for the base
                // pay step.
                if (result != null && result.code == 0 && result.data != null) {
                    params.order = result.data;
                    // HardCoreSDK.super reaches BaseSDK's executePay from inside the anonymous
                    // class instead of calling back into this override.
                    HardCoreSDK.super.executePay(activity, params);
                }
            }
        });
    }

    protected String getPayChannel(SDKPayParam params){
        // Uses the first configured channel; returns an empty string when params, config or
        // payList is null or empty.
        if(null != params && null != params.config && null != params.config.payList && params.config.payList.size() > 0){
            return params.config.payList.get(0).channelId;
        }
        return "";
    }

    protected String getPayCallbackUrl(String openId){
        return new UrlBuilder(iPresenter).getThirdPartyPayCallbackUrl(openId);
    }

    protected String getOpenId(){
        // Only a ThirdPartyUserInfoData user yields its openid; any other user, or none, gives
        // null.
        if(null != iPresenter.getCurrentUser() && iPresenter.getCurrentUser() instanceof ThirdPartyUserInfoData){
            return iPresenter.getCurrentUser().openid;
        }
        return null;
    }

    protected void onInitFailed(){
        if(null != sdkCallBack){
            // Failure is reported as code 0, as in onLoginFailed and onPayFailed; nothing is sent
            // when no callback is set.
            sdkCallBack.onInitResult(0);
        }
    }

    protected void onLoginFailed(){
        if(null != sdkCallBack){
            sdkCallBack.onLoginResult(0, null);
        }
    }

    protected void onPayFailed(){
        notifyHardcorePayResultCallback(0);
    }

    protected void notifyHardcorePayResultCallback(int code){
        // Every hardcore pay result goes out with the same fixed second argument.
        notifyPayResultCallback(code, 22);
    }

    protected void thirdPartyAuthLogin(ThirdPartyLoginParams params){
        iConnector.thirdPartyLogin(params, new DefaultCallback<ThirdPartyUserInfoData>() {
            @Override
            public void onCompleted(int what, HttpResult<ThirdPartyUserInfoData> result) {
                ThirdPartyUserInfoData data = null;
                // On code 0 the user becomes current, is saved through saveAccount and is reported
                // to the presenter before onAuthLoginResult runs.
                if(null != result && result.code == 0){
                    data =  result.data;
                    iPresenter.setCurrentUser(data);
                    saveAccount(data.uid, data.uname, "", 1, data.sid, true);
                    iPresenter.onSdkLoginResult(true, data);
                }
                // Runs for success and failure alike; data is null on failure.
                onAuthLoginResult(data);
            }
        });
    }

    protected void onAuthLoginResult(ThirdPartyUserInfoData data){
        // The tip page for config 1 opens whenever a URL is set, whatever the login result was.
        String tipUrl = getTipConfigUrl(1);
        if(!TextUtils.isEmpty(tipUrl)){
            Utils.openWebActivity(getMainActivity(), tipUrl, null, false, null);
        }
    }

    @Override
    public void logout(Activity activity) {
        // Clears local state and reports logout as 1 without any server call.
        clearAll();
        if(null != sdkCallBack){
            sdkCallBack.onLogoutResult(1);
        }
    }

    protected void thirdPartySignOrder(ThirdPartySignParams params, IHttpCallback callback){
        // Filled from the current user only when the caller left it empty; it can still be null
        // after this.
        if(TextUtils.isEmpty(params.openid)){
            params.openid = getOpenId();
        }
        iConnector.thirdPartySignOrder(params, new DefaultCallback<ThirdPartySignData>() {
            @Override
            public void onCompleted(int what, HttpResult<ThirdPartySignData> result) {
                // Failure is reported first, and the caller's callback then still gets the same
                // result, which may be null.
                if(null == result || result.code != 0){
                    onPayFailed();
                }
                if(null != callback){
                    callback.onResult(what, result);
                }
            }
        });
    }

    protected void thirdPartyPayConfirm(ThirdPartyPayParams params, IHttpCallback callback){
        if(TextUtils.isEmpty(params.openid)){
            params.openid = getOpenId();
        }
        iConnector.thirdPartyPurchaseConfirm(params, new IHttpCallback() {
            @Override
            public void onResult(int what, HttpResult result) {
                // Code 211 counts as not failed alongside 0; any other code, or a null result,
                // triggers onPayFailed.
                if (result == null || (result.code != 0 && result.code != 211)) {
                    onPayFailed();
                }
                if(null != callback){
                    callback.onResult(what, result);
                }
            }
        });
    }

    protected void thirdPartyBalance(ThirdPartyBalanceParams params, IHttpCallback callback){
        if(TextUtils.isEmpty(params.openid)){
            params.openid = getOpenId();
        }
        // No failure is reported here; the result is only passed on.
        iConnector.thirdPartyBalance(params, new DefaultCallback<ThirdPartySignData>() {
            @Override
            public void onCompleted(int what, HttpResult<ThirdPartySignData> result) {
                if(null != callback){
                    callback.onResult(what, result);
                }
            }
        });
    }
}
