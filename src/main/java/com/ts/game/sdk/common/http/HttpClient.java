/*
 * Contract for issuing GET and POST requests whose results come back through an HttpCallback. The
 * shown implementations run requests either on the calling thread or on an executor, and isBusy
 * reports pending work.
 */
package com.ts.game.sdk.common.http;

import com.ts.game.sdk.common.http.entity.HttpEntity;

import java.util.Map;

public interface HttpClient {

	boolean isBusy();

	void get(String url, HttpCallback callback);

    void post(String url, HttpEntity entity, HttpCallback callback);

    void get(String url, Map<String, String> params, HttpCallback callback);

    void post(String url, HttpCallback callback);

	void post(String url, Map<String, String> params, HttpCallback callback);

}
