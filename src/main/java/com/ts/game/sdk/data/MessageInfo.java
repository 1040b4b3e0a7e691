/*
 * Title-and-content message filled from JSON, with a readable toString.
 */
package com.ts.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo {
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Both keys are required; if content is missing, the throw comes after title was already set.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.setTitle(json.getString("title"));
        this.setContent(json.getString("content"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Example: title "Hi" and content "Go" give message:{title:Hi,content:Go}; unset fields
        // print as null.
        return "message:{" +
                "title:" + this.title +
                ",content:" + this.content +
                "}";
    }
}
