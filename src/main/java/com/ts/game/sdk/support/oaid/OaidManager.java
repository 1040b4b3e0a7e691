/*
 * Lazily creates one shared default provider on the first fetch and routes every later fetch
 * through it, so its cached OAID is reused.
 */
package com.ts.game.sdk.support.oaid;

import android.content.Context;

public class OaidManager {
    private static OaidProvider provider;

    public static void fetchOaid(Context context, OaidCallback fetchListener) {
        if (provider == null) {
            provider = new OaidDefaultImpl();
        }
        provider.fetchOaid(context, fetchListener);
    }

}
