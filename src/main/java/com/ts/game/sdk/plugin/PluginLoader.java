/*
 * Reads the plugin list from the ts_plugins.json asset, creates each plugin by reflection, hands
 * it to the analytics or advertisement manager according to its type, then calls its init.
 * readPluginList runs parsePluginInfo on each array element, and initPlugins consumes the
 * resulting list. Nothing is cached, so each initPlugins call re-reads the file and builds new
 * instances.
 */
package com.ts.game.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.AppUtils;
import com.ts.game.sdk.common.utils.ReflectionUtils;
import com.ts.game.sdk.data.UParams;
import com.ts.game.sdk.plugin.advertisement.AdvertisementManager;
import com.ts.game.sdk.plugin.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginLoader {
    private static PluginLoader instance;

    public static PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    private PluginLoader() {
    }

    /**
     * Missing type, class or name become empty strings through optString. Any exception, including
     * a failed reflection call or a class that does not implement IPlugin, discards the whole
     * entry and returns null.
     */
    private PluginInfo parsePluginInfo(JSONObject json) {
        try {
            PluginInfo info = new PluginInfo();
            info.setType(json.optString("type"));
            info.setClassName(json.optString("class"));
            info.setName(json.optString("name"));
            JSONObject jsonParams = json.optJSONObject("params");
            if (jsonParams != null) {
                UParams params = new UParams();
                Iterator<String> iterator = jsonParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values are stored in string form; for example, a JSON number 5 becomes "5".
                    String value = jsonParams.optString(key, null);
                    params.put(key, value);
                }
                info.setParams(params);
            }
            // An empty class name is not treated as an error here: the entry is kept without an
            // instance, and initPlugins later logs it and skips it.
            if (!TextUtils.isEmpty(info.getClassName())) {
                info.setInstance((IPlugin) ReflectionUtils.newInstance(info.getClassName()));
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TSDK", "parse plugin with exception:" + json.toString());
        }
        return null;
    }

    private List<PluginInfo> readPluginList(Context context) {
        List<PluginInfo> pluginInfoList = new ArrayList<>();
        String content = AppUtils.readAssetFile(context, "ts_plugins.json");
        if (TextUtils.isEmpty(content)) {
            Log.w("TSDK","there is no plugin in ts_plugins.json");
            return pluginInfoList;
        }
        try {
            JSONArray jsonArray = new JSONArray(content);
            // A JSONException stops the loop, but the same list is still returned, so entries
            // before the bad element survive. For example, if element 2 is not an object, elements
            // 0 and 1 are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                PluginInfo info = parsePluginInfo(json);
                if (info != null) {
                    pluginInfoList.add(info);
                }
            }
            return pluginInfoList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pluginInfoList;
    }

    public void initPlugins(Context context) {
        List<PluginInfo> pluginList = readPluginList(context);
        for (PluginInfo info : pluginList) {
            if (info.getInstance() == null) {
                Log.e("TSDK", "plugin instance failed." + info.getClassName());
                continue;
            }
            Log.d("TSDK", "begin to register a new plugin type:" + info.getType() + "; class:" + info.getClassName());
            // Registration happens before init, so a plugin whose init throws stays registered.
            // Types other than the two known strings are not registered anywhere but are still
            // initialised.
            if ("analytics".equals(info.getType())) {
                AnalyticsManager.getInstance().registerPlugin(info);
            }
            if ("advertisement".equals(info.getType())) {
                AdvertisementManager.getInstance().registerPlugin(info);
            }

            // Init failures are caught per plugin, so one failing init does not stop the rest of
            // the list.
            try {
                info.getInstance().init(context, info.getParams());
            } catch (Exception e) {
                Log.e("TSDK", "plugin " + info.getName() + " init failed with exception." + e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }
}
