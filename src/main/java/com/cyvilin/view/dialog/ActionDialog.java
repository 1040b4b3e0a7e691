package com.cyvilin.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvilin.common.ResLoader;
import com.cyvilin.game.sdk.base.IActionContainer;
import com.cyvilin.view.IDismissListener;

/**
 * A screen of the SDK's own UI, built from a layout looked up by name. {@link #close()} is the
 * SDK's: the action the screen was for is done, so it closes along with the screen it was opened
 * from (its parent), and its dismiss listener gets -1. The player closing it gets the code he
 * closed it with ({@link #closeBy(int)}).
 */
public class ActionDialog extends BaseDialog implements IActionContainer {

    private final Activity activity;
    private IActionContainer parent;
    private IDismissListener dismissListener;
    private int actionCode = -1;

    public ActionDialog(Activity activity, String layout) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResLoader.get(activity).layout(layout));
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(ActionDialog.this, actionCode);
                }
            }
        });
    }

    public ActionDialog setParent(IActionContainer parent) {
        this.parent = parent;
        return this;
    }

    public ActionDialog setDismissListener(IDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void close() {
        super.close();
        if (parent != null) {
            parent.close();
        }
    }

    /** The player closes this screen only (with the close button, the back key: code 0). */
    public void closeBy(int code) {
        actionCode = code;
        super.close();
    }

    @Override
    public void cancel() {
        closeBy(0);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public <T extends View> T view(String id) {
        return findViewById(ResLoader.get(activity).id(id));
    }

    /** The trimmed text of a field. */
    public String text(String id) {
        return ((TextView) view(id)).getText().toString().trim();
    }

    public void setText(String id, CharSequence text) {
        ((TextView) view(id)).setText(text);
    }

    public void onClick(String id, View.OnClickListener listener) {
        view(id).setOnClickListener(listener);
    }
}
