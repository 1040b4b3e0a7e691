/*
 * Stand-in for the FS platform server: the SDK's own backend behind the hosts DOMAIN (/sdk/...),
 * DOMAIN_PAY (/pay/...) and DOMAIN_H5 (/h5/..., /pages/...) that com.cyvilin.game.sdk.SDKConnectorImpl
 * and com.cyvilin.http.impl.UrlBuilder call. A plain local HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) that keeps accounts, sessions, third-party logins (vouched for by the channel
 * platform's stand-in), SMS codes, mail, gifts and the
 * codes drawn, orders and role reports in memory and answers {"code","msg","data"} envelopes with the fields the
 * com.cyvilin.http.entity classes read. Requests must carry sign = md5(params without sign, sorted
 * by key, "k=v" joined by "&", then the SDK key); a bad sign is refused with code 403.
 */
package com.cyvilin.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;

public final class FsServer extends LocalServer {

    /** The key the server checks signs with (manifest FSSDK_SDK_KEY). */
    public static final String DEFAULT_SDK_KEY = "fs_local_sdk_key";

    private static final int CODE_BAD_INPUT = CODE_FAILED, CODE_NO_ACCOUNT = 220, CODE_WRONG_PASSWORD = 221,
            CODE_NOT_LOGGED_IN = 401;

    private final Map<String, Route> routes = new HashMap<>();

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> openids = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final Map<String, Object> gameConfig = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final Map<String, Object> wxConfig = new LinkedHashMap<>(), extMenu = new LinkedHashMap<>();
    private String[] welcomeMessage;
    private int extMenuState;
    private String limitStart, limitEnd, limitTip;
    private int nextUid, nextOrder, externalSdk;
    private boolean initRefused, payConfigRefused;
    private Map<String, Object> updateInfo;
    private String loggedUrl;
    private String lastOrderId;
    /** Asks the channel's platform whether a third-party login's (openid, accessToken) is its own. */
    private BiPredicate<String, String> tokenCheck = (openid, token) -> false;

    private interface Route {
        Object answer(Map<String, String> p) throws Refused;
    }

    private static final class Account {
        int uid;
        String uname, password, phone, sid, openid, accessToken, unionId, unionName, trueName, idCard;
        long regTime, loginTime;
    }

    private static final class Message {
        int id, uid;
        String title, content;
        long createTime;
        boolean read;
    }

    private static final class Gift {
        int id, total;
        String name, desc;
        final Map<Integer, String> codes = new HashMap<>();
    }

    private static final class Order {
        String orderId, uid, goodsId, payType, extension;
        int amount;
        boolean paid;
    }

    private FsServer(int port) {
        super(port, DEFAULT_SDK_KEY, "");
        reset();
        routes();
        listen();
    }

    /** port 0 picks a free port; the base URL serves as DOMAIN, DOMAIN_PAY and DOMAIN_H5. */
    public static FsServer start(int port) {
        return new FsServer(port);
    }

    // ----------------------------------------------------------------------------- test API

    /** Forgets every account, session, code, order, report and notice and clears the switches. */
    public synchronized void reset() {
        accounts.clear();
        openids.clear();
        smsCodes.clear();
        orders.clear();
        roleReports.clear();
        notices.clear();
        calls.clear();
        gameConfig.clear();
        messages.clear();
        gifts.clear();
        welcomeMessage = null;
        setWxConfig("", "", 0);
        setExtMenu("", "", 0);
        limitStart = limitEnd = limitTip = "";
        nextUid = 10001;
        nextOrder = 1;
        externalSdk = 0;
        initRefused = false;
        payConfigRefused = false;
        updateInfo = null;
        loggedUrl = "";
        lastOrderId = null;
    }

    /** The channel platform that vouches for third-party logins; until one is set, none passes. */
    public synchronized void setTokenCheck(BiPredicate<String, String> check) {
        tokenCheck = check;
    }

    public synchronized void setInitRefused(boolean refused) {
        initRefused = refused;
    }

    public synchronized void setPayConfigRefused(boolean refused) {
        payConfigRefused = refused;
    }

    /** type 1 suggested, 2 forced with cancel, 3 forced; init answers without update_info until this is set. */
    public synchronized void setUpdateInfo(int type, String gameName, String tip, String gameUrl, String sdkVersion) {
        updateInfo = new LinkedHashMap<>();
        updateInfo.put("type", type);
        updateInfo.put("game_name", gameName);
        updateInfo.put("tip", tip);
        updateInfo.put("game_id", 0);
        updateInfo.put("game_url", gameUrl);
        updateInfo.put("sdk_version", sdkVersion);
    }

    /** The game config's tip_config.logged_url: a page shown after a login; "" (none) by default. */
    public synchronized void setLoggedUrl(String url) {
        loggedUrl = url;
    }

    /** Agreement "external_sdk" (1 = the channel's own protocol); 0 by default. */
    public synchronized void setExternalSdk(int value) {
        externalSdk = value;
    }

    public synchronized void addNotice(int id, String title, String content, String link) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("notice_id", id);
        notice.put("title", title);
        notice.put("content", content);
        notice.put("space_time", 0);
        notice.put("_type", 0);
        notice.put("notice_link", link);
        notices.add(notice);
    }

    /** A game config switch (a key of /sdk/game_config, e.g. "login_certification_state") set to value. */
    public synchronized void setGameConfig(String key, Object value) {
        gameConfig.put(key, value);
    }

    /** The time of day ("HH:mm", from start until end) when minors may not play, and the tip; none by default. */
    public synchronized void setLoginLimit(String start, String end, String tip) {
        limitStart = start;
        limitEnd = end;
        limitTip = tip;
    }

    /** An unread message in the mail of the account uid. */
    public synchronized void addMessage(int uid, String title, String content) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.uid = uid;
        m.title = title;
        m.content = content;
        m.createTime = now();
        messages.add(m);
    }

    /** Each account made from now on finds this unread message in its mail. */
    public synchronized void setWelcomeMessage(String title, String content) {
        welcomeMessage = new String[]{title, content};
    }

    /** A gift of the game with total codes to draw, one per account. Returns its id. */
    public synchronized int addGift(String name, String desc, int total) {
        Gift g = new Gift();
        g.id = gifts.size() + 1;
        g.name = name;
        g.desc = desc;
        g.total = total;
        gifts.add(g);
        return g.id;
    }

    /** The float config's WeChat official account (state 1 shows the welfare item); off by default. */
    public synchronized void setWxConfig(String name, String qrcode, int state) {
        wxConfig.putAll(map("type", 1, "name", name, "qrcode", qrcode, "quit_image", "", "state", state));
    }

    /** The float config's extra menu item (state 1 shows it); off by default. */
    public synchronized void setExtMenu(String name, String link, int state) {
        extMenu.putAll(map("icon", "", "link", link, "name", name));
        extMenuState = state;
    }

    /** An account as if registered earlier. Returns its uid. */
    public synchronized int addAccount(String uname, String password) {
        return newAccount(uname, password).uid;
    }

    /** Marks an order paid; false if the server never made it. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) return false;
        order.paid = true;
        return true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The game's own data (cpExtInfo) an order was made with. */
    public synchronized String orderExtension(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.extension;
    }

    /** Each accepted /sdk/role report: uid, type, server_id, server_name, role_id, role_name, role_level, create_time. */
    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    // ----------------------------------------------------------------------------- endpoints

    private void routes() {
        routes.put("/sdk/init", p -> {
            if (initRefused) throw new Refused(CODE_BAD_INPUT, "游戏未开放");
            return map("switch_login", 0, "update_info", updateInfo);
        });
        routes.put("/sdk/active", p -> map());
        routes.put("/sdk/agreement", p -> map("release", 1, "external_sdk", externalSdk,
                "agreement_url", getBaseUrl() + "/pages/agreement.html",
                "privacy_agreement_url", getBaseUrl() + "/pages/privacy.html",
                "guidance_url", getBaseUrl() + "/pages/guide.html"));
        routes.put("/sdk/notices", p -> intOf(p.get("page"), 1) <= 1 ? new ArrayList<>(notices) : Collections.emptyList());
        // The switches a test set override the defaults.
        routes.put("/sdk/game_config", p -> {
            Map<String, Object> config = map("anti_addiction", 0, "plat_key", "fs",
                    "tip_config", map("before_certification_url", "", "logged_url", loggedUrl), "sdk_channel", p.get("sdk_channel"),
                    "certification", 0, "login_certification_state", 0, "is_open_reg", 1, "game_time_limit", 0,
                    "is_red_packet", 0, "is_bind_mobile", 0, "is_bind_mobile_remind", 0, "bind_mobile_remind_time", 0,
                    "enforce_bind_phone", 0, "float_type", 0);
            config.putAll(gameConfig);
            return config;
        });
        routes.put("/sdk/float_config", p -> map("info", map("menu", Arrays.asList("mail", "gift"),
                "notice", Collections.emptyList(), "h5_win", 0, "guide", 0,
                "ext_menu_info", new LinkedHashMap<>(extMenu), "ext_menu_state", extMenuState),
                "wx_config", new LinkedHashMap<>(wxConfig), "float_show_state", "show"));
        routes.put("/sdk/third/login", p -> {
            String openid = required(p, "openid");
            String token = required(p, "accessToken");
            if (!tokenCheck.test(openid, token)) throw new Refused(CODE_NOT_LOGGED_IN, "渠道登录已失效");
            Integer uid = openids.get(openid);
            Account a = uid == null ? newAccount(null, null) : accounts.get(uid);
            openids.put(openid, a.uid);
            a.openid = openid;
            a.accessToken = token;
            a.unionId = p.get("unionId");
            a.unionName = p.get("unionName");
            return login(a);
        });
        routes.put("/sdk/login", p -> {
            Account a = byName(required(p, "account"));
            if (a == null) throw new Refused(CODE_NO_ACCOUNT, "账号不存在");
            if (!a.password.equals(required(p, "password"))) throw new Refused(CODE_WRONG_PASSWORD, "密码错误");
            return login(a);
        });
        routes.put("/sdk/register", p -> {
            String uname = required(p, "account"), password = required(p, "password");
            if (!uname.matches("[A-Za-z0-9_]{4,20}")) throw new Refused(CODE_BAD_INPUT, "账号需为4-20位字母、数字或下划线");
            if (password.length() < 6) throw new Refused(CODE_BAD_INPUT, "密码至少6位");
            if (byName(uname) != null) throw new Refused(CODE_BAD_INPUT, "账号已存在");
            Account a = newAccount(uname, password);
            return map("uname", a.uname, "uid", a.uid, "pass", a.password);
        });
        routes.put("/sdk/guest", p -> {
            Account a = newAccount(null, null);
            return map("uname", a.uname, "uid", a.uid, "pass", a.password);
        });
        routes.put("/sdk/login_sid", p -> {
            Account a = byName(required(p, "account"));
            if (a == null || a.sid == null || !a.sid.equals(p.get("sid"))) throw new Refused(CODE_NOT_LOGGED_IN, "登录已失效，请重新登录");
            a.loginTime = now();
            return userData(a);
        });
        routes.put("/sdk/logout", p -> {
            session(p).sid = null;
            return map();
        });
        routes.put("/sdk/role", p -> {
            Account a = session(p);
            Map<String, String> report = new LinkedHashMap<>();
            report.put("uid", String.valueOf(a.uid));
            for (String key : new String[]{"type", "server_id", "server_name", "role_id", "role_name", "role_level", "create_time"}) {
                report.put(key, p.get(key));
            }
            roleReports.add(report);
            return map();
        });
        routes.put("/sdk/find_password", p -> {
            String phone = required(p, "phone");
            checkCode(phone, p.get("code"));
            Account a = byPhone(phone);
            if (a == null) throw new Refused(CODE_NO_ACCOUNT, "该手机未绑定账号");
            String password = p.get("new_password");
            if (password != null && !password.isEmpty()) {
                if (password.length() < 6) throw new Refused(CODE_BAD_INPUT, "密码至少6位");
                if (!password.equals(p.get("confirm_password"))) throw new Refused(CODE_BAD_INPUT, "两次输入的密码不一致");
                a.password = password;
                smsCodes.remove(phone);
            }
            return map("uname", a.uname, "uid", a.uid);
        });
        routes.put("/sdk/modify_password", p -> {
            Account a = session(p);
            if (!a.password.equals(p.get("old_password"))) throw new Refused(CODE_WRONG_PASSWORD, "原密码错误");
            String password = required(p, "new_password");
            if (password.length() < 6) throw new Refused(CODE_BAD_INPUT, "密码至少6位");
            a.password = password;
            return map();
        });
        routes.put("/sdk/customer_service", p -> map("name", "客服中心", "kefu_nickname", "客服",
                "kefu_config", Collections.singletonList(map("plat", "qq", "name", "客服QQ", "link", getBaseUrl() + "/pages/service.html"))));
        routes.put("/sdk/bind_phone", p -> {
            Account a = session(p);
            String phone = required(p, "phone");
            checkCode(phone, p.get("code"));
            String password = p.get("password");
            if (password != null && !password.isEmpty() && !password.equals(a.password)) throw new Refused(CODE_WRONG_PASSWORD, "密码错误");
            Account owner = byPhone(phone);
            if (owner != null && owner != a) throw new Refused(CODE_BAD_INPUT, "该手机已绑定其他账号");
            a.phone = phone;
            smsCodes.remove(phone);
            return map("sid", a.sid);
        });
        routes.put("/sdk/real_name", p -> {
            Account a = session(p);
            String name = required(p, "true_name"), cert = required(p, "cert_no");
            if (!cert.matches("\\d{17}[\\dXx]")) throw new Refused(CODE_BAD_INPUT, "身份证号码有误");
            a.trueName = name;
            a.idCard = cert;
            return map();
        });
        routes.put("/sdk/phone_login", p -> {
            String phone = required(p, "phone");
            checkCode(phone, p.get("code"));
            smsCodes.remove(phone);
            Account a = byPhone(phone);
            if (a == null) {
                a = newAccount(null, null);
                a.phone = phone;
            }
            return login(a);
        });
        // sms_code (what the caller passes along) is not used: the server makes the code.
        routes.put("/sdk/send_code", p -> {
            sendSmsCode(required(p, "phone"));
            return map("sid", "");
        });
        routes.put("/pay/config", p -> {
            if (payConfigRefused) throw new Refused(CODE_BAD_INPUT, "支付暂未开放");
            return map("is_switch", false, "pay_list", Collections.singletonList(
                    map("channel_id", "1", "pay_plat", "shandian", "channel_icon", "", "channel_name", "闪电支付", "package_name", "")));
        });
        routes.put("/pay/order", p -> {
            Account a = session(p);
            int amount = intOf(p.get("amount"), 0);
            if (amount <= 0) throw new Refused(CODE_BAD_INPUT, "支付金额有误");
            Order order = newOrder(a, amount, p.get("goods_id"), p.get("channel"));
            order.extension = p.get("extension");
            String ext = gson.toJson(map("price_type", 1, "product_id", order.goodsId == null ? "" : order.goodsId));
            return map("orderid", order.orderId, "money", amount / 100f, "ext", ext, "ratio", 1, "discount", 100,
                    "paid_amount", amount / 100f);
        });
        routes.put("/pay/order_state", p -> {
            Order order = orders.get(p.get("orderid"));
            if (order == null) throw new Refused(CODE_NOT_FOUND, "订单不存在");
            return map("succ", order.paid ? 1 : 0, "orderid", order.orderId);
        });
        // How to pay the account's newest unpaid order on that channel: its pay page.
        routes.put("/pay/recharge", p -> {
            Account a = session(p);
            if (!String.valueOf(a.uid).equals(p.get("user_id"))) throw new Refused(CODE_BAD_INPUT, "用户不符");
            String channel = required(p, "pay_type");
            Order unpaid = null;
            for (Order order : orders.values()) {
                if (order.uid.equals(p.get("user_id")) && channel.equals(order.payType) && !order.paid) unpaid = order;
            }
            if (unpaid == null) throw new Refused(CODE_NOT_FOUND, "订单不存在");
            return map("pay_plat", channel, "pay_url", getBaseUrl() + "/pages/pay.html?orderid=" + unpaid.orderId,
                    "pay_plat_sub", "", "referer_url", "", "orderid", unpaid.orderId);
        });
        ownPlatformRoutes();
    }

    /** The minors' limit; the session account's mail and gifts. */
    private void ownPlatformRoutes() {
        routes.put("/sdk/limit_login", p -> map("limit_stime", limitStart, "limit_etime", limitEnd, "online_timeout", 0,
                "limit_time_tip", limitTip, "online_timeout_tip", ""));
        routes.put("/sdk/messages", p -> {
            Account a = session(p);
            List<Map<String, Object>> mail = new ArrayList<>();
            for (Message m : messages) {
                if (m.uid == a.uid) {
                    mail.add(map("id", String.valueOf(m.id), "state", "1", "top", "0", "title", m.title, "author", "FS",
                            "content", m.content, "create_time", String.valueOf(m.createTime), "read", m.read ? 1 : 0));
                }
            }
            return mail;
        });
        routes.put("/sdk/message_read", p -> {
            Account a = session(p);
            List<String> ids = Arrays.asList(required(p, "msg_ids").split(","));
            for (Message m : messages) {
                if (m.uid == a.uid && ids.contains(String.valueOf(m.id))) m.read = true;
            }
            return map();
        });
        routes.put("/sdk/gifts", p -> {
            Account a = session(p);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Gift g : gifts) {
                String code = g.codes.get(a.uid);
                list.add(map("gift_id", g.id, "gift_name", g.name, "gift_code", code == null ? "" : code, "gift_goods", g.desc,
                        "usage_method", "", "is_draw", code == null ? 0 : 1, "draw_desc", g.desc, "stime", 0, "etime", 0,
                        "total", g.total, "surplus", g.total - g.codes.size(), "img", "", "draw_time", 0));
            }
            return list;
        });
        routes.put("/sdk/gift_code", p -> {
            Account a = session(p);
            int id = intOf(p.get("gift_id"), 0);
            if (id < 1 || id > gifts.size()) throw new Refused(CODE_NOT_FOUND, "礼包不存在");
            Gift g = gifts.get(id - 1);
            if (g.codes.containsKey(a.uid)) throw new Refused(CODE_BAD_INPUT, "已领取过该礼包");
            if (g.codes.size() >= g.total) throw new Refused(CODE_BAD_INPUT, "礼包已领完");
            g.codes.put(a.uid, UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase());
            return map("gift_id", g.id, "gift_code", g.codes.get(a.uid));
        });
    }

    // ----------------------------------------------------------------------------- state helpers

    private Account newAccount(String uname, String password) {
        Account a = new Account();
        a.uid = nextUid++;
        a.uname = uname != null ? uname : "fs" + a.uid;
        a.password = password != null ? password : randomText(8);
        a.regTime = now();
        accounts.put(a.uid, a);
        if (welcomeMessage != null) addMessage(a.uid, welcomeMessage[0], welcomeMessage[1]);
        return a;
    }

    private Order newOrder(Account a, int amount, String goodsId, String payType) {
        Order order = new Order();
        order.orderId = "FS" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        order.uid = String.valueOf(a.uid);
        order.amount = amount;
        order.goodsId = goodsId;
        order.payType = payType;
        orders.put(order.orderId, order);
        lastOrderId = order.orderId;
        return order;
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.uname.equals(name)) return a;
        }
        return byPhone(name);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    private Account session(Map<String, String> p) throws Refused {
        Account a = accounts.get(intOf(p.get("uid"), -1));
        if (a == null || a.sid == null || !a.sid.equals(p.get("sid"))) throw new Refused(CODE_NOT_LOGGED_IN, "登录已失效，请重新登录");
        return a;
    }

    private Map<String, Object> login(Account a) {
        a.sid = UUID.randomUUID().toString().replace("-", "");
        a.loginTime = now();
        return userData(a);
    }

    /** LoginData, UserInfoData and ThirdPartyUserInfoData fields. */
    private Map<String, Object> userData(Account a) {
        return map("uid", a.uid, "uname", a.uname, "sid", a.sid, "login_time", a.loginTime,
                "sign", md5(a.uid + a.sid + a.loginTime + DEFAULT_SDK_KEY), "openid", a.openid,
                "mobile", a.phone, "link_phone", a.phone, "birthday", a.idCard != null ? a.idCard.substring(6, 14) : "", "reg_time", a.regTime,
                "sex", 0, "state", a.idCard != null ? 1 : 0, "id_card", a.idCard,
                "access_token", a.accessToken, "union_id", a.unionId, "union_name", a.unionName);
    }

    // ----------------------------------------------------------------------------- HTTP

    @Override
    protected boolean servePage(HttpExchange exchange, String path) throws IOException {
        if (!path.startsWith("/pages/") && !path.startsWith("/h5/")) return false;
        String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        sendText(exchange, "text/html", html(title, "<p>FS " + path + "</p>"));
        return true;
    }

    @Override
    protected Object answer(String path, Map<String, String> p) throws Refused {
        Route route = routes.get(path);
        if (route == null) throw new Refused(CODE_NOT_FOUND, "unknown path " + path);
        checkSign(p);
        return route.answer(p);
    }
}
