/*
 * Runs each GET or POST on the caller's thread. It builds an HttpGet or HttpPost, executes it, and
 * calls the callback before returning: onSuccess with the body when execute returns non-null, and
 * onFailure when it returns null. No request outlives its method call, so isBusy always reports
 * false.
 */
package com.ts.game.sdk.common.http;

import com.ts.game.sdk.common.http.entity.HttpEntity;
import com.ts.game.sdk.common.http.methods.HttpGet;
import com.ts.game.sdk.common.http.methods.HttpPost;

import java.util.Map;

public class SyncHttpClient implements HttpClient {

	@Override
	public void get(String url, HttpCallback callback) {
		HttpGet get = new HttpGet(url);
		String result = get.execute();
		// With a null callback the request still runs, but its result is dropped.
		if (callback != null) {
			if(result != null) {
				callback.onSuccess(result);
			} else {
				callback.onFailure();
			}
		}
	}

    @Override
    public void post(String url, HttpEntity entity, HttpCallback callback) {
        HttpPost post = new HttpPost(url, entity);
        String result = post.execute();
        if (callback != null) {
            if(result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }
    }

    @Override
	public void get(String url, Map<String, String> params,
			HttpCallback callback) {
		String result = new HttpGet(url, params).execute();
		if (callback != null) {
			if(result != null) {
				callback.onSuccess(result);
			} else {
				callback.onFailure();
			}
		}
	}

	@Override
	public void post(String url, HttpCallback callback) {
		HttpPost post = new HttpPost(url);
		String result = post.execute();
		if (callback != null) {
			if(result != null) {
				callback.onSuccess(result);
			} else {
				callback.onFailure();
			}
		}
	}

	@Override
	public void post(String url, Map<String, String> params,
			HttpCallback callback) {
		HttpPost post = new HttpPost(url, params);
		String result = post.execute();
		if (callback != null) {
			if(result != null) {
				callback.onSuccess(result);
			} else {
				callback.onFailure();
			}
		}
	}

	@Override
	public boolean isBusy() {
		// Each request has completed by the time its method returns, so there is never pending
		// work to report.
		return false;
	}

}
