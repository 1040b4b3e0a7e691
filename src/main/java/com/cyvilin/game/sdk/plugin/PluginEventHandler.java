/*
 * Keeps one process-wide PluginEventImpl behind a lazily created singleton and forwards a few
 * user-plugin queries to it. create must run before start, which otherwise returns null. The
 * presenter from the first create is the only one ever used.
 */
package com.cyvilin.game.sdk.plugin;

import com.cyvilin.game.sdk.base.IActivityListener;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.base.IUI;
import com.cyvilin.game.sdk.base.IUser;

/**
 * A class can be easy to invoke the plugin.
 */
public final class PluginEventHandler {

    private static PluginEventHandler singleton;

    private IPluginEvent mEvent;

    private PluginEventHandler(IPresenter iPresenter) {
        this.mEvent = new PluginEventImpl(iPresenter);
    }

    public static PluginEventHandler create(IPresenter iPresenter) {
        // Only the first call constructs the instance; later calls ignore their presenter and
        // return the existing one.
        synchronized (PluginEventHandler.class) {
            if (null == singleton) {
                singleton = new PluginEventHandler(iPresenter);
            }
        }
        return singleton;
    }

    /**
     * Takes no lock and creates nothing, so this returns null until create has run.
     */
    public static PluginEventHandler start() {
        return singleton;
    }

    public IPluginEvent event() {
        return mEvent;
    }

    public IUI getPluginUI() {
        if (isInitOK()) {
            return mEvent.getPluginUI();
        }
        return null;
    }

    public IActivityListener getActivityListener() {
        if (isInitOK()) {
            return mEvent.getActivityListener();
        }
        return null;
    }

    /**
     * The constructor always assigns mEvent, so this is true for any instance that create
     * returned.
     */
    public boolean isInitOK() {
        return null != mEvent;
    }

    public void reloadUserPlugin(boolean forcePlugins) {
        if (isInitOK()) {
            mEvent.reloadPlugin(IUser.PLUGIN_TYPE, forcePlugins);
        }
    }

    /**
     * return user plugin name
     */
    public String getPluginName() {
        // Unlike the other accessors, this one has no isInitOK guard.
        return mEvent.getPluginName();
    }

}
