/*
 * Sends a file download that starts in a WebView to whichever installed app handles the URL,
 * through an ACTION_VIEW intent, instead of downloading it inside the page.
 */
package com.ts.game.sdk.common.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.ts.game.sdk.common.log.Log;

/**
 * Hands downloads started in a WebView to the system browser.
 */
public class WebDownloadListener implements DownloadListener {

    private Context context;

    public WebDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the stored Context may be the Application, which can only start
        // activities with this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("TSDK", "no app to open download url:" + url);
        }
    }
}
