/*
 * Builds a message dialog from the fs_msg_tips_dialog layout with a right and a left button. A
 * click goes to the listener if one is set; otherwise it closes the dialog.
 */
package com.cyvilin.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvilin.common.ResLoader;

/**
 * 消息提示框: a message with up to two buttons (right = BUTTON_POSITIVE, left = BUTTON_NEGATIVE; an empty label
 * hides its button). Without a listener a button just closes the dialog.
 */
public class MessageTipsDialog extends BaseDialog {

    /**
     * Read at click time, so it can be set after construction. Once set, clicks no longer close
     * the dialog, so the listener must close it.
     */
    private DialogInterface.OnClickListener listener;

    public MessageTipsDialog(Context context, String message, String right, String left) {
        super(context);
        ResLoader res = ResLoader.get(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(res.layout("fs_msg_tips_dialog"));
        ((TextView) findViewById(res.id("fs_msg_tips_content"))).setText(message);
        initButton(res.id("fs_msg_tips_right"), right, DialogInterface.BUTTON_POSITIVE);
        initButton(res.id("fs_msg_tips_left"), left, DialogInterface.BUTTON_NEGATIVE);
    }

    public MessageTipsDialog setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void initButton(int id, String text, final int which) {
        // Each button's which value is fixed here, so one listener can serve both.
        TextView button = findViewById(id);
        button.setText(text);
        // A null or empty label hides the button, but its click handler is still attached.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MessageTipsDialog.this, which);
                } else {
                    close();
                }
            }
        });
    }
}
