/*
 * Turns each SDK operation into a request code, a URL on the SDK or pay host, a result type and
 * form fields, all passed through one private post. That post merges the caller's fields over
 * common game, device and user fields read from the presenter, then adds the signature and queues
 * the HTTP exchange on one shared daemon thread. A static pending counter is raised before
 * queueing and lowered after the answer is handed to the main looper, so awaitIdle can tell when
 * nothing is left in flight. Host names and the signing key are read from SDKRepeater each time a
 * call is made, not at construction.
 */
package com.cyvilin.game.sdk;

import android.os.Handler;
import android.os.Looper;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.base.IConnector;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.IHttpRequest;
import com.cyvilin.http.entity.AgreementData;
import com.cyvilin.http.entity.CustomerServiceData;
import com.cyvilin.http.entity.FloatWinConfigData;
import com.cyvilin.http.entity.GameConfigData;
import com.cyvilin.http.entity.GiftData;
import com.cyvilin.http.entity.GiftDrawData;
import com.cyvilin.http.entity.InitData;
import com.cyvilin.http.entity.LimitLoginData;
import com.cyvilin.http.entity.LoginData;
import com.cyvilin.http.entity.MessageInfo;
import com.cyvilin.http.entity.NoticeData;
import com.cyvilin.http.entity.OrderData;
import com.cyvilin.http.entity.OrderStatusData;
import com.cyvilin.http.entity.PayConfigData;
import com.cyvilin.http.entity.RechargeData;
import com.cyvilin.http.entity.RegisterData;
import com.cyvilin.http.entity.ReportConfigData;
import com.cyvilin.http.entity.ReportLogParams;
import com.cyvilin.http.entity.SendPhoneData;
import com.cyvilin.http.entity.SimpleUserData;
import com.cyvilin.http.entity.ThirdPartyBalanceData;
import com.cyvilin.http.entity.ThirdPartyBalanceParams;
import com.cyvilin.http.entity.ThirdPartyLoginParams;
import com.cyvilin.http.entity.ThirdPartyPayData;
import com.cyvilin.http.entity.ThirdPartyPayParams;
import com.cyvilin.http.entity.ThirdPartySignData;
import com.cyvilin.http.entity.ThirdPartySignParams;
import com.cyvilin.http.entity.ThirdPartyUserInfoData;
import com.cyvilin.http.entity.UserInfoData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The FS server API. Every call is one form-encoded POST on a background thread, signed with
 * md5(sorted "k=v" joined by "&" + sdkKey); the {"code","msg","data"} answer is parsed into
 * HttpResult and handed to the callback on the main thread under the call's request code. A
 * network or parse failure is delivered as code -1.
 */
class SDKConnectorImpl implements IConnector {

    /**
     * Request codes that come back with every answer, so that one callback serving several calls
     * can tell them apart: 1xxx are start-up and config calls, 2xxx account and player calls, 3xxx
     * payment calls. A caller of httpRequest picks its own code, which may equal one of these.
     */
    static final int INIT = 1001, ACTIVE = 1002, GAME_CONFIG = 1003, FLOAT_CONFIG = 1004, NOTICES = 1005;
    static final int LOGIN = 2001, REGISTER = 2002, GUEST = 2003, LOGIN_BY_SID = 2005, USER_DETAIL = 2006,
            LOGOUT = 2007, FIND_PASSWORD = 2008, MODIFY_PASSWORD = 2009, BIND_PHONE = 2010, REAL_NAME = 2011,
            PHONE_LOGIN = 2012, SEND_CODE = 2013, LIMIT_LOGIN = 2014, AGREEMENT = 2015, THIRD_LOGIN = 2016,
            THIRD_AUTO_LOGIN = 2017, ROLE = 2018, GIFTS = 2019, GIFT_CODE = 2020, MESSAGES = 2021,
            MESSAGE_READ = 2022, CUSTOMER_SERVICE = 2023, AD_COLLECT = 2024, REPORT_LOG = 2025, REPORT_RULE = 2026;
    static final int PAY_CONFIG = 3001, CREATE_ORDER = 3002, ORDER_STATE = 3003, THIRD_SIGN = 3004,
            THIRD_CONFIRM = 3005, THIRD_BALANCE = 3006, RECHARGE = 3007;

    /**
     * A single thread shared by all instances, so requests run one after another in the order they
     * were posted, and a slow one delays the rest. It is a daemon, so it does not keep the process
     * alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "fs-connector");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Counts requests that have been queued and not yet finished; it is raised in post before
     * execute and lowered in that task's finally.
     */
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final Gson GSON = new Gson();

    private final IPresenter presenter;
    private final IHttpCallback defaultCallback;

    SDKConnectorImpl(IPresenter presenter, IHttpCallback defaultCallback) {
        this.presenter = presenter;
        this.defaultCallback = defaultCallback;
    }

    /**
     * Waits until no request is in flight (every answer is queued on the main looper, which the
     * caller then idles). False on timeout.
     */
    static boolean awaitIdle(long timeoutMs) {
        // Polls every 10 ms and returns true once the counter is zero. That happens after each
        // answer's callback has been posted to the main looper, even if the callback has not run
        // yet. It returns false as soon as the deadline passes or the sleep is interrupted.
        long end = System.currentTimeMillis() + timeoutMs;
        while (PENDING.get() > 0) {
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void init(IHttpCallback callBack) {
        post(INIT, api("/sdk/init"), InitData.class, callBack);
    }

    @Override
    public void active(IHttpCallback callback) {
        post(ACTIVE, api("/sdk/active"), Object.class, callback);
    }

    @Override
    public void getGiftInfo(IHttpCallback callback) {
        // listOf builds the type List<GiftData>, so Gson fills the data with GiftData elements
        // rather than generic maps; the same holds for messages and notices.
        post(GIFTS, api("/sdk/gifts"), listOf(GiftData.class), callback);
    }

    @Override
    public void getGiftCode(int giftId, IHttpCallback callback) {
        post(GIFT_CODE, api("/sdk/gift_code"), GiftDrawData.class, callback, "gift_id", String.valueOf(giftId));
    }

    @Override
    public void getMessageInfo(IHttpCallback callback) {
        post(MESSAGES, api("/sdk/messages"), listOf(MessageInfo.class), callback);
    }

    @Override
    public void updateMsgReadState(String msgIds, IHttpCallback callback) {
        post(MESSAGE_READ, api("/sdk/message_read"), Object.class, callback, "msg_ids", msgIds);
    }

    @Override
    public void findPassword(int step, String phone, String smsCode, String newPwd, String confirmPwd, String inviteCode, IHttpCallback callback) {
        post(FIND_PASSWORD, api("/sdk/find_password"), SimpleUserData.class, callback, "step", String.valueOf(step),
                "phone", phone, "code", smsCode, "new_password", newPwd, "confirm_password", confirmPwd, "invite_code", inviteCode);
    }

    @Override
    public void login(String account, String password, IHttpCallback callback) {
        post(LOGIN, api("/sdk/login"), LoginData.class, callback, "account", account, "password", password);
    }

    @Override
    public void register(String account, String password, IHttpCallback callback) {
        post(REGISTER, api("/sdk/register"), RegisterData.class, callback, "account", account, "password", password);
    }

    @Override
    public void guest(IHttpCallback callback) {
        post(GUEST, api("/sdk/guest"), RegisterData.class, callback);
    }

    /**
     * FSSDK passes the account name, its session id and the sign type ("phone" or "session").
     */
    @Override
    public void loginBySid(String account, String sid, String signType, IHttpCallback callback) {
        post(LOGIN_BY_SID, api("/sdk/login_sid"), LoginData.class, callback, "account", account, "sid", sid, "sign_type", signType);
    }

    @Override
    public void logout(IHttpCallback callback) {
        post(LOGOUT, api("/sdk/logout"), Object.class, callback);
    }

    @Override
    public void getUserDetail() {
        // Takes no callback of its own; the answer goes to the default callback given to the
        // constructor, under code USER_DETAIL.
        post(USER_DETAIL, api("/sdk/user_detail"), UserInfoData.class, defaultCallback);
    }

    @Override
    public void submitData2Server(int type, String serverId, String serverName, String roleId, String roleName, int roleLevel, long createTime) {
        // Numbers are turned into strings here because every form field is a string; the answer
        // goes to the default callback.
        post(ROLE, api("/sdk/role"), Object.class, defaultCallback, "type", String.valueOf(type), "server_id", serverId,
                "server_name", serverName, "role_id", roleId, "role_name", roleName,
                "role_level", String.valueOf(roleLevel), "create_time", String.valueOf(createTime));
    }

    @Override
    public void getGameConfig(IHttpCallback callback) {
        post(GAME_CONFIG, api("/sdk/game_config"), GameConfigData.class, callback);
    }

    @Override
    public void getFloatViewConfig(IHttpCallback callback) {
        post(FLOAT_CONFIG, api("/sdk/float_config"), FloatWinConfigData.class, callback);
    }

    @Override
    public void getAnnouncement(IHttpCallback callback, int current_page) {
        post(NOTICES, api("/sdk/notices"), listOf(NoticeData.class), callback, "page", String.valueOf(current_page));
    }

    @Override
    public void modifyPassword(String oldPsw, String newPsw, IHttpCallback callback) {
        post(MODIFY_PASSWORD, api("/sdk/modify_password"), Object.class, callback, "old_password", oldPsw, "new_password", newPsw);
    }

    @Override
    public void getCustomerService(String gameId, String channelId, String companyId, String isCustomize, IHttpCallback callback) {
        // Own fields are merged after the common ones, so game_id and company_id given here
        // replace the values that commonParams takes from the presenter.
        post(CUSTOMER_SERVICE, api("/sdk/customer_service"), CustomerServiceData.class, callback, "game_id", gameId,
                "channel_id", channelId, "company_id", companyId, "is_customize", isCustomize);
    }

    @Override
    public void requestBindPhone(String phone, String code, String password, IHttpCallback callback) {
        post(BIND_PHONE, api("/sdk/bind_phone"), SendPhoneData.class, callback, "phone", phone, "code", code, "password", password);
    }

    @Override
    public void realNameVerify(String trueName, String certNo, IHttpCallback callback) {
        post(REAL_NAME, api("/sdk/real_name"), Object.class, callback, "true_name", trueName, "cert_no", certNo);
    }

    @Override
    public void adCollect(String wsKey, String oauthSign, String clickid, String channelId, IHttpCallback callback) {
        post(AD_COLLECT, api("/sdk/ad_collect"), Object.class, callback, "ws_key", wsKey, "oauth_sign", oauthSign,
                "clickid", clickid, "channel_id", channelId);
    }

    @Override
    public void createOrder(FSPayInfo payInfo, String channel, IHttpCallback callback) {
        // The amount is sent as getAmount returns it, a value that SDKPayParam treats as cents. A
        // getter that returns null simply leaves its field out of the form.
        post(CREATE_ORDER, pay("/pay/order"), OrderData.class, callback, "amount", String.valueOf(payInfo.getAmount()),
                "goods_id", payInfo.getGoodsId(), "goods_name", payInfo.getGoodsName(), "role_id", payInfo.getRoleId(),
                "role_name", payInfo.getRoleName(), "role_level", String.valueOf(payInfo.getRoleLevel()),
                "server_id", payInfo.getServerId(), "server_name", payInfo.getServerName(),
                "cp_order_id", payInfo.getCpOrderId(), "extension", payInfo.getExtension(), "channel", channel);
    }

    @Override
    public void getOrderPayState(String orderId, IHttpCallback callback) {
        post(ORDER_STATE, pay("/pay/order_state"), OrderStatusData.class, callback, "orderid", orderId);
    }

    @Override
    public void sdkReportLog(ReportLogParams params, IHttpCallback callback) {
        // fields turns the params entity into form fields named by their JSON names.
        post(REPORT_LOG, api("/sdk/report_log"), Object.class, callback, fields(params));
    }

    /**
     * what is the caller's own request code; a URL without a scheme is a path on the SDK domain.
     */
    @Override
    public void httpRequest(int what, IHttpRequest request, IHttpCallback callback) {
        // A null URL becomes "", which api turns into the bare SDK domain.
        String url = request.getUrl() == null ? "" : request.getUrl();
        // Any URL starting with "http" (which includes https) is used as it is; anything else is
        // appended to the SDK domain. A null data type means Object, so the data stays in Gson's
        // generic form. The caller's params map is only read and is copied into a new map in post.
        post(what, url.startsWith("http") ? url : api(url), request.getDataType() == null ? Object.class : request.getDataType(),
                callback, request.getParams() == null ? new TreeMap<String, String>() : request.getParams());
    }

    @Override
    public void getPayInfo(String roleId, IHttpCallback callback) {
        post(PAY_CONFIG, pay("/pay/config"), PayConfigData.class, callback, "role_id", roleId);
    }

    @Override
    public void thirdPartyLogin(ThirdPartyLoginParams params, IHttpCallback callback) {
        post(THIRD_LOGIN, api("/sdk/third/login"), ThirdPartyUserInfoData.class, callback, fields(params));
    }

    @Override
    public void thirdPartyAutoLogin(IHttpCallback callback) {
        UserInfoData user = presenter.getCurrentUser();
        // When the current user is not a third-party user, openid is null and the varargs post
        // drops it, so the request goes out without openid.
        post(THIRD_AUTO_LOGIN, api("/sdk/third/auto_login"), ThirdPartyUserInfoData.class, callback,
                "openid", user instanceof ThirdPartyUserInfoData ? user.openid : null);
    }

    @Override
    public void thirdPartySignOrder(ThirdPartySignParams params, IHttpCallback callback) {
        post(THIRD_SIGN, pay("/pay/third/sign"), ThirdPartySignData.class, callback, fields(params));
    }

    @Override
    public void thirdPartyPurchaseConfirm(ThirdPartyPayParams params, IHttpCallback callback) {
        post(THIRD_CONFIRM, pay("/pay/third/confirm"), ThirdPartyPayData.class, callback, fields(params));
    }

    @Override
    public void thirdPartyBalance(ThirdPartyBalanceParams params, IHttpCallback callback) {
        post(THIRD_BALANCE, pay("/pay/third/balance"), ThirdPartyBalanceData.class, callback, fields(params));
    }

    @Override
    public void requestReportRule(String driver, IHttpCallback callback) {
        post(REPORT_RULE, api("/sdk/report_rule"), ReportConfigData.class, callback, "driver", driver);
    }

    @Override
    public void loginAndRegWithPhone(String phone, String phoneCode, String inviteCode, IHttpCallback callback) {
        post(PHONE_LOGIN, api("/sdk/phone_login"), LoginData.class, callback, "phone", phone, "code", phoneCode, "invite_code", inviteCode);
    }

    @Override
    public void getLimitLoginConfig(String time, IHttpCallback callback) {
        post(LIMIT_LOGIN, api("/sdk/limit_login"), LimitLoginData.class, callback, "limit_time", time);
    }

    @Override
    public void getRegisterAgreementUrl(IHttpCallback callback) {
        post(AGREEMENT, api("/sdk/agreement"), AgreementData.class, callback);
    }

    /**
     * The server makes the code and sends it; smsCode is passed along as the caller gives it.
     */
    @Override
    public void sendCode2Phone(String phone, String smsCode, IHttpCallback callback) {
        post(SEND_CODE, api("/sdk/send_code"), SendPhoneData.class, callback, "phone", phone, "sms_code", smsCode);
    }

    @Override
    public void recharge(String type, String userId, IHttpCallback callback) {
        post(RECHARGE, pay("/pay/recharge"), RechargeData.class, callback, "pay_type", type, "user_id", userId);
    }

    // ---------------------------------------------------------------------------------------------

    private static String api(String path) {
        // Calls to api go to the SDK domain and calls to pay go to the pay domain; both are read
        // from SDKRepeater at call time.
        return join(SDKRepeater.get().domain, path);
    }

    private static String pay(String path) {
        return join(SDKRepeater.get().payDomain, path);
    }

    private static String join(String host, String path) {
        host = host == null ? "" : host;
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + path;
    }

    private static Type listOf(Class<?> type) {
        // Needed because List<X>.class cannot be written; without the parameter, Gson would parse
        // the elements as generic maps.
        return TypeToken.getParameterized(List.class, type).getType();
    }

    /** A request entity's fields as params, keyed by its JSON names; null fields are left out. */
    private static Map<String, String> fields(Object entity) {
        Map<String, String> params = new TreeMap<>();
        if (entity != null) {
            // Gson leaves null fields out of the tree by default. getAsJsonObject throws if the
            // entity does not serialize to a JSON object.
            for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(entity).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                // A primitive gives its plain text (the number 5 becomes "5"), while a nested
                // object or array is sent as its JSON text.
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return params;
    }

    private void post(int code, String url, Type dataType, IHttpCallback callback, String... keyValues) {
        Map<String, String> own = new TreeMap<>();
        // Reads the arguments as key, value pairs. An odd trailing key has no value and is
        // ignored, and pairs with a null value are skipped: {"a","1","b",null} gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) own.put(keyValues[i], keyValues[i + 1]);
        }
        post(code, url, dataType, callback, own);
    }

    private void post(final int code, final String url, final Type dataType, final IHttpCallback callback, Map<String, String> own) {
        // Common fields first, then the caller's own, so the caller wins on a shared key. sign is
        // added last, so it never signs itself, and sign also skips the key itself.
        final Map<String, String> params = commonParams();
        for (Map.Entry<String, String> e : own.entrySet()) {
            if (e.getValue() != null) params.put(e.getKey(), e.getValue());
        }
        params.put("sign", sign(params, SDKRepeater.get().sdkKey));
        // Raised before execute so awaitIdle cannot see zero between queueing and the task
        // starting.
        PENDING.incrementAndGet();
        EXECUTOR.execute(() -> {
            try {
                HttpResult result;
                try {
                    String body = request(url, params);
                    Log.d("FS " + code + " " + url + " <- " + body);
                    // Parses the answer as HttpResult whose data is of dataType. Gson returns null
                    // for an empty body, which is turned into an exception so it takes the same
                    // failure path as a network error or malformed JSON.
                    result = GSON.fromJson(body, TypeToken.getParameterized(HttpResult.class, dataType).getType());
                    if (result == null) throw new IOException("empty answer");
                } catch (Exception e) {
                    Log.e("FS " + code + " " + url + " failed: " + e);
                    // Each failure becomes code -1 with a fixed message, so the callback always
                    // gets a non-null result.
                    result = new HttpResult();
                    result.code = -1;
                    result.msg = "网络异常，请稍后重试";
                }
                final HttpResult answer = result;
                // A new main-looper Handler is used so the callback runs on the UI thread. A null
                // callback is checked there, so the request is still made and logged.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) callback.onResult(code, answer);
                });
            } finally {
                // Lowered only after the answer is posted, so a caller that waits for idle and
                // then runs the main looper sees every callback.
                PENDING.decrementAndGet();
            }
        });
    }

    private Map<String, String> commonParams() {
        Map<String, String> p = new TreeMap<>();
        // Each value is either String.valueOf output or passed through str, so no common field is
        // null; request relies on this because URLEncoder rejects null.
        p.put("game_id", String.valueOf(presenter.getGameId()));
        p.put("company_id", String.valueOf(presenter.getCompanyId()));
        p.put("sdk_channel", str(presenter.getChannelKey()));
        p.put("agent_id", str(presenter.getAgentId()));
        p.put("site_id", str(presenter.getSiteId()));
        p.put("game_version", str(presenter.getGameVersion()));
        p.put("sdk_version", str(presenter.getSDKVersion()));
        DeviceInfo device = presenter.getDeviceInfo();
        p.put("device_id", device == null ? "" : str(device.getDeviceId()));
        p.put("imei", device == null ? "" : str(device.imei));
        p.put("oaid", device == null ? "" : str(device.oaid));
        p.put("android_id", device == null ? "" : str(device.androidId));
        // Unix time in seconds, not milliseconds.
        p.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        UserInfoData user = presenter.getCurrentUser();
        // uid and sid are sent only while a user is logged in; otherwise these keys are absent,
        // not empty.
        if (user != null) {
            p.put("uid", String.valueOf(user.uid));
            p.put("sid", str(user.sid));
        }
        return p;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** md5 hex of the params (without sign) sorted by key as k=v joined by "&", then the key. */
    static String sign(Map<String, String> params, String sdkKey) {
        StringBuilder text = new StringBuilder();
        // Copies into a TreeMap, so callers may pass any map and still get keys in ascending
        // string order. For {time=5, game_id=7} and key K, the text is "game_id=7&time=5K".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) continue;
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        // The key is appended directly with no "&" before it, and a null key adds nothing.
        text.append(str(sdkKey));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // Masking with 0xff stops negative bytes from printing sign-extended; each byte
                // becomes two lowercase hex digits, giving 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            // Fields go in map order and are form-encoded in UTF-8, so a space becomes "+" and "&"
            // becomes "%26".
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        Log.d("FS POST " + url + " -> " + form);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take up to 10 s and each read up to 15 s; a timeout is an IOException
            // and is reported to the callback as code -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 is treated as a failure, even if the server sent a JSON
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1 at the end of the stream; the buffer is never empty,
                // so read does not return 0.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            // Decodes the whole answer as UTF-8 before it is parsed.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
