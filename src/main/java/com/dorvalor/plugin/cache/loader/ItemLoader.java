/*
 * Looks up the cached config entry for an ad type in a ConfigStore, parses its JSON content into
 * AdData with the parser for that type, and hands the result to a LoadCallback. The lookup and the
 * parsing run as one task posted to the shared TaskExecutor, so the callback fires on a pool
 * thread except when the store is null. No config map, no entry, empty content, bad JSON, an
 * unmatched type or a parser exception each end with the callback receiving null, and one load
 * calls the callback at most once.
 */
package com.dorvalor.plugin.cache.loader;

import android.text.TextUtils;

import com.dorvalor.plugin.cache.model.AdData;
import com.dorvalor.plugin.cache.model.ConfigItem;
import com.dorvalor.plugin.cache.parser.BannerParser;
import com.dorvalor.plugin.cache.parser.DrawParser;
import com.dorvalor.plugin.cache.parser.ExpressParser;
import com.dorvalor.plugin.cache.parser.FeedParser;
import com.dorvalor.plugin.cache.parser.InterstitialParser;
import com.dorvalor.plugin.cache.parser.NativeParser;
import com.dorvalor.plugin.cache.parser.RewardParser;
import com.dorvalor.plugin.cache.parser.SplashParser;
import com.dorvalor.plugin.config.ConfigStore;
import com.dorvalor.plugin.cache.loader.executor.TaskExecutor;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ItemLoader {
    public static final String TAG = "a";

    /**
     * Receives the parsed item, or null when nothing could be built; load decides which thread it
     * is called on.
     */
    public interface LoadCallback {
        void onLoaded(AdData item);
    }

    /**
     * 从内存中取 config 配置，然后取对应 type 的数据，并且封包到 AdData
     * 解析在子线程执行并在子线程回调；store 为空时直接在当前线程回调 null
     */
    public static void load(final ConfigStore store, final String type, final String slotId, final String adapterId, final LoadCallback callback) {

        if (store == null) {
            callback.onLoaded(null);
            return;
        }

        // 线程
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Stays null when the type matches no case below or the parser throws, because the
                // assignment happens only after a parser returns.
                AdData item = null;
                // Set before an early callback, so a callback that throws is not called again below.
                boolean answered = false;
                try {
                    ConcurrentHashMap<String, ConfigItem> data = store.getConfigMap();
                    if (data == null) {
                        if (callback != null) {
                            answered = true;
                            callback.onLoaded(null);
                        }
                        return;
                    }
                    // Type "33" reads the entry stored under key "2", while the switch below still
                    // sees "33" and sends it to the interstitial parser, so both types share one
                    // config entry. A null type makes ConcurrentHashMap.get throw
                    // NullPointerException, which the catch below turns into a null result.
                    ConfigItem entry = data.get(TextUtils.equals(type, "33") ? "2" : type);
                    // A missing entry becomes an empty string, so one isEmpty check covers both no
                    // entry and empty content.
                    String js = entry != null ?entry.content : "";
                    if (TextUtils.isEmpty(js)) {
                        if (callback != null) {
                            answered = true;
                            callback.onLoaded(null);
                        }
                        return;
                    }

                    // Content that is not a JSON object throws JSONException here; the catch below
                    // swallows it and the callback gets null.
                    JSONObject json = new JSONObject(js);
                    // Splash, interstitial and reward parsers also receive adapterId; a type
                    // without a case leaves item null even when its config exists.
                    switch (type) {
                        case "6":
                            item = SplashParser.parse(json, entry, slotId, adapterId);
                            break;
                        case "8":
                            item = BannerParser.parse(json, entry, slotId);
                            break;
                        case "29":
                            item = DrawParser.parse(json, entry, slotId);
                            break;
                        case "50":
                            item = ExpressParser.parse(json, entry, slotId);
                            break;
                        case "28":
                            item = FeedParser.parse(json, entry, slotId);
                            break;
                        case "15":
                            item = NativeParser.parse(json, entry, slotId);
                            break;
                        case "2":
                        case "33":
                            item = InterstitialParser.parse(json, entry, slotId, adapterId);
                            break;
                        case "5":
                            item = RewardParser.parse(json, entry, slotId, adapterId);
                            break;
                    }

                } catch (Throwable ignored) {

                }
                if (callback != null && !answered) {
                    callback.onLoaded(item);
                }
            }
        });

    }


}
