/*
 * Time helpers: minutes to milliseconds, and a same-calendar-day check in the device's default
 * time zone.
 */
package com.valtavo.ss.utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class TimeUtils {
    /**
     * Minutes to milliseconds: the keep-alive delay and back-off unit.
     */
    public static long toMillis(long minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Whether the time falls on today's calendar day.
     */
    public static boolean isValid(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Year and day of year must both match, e.g. 23:59 yesterday fails when checked at 00:00
        // today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
