/*
 * Reports a player's online session to the server with four calls (start, stop, update and query),
 * each posting form parameters to its own /user/online path and turning the response's "data"
 * object into a SessionInfo. startGame sends only the uid, while the other three also send a
 * sessionID. Failures from the request pass straight to the caller's ApiCallback with their own
 * code and message. A response without a usable "data" object is reported as failure code 4, with
 * a message naming the call. No state is kept between calls, since each builds and posts its own
 * request.
 */
package com.ts.game.sdk.api.impl;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineStatusApi {

    /**
     * The uid goes through uid + "", so a null uid is sent as the text "null" rather than left
     * out; the same conversion is used by the other three calls.
     */
    public static void startGame(String uid,final ApiCallback<SessionInfo> callback) {
        new ApiRequest.Builder("/user/online/start")
                .param("uid", uid + "")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The parse result alone decides the outcome: null means "data" was missing, was
                // not an object or failed to parse, and becomes failure code 4 instead of a null
                // success.
                SessionInfo result = parseOnlineInfo(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "startGame response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Request or server failures are forwarded with their code and message unchanged,
                // so the caller sees one callback per request either way.
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Same shape as startGame, but also names the session to close through sessionID.
     */
    public static void stopGame(String uid,String sessionID, final ApiCallback<SessionInfo> callback) {
        new ApiRequest.Builder("/user/online/stop")
                .param("uid", uid + "")
                .param("sessionID",sessionID)
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                SessionInfo result = parseOnlineInfo(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "stopGame response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Posts the same uid and sessionID pair as stopGame, to the update path.
     */
    public static void updateOnlineTime(String uid,String sessionID, final ApiCallback<SessionInfo> callback) {
        new ApiRequest.Builder("/user/online/update")
                .param("uid", uid + "")
                .param("sessionID",sessionID)
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                SessionInfo result = parseOnlineInfo(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "updateTime response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Shares the request shape of updateOnlineTime, so the two differ only by path and failure
     * message.
     */
    public static void queryOnlineInfo(String uid,String sessionID, final ApiCallback<SessionInfo> callback) {
        new ApiRequest.Builder("/user/online/query")
                .param("uid", uid + "")
                .param("sessionID",sessionID)
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                SessionInfo result = parseOnlineInfo(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "queryOnlineInfo response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }



    /**
     * Builds the SessionInfo from the nested "data" object only, not from the whole response. A
     * JSONException while filling it is logged under tag TSDK and turned into null, so callers
     * only ever check for null.
     */
    private static SessionInfo parseOnlineInfoData(JSONObject jsonObject) {
        try {
            // optJSONObject yields null both when the key is absent and when it holds a
            // non-object, e.g. {"data": 5} or {"data": null}, so both end as failure code 4.
            JSONObject jo = jsonObject.optJSONObject("data");
            if (jo == null) {
                return null;
            }

            SessionInfo result = new SessionInfo();
            result.parseJson(jo);
            return result;
        } catch (JSONException exp) {
            Log.e("TSDK", "parseOnlineResult failed. response parse failed with exception.", exp);
            return null;
        }
    }

    /**
     * Public entry used by all four callbacks, so a change to how the response is read applies to
     * every online call at once.
     */
    public static SessionInfo parseOnlineInfo(JSONObject jsonObject) {
        return parseOnlineInfoData(jsonObject);
    }
}
