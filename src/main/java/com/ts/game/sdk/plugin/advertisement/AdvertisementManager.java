/*
 * Keeps the registered ad plugins and fans each reward-ad request out to them. PluginLoader calls
 * registerPlugin. loadRewardAds and showRewardAds then call every plugin in registration order
 * with the same listener, while isRewardAdEnable takes its answer from the first plugin that does
 * not throw.
 */
package com.ts.game.sdk.plugin.advertisement;

import android.app.Activity;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.plugin.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementManager {
    /**
     * Keyed by class name to reject duplicates; adList holds the same instances in registration
     * order, which follows the order of the plugin file.
     */
    private Map<String, PluginInfo> plugins = new HashMap<>();
    private List<IAdvertisement> adList = new ArrayList<>();

    private static AdvertisementManager instance;

    public static AdvertisementManager getInstance() {
        if (instance == null) {
            instance = new AdvertisementManager();
        }
        return instance;
    }

    private AdvertisementManager() {
    }
    /**
     * With several plugins, the one listener can receive callbacks from each of them. An exception
     * from one plugin is logged and the loop moves on to the next.
     */
    public void loadRewardAds(Activity activity, ILoadAdListener iLoadAdListener){
        for (IAdvertisement advertisement : adList) {
            try {
                advertisement.loadRewardAd(activity,iLoadAdListener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInit failed." + advertisement.getClass().getName());
            }
        }
    }
    public void showRewardAds(Activity activity, IShowAdListenter iShowAdListenter){
        for (IAdvertisement advertisement : adList) {
            try {
                advertisement.showRewardAd(activity,iShowAdListenter);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInit failed." + advertisement.getClass().getName());
            }
        }
    }

    public void registerPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null || pluginInfo.getInstance() == null) {
            Log.w("TSDK", "registerPlugin in TSAdvertisement failed. plugin is null");
            return;
        }
        if (!(pluginInfo.getInstance() instanceof IAdvertisement)) {
            Log.w("TSDK", "registerPlugin in TSAdvertisement failed. plugin is not implement IAnalytics");
            return;
        }
        // A second entry with an already registered class name is ignored, so the first instance
        // is kept.
        if (!plugins.containsKey(pluginInfo.getClassName())) {
            plugins.put(pluginInfo.getClassName(), pluginInfo);
            adList.add((IAdvertisement) pluginInfo.getInstance());
        }

    }
    /**
     * Returns the first plugin's answer. Later plugins are consulted only when an earlier one
     * throws, and an empty list gives false.
     */
    public boolean isRewardAdEnable() {
        for (IAdvertisement advertisement : adList) {
            try {
               return advertisement.isRewardAdEnable(); // 列表里面排第一个的插件就是需要的插件，就用你这个
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInit failed." + advertisement.getClass().getName());
            }
        }
        return false;
    }

}
