/*
 * Session id, uid and timestamp, filled from JSON or through setters.
 */
package com.ts.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {
    private String sessionId;
    /**
     * Boxed Long, so uid and timestamp are null until parseJson or a setter supplies them.
     */
    private Long uid;

    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Reads sessionID, uid and currTimeStamp; any missing key throws JSONException, leaving the
     * fields read before it already replaced.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.sessionId = json.getString("sessionID");
        this.uid = json.getLong("uid");
        this.timestamp = json.getLong("currTimeStamp");
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getUid() {
        return uid;
    }
}
