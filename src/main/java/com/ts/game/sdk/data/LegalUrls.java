/*
 * Holds three legal-page URLs, user protocol, privacy and permission, filled from JSON or set one
 * by one.
 */
package com.ts.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalUrls {
    private String userProtocolUrl;

    private String privacyUrl;

    private String permissionUrl; //权限说明

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    /**
     * Every key is optional and a missing one becomes an empty string, so after parsing no field
     * is null; no key here can trigger the declared JSONException.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.userProtocolUrl = json.optString("userProtocolUrl", "");
        this.privacyUrl = json.optString("privacyUrl", "");
        this.permissionUrl = json.optString("permissionUrl", "");
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }
}
