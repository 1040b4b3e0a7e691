/*
 * Sends the SDK's account requests as POSTs built with ApiRequest.Builder: logins of several
 * kinds, registration, SMS codes, phone binding, password reset, an ID-card check and a message
 * fetch. Every method adds form parameters, posts, and in its JsonCallback either hands a value
 * built from the response's "data" object to the caller's ApiCallback or forwards the failure's
 * code and message unchanged. Login and registration calls build a UUser, fastRegister an Account
 * and getMessage a MessageInfo, and a null parse becomes failure code 4. Calls that only need a
 * success signal pass null to onSuccess without reading the body. Six calls also send channel
 * values read from the GlobalConfig singleton at call time.
 */
package com.ts.game.sdk.api.impl;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.JsonCallback;
import com.ts.game.sdk.api.ApiRequest;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.Account;
import com.ts.game.sdk.data.MessageInfo;
import com.ts.game.sdk.data.UUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthApi {

    /**
     * The callback is a raw ApiCallback, so the UUser reaches the caller as an untyped value that
     * must be cast.
     */
    public static void loginWithPhone(String phoneNum, String code, String deviceId, final ApiCallback callback) {
        new ApiRequest.Builder("/user/loginWithPhone")
                .param("phoneNum", phoneNum) // 手机号码
                .param("code", code) // 验证码
                .param("deviceID", deviceId)
                .param("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null from parseUser means "data" was missing, was not an object or failed to
                // parse, and becomes failure code 4 rather than a null success.
                UUser result = parseUser(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "phone login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * validType is sent as its decimal text, e.g. 2 becomes "2". The response body is never read,
     * so success always carries null.
     */
    public static void sendSmsCode(int validType,String phoneNum, final ApiCallback callback) {
        new ApiRequest.Builder("/user/smsCode")
                .param("phoneNum", phoneNum)
                .param("validType",validType+"")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Sends no parameters at all, not even a device ID, and parses the result as an Account
     * instead of a UUser.
     */
    public static void fastRegister(final ApiCallback<Account> callback) {
        new ApiRequest.Builder("/user/fastReg")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Account result = parseAccount(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "quick login register response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Sends exactly what sendSmsCode(2, phoneNum, callback) would: the same path with validType
     * fixed to "2".
     */
    public static void sendPasswordResetCode(String phoneNum, final ApiCallback callback) {
        new ApiRequest.Builder("/user/smsCode")
                .param("phoneNum", phoneNum)
                .param("validType","2")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Logs in with a loginToken in place of credentials, plus the device ID and both channel
     * values; like loginWithPhone it uses a raw callback.
     */
    public static void oneKeyLogin(String loginToken,String deviceId, final ApiCallback callback){
        new ApiRequest.Builder("/user/oneKeyLogin")
                .param("loginToken", loginToken)
                .param("deviceID", deviceId)
                .param("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                UUser result = parseUser(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "flash login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Sends uid, token and device ID but no channel values, unlike the other login calls.
     */
    public static void autoLogin(String uid,String token,String deviceId, final ApiCallback<UUser> callback){
        new ApiRequest.Builder("/user/autoLogin")
                .param("uid", uid)
                .param("token", token)
                .param("deviceID", deviceId)
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                UUser result = parseUser(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Sends the username and password together with the device ID and both channel values.
     */
    public static void login(String username,String password,String deviceId, final ApiCallback<UUser> callback){
        new ApiRequest.Builder("/user/login")
                .param("username", username)
                .param("password", password)
                .param("deviceID", deviceId)
                .param("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                UUser result = parseUser(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Sends the same parameter set as login but to the registration path, and also yields a UUser
     * on success.
     */
    public static void registerWithName(String username,String password,String deviceId,final ApiCallback<UUser> callback){
        new ApiRequest.Builder("/user/registerWithName")
                .param("username", username)
                .param("password", password)
                .param("deviceID", deviceId)
                .param("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                UUser result = parseUser(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "registerWithUserName response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * The pass argument is sent under the "password" key, next to the phone number and SMS code.
     */
    public static void registerWithPhone(String phoneNum,String code,String pass,String deviceId,final ApiCallback<UUser> callback){
        new ApiRequest.Builder("/user/registerWithPhone")
                .param("phoneNum", phoneNum)
                .param("code", code)
                .param("password", pass)
                .param("deviceID", deviceId)
                .param("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                UUser result = parseUser(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "registerWithPhone response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * 静默登陆
     * @param callback
     */
    public static void silentLogin(String deviceId,final ApiCallback<UUser> callback){
        // Sends only the device ID and channel values, with no user credentials.
        new ApiRequest.Builder("/user/silentLogin")
                .param("deviceID", deviceId)
                .param("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                UUser result = parseUser(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "silent login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Success carries a Boolean worked out from "data" instead of a parsed object.
     */
    public static void verifyIdCard(String uid,String idCard,String name, final ApiCallback<Boolean> callback){
        new ApiRequest.Builder("/user/idCardVerify")
                .param("uid", uid)
                .param("idCard", idCard)
                .param("name", name)
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing or non-object "data" fails here with code -1, not the 4 used by the
                // other parse failures in this file.
                JSONObject jo = data.optJSONObject("data");
                if (jo == null) {
                    callback.onFailed(-1, "data parse failed");
                    return;
                }
                // optInt falls back to 0 when the key is absent or not numeric, so only a value of
                // exactly 1 gives true. For example, missing gives 0 and false, 1 gives true, and
                // 2 gives false.
                int limitState = jo.optInt("limitState",0);
                callback.onSuccess(limitState ==1);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Ties a phone number to uid using an SMS code; the response body is ignored and success
     * carries null.
     */
    public static void bindPhone(String uid, String phoneNum, String code, final ApiCallback callback) {
        new ApiRequest.Builder("/user/bind")
                .param("uid", uid)
                .param("phoneNum", phoneNum)
                .param("code", code)
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * 重置密码
     * @param phoneNum
     */
    public static void resetPassword(String phoneNum,String code,String password, final ApiCallback callback) {
        // Sends the new password with the phone number and SMS code. As with bindPhone, success
        // carries null.
        new ApiRequest.Builder("/user/resetPassword")
                .param("password", password)
                .param("phoneNum", phoneNum)
                .param("code", code)
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * posType is sent as its decimal text, and the reply is parsed into a MessageInfo.
     */
    public static void getMessage(int posType,final ApiCallback<MessageInfo> callback){
        new ApiRequest.Builder("/user/message")
                .param("posType", posType+"")
                .build()
                .post(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                MessageInfo result = parseMessage(data);
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(4, "get message response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Builds an Account from the nested "data" object. On a JSONException the catch block only
     * logs, and control falls through to the final return null.
     */
    private static Account parseAccountData(JSONObject jsonObject) {
        try {
            JSONObject jo = jsonObject.optJSONObject("data");
            if (jo == null) {
                return null;
            }
            Account account = new Account();
            account.parseJson(jo);
            return account;
        } catch (JSONException exp) {
            Log.e("TSDK", "create account failed. response parse failed with exception.", exp);
        }
        return null;
    }

    public static Account parseAccount(JSONObject jsonObject) {
        return parseAccountData(jsonObject);
    }

    /**
     * Fills the UUser through buildFromJSON, whereas the Account and MessageInfo parsers call
     * parseJson. A parse exception is logged under tag TSDK and gives null.
     */
    private static UUser parseUserData(JSONObject jsonObject) {
        try {
            JSONObject jo = jsonObject.optJSONObject("data");
            if (jo == null) {
                return null;
            }
            UUser user = new UUser();
            user.buildFromJSON(jo);
            return user;
        } catch (JSONException e) {
            Log.e("TSDK", "login failed. response parse failed with exception.", e);
            return null;
        }
    }

    /**
     * Public entry shared by all seven UUser-returning callbacks, so every login and registration
     * path reads the response the same way.
     */
    public static UUser parseUser(JSONObject jsonObject) {
        return parseUserData(jsonObject);
    }

    /**
     * Same null-on-missing and null-on-exception rules as the other parsers, applied to
     * MessageInfo.
     */
    private static MessageInfo parseMessageData(JSONObject jsonObject) {
        try {
            JSONObject jo = jsonObject.optJSONObject("data");
            if (jo == null) {
                return null;
            }
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.parseJson(jo);
            return messageInfo;
        } catch (JSONException e) {
            Log.e("TSDK", "get message failed. response parse failed with exception.", e);
            return null;
        }
    }

    /**
     * Public wrapper over parseMessageData, called by getMessage's callback.
     */
    public static MessageInfo parseMessage(JSONObject jsonObject) {
        return parseMessageData(jsonObject);
    }


}
