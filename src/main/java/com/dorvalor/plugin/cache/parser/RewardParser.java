package com.dorvalor.plugin.cache.parser;

import com.dorvalor.plugin.cache.model.AdData;
import com.dorvalor.plugin.cache.model.ConfigItem;

import org.json.JSONObject;

/** Reward ads: the slot's config with its adapter. */
public final class RewardParser {
    public static AdData parse(JSONObject json, ConfigItem item, String slotId, String adapterId) {
        return new AdData("reward", json, item, slotId, adapterId);
    }
}
