package com.cyvilin.game.sdk.plugin;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.SDKPluginFactory;
import com.cyvilin.game.sdk.base.IPlugin;
import com.cyvilin.game.sdk.base.IPresenter;

/**
 * All plugin must be inherited from this class.
 */
@SuppressWarnings("unchecked")
abstract class AbsPluginAdapter<T extends IPlugin> {

    protected IPresenter presenter;
    protected T plugin;

    /**
     * Final so every adapter stores the presenter before the factory lookup; subclasses such as
     * the pay adapter read it in getDefaultPlugin. The factory may give null, which leaves the
     * adapter "not installed" and logs nothing here.
     */
    public final void create(IPresenter iPresenter) {
        this.presenter = iPresenter;
        this.plugin = (T) SDKPluginFactory.getInstance().initPlugin(getPluginType());
        if (plugin != null) {
            Log.d("init plugin success:" + plugin.getClass().getSimpleName());
        }
    }

    /**
     * Hook run by PluginEventImpl.pluginCreated after every adapter has had create called. The
     * default does nothing.
     */
    protected void onCreated(IPresenter iPresenter) {
    }

    /**
     * It will not return null only if the plug-in is loaded and initialized.
     */
    public final T getOwnerPlugin() {
        return plugin;
    }

    /**
     * Gets the default plugin of the plugin.
     * If you define the default plugin, then make sure you have enough implementation
     * or return null.
     *
     * @return default plugin or null
     */
    public T getDefaultPlugin() {
        return null;
    }

    /**
     * Returns the plugin name.
     *
     * @return plugin name
     */
    protected abstract String getPluginName();

    /**
     * Returns this plug-in type.
     *
     * @return plugin type
     */
    protected abstract int getPluginType();

    /**
     * Gets whether the specified method is supported.
     *
     * @param methodName method name
     * @return true support, Otherwise false
     */
    public final boolean isSupport(String methodName) {
        if (!isPluginInstalled()) {
            Log.w("isSupport() is null");
            return false;
        }

        // plugin is non-null here, because isPluginInstalled returned true.
        return plugin.isSupportMethod(methodName);
    }

    /**
     * Determines whether the plugin is loaded and initialized.
     *
     * @return true plugin has been loaded and is initialized
     */
    public final boolean isPluginInstalled() {
        if (null == plugin) {
            Log.w("The plugin is not installed or init failed:" + getPluginName());
            return false;
        }
        return true;
    }

    /**
     * Replaces the held plugin.
     *
     * @param plugin the new plugin
     */
    public final void updatePlugin(T plugin) {
        // Null is accepted, and isPluginInstalled then reports false and logs a warning.
        this.plugin = plugin;
    }
}
