/*
 * Builds and sends signed API calls. The Builder collects a path and non-empty params; post or get
 * then fills in appID, a seconds timestamp and a sign when they are absent, resolves the path
 * against the base URL and sends the request through HttpManager. Each response body is parsed as
 * JSON, and its "code" field chooses the JsonCallback outcome. The get and post methods differ
 * only in the HttpManager method they call.
 */
package com.ts.game.sdk.api;

import android.text.TextUtils;

import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.http.HttpCallback;
import com.ts.game.sdk.common.http.HttpManager;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {

    /**
     * These are two overlapping numbering sets: CODE_FAILED and ERROR_REQUEST_FAILED are both 1.
     * The responses below pass 1, 2, 3 and 5 to onFailed.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_NETWORK_ERROR = 2;
    public static final int CODE_UNKNOWN = -1;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_REQUEST_FAILED = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_PARSE = 3;
    public static final int ERROR_RESERVED = 4;
    public static final int ERROR_SERVER_REJECTED = 5;


    /**
     * Private, so instances come only from Builder.build.
     */
    private ApiRequest() {
    }

    private String url;
    /**
     * This is the same map object the Builder filled, so the defaults that post or get add also
     * land in the Builder's map.
     */
    private Map<String, String> params;

    // 线上环境
    private static final String BASE_URL_ONLINE = "https://sdk.platform.example:443";

    public String getBaseUrl() {
        // TS_BASE_URL in assets/ts_dev.properties (e.g. a local test server) replaces the online URL.
        String localUrl = GlobalConfig.getInstance().getLocalConfig("TS_BASE_URL");
        // A missing or empty local value falls back to the online URL; a set value is trimmed
        // first.
        String baseUrl = TextUtils.isEmpty(localUrl) ? BASE_URL_ONLINE : localUrl.trim();
        // Strips every trailing slash, so a value ending in "//" loses both and resolveUrl can
        // append paths after a single "/".
        while (true) {
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            } else {
                break;
            }
        }
        return baseUrl;
    }

    /**
     * An empty path yields the base URL. A path starting with "http", which covers "https", is
     * used as is. Anything else gets a leading "/" if needed and the base prefix, so "user/login"
     * becomes base + "/user/login".
     */
    public String resolveUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return getBaseUrl();
        }
        String realUrl = path;
        if (!path.startsWith("http")) {
            if (path.startsWith("https")) {
                return realUrl;
            } else {
                if (!path.startsWith("/")) {
                    realUrl = "/" + realUrl;
                }
                realUrl = getBaseUrl() + realUrl;
            }
        }
        return realUrl;
    }

    public void post(final JsonCallback callback) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        // Each default is added only if the caller did not supply that key, so a caller-set sign
        // is sent as given.
        if (!this.params.containsKey("appID")) {
            this.params.put("appID", GlobalConfig.getInstance().getAppID());
        }
        if (!this.params.containsKey("timestamp")) {
            this.params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        }
        if (!this.params.containsKey("sign")) {
            // The sign is computed last, from a map that already holds appID and timestamp.
            this.params.put("sign", SignUtils.sign(this.params, GlobalConfig.getInstance().getAppKey()));
        }
        HttpManager.getInstance().post(resolveUrl(this.url), this.params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("TSDK", "api request result. url:" + url + "; result:" + result);
                if (callback != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing or non-numeric code defaults to 1 and so counts as a failure.
                        int code = json.optInt("code", 1);
                        String msg = json.optString("msg", "");
                        // Code 0 passes the whole response object to onSuccess. Code 2 reports 5
                        // (ERROR_SERVER_REJECTED) with the server msg, so {"code":2,"msg":"x"}
                        // gives onFailed(5, "x"). Any other code reports CODE_FAILED.
                        switch (code) {
                            case 0:
                                callback.onSuccess(json);
                                break;
                            case 2:
                                callback.onFailed(5, msg);
                                break;
                            default:
                                callback.onFailed(ApiRequest.CODE_FAILED, msg);
                                break;
                        }
                    } catch (Exception ex) {
                        Log.e("TSDK", "api request failed", ex);
                        callback.onFailed(ApiRequest.ERROR_PARSE, "api response parse failed");
                    }
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    // A transport failure reports code 2 with a fixed message rather than a server
                    // msg.
                    callback.onFailed(ApiRequest.CODE_NETWORK_ERROR, "api request failed. network error");
                }
            }
        });
    }

    /**
     * Uses the same defaults, signing and response mapping as post, but sends through
     * HttpManager.get.
     */
    public void get(final JsonCallback callback) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        if (!this.params.containsKey("appID")) {
            this.params.put("appID", GlobalConfig.getInstance().getAppID());
        }
        if (!this.params.containsKey("timestamp")) {
            this.params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        }
        if (!this.params.containsKey("sign")) {
            this.params.put("sign", SignUtils.sign(this.params, GlobalConfig.getInstance().getAppKey()));
        }
        HttpManager.getInstance().get(resolveUrl(this.url), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("TSDK", "api request result. url:" + url + "; result:" + result);
                if (callback != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code", 1);
                        String msg = json.optString("msg", "");
                        switch (code) {
                            case 0:
                                callback.onSuccess(json);
                                break;
                            case 2:
                                callback.onFailed(5, msg);
                                break;
                            default:
                                callback.onFailed(ApiRequest.CODE_FAILED, msg);
                                break;
                        }
                    } catch (Exception ex) {
                        Log.e("TSDK", "api request failed", ex);
                        callback.onFailed(ApiRequest.ERROR_PARSE, "api response parse failed");
                    }
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailed(ApiRequest.CODE_NETWORK_ERROR, "api request failed. network error");
                }
            }
        });
    }

    public static class Builder {

        public Builder(String url) {
            this.url = url;
            this.params = new HashMap<>();
        }

        private String url;

        private Map<String, String> params;

        public Builder param(String key, String val) {
            // Null or empty keys and values are dropped with a debug log, so param("x", "") sends
            // no x at all.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                Log.d("TSDK", "ApiRequest ignore a null param.key:" + key + ";val:" + val);
            } else {
                params.put(key, val);
            }
            return this;
        }

        public ApiRequest build() {
            ApiRequest request = new ApiRequest();
            // Hands over the Builder's own map, so two requests built from one Builder share
            // params, and whichever is sent later reuses the appID, timestamp and sign the earlier
            // one added.
            request.url = this.url;
            request.params = this.params;
            return request;
        }
    }

}
