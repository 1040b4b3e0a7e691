/*
 * A runtime exception whose text lives in a settable msg field; getMessage returns that field, so
 * setMsg changes what callers and logs see.
 */
package cc.quicklogin.common.exception;

/**
 * A failed network request; the message says why.
 */
public class WebException extends RuntimeException {
    private String msg;

    public WebException(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public WebException setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
