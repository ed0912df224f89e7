/*
 * Keeps one repeating AlarmManager alarm that broadcasts to ScheduledScanReceiver2, following the
 * scheduled-scan mode from the settings provider. The constructor schedules from the current mode,
 * and a content observer on the settings URI reschedules whenever it changes. Mode 0 removes the
 * alarm. Modes 1, 2 and 3 set daily, weekly and monthly repeats.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.setting.SettingProvider;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import java.util.Calendar;
import java.util.Date;

public class ScheduledScanAlarm {
    public static ScheduledScanAlarm instance;
    Intent scanIntent = new Intent(AppContext.getContext(), ScheduledScanReceiver2.class);
    private AlarmManager alarmManager = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);

    public ScheduledScanAlarm() {
        reschedule(false);
        // Passing true to reschedule forces the old alarm to be cancelled before a new one is set,
        // since a settings change may alter the interval.
        AppContext.getContext().getContentResolver().registerContentObserver(SettingProvider.getPathUri(AppContext.getContext(), "PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH"), true, new ContentObserver(new Handler()) {
            @Override
            public final void onChange(boolean selfChange) {
                super.onChange(selfChange);
                ScheduledScanAlarm.this.reschedule(true);
            }
        });
    }

    /**
     * When invoke is false and the mode is nonzero, the existing pending intent is not cancelled.
     * FLAG_UPDATE_CURRENT below then reuses it, and setInexactRepeating replaces any alarm with
     * the same intent.
     */
    final void reschedule(boolean invoke) {
        long intervalInMillis = 0;
        int mode = SettingProvider.getScheduledScanFlag(AppContext.getContext());
        if (invoke || mode == 0) {
            // FLAG_NO_CREATE returns the existing pending intent, or null when none exists, so
            // nothing new is created just to cancel it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(), 0, this.scanIntent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                this.alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
            if (mode == 0) {
                return;
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        switch (mode) {
            case 1:
                // Only the hour is set, so minutes and seconds keep their current values. A start
                // time earlier than now is accepted, and AlarmManager delivers such an alarm
                // promptly.
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                // 86400000 ms is 24 hours.
                intervalInMillis = 86400000L;
                break;
            case 2:
                // Day-of-week 1 is Calendar.SUNDAY, and 604800000 ms is 7 days.
                calendar.set(Calendar.DAY_OF_WEEK, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                intervalInMillis = 604800000L;
                break;
            case 3:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                // Interval is the length of the current month
                Calendar toDate = Calendar.getInstance();
                toDate.set(Calendar.DAY_OF_MONTH, 1);
                Date monthStart = toDate.getTime();
                toDate.add(Calendar.DAY_OF_MONTH, toDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                // For example, in a 30-day month the first day plus 30 days is the next month's
                // first day, giving 30 × 86400000 = 2592000000 ms.
                intervalInMillis = toDate.getTime().getTime() - monthStart.getTime();
                break;
            default:
                break;
        }
        // An unknown mode passes an interval of 0.
        this.alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalInMillis, PendingIntent.getBroadcast(AppContext.getContext(), 0, this.scanIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
