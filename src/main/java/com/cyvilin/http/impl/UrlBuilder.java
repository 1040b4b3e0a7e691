/*
 * Builds page URLs by joining a domain from SDKRepeater with a fixed path and a query string of
 * presenter values. The H5 login and background pages share the same game and user parameters. The
 * pay notify URL carries only the game id and the given open id. Values are URL-encoded in
 * insertion order, and null values become empty.
 */
package com.cyvilin.http.impl;

import android.text.TextUtils;

import com.cyvilin.game.sdk.SDKRepeater;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.http.entity.UserInfoData;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Page URLs (not API calls): the H5 game login and background pages on the H5 domain and the
 * third-party pay notify URL on the pay domain. An empty domain gives "".
 */
public class UrlBuilder {

    public static final String PATH_GAME_LOGIN = "/h5/login";
    public static final String PATH_GAME_BACKGROUND = "/h5/background";
    public static final String PATH_PAY_CALLBACK = "/pay/third/notify";

    private final IPresenter presenter;

    public UrlBuilder(IPresenter presenter) {
        this.presenter = presenter;
    }

    public String getGameLoginUrl() {
        return build(SDKRepeater.get().h5Domain, PATH_GAME_LOGIN, gameParams());
    }

    public String getGameBackgroundUrl() {
        return build(SDKRepeater.get().h5Domain, PATH_GAME_BACKGROUND, gameParams());
    }

    public String getThirdPartyPayCallbackUrl(String openId) {
        // A LinkedHashMap keeps insertion order, so game_id always comes before openid in the URL.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("game_id", String.valueOf(presenter.getGameId()));
        params.put("openid", openId);
        return build(SDKRepeater.get().payDomain, PATH_PAY_CALLBACK, params);
    }

    private Map<String, String> gameParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("game_id", String.valueOf(presenter.getGameId()));
        params.put("sdk_channel", presenter.getChannelKey());
        params.put("agent_id", presenter.getAgentId());
        params.put("site_id", presenter.getSiteId());
        params.put("game_version", presenter.getGameVersion());
        params.put("sdk_version", presenter.getSDKVersion());
        // Without a current user, the uid, uname and sid parameters are left out instead of being
        // sent empty.
        UserInfoData user = presenter.getCurrentUser();
        if (user != null) {
            params.put("uid", String.valueOf(user.uid));
            params.put("uname", user.uname);
            params.put("sid", user.sid);
        }
        return params;
    }

    private static String build(String domain, String path, Map<String, String> params) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        // A trailing slash on the domain is dropped so the path's slash is not doubled: domain
        // "a/" with path "/h5/login" gives "a/h5/login".
        StringBuilder url = new StringBuilder(domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain).append(path);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The first pair follows ? and the rest follow &; keys are written as they are and
            // values are encoded, so uname "a b" becomes uname=a+b.
            url.append(sep).append(e.getKey()).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // A null value or an encoding failure gives an empty value, so the key still appears
            // as key=.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
