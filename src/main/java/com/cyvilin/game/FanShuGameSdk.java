/*
 * Static entry points drive the FSApi SDK: init, login, logout, pay, player-data submission,
 * account switch and exit. Each entry point posts its SDK call onto the UI thread of
 * MainActivity.mainActivity, which must already be set by MainActivity.onCreate. FanShu_Init must
 * come first, because the SDKCallback it registers is where SDK results arrive. That callback
 * turns results into toasts and into Unity3DCallback messages that carry RETURN_OK or RETURN_FAIL.
 */
package com.cyvilin.game;

import android.widget.Toast;

import com.cyvilin.common.Log;
import com.cyvilin.common.ToastUtils;
import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.FSPayInfo;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.model.SDKUserInfo;

import org.json.JSONObject;

public class FanShuGameSdk {

    public static final String TAG = "JNI_ZhangQuGameSdk";

    /**
     * The SDK's exit flow ends in the onExit callback registered by FanShu_Init, which closes the
     * activity and the process.
     */
    public static void FanShu_ExitGame() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().exit(MainActivity.mainActivity);
            }
        });
    }

    public static void FanShu_Init() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().setLogDebug(true);
                // This callback handles every later login, logout, pay and exit result, so no
                // result reaches Unity before FanShu_Init has run.
                FSApi.getInstance().initSDK(MainActivity.mainActivity, new SDKCallback() {

                    @Override
                    public void onExit() {
                        MainActivity.mainActivity.finish();
                        // System.exit(0) follows finish so the whole process ends, not just the
                        // activity.
                        System.exit(0);
                    }

                    @Override
                    public void onInitResult(int code) {
                        // Only code 1 counts as success; any other code is reported as RETURN_FAIL
                        // with an empty message.
                        if (code == 1) {
                            Unity3DCallback.doInitResultCallback(Unity3DCallback.RETURN_OK, "");
                            Log.i(TAG, "init success");
                        } else {
                            Unity3DCallback.doInitResultCallback(Unity3DCallback.RETURN_FAIL, "");
                            Log.i(TAG, "init fail");
                        }
                    }

                    @Override
                    public void onLoginResult(int code, SDKUserInfo sdkUserInfo) {
                        if (code == 1) {
                            try {
                                JSONObject obj = new JSONObject();
                                // The login payload copies the SDK user fields, sets openid to a
                                // fixed value and turns the numeric game id into a string by
                                // concatenation.
                                obj.put("uid", sdkUserInfo.uid);
                                obj.put("uname", sdkUserInfo.uname);
                                obj.put("openid", "111");
                                obj.put("sessionId", sdkUserInfo.sessionId);
                                obj.put("time", sdkUserInfo.time);
                                obj.put("sign", sdkUserInfo.sign);
                                obj.put("gameId", "" + FSApi.getInstance().getGameId());
                                Unity3DCallback.doLoginResultCallback(Unity3DCallback.RETURN_OK, obj);
                            } catch (Throwable tr) {
                                tr.printStackTrace();
                                android.util.Log.e(TAG, tr.getMessage(), tr);
                            }
                        } else {
                            // Code -1 gets neither a toast nor a callback; any other failing code,
                            // for example 0, shows a toast and sends RETURN_FAIL.
                            if (code != -1) {
                                ToastUtils.toastShow(MainActivity.mainActivity, "登录失败，请重试！");
                                Unity3DCallback.doLoginResultCallback(Unity3DCallback.RETURN_FAIL, "登录失败，请重试！");
                            }
                        }
                    }

                    @Override
                    public void onLogoutResult(int code) {
                        // This log line runs for every code, but only codes 1 and 2 send RETURN_OK
                        // to Unity; other codes send nothing.
                        Log.i(TAG, "logout success");
                        if (code == 1 || code == 2) {
                            Unity3DCallback.doLogoutCallback(Unity3DCallback.RETURN_OK, "");
                        }
                    }

                    @Override
                    public void onPayResult(int code) {
                        // Code 1 sends RETURN_OK and code 0 sends RETURN_FAIL; code -1 only shows
                        // a toast, and any other code does nothing.
                        if (code == 1) {
                            Toast.makeText(MainActivity.mainActivity, "支付成功", Toast.LENGTH_SHORT).show();
                            Unity3DCallback.doPayCallback(Unity3DCallback.RETURN_OK);
                        } else if (code == 0) {
                            Toast.makeText(MainActivity.mainActivity, "支付失败", Toast.LENGTH_SHORT).show();
                            Unity3DCallback.doPayCallback(Unity3DCallback.RETURN_FAIL);
                        } else if (code == -1) {
                            Toast.makeText(MainActivity.mainActivity, "支付取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // onCreate is called after initSDK inside the same UI-thread runnable, so the
                // callback is registered before the SDK's create step.
                FSApi.getInstance().onCreate(MainActivity.mainActivity);
            }
        });
    }

    public static void FanShu_Login() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().login(MainActivity.mainActivity);
            }
        });
    }

    public static void FanShu_Logout() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().logout(MainActivity.mainActivity);
            }
        });
    }

    public static void FanShu_Pay(
            final int amount, final String goodsId, final String goodsName, final String roleId,
            final String roleName, final int roleLevel, final String serverId, final String serverName, final String cpOrderId, final String cpExtInfo) {
        Log.i(TAG, "pay " + cpOrderId);
        // The order object is built on the calling thread and captured as final by the UI-thread
        // runnable, so the arguments are fixed when the call is made.
        final FSPayInfo params = new FSPayInfo();
        params.setAmount(amount);
        params.setGoodsId(goodsId);
        params.setGoodsName(goodsName);
        params.setRoleId(roleId);
        params.setRoleName(roleName);
        params.setRoleLevel(roleLevel);
        params.setServerId(serverId);
        params.setServerName(serverName);
        params.setCpOrderId(cpOrderId);
        params.setExtension(cpExtInfo);
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().pay(MainActivity.mainActivity, params);
            }
        });
    }

    public static void FanShu_SetGameInfo(final int dataType, final String roleId, final String roleName, final int roleLevel, final long roleCTime, final String serverId, final String serverName) {
        // The role data is built from the arguments before the hop to the UI thread, the same way
        // as in FanShu_Pay.
        final FSGamePlayerInfo extraData = new FSGamePlayerInfo();
        extraData.setDataType(dataType);
        extraData.setServerId(serverId);
        extraData.setServerName(serverName);
        extraData.setRoleName(roleName);
        extraData.setRoleLevel(roleLevel);
        extraData.setRoleId(roleId);
        extraData.setRoleCreateTime(roleCTime);

        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().submitPlayerData(MainActivity.mainActivity, extraData);
            }
        });
    }

    public static void FanShu_SwitchAccount() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().switchAccount(MainActivity.mainActivity);
            }
        });
    }
}
