/*
 * Receives a request's outcome: the response body on success, or a bare failure signal.
 */
package com.ts.game.sdk.common.http;

public interface HttpCallback {

	void onSuccess(String result);
	
	void onFailure();
}
