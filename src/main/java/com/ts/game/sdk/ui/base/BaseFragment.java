/*
 * Base for SDK fragments. onAttach keeps the host as a BaseFragmentActivity, which showDialog
 * hands to the shared loading dialog, and setListener stores one FragmentListener for subclasses
 * to call.
 */
package com.ts.game.sdk.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ts.game.sdk.ui.utils.DialogHelper;

public class BaseFragment extends Fragment {
    public BaseFragmentActivity activity;
    public FragmentListener listener;

    public interface FragmentListener {
        void onEvent();
    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        DialogHelper.showDialog(activity);
    }

    public void hideDialog() {
        DialogHelper.dismissDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other kind of host. Before attach, activity
        // is null.
        activity = (BaseFragmentActivity) context;
    }
}
