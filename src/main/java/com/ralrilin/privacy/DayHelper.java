package com.ralrilin.privacy;

import java.util.Calendar;

/**
 * Day numbers in local time, so that two times on the same calendar day give the same number.
 */
public final class DayHelper {

    public static int getCurrentDay() {
        Calendar now = Calendar.getInstance();
        long localMillis = now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
        return (int) (localMillis / (24L * 60 * 60 * 1000));
    }
}
