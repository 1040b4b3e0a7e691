/*
 * Static helpers for SDK screens: form checks, a resend countdown on a text view,
 * password-visibility toggling, and fragment transactions inside a BaseFragmentActivity's
 * container. By default the fragment methods tag each fragment with its canonical class name, hide
 * the previous fragment rather than removing it, and commit with commitAllowingStateLoss.
 * findOrCreateFragment reads those same tags to reuse a fragment that was already added.
 */
package com.ts.game.sdk.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.CountdownManager;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.ui.base.BaseDispatchFragment;
import com.ts.game.sdk.ui.base.BaseFragmentActivity;

import java.util.List;

public class ActivityHelper {
    /**
     * The two input-type values that togglePasswordVisibility swaps between, for fields that
     * already use one of them.
     */
    private static final int PASSWORD_INPUT_TYPE = 129;
    private static final int VISIBLE_PASSWORD_INPUT_TYPE = 145;

    /**
     * Returns true when the field is missing or empty, and in the empty case shows the emptyTip
     * string as a toast. Returns false only when the field has text. emptyTip is a resource name
     * resolved by ResourceUtils.getString.
     */
    public static boolean validateNotEmpty(Activity activity, EditText editText, String emptyTip) {
        if (editText == null) {
            return true;
        }
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            return false;
        }
        Toast.makeText(activity, ResourceUtils.getString(activity, emptyTip), Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Disables the view for the given seconds, counted under countdownKey in CountdownManager (so a
     * screen that comes back can pick it up): each tick shows ts_send_sms_time, the end enables the
     * view again with ts_resend_sms.
     */
    public static void disableView(final Activity activity, final TextView textView, String countdownKey, int seconds) {
        // With a null view nothing happens and no countdown is started.
        if (textView != null) {
            textView.setEnabled(false);
            CountdownManager.getInstance().startCountdown(countdownKey, seconds, new CountdownManager.CountdownCallback() {
                @Override
                public void onTick(final CountdownManager.CountdownResult result) {
                    // Tick and finish both post to the UI thread, because views may only be
                    // changed there. The tick text formats the remaining seconds into the string
                    // resource.
                    activity.runOnUiThread(() -> textView.setText(String.format(ResourceUtils.getString(activity, "R.string.ts_send_sms_time"), result.getRemainingSeconds())));
                }

                @Override
                public void onFinish() {
                    activity.runOnUiThread(() -> {
                        textView.setEnabled(true);
                        textView.setText(ResourceUtils.getString(activity, "R.string.ts_resend_sms"));
                    });
                }
            });
        }
    }

    public static void togglePasswordVisibility(EditText editText, boolean visible) {
        if (editText == null) {
            return;
        }
        // Changing the input type or the transformation can reset the cursor. The selection end is
        // saved first and restored afterwards, clamped to the text length.
        int selectionEnd = editText.getSelectionEnd();
        int length = editText.getText().toString().length();
        int inputType = editText.getInputType();
        // Text password fields switch input type; other fields switch transformation method.
        if (inputType == PASSWORD_INPUT_TYPE || inputType == VISIBLE_PASSWORD_INPUT_TYPE) {
            editText.setInputType(visible ? VISIBLE_PASSWORD_INPUT_TYPE : PASSWORD_INPUT_TYPE);
        } else {
            editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(Math.min(selectionEnd, length));
    }

    public static void pushFragment(BaseFragmentActivity baseFragmentActivity, Fragment fragment) {
        // Tags the fragment by its canonical class name, the same key that findOrCreateFragment
        // and getOrCreateFragment look up.
        pushFragmentWithTag(baseFragmentActivity, fragment, fragment.getClass().getCanonicalName());
    }

    public static void switchFragment(BaseFragmentActivity baseFragmentActivity, Fragment fragment, Fragment target) {
        Log.d("TSDK", "switchFragment called.");
        FragmentTransaction transaction = baseFragmentActivity.getSupportFragmentManager().beginTransaction();
        // On first use the target is added under its class-name tag; afterwards it is only shown
        // again. No back-stack entry is recorded, so popping the back stack does not undo the
        // switch.
        if (!target.isAdded()) {
            transaction.hide(fragment).add(baseFragmentActivity.getContainerId(), target, target.getClass().getCanonicalName());
        } else {
            transaction.hide(fragment).show(target);
        }
        // commitAllowingStateLoss runs the commit even after the activity has saved its state,
        // instead of throwing. The change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public static void pushFragmentWithTag(BaseFragmentActivity baseFragmentActivity, Fragment fragment, String tag) {
        Log.d("TSDK", "TSActivityHelper::will to push a fragment. tag:" + tag);
        // The list is read before this transaction, so it holds only the fragments present before
        // the new one is added.
        List<Fragment> fragments = baseFragmentActivity.getSupportFragmentManager().getFragments();
        FragmentTransaction transaction = baseFragmentActivity.getSupportFragmentManager().beginTransaction();
        Log.d("TSDK", "TSActivityHelper::curr fragment size in stack:" + fragments.size());
        if (fragments.size() != 0) {
            // The four resources are the enter, exit, pop-enter and pop-exit animations. The first
            // fragment is added with none.
            transaction.setCustomAnimations(ResourceUtils.getResourceID(baseFragmentActivity, "R.anim.ts_push_in_left"), ResourceUtils.getResourceID(baseFragmentActivity, "R.anim.ts_push_out_left"), ResourceUtils.getResourceID(baseFragmentActivity, "R.anim.ts_push_in_right"), ResourceUtils.getResourceID(baseFragmentActivity, "R.anim.ts_push_out_right"));
        }
        transaction.add(baseFragmentActivity.getContainerId(), fragment, tag);
        Log.d("TSDK", "TSActivityHelper::add the fragment into stack:" + fragments.size() + "; tag:" + tag);
        // Only a push over an existing fragment hides the last listed fragment and records a
        // back-stack entry named by the tag, so the first fragment stays as a root that popping
        // cannot remove. Example: pushing B over A adds B, hides A and records entry B; popping
        // that entry removes B and shows A again.
        if (fragments.size() != 0) {
            Fragment lastFragment = fragments.get(fragments.size() - 1);
            if (lastFragment != null) {
                transaction.hide(lastFragment);
            } else {
                Log.w("TSDK", "TSActivityHelper::push notice. last fragment is null.");
            }
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void startDispatchedActivity(BaseFragmentActivity baseFragmentActivity, Intent intent, int requestCode) {
        BaseDispatchFragment.startForResult(baseFragmentActivity, intent, requestCode);
    }

    public static <T extends Fragment> T findOrCreateFragment(Class<T> cls, BaseFragmentActivity baseFragmentActivity, String tag) {
        // A fragment already added under the tag is returned as it is, with its current state.
        Fragment fragment = baseFragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            return (T) fragment;
        }
        try {
            // newInstance needs a public no-argument constructor. If reflection fails, the stack
            // trace is printed and null is returned, since fragment is null at this point.
            return cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return (T) fragment;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return (T) fragment;
        }
    }
}
