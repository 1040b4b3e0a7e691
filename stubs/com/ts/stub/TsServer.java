/*
 * Stand-in for the TS platform server: the SDK API behind com.ts.game.sdk.api.ApiRequest's base URL
 * (/game/getProtocal, /user/..., /order/...), plus the pages and images whose URLs it hands out
 * (protocols, user center, H5 pay pages, logo and float icon). A plain local HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) that keeps accounts, SMS codes, identities, orders, coins, vouchers, online
 * sessions, notices, reported OAIDs and role reports in memory and answers {"code","msg","data"}
 * envelopes with the fields com.ts.game.sdk.api.impl and data classes read. Every API request must carry appID,
 * timestamp and sign = md5(params without sign, sorted by key, "k=v" joined by "&", then the app key);
 * a bad sign is refused with code 403.
 */
package com.ts.stub;

import com.cyvilin.stub.LocalServer;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class TsServer extends LocalServer {

    /** The key requests are checked with (SHANDIAN_APP_KEY). */
    public static final String DEFAULT_APP_KEY = "ts-local-app-key";

    private static final int CODE_EXPIRED = 2;
    private static final String ONE_KEY_PREFIX = "jv-token:";

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Boolean> identities = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Long, Long> coins = new HashMap<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final Map<Long, Integer> limitStates = new HashMap<>();
    private final Map<String, String> oaids = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Integer, Map<String, Object>> notices = new HashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private long nextUid, nextOrder;
    private boolean initRefused;
    private String lastOrderId;
    private byte[] png;

    private static final class Account {
        long uid;
        String name, password, phone, token, deviceId;
        int type, age;
        boolean realName;
    }

    private static final class Order {
        String orderId, cpOrderId, extra;
        long uid, price, costCoins;
        int payType;
        boolean paid;
        Ticket ticket;
    }

    private static final class Ticket {
        String id, text, expireTime;
        long uid;
        int threshold, discount;
        boolean used;
    }

    private TsServer(int port) {
        super(port, DEFAULT_APP_KEY, "success");
        reset();
        listen();
    }

    /** port 0 picks a free port; the base URL is ApiRequest's. */
    public static TsServer start(int port) {
        return new TsServer(port);
    }

    // ----------------------------------------------------------------------------- test API

    /** Forgets every account, code, identity, order, coin, session, notice, report and call; default config. */
    public synchronized void reset() {
        accounts.clear();
        smsCodes.clear();
        identities.clear();
        orders.clear();
        coins.clear();
        tickets.clear();
        limitStates.clear();
        oaids.clear();
        sessions.clear();
        notices.clear();
        roleReports.clear();
        calls.clear();
        nextUid = 100001;
        nextOrder = 1;
        initRefused = false;
        lastOrderId = null;
        config.clear();
        String base = getBaseUrl();
        config.putAll(map("loginType", "normal", "loginNormalState", 1, "bindState", 0, "showFloatingView", 1,
                "onlineReportState", 0, "onlineReportIntervalMinutes", 5, "rnState", 0, "rnLimitState", 0,
                "rnLoginState", 0, "rnPayState", 0, "coinSupport", 0, "userCenterURL", base + "/h5/usercenter",
                "userProtocolURL", base + "/h5/user_protocol", "privacyProtocolURL", base + "/h5/privacy",
                "floatIconURL", base + "/img/float_icon.png", "logoURL", base + "/img/logo.png", "kefuQQ", "800800800"));
        // The CSJ reward video is on unless a test turns it off.
        config.putAll(map("csjAppID", "5001001", "csjPlacementID", "950001"));
    }

    /** Overrides one key of the /user/device/init answer; a null value leaves the key out. */
    public synchronized void setConfig(String key, Object value) {
        if (value == null) config.remove(key);
        else config.put(key, value);
    }

    public void setSilentLogin(boolean silent) {
        setConfig("loginType", silent ? "silent" : "normal");
    }

    /** Adds the version object to the init answer. */
    public void setVersion(int versionCode, String versionName, boolean force) {
        setConfig("version", map("versionCode", versionCode, "versionName", versionName,
                "url", getBaseUrl() + "/h5/download", "forceUpdate", force ? 1 : 0, "versionDesc", "新版本 " + versionName));
    }

    public synchronized void setInitRefused(boolean refused) {
        initRefused = refused;
    }

    /** The notice /user/message answers for this posType (1 after init, 2 after login, 3 before pay). */
    public synchronized void addNotice(int posType, String title, String contentHtml) {
        notices.put(posType, map("title", title, "content", contentHtml));
    }

    /** Whether this is the token of the account's last login, as the channel's server-side check asks. */
    public synchronized boolean holdsToken(String uid, String token) {
        Account a = accounts.get(Long.parseLong(uid));
        return a != null && a.token.equals(token);
    }

    /** An account as if registered earlier by name. Returns its uid. */
    public synchronized String addAccount(String username, String password) {
        return String.valueOf(newAccount(username, password, 1).uid);
    }

    /** An (idCard, name) pair that /user/idCardVerify accepts; adult decides the account's age band. */
    public synchronized void registerIdentity(String idCard, String name, boolean adult) {
        identities.put(idCard + "|" + name, adult);
    }

    /** /user/limit/query's limitState for this uid (1 = may not play now); 0 by default. */
    public synchronized void setLimitState(String uid, int state) {
        limitStates.put(Long.parseLong(uid), state);
    }

    public synchronized void setCoins(String uid, long n) {
        coins.put(Long.parseLong(uid), n);
    }

    public synchronized long getCoins(String uid) {
        return coins.getOrDefault(Long.parseLong(uid), 0L);
    }

    /** Gives the user a voucher for orders of at least threshold cents, worth discount cents; returns its id. */
    public synchronized String addTicket(String uid, String text, int threshold, int discount) {
        Ticket t = new Ticket();
        t.id = "T" + (tickets.size() + 1);
        t.uid = Long.parseLong(uid);
        t.text = text;
        t.threshold = threshold;
        t.discount = discount;
        t.expireTime = String.valueOf(now() + 30 * 86400);
        tickets.put(t.id, t);
        return t.id;
    }

    /** Whether the voucher went to a paid order. */
    public synchronized boolean ticketUsed(String ticketId) {
        return tickets.get(ticketId).used;
    }

    /** Marks an order paid (spending the coins and voucher it uses); false if the server never made it. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) return false;
        if (!o.paid) coins.put(o.uid, Math.max(0, coins.getOrDefault(o.uid, 0L) - o.costCoins));
        if (o.ticket != null) o.ticket.used = true;
        o.paid = true;
        return true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The game's order id and data (cpOrderID, extra) an order was made with, as {cpOrderID, extra}. */
    public synchronized String[] orderOfGame(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : new String[]{o.cpOrderId, o.extra};
    }

    /** The OAID each device reported last on /user/device/updateForAndroid, as "deviceID oaid". */
    public synchronized List<String> oaids() {
        List<String> rows = new ArrayList<>();
        oaids.forEach((device, oaid) -> rows.add(device + " " + oaid));
        return rows;
    }

    /** The params of each accepted /user/role/upload, in order. */
    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    // ----------------------------------------------------------------------------- endpoints

    @Override
    protected Object answer(String path, Map<String, String> p) throws Refused {
        if (p.getOrDefault("appID", "").isEmpty() || !p.getOrDefault("timestamp", "").matches("\\d+")) {
            throw new Refused(CODE_BAD_SIGN, "签名错误");
        }
        checkSign(p);
        String base = getBaseUrl();
        switch (path) {
            case "/game/getProtocal":
                return map("userProtocolUrl", base + "/h5/user_protocol", "privacyUrl", base + "/h5/privacy",
                        "permissionUrl", base + "/h5/permission");
            case "/user/device/init":
                required(p, "deviceID");
                if (initRefused) throw new Refused(CODE_FAILED, "游戏暂未开放");
                return new LinkedHashMap<>(config);
            case "/user/device/updateForAndroid":
                oaids.put(required(p, "deviceID"), p.getOrDefault("oaid", ""));
                return null;
            case "/user/role/upload": {
                account(p);
                if (!Arrays.asList("1", "2", "3").contains(p.get("type"))) throw new Refused(CODE_FAILED, "type 有误");
                Map<String, String> report = new TreeMap<>(p);
                report.keySet().removeAll(Arrays.asList("appID", "timestamp", "sign"));
                roleReports.add(report);
                return null;
            }
            case "/user/silentLogin": {
                String deviceId = required(p, "deviceID");
                for (Account a : accounts.values()) {
                    if (deviceId.equals(a.deviceId)) return user(a, false);
                }
                Account a = newAccount(null, null, 3);
                a.deviceId = deviceId;
                return user(a, true);
            }
            case "/user/login": {
                Account a = byName(required(p, "username"));
                if (a == null) throw new Refused(CODE_FAILED, "账号不存在");
                if (!a.password.equals(required(p, "password"))) throw new Refused(CODE_FAILED, "密码错误");
                return user(a, false);
            }
            case "/user/autoLogin": {
                Account a = account(p);
                if (!a.token.equals(p.get("token"))) throw new Refused(CODE_EXPIRED, "登录已过期，请重新登录");
                return user(a, false);
            }
            case "/user/registerWithName": {
                String name = required(p, "username"), password = password(p);
                if (!name.matches("[A-Za-z][A-Za-z0-9_]{5,19}")) throw new Refused(CODE_FAILED, "用户名需为字母开头的6-20位字母、数字或下划线");
                if (byName(name) != null) throw new Refused(CODE_FAILED, "用户名已存在");
                return user(newAccount(name, password, 1), true);
            }
            case "/user/registerWithPhone": {
                String phone = phoneWithCode(p), password = password(p);
                if (byName(phone) != null) throw new Refused(CODE_FAILED, "该手机号已注册");
                Account a = newAccount(phone, password, 2);
                a.phone = phone;
                return user(a, true);
            }
            case "/user/loginWithPhone":
                return phoneLogin(phoneWithCode(p));
            case "/user/oneKeyLogin": {
                String token = required(p, "loginToken");
                String phone = token.startsWith(ONE_KEY_PREFIX) ? token.substring(ONE_KEY_PREFIX.length()) : "";
                if (!phone.matches("1\\d{10}")) throw new Refused(CODE_FAILED, "一键登录校验失败");
                return phoneLogin(phone);
            }
            case "/user/fastReg": {
                // Only proposes unused credentials: the client registers them with /user/registerWithName.
                String name;
                do {
                    name = "ts" + (100000 + random.nextInt(900000));
                } while (byName(name) != null);
                return map("username", name, "password", randomText(8));
            }
            case "/user/smsCode": {
                if (!Arrays.asList("0", "1", "2").contains(p.get("validType"))) throw new Refused(CODE_FAILED, "validType 有误");
                sendSmsCode(required(p, "phoneNum"));
                return null;
            }
            case "/user/bind": {
                Account a = account(p);
                String phone = phoneWithCode(p);
                Account owner = byName(phone);
                if (owner != null && owner != a) throw new Refused(CODE_FAILED, "该手机号已绑定其他账号");
                a.phone = phone;
                return null;
            }
            case "/user/resetPassword": {
                Account a = byName(phoneWithCode(p));
                if (a == null) throw new Refused(CODE_FAILED, "该手机号未绑定账号");
                a.password = password(p);
                a.token = randomText(32);
                return null;
            }
            case "/user/idCardVerify": {
                Account a = account(p);
                String idCard = required(p, "idCard");
                Boolean adult = identities.get(idCard + "|" + required(p, "name"));
                if (adult == null) throw new Refused(CODE_FAILED, "身份信息校验失败");
                int age = ageOf(idCard);
                a.age = age >= 0 && (age >= 18) == adult ? age : adult ? 18 : 12;
                a.realName = true;
                return map("limitState", !adult && limitStates.getOrDefault(a.uid, 0) == 1 ? 1 : 0);
            }
            case "/user/message": {
                Object notice = notices.get(intOf(p.get("posType"), 0));
                if (notice == null) throw new Refused(CODE_NOT_FOUND, "暂无公告");
                return notice;
            }
            case "/user/kefu":
                return map("kefuQQ", String.valueOf(config.getOrDefault("kefuQQ", "")), "kefuWX", "ts_kefu", "kefuPhone", "400-800-8000");
            case "/user/limit/query": {
                Account a = account(p);
                long month = 0;
                for (Order o : orders.values()) {
                    if (o.uid == a.uid && o.paid) month += o.price;
                }
                return map("limitState", limitStates.getOrDefault(a.uid, 0), "limitLeftTimeSecs", 3600,
                        "holiday", 0, "monthTotalPay", month);
            }
            case "/user/online/start": {
                Account a = account(p);
                String sessionId = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sessionId, a.uid);
                return session(sessionId, a);
            }
            case "/user/online/update":
            case "/user/online/stop": {
                Account a = account(p);
                String sessionId = required(p, "sessionID");
                if (!Long.valueOf(a.uid).equals(sessions.get(sessionId))) throw new Refused(CODE_FAILED, "会话不存在");
                if (path.endsWith("stop")) sessions.remove(sessionId);
                return session(sessionId, a);
            }
            case "/order/payInfo": {
                Account a = account(p);
                List<Object> methods = new ArrayList<>();
                methods.add(map("id", 1, "name", "支付宝", "method", "alipay", "discount", 0, "balance", 0));
                methods.add(map("id", 7, "name", "支付宝网页", "method", "alipay", "discount", 0, "balance", 0));
                methods.add(map("id", 3, "name", "微信", "method", "weixin", "discount", 0, "balance", 0));
                methods.add(map("id", 6, "name", "微信网页", "method", "weixin", "discount", 0, "balance", 0));
                List<Object> ticketList = new ArrayList<>();
                for (Ticket t : tickets.values()) {
                    if (t.uid == a.uid && !t.used) ticketList.add(map("id", t.id, "expireTime", t.expireTime, "text", t.text,
                            "userID", String.valueOf(t.uid), "money", t.threshold, "price", t.discount, "used", 0));
                }
                return map("coin", coins.getOrDefault(a.uid, 0L), "methods", methods, "ticketList", ticketList);
            }
            case "/order/create":
                return createOrder(account(p), p);
            case "/order/query":
            case "/user/center/coin/status": {
                Account a = account(p);
                Order o = orders.get(required(p, "orderID"));
                if (o == null || o.uid != a.uid) throw new Refused(CODE_NOT_FOUND, "订单不存在");
                return map("orderID", o.orderId, "platformOrderID", "P" + o.orderId, "status", o.paid ? 3 : 1);
            }
            case "/order/ticketRule":
                return "<h3>代金券使用规则</h3><p>1. 订单金额满足门槛时可使用一张代金券。</p><p>2. 代金券过期作废。</p>";
            case "/order/coinRule":
                return "<h3>金币使用规则</h3><p>1. 1 金币抵扣 0.1 元。</p><p>2. 金币不可提现。</p>";
            default:
                throw new Refused(CODE_NOT_FOUND, "unknown path " + path);
        }
    }

    private Object createOrder(Account a, Map<String, String> p) throws Refused {
        int payType = intOf(p.get("payType"), 0);
        if (!Arrays.asList(1, 3, 6, 7).contains(payType)) throw new Refused(CODE_FAILED, "不支持的支付方式");
        Order o = new Order();
        o.uid = a.uid;
        o.payType = payType;
        o.price = intOf(required(p, "price"), 0);
        o.costCoins = intOf(p.get("costCoinNum"), 0);
        o.cpOrderId = p.get("cpOrderID");
        o.extra = p.get("extra");
        if (o.price <= 0) throw new Refused(CODE_FAILED, "支付金额有误");
        if (o.costCoins > coins.getOrDefault(a.uid, 0L)) throw new Refused(CODE_FAILED, "金币不足");
        String ticketId = p.getOrDefault("ticketID", "");
        if (!ticketId.isEmpty() && !ticketId.equals("0")) {
            o.ticket = tickets.get(ticketId);
            if (o.ticket == null || o.ticket.uid != a.uid || o.ticket.used || o.price < o.ticket.threshold) {
                throw new Refused(CODE_FAILED, "代金券不可用");
            }
        }
        o.orderId = "TS" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        orders.put(o.orderId, o);
        lastOrderId = o.orderId;
        // Coins are worth 10 cents each, up to the price (costPrice is not read: PayFragment sends it in yuan,
        // PayWithCoinFragment in cents). An order the coins (and voucher) cover whole is settled here.
        long due = o.price - Math.min(o.price, o.costCoins * 10) - (o.ticket == null ? 0 : o.ticket.discount);
        if (due <= 0) markPaid(o.orderId);
        String base = getBaseUrl(), yuan = String.format("%.2f", Math.max(0, due) / 100.0);
        String subject = p.getOrDefault("productName", "商品"), orderData;
        if (payType == 1) {
            // Alipay's app-pay order string is signed with the merchant's RSA2 or RSA private key
            // and also carries sign_type, timestamp and version. This string has none of those,
            // and its sign is only an MD5 of the biz content plus the app key, so Alipay itself
            // would refuse it.
            String biz = gson.toJson(map("out_trade_no", o.orderId, "total_amount", yuan, "subject", subject));
            orderData = "app_id=" + p.get("appID") + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign=" + md5(biz + DEFAULT_APP_KEY);
        } else if (payType == 7) {
            orderData = "<form id=\"alipaysubmit\" action=\"" + base + "/h5/alipay\" method=\"get\">"
                    + "<input type=\"hidden\" name=\"orderID\" value=\"" + o.orderId + "\"/>"
                    + "<input type=\"hidden\" name=\"total_amount\" value=\"" + yuan + "\"/>"
                    + "<input type=\"submit\" value=\"去支付\"/></form><script>document.forms['alipaysubmit'].submit();</script>";
        } else if (payType == 3) {
            String nonce = randomText(32), time = String.valueOf(now());
            // WeChat app pay gets prepayId from its unified-order API and signs the sorted
            // key=value pairs, ending with the merchant key, by MD5 or HMAC-SHA256. Here appId is
            // derived from the app id, partnerId is fixed, prepayId is "wx" plus the order id, and
            // sign is an MD5 of order id, nonce, time and app key, none of which WeChat would
            // accept.
            orderData = gson.toJson(map("appId", "wx" + md5(p.get("appID")).substring(0, 16), "partnerId", "1900000109",
                    "prepayId", "wx" + o.orderId, "packageValue", "Sign=WXPay", "nonceStr", nonce, "timestamp", time,
                    "sign", md5(o.orderId + nonce + time + DEFAULT_APP_KEY).toUpperCase()));
        } else {
            // In WeChat H5 pay the page to open comes back from WeChat's order API. Here webUrl
            // and redirectUrl both point at this server's own /h5 pages, which take no payment.
            orderData = gson.toJson(map("webUrl", base + "/h5/wxpay?orderID=" + o.orderId, "referUrl", base,
                    "redirectUrl", base + "/h5/wxpay_done?orderID=" + o.orderId));
        }
        String productId = p.getOrDefault("productID", "");
        return map("orderID", o.orderId, "productID", productId, "realProductID", productId, "orderData", orderData, "payType", payType);
    }

    // ----------------------------------------------------------------------------- state helpers

    private Account newAccount(String name, String password, int type) {
        Account a = new Account();
        a.uid = nextUid++;
        a.name = name != null ? name : "guest" + a.uid;
        a.password = password != null ? password : randomText(8);
        a.token = randomText(32);
        a.type = type;
        accounts.put(a.uid, a);
        return a;
    }

    private Map<String, Object> phoneLogin(String phone) {
        Account a = byName(phone);
        if (a != null) return user(a, false);
        a = newAccount(phone, null, 2);
        a.phone = phone;
        return user(a, true);
    }

    /** The UUser payload. Real-name and bind flags follow the account and the current config. */
    private Map<String, Object> user(Account a, boolean isNew) {
        return map("uid", String.valueOf(a.uid), "name", a.name, "loginName", a.name, "newAccount", isNew ? 1 : 0,
                "needBind", conf("bindState") == 1 && a.phone == null ? 1 : 0,
                "needRealName", conf("rnState") == 1 && !a.realName ? 1 : 0,
                "accountType", a.type, "token", a.token, "age", a.realName ? a.age : 0);
    }

    private Map<String, Object> session(String sessionId, Account a) {
        return map("sessionID", sessionId, "uid", a.uid, "currTimeStamp", now());
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equals(name) || name.equals(a.phone)) return a;
        }
        return null;
    }

    private Account account(Map<String, String> p) throws Refused {
        Account a = accounts.get((long) intOf(required(p, "uid"), -1));
        if (a == null) throw new Refused(CODE_FAILED, "账号不存在");
        return a;
    }

    private String phoneWithCode(Map<String, String> p) throws Refused {
        String phone = required(p, "phoneNum");
        checkCode(phone, required(p, "code"));
        return phone;
    }

    private static String password(Map<String, String> p) throws Refused {
        String password = required(p, "password");
        if (password.length() < 6 || password.length() > 20) throw new Refused(CODE_FAILED, "密码需为6-20位");
        return password;
    }

    private int conf(String key) {
        Object value = config.get(key);
        return value instanceof Number ? ((Number) value).intValue() : intOf(String.valueOf(value), 0);
    }

    /** Age from an 18-digit ID card's birth date, -1 when it has none. */
    private static int ageOf(String idCard) {
        // Only the 18-character shape and the birth date are read. The check character that the
        // national ID number standard defines is not verified, and an impossible month or day is
        // not refused, so any digits of the right length pass.
        if (!idCard.matches("\\d{17}[\\dXx]")) return -1;
        Calendar now = Calendar.getInstance();
        int y = intOf(idCard.substring(6, 10), 0), md = intOf(idCard.substring(10, 14), 0);
        int age = now.get(Calendar.YEAR) - y - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md ? 1 : 0);
        return age >= 0 && age < 150 ? age : -1;
    }

    // ----------------------------------------------------------------------------- HTTP

    @Override
    protected boolean servePage(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/img/")) {
            send(exchange, "image/png", png());
        } else if (path.startsWith("/h5/")) {
            sendText(exchange, "text/html", page(path.substring(4), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Referer")));
        } else {
            return false;
        }
        return true;
    }

    /** The pages the server's URLs point at. The pay pages talk back through the "platform" JS object. */
    private String page(String name, String query, String referer) {
        Map<String, String> q = new HashMap<>();
        parseForm(query, q);
        String body;
        // WeChat's H5 pay page refuses a visit whose Referer is not the merchant's registered
        // domain and shows this same message. This page imitates that check against the server's
        // base URL, and when the check passes it shows only a button that calls
        // platform.payResult; no money moves.
        if (name.equals("wxpay") && (referer == null || !referer.startsWith(getBaseUrl()))) {
            body = "<p>商家参数格式有误，请联系商家解决</p>";
        } else if (name.equals("alipay") || name.startsWith("wxpay")) {
            body = "<p>订单 " + q.get("orderID") + "</p>"
                    + "<button onclick=\"window.platform && platform.payResult()\">完成支付</button>";
        } else {
            body = "<p>" + name + (query == null ? "" : "?" + query) + "</p>";
        }
        return html(name, body);
    }

    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) image.setRGB(x, y, new Color(0x1E, 0x88, 0xE5).getRGB());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
