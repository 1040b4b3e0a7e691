/*
 * Keeps one app-wide loading dialog in a static field. Showing a new dialog dismisses and replaces
 * any previous one, and dismissDialog closes the current one only if it is showing. Exceptions
 * from dialog calls are printed and swallowed, so callers never see them.
 */
package com.ts.game.sdk.ui.utils;

import android.content.Context;

import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.ui.activities.dialog.LoadingDialog;

public class DialogHelper {
    private static LoadingDialog dialog;

    public static void showDialog(Context context) {
        showDialogWithMask(context, true);
    }

    public static void showDialogWithMask(Context context, boolean withMask) {
        try {
            if (dialog != null) {
                dismissDialog();
                dialog = null;
            }
            // The masked variant uses the ts_dialog_with_mask style. Otherwise the one-argument
            // LoadingDialog constructor decides the look.
            dialog = withMask ? new LoadingDialog(context, ResourceUtils.getResourceID(context, "R.style.ts_dialog_with_mask")) : new LoadingDialog(context);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
