/*
 * Fans game lifecycle events (init, login, register, tutorial, purchase, role and custom events)
 * out to every registered IAnalytics plugin. registerPlugin admits a PluginInfo whose instance
 * implements IAnalytics, keyed by class name so each class is added once. Each notify method then
 * calls the matching callback on every plugin in registration order. A plugin that throws is
 * logged and skipped, so the others still receive the event. One lazily created instance holds
 * both collections.
 */
package com.ts.game.sdk.plugin.analytics;

import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.URoleData;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.plugin.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据统计 - 管理插件
 */

public class AnalyticsManager {

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static AnalyticsManager instance;

    /**
     * The map only guards against registering a class name twice; dispatch order comes from the
     * list below.
     */
    private Map<String, PluginInfo> plugins = new HashMap<>();
    private List<IAnalytics> analytics = new ArrayList<>();

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private AnalyticsManager() {
    }

    public void notifyInitBegin() {
        // The try/catch sits inside the loop: an Exception from one plugin prints its stack trace,
        // logs its class name, and the loop moves to the next plugin; nothing is rethrown to the
        // caller.
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onInitBegin();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInitBegin failed." + analytic.getClass().getName());
            }
        }
    }

    public void notifyLoginBegin() {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onLoginBegin();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onLoginBegin failed." + analytic.getClass().getName());
            }
        }
    }

    /**
     * The type and name are passed to each plugin unchanged; no range check is made here.
     */
    public void notifyCompleteTutorial(int type, String name) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onCompleteTutorial(type,name);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onCompleteTutorial failed." + analytic.getClass().getName());
            }
        }
    }
    /**
     * The same UUser object and isNew flag go to every plugin, so a plugin that changes the user
     * changes what later plugins see.
     */
    public void notifyLogin(int loginType, UUser uUser, boolean isNew) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onLogin(loginType, uUser, isNew);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onLogin failed." + analytic.getClass().getName());
            }
        }
    }

    public void notifyRegister(int registerMethod, UUser user, boolean isNew) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onRegister(registerMethod, user, isNew);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onRegister failed." + analytic.getClass().getName());
            }
        }
    }

    /**
     * Both purchase methods hand the same UOrder reference to each plugin in turn.
     */
    public void notifyPurchaseBegin(UOrder uOrder) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onPurchaseBegin(uOrder);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onPurchaseBegin failed." + analytic.getClass().getName());
            }
        }
    }

    public void notifyPurchase(UOrder uOrder) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onPurchase(uOrder);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onPurchase failed." + analytic.getClass().getName());
            }
        }
    }

    /**
     * Forwards to onInitSuc, the plugin-side name for a successful init.
     */
    public void notifyInitSuccess() {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onInitSuc();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInitSuc failed." + analytic.getClass().getName());
            }
        }
    }

    /**
     * The map is passed by reference, not copied, so changes made by one plugin are visible to
     * plugins called after it.
     */
    public void notifyCustomEvent(String s, Map<String, Object> map) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onCustomEvent(s, map);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onCustomEvent failed." + analytic.getClass().getName());
            }
        }
    }

    /**
     * The three role events share one pattern: each plugin receives the same URoleData object.
     */
    public void notifyEnterGame(URoleData uRoleData) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onEnterGame(uRoleData);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onEnterGame failed." + analytic.getClass().getName());
            }
        }
    }

    public void notifyCreateRole(URoleData uRoleData) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onCreateRole(uRoleData);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onCreateRole failed." + analytic.getClass().getName());
            }
        }
    }

    public void notifyLevelUp(URoleData uRoleData) {
        for (IAnalytics analytic : analytics) {
            try {
                analytic.onLevelUp(uRoleData);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onLevelUp failed." + analytic.getClass().getName());
            }
        }
    }

    /**
     * Rejections are logged as warnings and return quietly; nothing is thrown to the caller.
     */
    public void registerPlugin(PluginInfo plugin) {
        if (plugin == null || plugin.getInstance() == null) {
            Log.w("TSDK", "registerPlugin in TSAnalytics failed. plugin is null");
            return;
        }

        // Instances that do not implement IAnalytics are refused, so the cast further down cannot
        // fail.
        if (!(plugin.getInstance() instanceof IAnalytics)) {
            Log.w("TSDK", "registerPlugin in TSAnalytics failed. plugin is not implement IAnalytics");
            return;
        }

        // A second PluginInfo with an already known class name is ignored even if its instance
        // differs; the first one keeps its place in the dispatch order.
        if (!plugins.containsKey(plugin.getClassName())) {
            plugins.put(plugin.getClassName(), plugin);
            analytics.add((IAnalytics) plugin.getInstance());
        }
    }

}
