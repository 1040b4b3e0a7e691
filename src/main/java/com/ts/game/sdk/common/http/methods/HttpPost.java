/*
 * Runs a blocking HTTP POST and reads the answer through HttpGet.readBody, so the same 10 s
 * timeouts and null-on-failure rule apply. An explicit entity is used when given; otherwise params
 * are sent as a FormEntity. With neither, the request goes out with an empty body and no
 * Content-Type. Exceptions are logged and give null, and the connection is always disconnected.
 */
package com.ts.game.sdk.common.http.methods;

import com.ts.game.sdk.common.http.entity.FormEntity;
import com.ts.game.sdk.common.http.entity.HttpEntity;
import com.ts.game.sdk.common.log.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * POST of an entity (params are sent as a form). execute returns the body, or null on a non-2xx
 * answer or any error.
 */
public class HttpPost {

    private String url;

    private HttpEntity entity;

    private Map<String, String> params;

    public HttpPost(String url) {
        this.url = url;
    }

    public HttpPost(String url, HttpEntity entity) {
        this.url = url;
        this.entity = entity;
    }

    public HttpPost(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String execute() {
        HttpURLConnection conn = null;
        try {
            HttpEntity body = entity;
            // Params are used only when no entity was given. The constructors set one or the
            // other, never both.
            if (body == null && params != null) {
                body = new FormEntity(params);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HttpGet.TIMEOUT_MS);
            conn.setReadTimeout(HttpGet.TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (body != null) {
                conn.setRequestProperty("Content-Type", body.getContentType());
            }
            // The output stream is opened even when there is no body, so the request is sent with
            // empty content. The try-with-resources closes the stream before readBody reads the
            // answer.
            try (OutputStream out = conn.getOutputStream()) {
                if (body != null) {
                    body.writeTo(out);
                }
            }
            return HttpGet.readBody(conn);
        } catch (Exception e) {
            Log.e("TSDK", "http post failed. url:" + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
