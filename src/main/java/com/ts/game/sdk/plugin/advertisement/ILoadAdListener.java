/*
 * Load outcome callbacks: cached on success, or an error message.
 */
package com.ts.game.sdk.plugin.advertisement;

public interface ILoadAdListener {
    void onRewardVideoCached();
    void onLoadError(String msg);
}
