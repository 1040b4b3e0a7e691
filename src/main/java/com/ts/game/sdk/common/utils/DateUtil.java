package com.ts.game.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Local calendar days from the first time to the second: 0 on the same day, 1 on the next.
     */
    public static int getDayBetweenTime(long fromMillis, long toMillis) {
        return (int) ((startOfDayUtc(toMillis) - startOfDayUtc(fromMillis)) / (24L * 3600 * 1000));
    }

    // The local date of the time, taken as midnight UTC, so daylight saving does not shift days.
    private static long startOfDayUtc(long millis) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(millis);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }
}
