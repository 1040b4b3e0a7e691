package com.dorvalor.plugin.config;

import com.dorvalor.plugin.cache.model.ConfigItem;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad config kept in memory, one entry per ad type.
 */
public class ConfigStore {
    private final ConcurrentHashMap<String, ConfigItem> configMap = new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, ConfigItem> getConfigMap() {
        return configMap;
    }
}
