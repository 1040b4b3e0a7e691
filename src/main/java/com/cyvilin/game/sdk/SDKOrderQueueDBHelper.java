package com.cyvilin.game.sdk;

import android.content.Context;

import com.cyvilin.game.sdk.data.IOrderDB;

/**
 * The order queue; nothing is queued yet.
 */
public class SDKOrderQueueDBHelper implements IOrderDB {

    public SDKOrderQueueDBHelper(Context context) {
    }
}
