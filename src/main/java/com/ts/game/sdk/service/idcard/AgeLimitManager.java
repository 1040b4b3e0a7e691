/*
 * Enforces age-based play and payment limits for a user under 18 when GlobalConfig turns the ID
 * card limit on. verifyAge must run first: it stores the user and activity, and for a minor
 * queries LimitApi, keeps the returned limit info and remaining seconds, and tells
 * StartCheckListener on the UI thread whether the game may start. When play may start, a Timer
 * counts the remaining seconds down once a minute. When they run out, it marks the limit state and
 * shows a dialog whose confirm ends the app. checkPay reuses the stored user and activity, queries
 * fresh limit info and hands it to OrderCheckCallback, which applies checkPayLimit.
 */
package com.ts.game.sdk.service.idcard;

import android.app.Activity;

import com.ts.game.sdk.api.ApiCallback;
import com.ts.game.sdk.api.impl.LimitApi;
import com.ts.game.sdk.app.GlobalConfig;
import com.ts.game.sdk.common.log.Log;
import com.ts.game.sdk.common.utils.ResourceUtils;
import com.ts.game.sdk.data.PayLimitInfo;
import com.ts.game.sdk.data.UOrder;
import com.ts.game.sdk.data.UUser;
import com.ts.game.sdk.ui.activities.dialog.RealNameTipDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class AgeLimitManager {
    /**
     * This is both the tick period and the amount taken off per tick, so the countdown follows
     * wall time: 60 s of waiting removes 60 s of allowance.
     */
    private static final int CHECK_INTERVAL_SECS = 60;

    private static AgeLimitManager instance;

    /**
     * Written in the query callback and read from the timer thread and the UI thread, hence
     * volatile; onTimerTick sets its limit state so checkOnlineLimit then refuses play.
     */
    private volatile PayLimitInfo limitInfo;
    /**
     * Seconds of play left, reseeded from getLimitLeftTimeSecs on each successful start check and
     * decremented by the timer thread; it is null until the first success.
     */
    private AtomicLong remainingSeconds;
    private volatile Timer timer;
    private volatile UUser user;
    /**
     * Activity from the last verifyAge; every dialog and every runOnUiThread post, including those
     * made by OrderCheckCallback, goes through it.
     */
    private Activity activity;

    private AgeLimitManager() {timer = new Timer();}

    /**
     * On success it stores the limit info and resets the countdown, then on the UI thread asks
     * checkOnlineLimit; the timer starts only on true, after the listener has heard the result. On
     * failure it reports false and shows the exiting dialog.
     */
    private void checkAgeOnStart(final StartCheckListener listener) {
        LimitApi.queryLimitInfo(user.getUid(), new ApiCallback<PayLimitInfo>() {
            @Override
            public void onSuccess(PayLimitInfo payLimitInfo) {
                limitInfo = payLimitInfo;
                remainingSeconds = new AtomicLong(payLimitInfo.getLimitLeftTimeSecs());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkOnlineLimit()) {
                            listener.onResult(true);
                            startTimer();
                        } else {
                            listener.onResult(false);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("", "AgeLimitManager doStartGame failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(false);
                        showMessageDialog(ResourceUtils.getString(activity, ""), false);
                    }
                });
            }
        });
    }

    /**
     * Tip whose confirm does nothing, so a refused payment leaves the game running.
     */
    private void showMessage(String msg) {
        RealNameTipDialog.show(activity, msg, true, new RealNameTipDialog.RealNameTipListener() {
            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * With allowContinue false, confirming finishes the activity and ends the process with
     * System.exit(0); with true, confirming just closes the tip.
     */
    private void showMessageDialog(String msg, final boolean allowContinue) {
        RealNameTipDialog.show(activity, msg, allowContinue, new RealNameTipDialog.RealNameTipListener() {
            @Override
            public void onConfirm() {
                if (!allowContinue) {
                    activity.finish();
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Returns false with the exiting dialog while the limit info is in limit state; otherwise
     * returns true, first showing a dismissible tip to a user under 18.
     */
    private boolean checkOnlineLimit() {
        if (limitInfo.isLimitState()) {
            Log.d("", "online rule. curr time is in age limit. can not game.");
            showMessageDialog(ResourceUtils.getString(activity, ""), false);
            return false;
        }

        if (user.getAge() < 18) {
            showMessageDialog(ResourceUtils.getString(activity, ""), true);
        }

        return true;
    }

    /**
     * Returns true only if the order is allowed; a refusal also shows a tip. Under 8 every order
     * is refused; from 8 to 15 an order fails above price 5000 or when month total plus price
     * exceeds 20000, e.g. 18000 + 3000 = 21000 is refused.
     */
    boolean checkPayLimit(PayLimitInfo info, UOrder order) {
        if (user.getAge() < 8) {
            Log.d("", "pay rule. age < 8 . can not pay.");
            showMessage(ResourceUtils.getString(activity, ""));
            return false;
        } else if (user.getAge() < 16) {
            Log.d("", "pay rule. age < 16 . check pay.");
            if (order.getPrice().intValue() > 5000 || (info.getMonthTotalPay() + order.getPrice().intValue()) > 20000) {
                showMessage(ResourceUtils.getString(activity, ""));
                return false;
            }
        }

        // Every user under 18 reaches this check, including those from 8 to 15 who already passed
        // the tighter one above and so always pass here. From 16 to 17, e.g. month total 35000 +
        // price 6000 = 41000 exceeds 40000 and is refused.
        if (user.getAge() < 18) {
            Log.d("", "pay rule. age < 18 . check pay.");
            if (order.getPrice().intValue() > 10000 || (info.getMonthTotalPay() + order.getPrice().intValue()) > 40000) {
                showMessage(ResourceUtils.getString(activity, ""));
                return false;
            }
        }

        return true;
    }

    public static AgeLimitManager getInstance() {
        if (instance == null) {
            instance = new AgeLimitManager();
        }
        return instance;
    }

    /**
     * Package access for OrderCheckCallback, which posts its results to this activity.
     */
    Activity getActivity() {
        return activity;
    }

    /**
     * Stops any existing timer first so only one countdown runs, then ticks every 60 s starting 60
     * s from now; e.g. 150 s left becomes 90, 30, then -30 at the third tick, 180 s in.
     */
    private void startTimer() {
        stopTimer();
        Log.d("", "begin start local timer to check online left time.");
        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimerTick();
                }
            }, CHECK_INTERVAL_SECS * 1000, CHECK_INTERVAL_SECS * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels, purges and drops the timer so a repeated call does nothing; this also disposes of
     * the timer made in the constructor.
     */
    private void stopTimer() {
        Log.d("", "begin stop local timer.");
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
     * Runs on the Timer thread. At zero or below it forces the limit state on, so the UI-thread
     * checkOnlineLimit returns false here, shows the exiting dialog and stops the timer.
     */
    private void onTimerTick() {
        remainingSeconds.addAndGet(-CHECK_INTERVAL_SECS);
        Log.d("", "update local time. curr left time to next hour:" + remainingSeconds.get());
        if (remainingSeconds.get() <= 0) {
            limitInfo.setLimitState(true);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!checkOnlineLimit()) {
                        cancelTimer();
                    }
                }
            });
        }
    }

    public void cancelTimer() {
        stopTimer();
    }

    /**
     * With any null argument it returns without calling the listener. A closed limit or an adult
     * gets true at once on the caller's thread; a minor's answer comes later from checkAgeOnStart
     * on the UI thread.
     */
    public void verifyAge(Activity context, UUser user, final StartCheckListener listener) {
        if (context == null || user == null || listener == null) {
            return;
        }
        this.user = user;
        this.activity = context;

        if (!GlobalConfig.getInstance().isIDCardLimitOpen()) {
            Log.w("", "");
        } else if (user.getAge() >= 18) {
            Log.w("", "");
        } else {
            checkAgeOnStart(listener);
            return;
        }

        listener.onResult(true);
    }

    /**
     * Adults and a closed limit pass at once; otherwise fresh limit info is queried so the month
     * total is current. Relies on the user and activity stored by an earlier verifyAge.
     */
    public void checkPay(final UOrder order, final PayCheckListener listener) {
        if (!GlobalConfig.getInstance().isIDCardLimitOpen()) {
            Log.w("", "id card limit is not open. just ignore");
            listener.onResult(true);
            return;
        } else if (user.getAge() >= 18) {
            Log.d("", "the user now is over 18. just ignore age limit");
            listener.onResult(true);
            return;
        }

        LimitApi.queryLimitInfo(user.getUid(), new OrderCheckCallback(this, order, listener));
    }

    public interface StartCheckListener {
        void onResult(boolean result);
    }

    public interface PayCheckListener {
        void onResult(boolean result);
    }
}
