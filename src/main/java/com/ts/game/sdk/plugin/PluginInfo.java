/*
 * Describes one entry of the plugin list: its type string, class name, display name, parameters
 * and created instance. PluginLoader fills it in. params stays null when the entry has no params
 * object, and instance stays null when the class name was empty.
 */
package com.ts.game.sdk.plugin;

import com.ts.game.sdk.data.UParams;

public class PluginInfo {
    private String type;
    private String className;
    private String name;
    private UParams params;
    private IPlugin instance;

    public String getClassName() {
        return className;
    }

    public void setParams(UParams params) {
        this.params = params;
    }

    public void setInstance(IPlugin instance) {
        this.instance = instance;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public UParams getParams() {
        return params;
    }

    public void setType(String type) {
        this.type = type;
    }

    public IPlugin getInstance() {
        return instance;
    }

    public String getType() {
        return type;
    }
}
