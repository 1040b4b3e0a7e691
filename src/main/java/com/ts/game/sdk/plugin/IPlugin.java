/*
 * Single init hook that PluginLoader calls on each instantiated plugin.
 */
package com.ts.game.sdk.plugin;

import android.content.Context;

import com.ts.game.sdk.data.UParams;

public interface IPlugin{
    void init(Context context, UParams params);
}
