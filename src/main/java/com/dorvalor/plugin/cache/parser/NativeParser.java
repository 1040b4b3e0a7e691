/*
 * Wraps a native slot's parsed JSON and cached entry into an AdData tagged "native", with the
 * adapter id always null.
 */
package com.dorvalor.plugin.cache.parser;

import com.dorvalor.plugin.cache.model.AdData;
import com.dorvalor.plugin.cache.model.ConfigItem;

import org.json.JSONObject;

/** Native ads: the slot's config (no adapter). */
public final class NativeParser {
    public static AdData parse(JSONObject json, ConfigItem item, String slotId) {
        return new AdData("native", json, item, slotId, null);
    }
}
