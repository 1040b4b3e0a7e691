package com.cyvilin.http;

/**
 * Result of one server request, delivered on the main thread. T is bounded by HttpResult so that
 * raw anonymous implementations can declare onResult(int, HttpResult).
 */
public interface IHttpCallback<T extends HttpResult> {
    void onResult(int requestCode, T result);
}
