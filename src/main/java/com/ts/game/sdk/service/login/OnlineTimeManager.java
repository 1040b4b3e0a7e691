/*
 * Keeps a server-side online-time session for the logged-in user. startGame opens the session, and
 * if the same user is still logged in when the answer arrives, startReporting schedules a Timer
 * that reports the session id and stores the returned session info on the user. stopGame cancels
 * that timer and tells the server the session ended. The user and timer fields are shared with the
 * Timer thread, hence volatile.
 */
package com.ts.game.sdk.service.login;

import android.app.Activity;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.OnlineStatusApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.data.SessionInfo;
import com.ts.game.sdk.data.UUser;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineTimeManager {

    private static final int DEFAULT_INTERVAL_SECS = 60;

    private static OnlineTimeManager INSTANCE;
    private volatile Timer timer;
    /**
     * Set by startGame and kept after stopGame; the timer task and stopGame read uid and session
     * from it.
     */
    private volatile UUser user;

    private OnlineTimeManager() {
        timer = new Timer();
    }

    public static OnlineTimeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OnlineTimeManager();
        }
        return INSTANCE;
    }

    /**
     * Skips when reporting is off or the interval is zero or negative; otherwise replaces any
     * running timer. An interval of 300 s sends the first report after 300000 ms, then one every
     * 300000 ms.
     */
    private void startReporting() {
        if (!GlobalConfig.getInstance().isOnlineReportOpen()) {
            Log.d("", "online report is closed");
            return;
        }

        int reportIntervalSecs = GlobalConfig.getInstance().getOnlineReportIntervalSecs();
        if (reportIntervalSecs <= 0) {
            Log.d("", "online report interval is invalid." + reportIntervalSecs);
            return;
        }

        stopReporting();
        Log.d("", "begin start local online timer to check online time.");
        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Sends the current session id, or an empty string before any session info
                    // exists, and replaces the user's online info with the answer so the next
                    // report carries it.
                    OnlineStatusApi.updateOnlineTime(user.getUid(), user.getOnlineInfo() == null ? "" : user.getOnlineInfo().getSessionId(), new ApiCallback<SessionInfo>() {
                        @Override
                        public void onSuccess(SessionInfo s) {
                            user.setOnlineInfo(s);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.e("", "online time timer upload failed.code:" + code + ";msg:" + msg);
                        }
                    });
                }
            }, reportIntervalSecs * 1000, reportIntervalSecs * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and drops the timer, so a repeated call only logs.
     */
    private void stopReporting() {
        Log.d("", "begin stop local online timer.");
        if (timer != null) {
            try {
                timer.cancel();
                timer.purge();
                timer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores a null activity or user; the user is stored before the request so stopGame knows
     * whom to stop while the answer is pending.
     */
    public void startGame(Activity activity, final UUser uUser) {
        if (activity == null || uUser == null)
            return;
        this.user = uUser;

        OnlineStatusApi.startGame(user.getUid(), new ApiCallback<SessionInfo>() {
            @Override
            public void onSuccess(SessionInfo session) {
                // Kept on the user object, where reports and stopGame read the session id.
                uUser.setOnlineInfo(session);

                // A game stopped (logged out) before this answer came starts no reports.
                if (LoginManager.getInstance().getUser() == uUser) {
                    startReporting();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("", "startGame failed.code:" + code + ";msg:" + msg);
            }
        });
    }

    /**
     * Stops the timer before the stop request so no new report is scheduled after it; the stop
     * carries the last known session id, empty if none.
     */
    public void stopGame() {
        Log.d("", "OnlineManager stopGame.");
        stopReporting();
        // no game session was ever started
        if (user == null) {
            return;
        }
        OnlineStatusApi.stopGame(user.getUid(), user.getOnlineInfo() == null ? "" : user.getOnlineInfo().getSessionId(), new ApiCallback<SessionInfo>() {
            @Override
            public void onSuccess(SessionInfo s) {
                Log.d("", "stopGame success.");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("", "stopGame failed.code:" + code + ";msg:" + msg);
            }
        });
    }
}
