package com.cmic.geo.sdk;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One auth request: the listener that gets its result and the failures met while it ran.
 */
public class SdkSession {

    public interface ResultListener {
        void onResult(JSONObject result);
    }

    public static class ErrorTrace {
        public final List<Throwable> throwables = new CopyOnWriteArrayList<>();
    }

    private final ErrorTrace errorTrace = new ErrorTrace();
    private final ResultListener listener;

    public SdkSession(ResultListener listener) {
        this.listener = listener;
    }

    public ErrorTrace getErrorTrace() {
        return errorTrace;
    }

    public ResultListener getListener() {
        return listener;
    }
}
