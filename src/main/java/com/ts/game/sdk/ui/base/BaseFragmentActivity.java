/*
 * Hosts SDK screens as fragments inside one full-window container. onCreate inflates the container
 * layout, records its id for ActivityHelper's transactions and attaches the dispatch fragment.
 * Fragments are added under their canonical class name, so getOrCreateFragment can find one that
 * was pushed earlier. The loading dialog, a lazily created ListenerDispatcher and the key handling
 * are shared by every screen built on this class.
 */
package com.ts.game.sdk.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.ui.utils.ActivityHelper;
import com.ts.game.sdk.ui.utils.DialogHelper;

public class BaseFragmentActivity extends FragmentActivity {
    public int containerId;
    public FrameLayout container;
    public FragmentManager fragmentManager;
    public ListenerDispatcher dispatcher;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before findViewById can find the container. Resources are looked
        // up by name through ResourceUtils.
        setContentView(ResourceUtils.getResourceID(this, "R.layout.ts_layout_base_fragment_container"));
        // Stretches the window to the full screen, overriding the size the window would otherwise
        // take.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        containerId = ResourceUtils.getResourceID(this, "R.id.ts_base_container");
        container = (FrameLayout) findViewById(containerId);
        fragmentManager = getSupportFragmentManager();
        BaseDispatchFragment.attachTo(this);
    }

    public void showDialog() {
        DialogHelper.showDialog(this);
    }

    public void hideDialog() {
        DialogHelper.dismissDialog();
    }

    public <T extends Fragment> T getOrCreateFragment(Class<T> cls) {
        // Uses the same canonical-name tag that pushFragment gives, so an already added fragment
        // is returned instead of a new one.
        return ActivityHelper.findOrCreateFragment(cls, this, cls.getCanonicalName());
    }

    public int getContainerId() {
        return containerId;
    }

    public void pushFragment(Fragment fragment) {
        ActivityHelper.pushFragment(this, fragment);
    }

    public Fragment getDispatchFragment() {
        return getSupportFragmentManager().findFragmentByTag(BaseDispatchFragment.class.getCanonicalName());
    }

    public ListenerDispatcher getDispatcher() {
        // Created on first request. Later calls return the same instance, so every caller
        // registers into one list.
        if (dispatcher == null) {
            dispatcher = new ListenerDispatcher();
        }
        return dispatcher;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("TSDK", "onActivityResult called in activity. requestCode:" + requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Swallow the back and home keys.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the event, so super.onKeyDown never sees these keys.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
