/*
 * Declares the client side of the SDK's server API. Every request except getUserDetail and
 * submitData2Server takes an IHttpCallback that receives the result. HardCoreSDK uses the four
 * third-party endpoints, passing typed parameter objects and treating code 0 as success.
 */
package com.cyvilin.game.sdk.base;

import com.cyvilin.game.sdk.FSPayInfo;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.IHttpRequest;
import com.cyvilin.http.entity.ReportLogParams;
import com.cyvilin.http.entity.ThirdPartyBalanceParams;
import com.cyvilin.http.entity.ThirdPartyLoginParams;
import com.cyvilin.http.entity.ThirdPartyPayParams;
import com.cyvilin.http.entity.ThirdPartySignParams;

public interface IConnector {
    void init(IHttpCallback callBack);

    void active(IHttpCallback callback);

    void getGiftInfo(IHttpCallback callback);

    void getGiftCode(int giftId, IHttpCallback callback);

    void getMessageInfo(IHttpCallback callback);

    void updateMsgReadState(String msgIds, IHttpCallback callback);

    void findPassword(int step, String phone, String smsCode, String newPwd, String confirmPwd, String inviteCode, IHttpCallback callback);

    void login(String account, String password, IHttpCallback callback);

    void register(String account, String password, IHttpCallback callback);

    void guest(IHttpCallback callback);

    void loginBySid(String account, String sid, String signType, IHttpCallback callback);

    void logout(IHttpCallback callback);

    void getUserDetail();

    void submitData2Server(int type, String serverId, String serverName, String roleId, String roleName, int roleLevel, long createTime);

    void getGameConfig(IHttpCallback callback);

    void getFloatViewConfig(IHttpCallback callback);

    // 历史公告
    void getAnnouncement(IHttpCallback callback,int current_page);

    void modifyPassword(String oldPsw, String newPsw, IHttpCallback callback);

    void getCustomerService(String gameId, String channelId, String companyId, String isCustomize, IHttpCallback callback);

    void requestBindPhone(String phone, String code, String password, IHttpCallback callback);

    void realNameVerify(String trueName, String certNo, IHttpCallback callback);

    void adCollect(String wsKey, String oauthSign, String clickid, String channelId, IHttpCallback callback);

    void createOrder(FSPayInfo payInfo, String channel, IHttpCallback callback);

    void getOrderPayState(String orderId, IHttpCallback callback);

    void sdkReportLog(ReportLogParams params, IHttpCallback callback);

    void httpRequest(int what, IHttpRequest request, IHttpCallback callback);

    void getPayInfo(String roleId, IHttpCallback callback);

    /**
     * On code 0, HardCoreSDK stores the returned ThirdPartyUserInfoData as the current user and
     * saves the account.
     */
    void thirdPartyLogin(ThirdPartyLoginParams params, IHttpCallback callback);

    void thirdPartyAutoLogin(IHttpCallback callback);

    /**
     * HardCoreSDK fills a missing openid before calling this and treats any code other than 0 as a
     * pay failure.
     */
    void thirdPartySignOrder(ThirdPartySignParams params, IHttpCallback callback);

    /**
     * For this request HardCoreSDK also accepts code 211 as not failed.
     */
    void thirdPartyPurchaseConfirm(ThirdPartyPayParams params, IHttpCallback callback);

    /**
     * HardCoreSDK reads the result as ThirdPartySignData and passes it on without reporting
     * failure.
     */
    void thirdPartyBalance(ThirdPartyBalanceParams params, IHttpCallback callback);

    void requestReportRule(String driver, IHttpCallback callback);

    void loginAndRegWithPhone(String phone, String phoneCode, String inviteCode, IHttpCallback callback);

    void getLimitLoginConfig(String time, IHttpCallback callback);

    void getRegisterAgreementUrl(IHttpCallback callback);
    
    void sendCode2Phone(String phone, String smsCode, IHttpCallback callback);

    void recharge(String type, String userId, IHttpCallback callback);
}
