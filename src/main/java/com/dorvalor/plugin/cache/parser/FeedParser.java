/*
 * Wraps a feed slot's parsed JSON and cached entry into an AdData tagged "feed", with the adapter
 * id always null.
 */
package com.dorvalor.plugin.cache.parser;

import com.dorvalor.plugin.cache.model.AdData;
import com.dorvalor.plugin.cache.model.ConfigItem;

import org.json.JSONObject;

/** Feed ads: the slot's config (no adapter). */
public final class FeedParser {
    public static AdData parse(JSONObject json, ConfigItem item, String slotId) {
        return new AdData("feed", json, item, slotId, null);
    }
}
