/*
 * Declares the download plugin, plugin type 6: download takes a URL with dialog and notification
 * flags and reports cancellation through OnDownloadCancelListener.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

public interface IDownload extends IPlugin{
    int PLUGIN_TYPE = 6;
    boolean download(Activity activity, String url, boolean showInstallDialog, boolean showNotification, OnDownloadCancelListener listener);

    interface OnDownloadCancelListener {
        void onCancel();
    }
}
