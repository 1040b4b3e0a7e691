package com.ts.game.sdk.plugin.analytics;

import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.URoleData;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.plugin.IPlugin;

import java.util.Map;

/**
 * 数据统计 - 插件
 */
public interface IAnalytics extends IPlugin {
    /**
     * Plugin type name for analytics plugins. AnalyticsManager.registerPlugin accepts only
     * instances of this interface. It calls every method below inside its own try/catch, so an
     * exception from one implementation does not stop the others from being notified.
     */
    String TYPE = "analytics";//类型

    /**
     * 开始登录
     */
    void onLoginBegin();

    /**
     * 初始化开始
     */
    void onInitBegin();

    /**
     * 登录成功
     *
     * @param loginType 登录类型
     * @param uUser     用户信息
     * @param isNew     是否新账号（false-老账号；true-新账号）
     */
    void onLogin(int loginType, UUser uUser, boolean isNew);

    /**
     * 注册
     *
     * @param registerMethod 注册类型
     * @param user           用户信息
     * @param isNew          是否新账号（false - 老账号；true - 新账号）
     */
    void onRegister(int registerMethod, UUser user, boolean isNew);
    /**完成教程
     * @param type  输入自定义步骤等级
     * @param name  输入自定义步骤描述
     */
    void onCompleteTutorial(int type,String name ) ;

    /**
     * 充值开始
     *
     * @param uOrder 订单信息
     */
    void onPurchaseBegin(UOrder uOrder);

    /**
     * 充值成功
     *
     * @param uOrder 订单信息
     */
    void onPurchase(UOrder uOrder);

    /**
     * 初始化成功
     */
    void onInitSuc();

    /**
     * 进入游戏
     *
     * @param uRoleData 角色信息
     */
    void onEnterGame(URoleData uRoleData);

    /**
     * 创建角色
     *
     * @param uRoleData 角色信息
     */
    void onCreateRole(URoleData uRoleData);

    /**
     * 玩家升级
     *
     * @param uRoleData 角色信息
     */
    void onLevelUp(URoleData uRoleData);

    /**
     * 自定义事件
     *
     * @param s   自定义名称
     * @param map 参数
     */
    void onCustomEvent(String s, Map<String, Object> map);

}
