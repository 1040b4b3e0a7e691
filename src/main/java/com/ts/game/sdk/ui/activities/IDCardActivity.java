/*
 * Hosts a single real-name fragment and reports its outcome to IdCardManager, closing itself
 * before each notification.
 */
package com.ts.game.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ts.game.sdk.service.idcard.IdCardManager;
import com.ts.game.sdk.ui.activities.fragments.RealNameFragment;
import com.ts.game.sdk.ui.base.BaseFragmentActivity;

public class IDCardActivity extends BaseFragmentActivity implements RealNameFragment.RealNameListener {
    private RealNameFragment realNameFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realNameFragment = getOrCreateFragment(RealNameFragment.class);
        // Pushed only on a fresh start, because recreation restores the stack.
        if (savedInstanceState == null) {
            pushFragment(realNameFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Set on attach so a restored fragment is rewired too.
        if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onRealNameCancel() {
        finish();
        IdCardManager.getInstance().notifyCanceled();
    }

    @Override
    public void onRealNameResult(boolean forceExit) {
        // Any result counts as verified, because forceExit does not change the outcome here.
        finish();
        IdCardManager.getInstance().notifyVerified();
    }
}
