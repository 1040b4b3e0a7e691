/*
 * Callbacks a listener receives when the host activity resumes, pauses, is destroyed or gets an
 * activity result.
 */
package com.ts.game.sdk.ui.base;

import android.content.Intent;

public interface LifecycleListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();

    void onHostActivityResult(int requestCode, int resultCode, Intent intent);
}
