package com.dorvalor.plugin.cache.model;

import org.json.JSONObject;

/**
 * An ad slot's config as a parser read it: the ad format, the parsed JSON, the cached entry, the slot
 * and, for splash, interstitial and reward ads, the adapter.
 */
public class AdData {
    public final String format;
    public final JSONObject config;
    public final ConfigItem item;
    public final String slotId;
    public final String adapterId;

    public AdData(String format, JSONObject config, ConfigItem item, String slotId, String adapterId) {
        this.format = format;
        this.config = config;
        this.item = item;
        this.slotId = slotId;
        this.adapterId = adapterId;
    }
}
