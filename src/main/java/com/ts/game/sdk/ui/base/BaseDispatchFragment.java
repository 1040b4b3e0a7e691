package com.ts.game.sdk.ui.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Headless fragment that starts activities for result on behalf of its host and forwards
 * the host's lifecycle to the host's ListenerDispatcher.
 */
public class BaseDispatchFragment extends Fragment {
    private static final String TAG = BaseDispatchFragment.class.getCanonicalName();

    public static void attachTo(BaseFragmentActivity activity) {
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            // Asynchronous on purpose: the first page pushed in onCreate must see no fragment yet.
            activity.getSupportFragmentManager().beginTransaction().add(new BaseDispatchFragment(), TAG).commitAllowingStateLoss();
        }
    }

    public static void startForResult(BaseFragmentActivity activity, Intent intent, int requestCode) {
        Fragment fragment = activity.getDispatchFragment();
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private ListenerDispatcher dispatcher() {
        return ((BaseFragmentActivity) getActivity()).getDispatcher();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatcher().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatcher().dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatcher().dispatchPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatcher().dispatchDestroy();
    }
}
