/*
 * No stand-in itself: what the two platform-server stand-ins (FsServer and com.ts.stub.TsServer) share.
 * A plain local HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps the paths asked and the SMS
 * codes it sent, lets the server serve its pages (servePage) and answers every other request with a
 * {"code","msg","data"} JSON envelope: data from answer(path, params of the query and the form body), or the
 * code and msg of the Refused it throws. Both SDKs sign requests with the same rule (checkSign).
 */
package com.cyvilin.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public abstract class LocalServer {

    protected static final int CODE_FAILED = 1, CODE_BAD_SIGN = 403, CODE_NOT_FOUND = 404;

    protected final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    protected final Random random = new Random();
    protected final List<String> calls = new ArrayList<>();
    protected final Map<String, String> smsCodes = new HashMap<>();
    private final HttpServer server;
    private final String key, okMsg;

    protected static final class Refused extends Exception {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Binds 127.0.0.1:port (0 picks a free port); the server calls listen() once it is set up. */
    protected LocalServer(int port, String key, String okMsg) {
        this.key = key;
        this.okMsg = okMsg;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(getClass().getSimpleName() + " can't listen on " + port, e);
        }
        server.createContext("/", this::handle);
    }

    protected void listen() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The paths asked so far, in order (pages included). */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The code last sent to this phone and not used yet, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Serves path if it is one of the server's pages; false for an API request. */
    protected abstract boolean servePage(HttpExchange exchange, String path) throws IOException;

    /** The envelope's data for an API request; runs while holding the server's lock. */
    protected abstract Object answer(String path, Map<String, String> p) throws Refused;

    /** Makes a new code for a mobile number and prints it, as sending it by SMS. */
    protected void sendSmsCode(String phone) throws Refused {
        if (!phone.matches("1\\d{10}")) throw new Refused(CODE_FAILED, "手机号格式错误");
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        System.out.println("[SMS to " + phone + "] code " + smsCodes.get(phone));
    }

    /** Refuses a code that is not the one last sent to the phone. */
    protected void checkCode(String phone, String code) throws Refused {
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Refused(CODE_FAILED, "验证码错误");
    }

    /** The SDKs' rule: sign = md5 hex of the params without sign, sorted by key, "k=v" joined by "&", plus the key. */
    protected void checkSign(Map<String, String> params) throws Refused {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) continue;
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(text + key).equals(params.get("sign"))) throw new Refused(CODE_BAD_SIGN, "签名错误");
    }

    protected String randomText(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) text.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        return text.toString();
    }

    protected static String required(Map<String, String> p, String key) throws Refused {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new Refused(CODE_FAILED, "缺少参数 " + key);
        return value;
    }

    protected static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    protected static long now() {
        return System.currentTimeMillis() / 1000;
    }

    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    protected static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ----------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                calls.add(path);
            }
            if (servePage(exchange, path)) return;
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(readBody(exchange.getRequestBody()), params);
            Map<String, Object> envelope = map("code", 0, "msg", okMsg, "data", null);
            try {
                synchronized (this) {
                    envelope.put("data", answer(path, params));
                }
            } catch (Refused r) {
                envelope.put("code", r.code);
                envelope.put("msg", r.getMessage());
            }
            sendText(exchange, "application/json", gson.toJson(envelope));
        } catch (RuntimeException e) {
            sendText(exchange, "application/json", gson.toJson(map("code", 500, "msg", String.valueOf(e))));
        } finally {
            exchange.close();
        }
    }

    protected static void sendText(HttpExchange exchange, String type, String text) throws IOException {
        send(exchange, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    protected static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        return body.toString("UTF-8");
    }

    protected static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
