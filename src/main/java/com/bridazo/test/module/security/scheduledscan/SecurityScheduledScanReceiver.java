/*
 * Runs a security scan whenever this broadcast arrives and reports the outcome in a single
 * notification. onReceive starts a new thread and, unless d.f() returns true, sets the scan
 * targets and starts the scan through com.tormerio.device.clean.security.a_2.e. The only callback
 * that does anything is the one that receives the full result list. It builds a list of virus
 * types from a map whose true values mark enabled types, counts results that isReportedThreat
 * accepts, and passes the count to showScanResultNotification. That method picks a "no threats" or
 * "threats found" layout and posts it under a fixed notification id.
 */
package com.bridazo.test.module.security.scheduledscan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.y;
import android.support.v7.app.p;
import android.widget.RemoteViews;

import com.tormerio.app.framework.d;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecurityScheduledScanReceiver extends BroadcastReceiver {
    /**
     * Fills the R.layout.nw custom view. A count of 0 selects icon a9x, image a1y and strings ye,
     * yd and ya. Any other count selects icon a9v, image a1x and strings yc, yb and y_. The
     * notification body and its R.id.adg button both open MainActivity with the two boolean
     * extras.
     */
    static void showScanResultNotification(int threatCount) {
        Intent intent = new Intent(com.tormerio.app.framework.a_2.a(), MainActivity.class)
                .putExtra("START_SCAN_WITHOUT_SHOW_MAIN", true)
                .putExtra("INTENT_EXTRA_IS_FROM_SECURITY_SCHEDULED_SCAN_NOTIFICATION", true);
        intent.addFlags(872415232);
        PendingIntent contentIntent = PendingIntent.getActivity(com.tormerio.app.framework.a_2.a(), 0, intent, 134217728);
        RemoteViews views = new RemoteViews(com.tormerio.app.framework.a_2.a().getPackageName(), R.layout.nw);
        int smallIcon;
        if (threatCount == 0) {
            smallIcon = R.drawable.a9x;
            views.setImageViewBitmap(R.id.cc, DimenUtils.drawableToBitmap(com.tormerio.app.framework.a_2.a(), R.drawable.a1y));
            views.setTextViewText(R.id.cd, com.tormerio.app.framework.a_2.a().getString(R.string.ye));
            views.setTextViewText(R.id.cb, com.tormerio.app.framework.a_2.a().getString(R.string.yd));
            views.setTextViewText(R.id.adg, com.tormerio.app.framework.a_2.a().getString(R.string.ya));
        } else {
            smallIcon = R.drawable.a9v;
            views.setImageViewBitmap(R.id.cc, DimenUtils.drawableToBitmap(com.tormerio.app.framework.a_2.a(), R.drawable.a1x));
            views.setTextViewText(R.id.cd, com.tormerio.app.framework.a_2.a().getString(R.string.yc));
            // The count is the format argument, so for threatCount 3 the text is R.string.yb with
            // 3 filled in.
            views.setTextViewText(R.id.cb, com.tormerio.app.framework.a_2.a().getString(R.string.yb, Integer.valueOf(threatCount)));
            views.setTextViewText(R.id.adg, com.tormerio.app.framework.a_2.a().getString(R.string.y_));
        }
        // The button reuses contentIntent, so pressing it behaves the same as tapping the
        // notification itself.
        views.setOnClickPendingIntent(R.id.adg, contentIntent);
        y.c_2 builder = new p.a_2(com.tormerio.app.framework.a_2.a()).a(smallIcon).a(views);
        builder.d = contentIntent;
        builder.b(16);
        Notification notification = builder.a(0L).b();
        notification.flags |= 0x10;
        NotificationManager notificationManager = (NotificationManager) com.tormerio.app.framework.a_2.a()
                .getSystemService("notification");
        // Cancel and notify use the same id 803006, so a new result replaces the previous scan
        // notification instead of adding a second one.
        notificationManager.cancel(803006);
        notificationManager.notify(803006, notification);
        net.vallara.common.analytics.a_2.a("NotiSystem_Send", "Type", "ScheduledScan");
    }

    /**
     * A result with info.g equal to 0 is never counted. When info.g is non-zero and the huge virus
     * engine is on, the result counts no matter what virusTypes holds. Otherwise it counts only
     * when info.f() equals one of virusTypes, ignoring case. For example, "Trojan" matches a list
     * holding "trojan". With the engine off and an empty list, nothing counts.
     */
    static boolean isReportedThreat(HSSecurityInfo info, List<String> virusTypes) {
        if (info.g != 0) {
            if (SecurityProvider.isHugeVirusEngineOn(com.tormerio.app.framework.a_2.a())) {
                return true;
            }
            for (String virusType : virusTypes) {
                if (info.f().equalsIgnoreCase(virusType)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        // The scan, the map read and the notification all run on this new thread, and onReceive
        // returns as soon as the thread is started.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // When d.f() returns true, no scan runs and no notification is posted.
                if (!d.f()) {
                    // The targets are handed over before the scan is started on the next line, so
                    // the scan works on AppUsageQueryUtils.getScanTargets().
                    com.tormerio.device.clean.security.a_2.e.a().a(AppUsageQueryUtils.getScanTargets());
                    com.tormerio.device.clean.security.a_2.e.a().a(1, new com.tormerio.device.clean.security.a_2.c_2() {
                        // The start, progress and per-item callbacks are empty, so nothing is
                        // shown until the whole result list arrives.
                        @Override
                        public final void a() {}

                        @Override
                        public final void a(int progress) {}

                        @Override
                        public final void a(int progress, HSSecurityInfo info) {}

                        // Receives the complete result list, and it is the only place a
                        // notification is posted from.
                        @Override
                        public final void a(List<HSSecurityInfo> results) {
                            List virusTypes = new ArrayList<>();
                            try {
                                // Collect the virus types enabled in the config
                                for (Map.Entry entry : com.tormerio.commons.config.a_2.e("Application", "Modules",
                                        "Security", "VirusType").entrySet()) {
                                    // Each value is unboxed as a Boolean. A null or non-Boolean
                                    // value throws, which ends the loop and leaves only the types
                                    // added so far.
                                    if ((Boolean) entry.getValue()) {
                                        virusTypes.add(entry.getKey());
                                    }
                                }
                            } catch (Exception e) {
                                // When the flag a_2.b_4 is true, the exception propagates out of
                                // the callback and no notification is sent. Otherwise the stack
                                // trace is printed and counting goes on with the partial list.
                                if (com.tormerio.app.framework.a_2.b_4) {
                                    throw e;
                                }
                                e.printStackTrace();
                            }
                            // Counts the accepted results. For example, five results of which two
                            // pass isReportedThreat give a count of 2.
                            int threatCount = 0;
                            for (HSSecurityInfo info : results) {
                                threatCount = SecurityScheduledScanReceiver.isReportedThreat(info, virusTypes) ? threatCount + 1 : threatCount;
                            }
                            // Called even when the count is 0, which posts the "no threats"
                            // variant.
                            SecurityScheduledScanReceiver.showScanResultNotification(threatCount);
                        }
                    });
                }
            }
        }).start();
    }
}
