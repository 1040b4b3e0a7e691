/*
 * Sends each GET or POST to the injected executor and returns at once. A worker thread builds an
 * HttpGet or HttpPost, executes it, and reports through the callback: onSuccess with the body when
 * execute returns non-null, and onFailure when it returns null. The callback therefore runs on an
 * executor thread, not on the caller's. A single busy flag is shared by all requests; it is raised
 * when a request is queued and lowered when a request finishes, before its callback fires.
 */
package com.ts.game.sdk.common.http;

import com.ts.game.sdk.common.http.entity.HttpEntity;
import com.ts.game.sdk.common.http.methods.HttpGet;
import com.ts.game.sdk.common.http.methods.HttpPost;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AsyncHttpClient implements HttpClient {

    /**
     * Supplied by the constructor; this class only submits work to it and never shuts it down.
     */
    private ExecutorService executor;
    /**
     * One flag for every request, written by caller threads and worker threads alike; any request
     * that finishes sets it back to false.
     */
    private boolean busy = false;

    public AsyncHttpClient(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void get(final String url, final HttpCallback callback) {

        // Raised before queueing, so isBusy already reads true when this method returns.
        busy = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpGet get = new HttpGet(url);
                String result = get.execute();
                // Cleared before the callback runs, so isBusy reads false inside the callback
                // unless another request has since set it again.
                busy = false;
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final HttpEntity entity, final HttpCallback callback) {

        busy = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpPost post = new HttpPost(url, entity);
                String result = post.execute();
                busy = false;
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });

    }

    @Override
    public void get(final String url, final Map<String, String> params, final HttpCallback callback) {

        busy = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only this variant catches exceptions; anything thrown by the request or by the
                // callback is printed, and the callback then gets neither onSuccess nor onFailure.
                try {
                    String result = new HttpGet(url, params).execute();
                    busy = false;
                    if (callback != null) {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void post(final String url, final HttpCallback callback) {

        busy = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpPost post = new HttpPost(url);
                String result = post.execute();
                busy = false;
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });

    }

    @Override
    public void post(final String url, final Map<String, String> params, final HttpCallback callback) {

        busy = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpPost post = new HttpPost(url, params);
                String result = post.execute();
                busy = false;
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });

    }

    /**
     * Returns the shared flag, which is false if no request has been made yet.
     */
    @Override
    public boolean isBusy() {
        return busy;
    }


}
