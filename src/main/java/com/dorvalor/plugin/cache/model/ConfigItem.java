package com.dorvalor.plugin.cache.model;

/**
 * One cached ad config entry; its content is the config JSON as text.
 */
public class ConfigItem {
    public String content;
}
