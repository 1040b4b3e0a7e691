package com.cyvilin.http;

/**
 * Envelope of every FS server answer: {"code":0,"msg":"","data":...}; code 0 is success.
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;

    public HttpResult() {
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
