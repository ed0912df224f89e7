package com.bridazo.test.util;

import java.util.Calendar;

/** Calendar-day and 24-hour window tests on millisecond times. */
public class TimeUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static boolean isSameDay(long time1, long time2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /** Whether the two times are less than 24 hours apart. */
    public static boolean isWithinOneDay(long time1, long time2) {
        return Math.abs(time1 - time2) < DAY_MILLIS;
    }

    /** Whether the time lies in the last 24 hours. */
    public static boolean isRecent(long time) {
        return isWithinOneDay(System.currentTimeMillis(), time);
    }

    public static boolean isWithinLimitPeriod(long time) {
        return isRecent(time);
    }

    public static boolean isWithinInterval(long time) {
        return isRecent(time);
    }

    /** The time the given number of days before now. */
    public static long daysAgoMillis(int days) {
        return System.currentTimeMillis() - days * DAY_MILLIS;
    }

    public static long getMillisDaysAgo(int days) {
        return daysAgoMillis(days);
    }

    /** Calendar days from the given time to today: 0 for today or a later time. */
    public static int getDaysSince(long time) {
        return (int) Math.max(0, Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(time)) / (double) DAY_MILLIS));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
