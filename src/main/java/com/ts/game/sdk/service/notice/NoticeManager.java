/*
 * Fetches a message of the given type through UserAuthApi.getMessage and shows it as a
 * NoticeDialog on the activity's UI thread. The optional NoticeCallback is the caller's signal to
 * continue. It fires here directly when the fetch fails or returns nothing, and is otherwise
 * passed to NoticeDialog, which lets flows such as payment go on after the notice.
 */
package com.ts.game.sdk.service.notice;

import android.app.Activity;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.UserAuthApi;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.MessageInfo;
import com.ts.game.sdk.ui.activities.dialog.NoticeDialog;

/**
 * @ClassName: NoticeManager
 * @Description: 公告获取与显示
 */
public class NoticeManager {
    // 单例
    private static NoticeManager instance;
    
    /**
     * Lazily creates the shared instance on the first call.
     */
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }
    
    /**
     * @Description: 获取公告或者用户消息，并且显示在页面上
     */
    public void showNotice(final Activity activity, int type) {
        showNotice(activity, type, null);
    }
    
    public void showNotice(final Activity activity, int type, final NoticeCallback callback) {
        UserAuthApi.getMessage(type, new ApiCallback<MessageInfo>() {
            // 获取公告成功
            @Override
            public void onSuccess(final MessageInfo info) {
                Log.d("TSDK", "TS get notice success." + (info == null ? "" : info.toString()));
                // A null result means there is nothing to show, so the caller is released straight
                // away through onDismiss instead of waiting for a dialog.
                if (info == null) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                } else {
                    // Showing the dialog is posted to the activity's UI thread, so it does not
                    // depend on which thread runs the API callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NoticeDialog.show(activity, info.getTitle(), info.getContent(), callback);
                        }
                    });
                }
            }
            
            // 获取公告失败
            @Override
            public void onFailed(int code, String msg) {
                Log.e("TSDK", "checkAndShowNotice failed. code:" + code + ";msg:" + msg);
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }
    
    
    
    // 公告关闭、无公告或获取失败时回调
    public interface NoticeCallback {
        void onDismiss();
    }
}
