/*
 * Checks ItemLoader.load, which looks up a ConfigStore entry by ad type and hands its parsed
 * AdData to a callback. The load helper turns that callback into a future and waits for the
 * result, since the callback may come on another thread. Entries are put straight into the store's
 * config map under type strings.
 */
package com.dorvalor.plugin.cache.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvalor.plugin.cache.model.AdData;
import com.dorvalor.plugin.cache.model.ConfigItem;
import com.dorvalor.plugin.config.ConfigStore;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The ad-config cache loader: a cached entry parsed per ad type on the loader's pool. */
public class ItemLoaderTest {

    private static AdData load(ConfigStore store, String type) throws Exception {
        CompletableFuture<AdData> loaded = new CompletableFuture<>();
        // The callback completes the future; a missing or failed entry completes it with null,
        // which get then returns.
        ItemLoader.load(store, type, "slot-1", "adapter-1", loaded::complete);
        // Waits at most five seconds; a callback that never comes fails the test with a
        // TimeoutException.
        return loaded.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void parsesTheCachedEntryOfEachType() throws Exception {
        ConfigStore store = new ConfigStore();
        ConfigItem interstitial = new ConfigItem();
        interstitial.content = "{\"unit\":\"full-1\"}";
        store.getConfigMap().put("2", interstitial);
        ConfigItem banner = new ConfigItem();
        banner.content = "{\"unit\":\"ban-1\"}";
        store.getConfigMap().put("8", banner);
        ConfigItem broken = new ConfigItem();
        broken.content = "not json";
        store.getConfigMap().put("6", broken);

        // Type 33 reads the interstitial entry stored under 2.
        AdData full = load(store, "33");
        assertEquals("interstitial", full.format);
        assertEquals("full-1", full.config.getString("unit"));
        assertEquals(interstitial, full.item);
        assertEquals("adapter-1", full.adapterId);

        AdData bar = load(store, "8");
        assertEquals("banner", bar.format);
        assertEquals("ban-1", bar.config.getString("unit"));
        assertEquals("slot-1", bar.slotId);
        // The banner result has no adapter id even though "adapter-1" was passed, unlike the
        // interstitial above.
        assertNull(bar.adapterId);

        // Type 5 has no entry, 6 has content that is not JSON and the third call has no store;
        // each gives null rather than an exception.
        assertNull(load(store, "5"));
        assertNull(load(store, "6"));
        assertNull(load(null, "2"));
    }
}
