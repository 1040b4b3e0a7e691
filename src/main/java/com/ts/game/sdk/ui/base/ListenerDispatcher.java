/*
 * Keeps an ordered list of LifecycleListener objects without duplicates. Each host event (resume,
 * pause, destroy and activity result) goes to every listener in the order they were added.
 */
package com.ts.game.sdk.ui.base;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ListenerDispatcher {
    private List<LifecycleListener> listeners = new ArrayList<>();

    public void dispatchResume() {
        // Listeners must not call addListener or removeListener from inside a callback, because
        // the for-each iterator would then throw ConcurrentModificationException.
        for (LifecycleListener listener : listeners) {
            listener.onHostResume();
        }
    }

    public void dispatchPause() {
        for (LifecycleListener listener : listeners) {
            listener.onHostPause();
        }
    }

    public void dispatchDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onHostDestroy();
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        for (LifecycleListener listener : listeners) {
            listener.onHostActivityResult(requestCode, resultCode, intent);
        }
    }

    public void addListener(LifecycleListener listener) {
        // contains uses equals, so a listener equal to one already registered is ignored.
        // removeListener likewise removes the first equal entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public int getListenerCount() {
        return listeners.size();
    }
}
