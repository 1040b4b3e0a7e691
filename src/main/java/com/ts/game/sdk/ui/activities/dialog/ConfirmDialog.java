package com.ts.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ts.game.sdk.common.utils.ResourceUtils;

/**
 * Describe : 确认弹窗
 */
public class ConfirmDialog {

    private AlertDialog dialog;

    private TextView titleView;

    private TextView contentView;

    private Activity activity;

    private String content;

    private String title;

    private ConfirmListener listener;

    /**
     * Static, so one flag covers every ConfirmDialog: while any instance is open, show() on any
     * other instance returns without showing. Only dismiss() clears it.
     */
    private static boolean showing;

    public ConfirmDialog(Activity activity, String title, String content) {
        this.content = content;
        this.title = title;
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * The flag is cleared before dismissing, so it is reset even when dismiss() throws and the
     * exception is only printed.
     */
    public void dismiss() {
        showing = false;
        try {
            this.dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * showCancel only controls whether the cancel button is visible. dismissOnClick
     * decides whether either button closes the dialog; when false, the dialog and the static flag
     * stay set until dismiss() is called.
     */
    public void show(boolean showCancel, final boolean dismissOnClick) {

        if (showing)
            return;

        // The content view is replaced after show(), so the AlertDialog's own layout, installed
        // when it is first shown, does not overwrite it. The flag is set once the dialog is up, so
        // a show that throws leaves it clear.
        dialog.show();
        showing = true;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(View.inflate(this.activity,ResourceUtils.getResourceID(activity,"R.layout.ts_layout_confirm_dialog"),null));

        titleView = (TextView) ResourceUtils.getViewByWindow(window, "R.id.ts_common_title");
        titleView.setText(title);

        contentView = (TextView) ResourceUtils.getViewByWindow(window, "R.id.ts_confirm_content");
        contentView.setText(content);

        final Button cancel = (Button) ResourceUtils.getViewByWindow(window, "R.id.ts_confirm_cancel");
        final Button confirm = (Button) ResourceUtils.getViewByWindow(window, "R.id.ts_confirm_ok");
        if (showCancel)
            cancel.setVisibility(View.VISIBLE);
        else
            cancel.setVisibility(View.GONE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback clears the static flag, so a listener that opens
                // another ConfirmDialog is not blocked.
                if (dismissOnClick)
                    dismiss();

                if (listener != null)
                    listener.onCancel();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick)
                    dismiss();
                if (listener != null)
                    listener.onConfirm();
            }
        });
    }

    public void showDefault(){
        show(true,true);
    }
}
