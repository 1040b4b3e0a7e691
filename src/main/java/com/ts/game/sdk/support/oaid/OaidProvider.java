/*
 * Contract for a source that fetches the OAID asynchronously and keeps the last value.
 */
package com.ts.game.sdk.support.oaid;

import android.content.Context;

public interface OaidProvider {

    String getVersion();

    void fetchOaid(Context context, OaidCallback fetchListener);

    String getOaid();
}
