package com.ralrilin.privacy;

import java.util.Calendar;
import java.util.Date;

/** Day boundaries of dates. */
public final class DateUtils {
    /** The last millisecond of the date's day. */
    public static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}
