/*
 * Base of the SDK's dialogs, adding close(), which dismisses without letting an exception escape.
 */
package com.cyvilin.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.cyvilin.common.Log;

/**
 * Base of the SDK's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void close() {
        // A dismiss that throws is only logged, so callers can close without guarding.
        try {
            dismiss();
        } catch (Exception e) {
            Log.w("dialog close: " + e.getMessage());
        }
    }
}
