package com.cyvilin.http;

import android.text.TextUtils;

import com.cyvilin.common.Log;
import com.cyvilin.common.ToastUtils;
import com.cyvilin.game.sdk.SDKRepeater;

/**
 * Splits a result into onSuccess (code 0) and onFailed (anything else, a null result, or a
 * NullPointerException thrown by onSuccess). The default onFailed toasts the server message.
 */
public class DefaultCallback<T> implements IHttpCallback<HttpResult<T>> {

    @Override
    public void onResult(int requestCode, HttpResult<T> result) {
        onCompleted(requestCode, result);
    }

    public void onCompleted(int requestCode, HttpResult<T> result) {
        if (result != null && result.code == 0) {
            try {
                onSuccess(requestCode, result);
                return;
            } catch (NullPointerException e) {
                Log.e("request " + requestCode + " answered without data: " + e);
            }
        }
        onFailed(requestCode, result);
    }

    public void onSuccess(int requestCode, HttpResult<T> result) {
    }

    public void onFailed(int requestCode, HttpResult<T> result) {
        toastTips(result);
    }

    public String getNullTips() {
        return "网络异常，请稍后重试";
    }

    /**
     * The data of a successful result, or null (after a toast) when there is none.
     */
    protected T getResultData(HttpResult<T> result) {
        if (result != null && result.code == 0 && result.data != null) {
            return result.data;
        }
        toastTips(result);
        return null;
    }

    private void toastTips(HttpResult<T> result) {
        String text = result == null || TextUtils.isEmpty(result.msg) ? getNullTips() : result.msg;
        ToastUtils.toastShow(SDKRepeater.get().appContext, text);
    }
}
