/*
 * Singleton that stores one auto-login flag through StoreUtils as an int, 1 for on and 0 for off.
 * isAutoLogin treats a missing value as 1, so auto-login stays on until setAutoLogin(false) is
 * called.
 */
package com.ts.game.sdk.store;

import com.ts.game.sdk.app.TSApplicationWrapper;
import com.ts.game.sdk.common.utils.StoreUtils;

public class AutoLoginStore {

    private static AutoLoginStore instance;

    private final String userKey = "ts.store.user";
    private final String autoLoginKey = "ts.store.autoLogin";

    private AutoLoginStore() {
    }

    public static AutoLoginStore getInstance() {
        if (instance == null) {
            instance = new AutoLoginStore();
        }
        return instance;
    }

    public void setAutoLogin(boolean autoLogin) {
        StoreUtils.putInt(TSApplicationWrapper.getCurrApplication(), autoLoginKey, autoLogin ? 1 : 0);
    }

    public boolean isAutoLogin() {
        return StoreUtils.getInt(TSApplicationWrapper.getCurrApplication(), autoLoginKey, 1) == 1;
    }
}
