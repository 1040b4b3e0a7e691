package com.cyvilin.game.sdk.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The SDK's common dialogs: progress, a web page, and the privacy consent.
 */
public interface ICommonUI {

    void showProgress(Activity activity, String text);

    void dismissProgress();

    void showWebDialog(Activity activity, String title, String url, Bundle extras,
                       DialogInterface.OnDismissListener dismissListener, boolean showTitle,
                       boolean fullScreen, boolean cancelable, boolean showClose);

    /**
     * Shows the page at url with agree / disagree buttons; the dialog handed to the listeners is a
     * {@link com.cyvilin.view.dialog.BaseDialog}.
     */
    void showPrivacyPolicy(Activity activity, String url, DialogInterface.OnClickListener agree,
                           DialogInterface.OnClickListener disagree);
}
