/*
 * Turns a past timestamp in milliseconds into a relative label. Recent times read as seconds,
 * minutes or hours ago from string resources, and anything older than a day shows as a month-day
 * date.
 */
package com.ts.game.sdk.ui.utils;

import android.content.Context;

import com.ts.game.sdk.common.utils.DateUtil;
import com.ts.game.sdk.common.utils.ResourceUtils;

import java.util.Date;

public class TimeAgoFormatter {
    public static String formatTimeAgo(Context context, long time) {
        // Integer division truncates: 119 seconds gives 1 minute, and 5400 seconds is under 86400
        // and gives 1 hour. A time in the future gives a negative value and an empty string.
        long secondsAgo = (System.currentTimeMillis() - time) / 1000;
        if (secondsAgo < 0) {
            return "";
        }
        if (secondsAgo < 60) {
            return ResourceUtils.getString(context, "R.string.ts_time_seconds_before");
        }
        if (secondsAgo < 3600) {
            return String.format(ResourceUtils.getString(context, "R.string.ts_time_minutes_before"), secondsAgo / 60);
        } else if (secondsAgo < 86400) {
            return String.format(ResourceUtils.getString(context, "R.string.ts_time_hours_before"), secondsAgo / 3600);
        } else {
            return DateUtil.format(new Date(time), "MM-dd");
        }
    }
}
