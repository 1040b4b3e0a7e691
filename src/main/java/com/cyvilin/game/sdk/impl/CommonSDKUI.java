/*
 * Builds the SDK's progress, web and privacy dialogs as BaseDialogs, with layouts and view ids
 * looked up by name through ResLoader. Each public method does nothing for an absent or finishing
 * activity; otherwise it creates the dialog, wires its views and shows it. The web and privacy
 * dialogs destroy their WebView when they are dismissed. Only the progress dialog is kept in a
 * field, so dismissProgress can close it later, and showProgress closes the old one before opening
 * another.
 */
package com.cyvilin.game.sdk.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvilin.common.Log;
import com.cyvilin.common.ResLoader;
import com.cyvilin.game.sdk.base.ICommonUI;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.view.dialog.BaseDialog;

/**
 * The SDK's common dialogs, built from layouts looked up by name:
 * fs_common_progress_dialog, fs_common_web_dialog, fs_dialog_privacy.
 */
public class CommonSDKUI implements ICommonUI {

    /**
     * The open progress dialog, or null; showProgress replaces it and dismissProgress clears it.
     */
    private BaseDialog progressDialog;

    /** The callers hand over the presenter; the dialogs need nothing of it. */
    public CommonSDKUI(IPresenter presenter) {
    }

    @Override
    public void showProgress(Activity activity, String text) {
        // A null or finishing activity cannot host a dialog, so nothing happens, and any progress
        // dialog already open stays as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the earlier dialog first keeps one progress dialog on screen; without this step
        // the old one would lose its only reference and stay open.
        dismissProgress();
        progressDialog = createDialog(activity, "fs_common_progress_dialog");
        TextView message = find(progressDialog, "fs_progress_msg");
        // A null or empty text falls back to the fs_loading_text string resource.
        message.setText(TextUtils.isEmpty(text) ? ResLoader.get(activity).getString("fs_loading_text") : text);
        // Neither the back key nor an outside touch cancels progress; only dismissProgress closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void dismissProgress() {
        // With no open dialog this does nothing, so it can be called again without effect.
        if (progressDialog != null) {
            progressDialog.close();
            progressDialog = null;
        }
    }

    @Override
    public void showWebDialog(Activity activity, String title, String url, Bundle extras,
                              final DialogInterface.OnDismissListener dismissListener, boolean showTitle,
                              boolean fullScreen, boolean cancelable, boolean showClose) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final BaseDialog dialog = createDialog(activity, "fs_common_web_dialog");
        TextView titleView = find(dialog, "fs_web_title");
        titleView.setText(title);
        // The title text is set even when the title is hidden; showTitle only changes visibility.
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        View close = find(dialog, "fs_web_close");
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        // The click handler is set whatever showClose says; a button that is GONE simply never
        // receives taps.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
            }
        });
        final WebView webView = find(dialog, "fs_web_view");
        // An empty url leaves a blank page and a logged warning, not an error.
        loadUrl(webView, url);
        dialog.setCancelable(cancelable);
        // An outside touch never closes this dialog; cancelable only governs the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The WebView is destroyed before the caller's optional listener runs, so that
                // listener must not use it.
                webView.destroy();
                if (dismissListener != null) {
                    dismissListener.onDismiss(d);
                }
            }
        });
        show(activity, dialog, fullScreen);
    }

    @Override
    public void showPrivacyPolicy(Activity activity, String url, final DialogInterface.OnClickListener agree,
                                  final DialogInterface.OnClickListener disagree) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final BaseDialog dialog = createDialog(activity, "fs_dialog_privacy");
        final WebView webView = find(dialog, "fs_privacy_web");
        loadUrl(webView, url);
        // Agree passes BUTTON_POSITIVE and disagree passes BUTTON_NEGATIVE as the which argument
        // the listeners receive.
        setButton(dialog, "fs_privacy_agree", agree, DialogInterface.BUTTON_POSITIVE);
        setButton(dialog, "fs_privacy_disagree", disagree, DialogInterface.BUTTON_NEGATIVE);
        // Neither back nor an outside touch closes it, so the user must press one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the WebView is released here; no caller listener is told of the dismissal.
                webView.destroy();
            }
        });
        // The privacy dialog always takes the 90% x 80% size and is never full screen.
        show(activity, dialog, false);
    }

    /** The listener gets the dialog itself (a BaseDialog) and closes it; without a listener the button closes it. */
    private void setButton(final BaseDialog dialog, String id, final DialogInterface.OnClickListener listener,
                           final int which) {
        find(dialog, id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Given a listener, this handler does not close the dialog itself; closing is left
                // to the listener.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.close();
                }
            }
        });
    }

    private BaseDialog createDialog(Activity activity, String layout) {
        BaseDialog dialog = new BaseDialog(activity);
        // The title feature is requested before setContentView, because Android requires window
        // features to be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResLoader.get(activity).layout(layout));
        return dialog;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(BaseDialog dialog, String id) {
        // The id is looked up by name for the dialog's context, and the result is cast to whatever
        // view type the caller assigns it to, so a wrong type shows up as a ClassCastException at
        // the call site.
        return (T) dialog.findViewById(ResLoader.get(dialog.getContext()).id(id));
    }

    private static void loadUrl(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on, and a plain WebViewClient is set, which
        // keeps followed links inside this WebView instead of handing them to another app.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());
        if (TextUtils.isEmpty(url)) {
            Log.w("web dialog: no url");
        } else {
            webView.loadUrl(url);
        }
    }

    /** Shows the dialog full screen, or at 90% x 80% of the screen. */
    private static void show(Activity activity, BaseDialog dialog, boolean fullScreen) {
        // Sizing happens after show; with no window the dialog's size is left alone.
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Example: a 1080 x 1920 screen gives a 972 x 1536 dialog, and the int cast drops any
            // fraction.
            window.setLayout((int) (dm.widthPixels * 0.9f), (int) (dm.heightPixels * 0.8f));
        }
    }
}
