/*
 * Uploads a game role's details for a uid and device, combining URoleData fields with the sub
 * channel and channel extension from the GlobalConfig singleton. The reply body is ignored: any
 * success from the request layer reaches the callback as onSuccess(null). Failures pass through
 * with their original code and message.
 */
package com.ts.game.sdk.api.impl;

import android.text.TextUtils;

import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.data.URoleData;

import org.json.JSONObject;

public class RoleApi {
    /**
     * TextUtils.isEmpty treats null and "" the same way, so optional text fields go out as "".
     * roleLevel is the exception and falls back to "1".
     */
    public static void uploadRole(URoleData userRole, String uid, String deviceId, final ApiCallback callback) {
        (new ApiRequest.Builder("/user/role/upload")).param("type", "" + userRole.getType()).param("uid", uid).param("serverID", userRole.getServerID()).param("roleID", userRole.getRoleID()).param("channelID", "" + GlobalConfig.getInstance().getSubChannel()).param("channelIdExt", "" + GlobalConfig.getInstance().getChannelIdExt()).param("deviceID", deviceId).param("roleName", TextUtils.isEmpty(userRole.getRoleName()) ? "" : userRole.getRoleName()).param("roleLevel", TextUtils.isEmpty(userRole.getRoleLevel()) ? "1" : userRole.getRoleLevel()).param("serverName", TextUtils.isEmpty(userRole.getServerName()) ? "" : userRole.getServerName()).param("vip", TextUtils.isEmpty(userRole.getVip()) ? "" : userRole.getVip()).param("createTime", "" + userRole.getCreateTime()).param("lastLevelUpTime", "" + userRole.getLastLevelUpTime()).param("extraData", TextUtils.isEmpty(userRole.getExtraData()) ? "" : userRole.getExtraData()).build().post(new JsonCallback() {
            // No field of the reply is read, so a server answer in any shape counts as success
            // once the request layer accepts it.
            @Override
            public void onSuccess(JSONObject object) {
                // The raw ApiCallback receives null as its result, so callers must not expect a
                // result object from an upload.
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int failCode, String error) {
                // Failure codes and messages come straight from the request layer.
                callback.onFailed(failCode, error);
            }
        });
    }
}
