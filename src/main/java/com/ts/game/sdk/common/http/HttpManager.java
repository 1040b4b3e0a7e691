package com.ts.game.sdk.common.http;

import com.ts.game.sdk.common.http.entity.HttpEntity;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {

	private static HttpManager instance;

	private ExecutorService executor;

	private HttpClient client;

	/**
	 * Created on first call; setAsync must run before any request, or requests are silently
	 * dropped.
	 */
	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * The executor exists only after setAsync(true), so without it there is nothing to shut down;
	 * shutdownNow interrupts running requests and drops queued ones.
	 */
	public void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	public void get(String url, HttpCallback callback) {
		if (client != null) {
			client.get(url, callback);
		}
	}

    public void post(String url, HttpEntity entity, HttpCallback callback) {
        if (client != null) {
            client.post(url, entity, callback);
        }
    }

	public void get(String url, Map<String, String> params, HttpCallback callback) {
		if (client != null) {
			client.get(url, params, callback);
		}
	}

	public void setAsync(boolean async) {
		// The pool of an earlier call is shut down; the requests it already holds still finish.
		if (executor != null) {
			executor.shutdown();
		}
		if (async) {
			// At most three requests run at once; further ones wait in the pool's queue.
			executor = Executors.newFixedThreadPool(3);
			client = new AsyncHttpClient(executor);
		} else {
			client = new SyncHttpClient();
		}
	}

    public void post(String url, HttpCallback callback) {
        if (client != null) {
            client.post(url, callback);
        }
    }

	public void post(String url, Map<String, String> params, HttpCallback callback) {
		if (client != null) {
			client.post(url, params, callback);
		}
	}

	/**
	 * Needs setAsync to have been called first, since client starts null.
	 */
	public boolean isBusy() {
		return client.isBusy();
	}
}
