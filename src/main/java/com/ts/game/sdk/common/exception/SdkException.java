/*
 * A checked throwable with an optional message. It extends Throwable directly, so catch
 * (Exception) does not catch it.
 */
package com.ts.game.sdk.common.exception;

public class SdkException extends Throwable {

    private static final long serialVersionUID = 385169738881246318L;

    public SdkException() {
        super();
    }

    public SdkException(String message) {
        super(message);
    }
}
