package com.dorvalor.plugin.cache.parser;

import com.dorvalor.plugin.cache.model.AdData;
import com.dorvalor.plugin.cache.model.ConfigItem;

import org.json.JSONObject;

/** Splash ads: the slot's config with its adapter. */
public final class SplashParser {
    public static AdData parse(JSONObject json, ConfigItem item, String slotId, String adapterId) {
        return new AdData("splash", json, item, slotId, adapterId);
    }
}
