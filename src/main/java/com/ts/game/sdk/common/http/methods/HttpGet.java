/*
 * Runs a blocking HTTP GET over HttpURLConnection and returns the response body as text. The
 * params are URL-encoded and appended as a query string. readBody is shared with HttpPost, so both
 * verbs return null on a non-2xx status in the same way. Every exception is logged and turned into
 * null. The connection is disconnected in finally, on success and on failure alike.
 */
package com.ts.game.sdk.common.http.methods;

import com.ts.game.sdk.common.http.utils.ParamEncoder;
import com.ts.game.sdk.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET with the params in the query string. execute returns the body, or null on a non-2xx answer
 * or any error.
 */
public class HttpGet {

    /**
     * Serves as both the connect and the read timeout, here and in HttpPost, so a request may wait
     * up to 10 s to connect and then up to 10 s on each read.
     */
    static final int TIMEOUT_MS = 10000;

    private String url;

    private Map<String, String> params;

    public HttpGet(String url) {
        this(url, null);
    }

    public HttpGet(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String execute() {
        HttpURLConnection conn = null;
        try {
            String fullUrl = url;
            String query = ParamEncoder.encode(params, "UTF-8");
            if (query.length() > 0) {
                // Uses "&" when the URL already carries a query: "a?x=1" plus "y=2" gives
                // "a?x=1&y=2". An empty query leaves the URL as it is.
                fullUrl += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            return readBody(conn);
        } catch (Exception e) {
            Log.e("TSDK", "http get failed. url:" + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The body as UTF-8 on a 2xx answer, null otherwise.
     */
    static String readBody(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // Any status outside 200–299 yields null, and the body is not read.
        if (code < 200 || code >= 300) {
            Log.w("TSDK", "http request failed. url:" + conn.getURL() + "; status:" + code);
            return null;
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        }
    }
}
