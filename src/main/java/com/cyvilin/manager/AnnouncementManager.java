package com.cyvilin.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.base.IConnector;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.entity.NoticeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 公告管理: fetches the notices (first page), tags them with the check type and hands them to the listener as
 * callback(type, list) when there are any. A check handed its own listener then ends with callback(0, list), also
 * when the request fails or the list is empty (type 0 is what lets SDK init go on); a check handed no listener
 * gives its notices to the listener the manager already holds and does not end with type 0. Callbacks run on the
 * main thread.
 */
public class AnnouncementManager {

    public static final int TYPE_FINISH = 0;

    private static AnnouncementManager manager;
    private IConnector connector;
    private OnCallbackListener listener;
    private boolean finishes;

    public static synchronized AnnouncementManager getManager() {
        if (manager == null) {
            manager = new AnnouncementManager();
        }
        return manager;
    }

    public AnnouncementManager init(Activity activity, IConnector connector, OnCallbackListener listener) {
        this.connector = connector;
        this.finishes = listener != null;
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    /**
     * @param type 1 = at init, 2 = after login
     */
    public void checkAnnouncement(final int type) {
        final OnCallbackListener callback = listener;
        final boolean withFinish = finishes;
        if (connector == null) {
            finish(callback, type, null, withFinish);
            return;
        }
        connector.getAnnouncement(new IHttpCallback<HttpResult<List<NoticeData>>>() {
            @Override
            public void onResult(int requestCode, HttpResult<List<NoticeData>> result) {
                List<NoticeData> list = null;
                if (result != null && result.code == 0 && result.data != null) {
                    list = new ArrayList<>(result.data);
                    for (NoticeData notice : list) {
                        notice._type = type;
                    }
                } else {
                    Log.d("announcement: none (" + (result == null ? "no result" : result.code + " " + result.msg) + ")");
                }
                finish(callback, type, list, withFinish);
            }
        }, 1);
    }

    private void finish(final OnCallbackListener callback, final int type, final List<NoticeData> list,
                        final boolean withFinish) {
        if (callback == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<NoticeData> notices = list == null ? new ArrayList<NoticeData>() : list;
                if (!notices.isEmpty()) {
                    callback.callback(type, notices);
                }
                if (withFinish) {
                    callback.callback(TYPE_FINISH, notices);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Removes the notices of this type from the list.
     */
    public void clearDataByType(int type, List<NoticeData> list) {
        if (list == null) {
            return;
        }
        Iterator<NoticeData> it = list.iterator();
        while (it.hasNext()) {
            NoticeData notice = it.next();
            if (notice == null || notice._type == type) {
                it.remove();
            }
        }
    }

    public interface OnCallbackListener {
        void callback(int type, List<NoticeData> list);
    }
}
