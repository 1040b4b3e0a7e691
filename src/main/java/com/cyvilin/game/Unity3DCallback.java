/*
 * Sends SDK results to Unity as one JSON string of the form {callbackType, code, data}. The
 * message goes through UnitySendMessage to the MainControl object's OnFanShuAndroidGameSdkCallback
 * method. Each do* helper fixes the callbackType for one operation and passes its code and data to
 * callback.
 */
package com.cyvilin.game;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Unity3DCallback {
    private static final String TAG = "Unity3DCallback";

    /**
     * Codes sent in the code field: RETURN_OK is 1 and RETURN_FAIL is 0.
     */
    protected static final int RETURN_OK = 1;
    protected static final int RETURN_FAIL = 0;

    /**
     * These strings become the callbackType value, which the Unity side can use to tell one result
     * from another.
     */
    public static final String CALLBACKTYPE_FanShu_Init = "Init";
    public static final String CALLBACKTYPE_FanShu_Login = "Login";
    public static final String CALLBACKTYPE_FanShu_Pay = "Pay";
    public static final String CALLBACKTYPE_FanShu_Logout = "Logout";
    public static final String CALLBACKTYPE_FanShu_ExitGame = "ExitGame";
    public static final String CALLBACKTYPE_FanShu_SwitchAccount = "SwitchAccount";

    /**
     * data may be a String or a JSONObject; for a JSONObject, such as the login payload, it is
     * nested as an object rather than as a quoted string. Errors are logged here and never reach
     * the caller.
     */
    public static void callback(String callbackType, int code, Object data) {
        try {
            JSONObject params = new JSONObject();
            params.put("callbackType", callbackType);
            params.put("code", code);
            // org.json's put removes the key when the value is null, so null data leaves the data
            // field out.
            params.put("data", data);

            unity3dSendMessage(params.toString());
        }catch (Throwable tr) {
            tr.printStackTrace();
            android.util.Log.e(TAG, tr.getMessage(), tr);
        }
    }

    public static void doExitSDKCallback(int code, String msg) {
        callback(CALLBACKTYPE_FanShu_ExitGame, code, msg);
    }

    public static void doInitResultCallback(int code, String msg) {
        callback(CALLBACKTYPE_FanShu_Init, code, msg);
    }

    public static void doLoginResultCallback(int code, Object data) {
        callback(CALLBACKTYPE_FanShu_Login, code, data);
    }

    public static void doLogoutCallback(int code, String msg) {
        callback(CALLBACKTYPE_FanShu_Logout, code, msg);
    }

    public static void doPayCallback(int code) {
        try {
            // Pay results always carry an empty string as data.
            callback(CALLBACKTYPE_FanShu_Pay, code, "");
        }catch (Throwable tr) {
            tr.printStackTrace();
            android.util.Log.e(TAG, tr.getMessage(), tr);
        }
    }

    public static void doSwitchAccountCallback(int code, String msg) {
        callback(CALLBACKTYPE_FanShu_SwitchAccount, code, msg);
    }

    public static void unity3dSendMessage(String message) {
        // The message may carry session data, so it is not written to the log.
        Log.d(TAG, "send message to Unity3D");
        // The object and method names are fixed, so the Unity scene needs a MainControl object
        // with that method, or the message is not received.
        UnityPlayer.UnitySendMessage("MainControl", "OnFanShuAndroidGameSdkCallback", message);
    }
}
