/*
 * Routes entries from notifications or menus to feature screens. Most methods first cancel the
 * related notifications by id. They then open a done page when the feature's state says there is
 * nothing to do, or the feature's activity otherwise. Done pages go through DonePageLauncher with
 * a feature tag and string resources. openAppLockPage and openNotificationPage have no done-page
 * check.
 */
package com.ralrilin.privacy;

import android.content.Context;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import com.bridazo.test.module.donepage.DonePageLauncher;

public final class NotificationRouter
{

    /**
     * Shows the done page if either session check holds; otherwise opens the WifiBoost screen.
     */
    public static void openWifiBoostPage(Activity activity)
    {
        ((NotificationManager)AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803015);
        if(WifiBoostProvider.isCleanValidInCurrentSession() || WifiBoostProvider.isRealCleanInCurrentSession())
        {
            DonePageLauncher.launch(activity, "WifiBoost", activity.getString(R.string.acn), activity.getString(R.string.acj), "");
            return;
        } else
        {
            activity.startActivity(new Intent(activity, WifiBoostActivity.class));
            return;
        }
    }

    public static void openCpuCoolerPage(Activity activity)
    {
        ((NotificationManager)AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803011);
        CpuCoolerManager.getInstance();
        // When no cooling is needed, the done page gets a third text line. Otherwise, an unexpired
        // scan with at least one app-memory entry opens CpuCoolerPage, and anything else opens
        // CpuCoolerActivity2.
        if(!CpuCoolerManager.needsCooling())
        {
            DonePageLauncher.launch(activity, "CpuCooler", activity.getString(R.string.j7), activity.getString(R.string.w3), activity.getString(R.string.j0));
            return;
        }
        CpuCoolerManager.getInstance();
        if(!CpuCoolerManager.isScanResultExpired() && CpuCoolerManager.getInstance().appMemories.size() > 0)
            activity.startActivity(new Intent(activity, CpuCoolerPage.class));
        else
            activity.startActivity(new Intent(activity, CpuCoolerActivity2.class));
    }

    public static void openMemoryBoostPage(Activity activity)
    {
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803018);
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803020);
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803019);
        // Both session checks lead to the same done page; the MemoryBoost activity opens only when
        // neither holds.
        if(MemoryBoostProvider.isRealCleanInCurrentSession())
            DonePageLauncher.launch(activity, "MemoryBoost", activity.getString(R.string.rx), activity.getString(R.string.w3), "");
        else
        if(MemoryBoostProvider.isCleanValidInCurrentSession())
            DonePageLauncher.launch(activity, "MemoryBoost", activity.getString(R.string.rx), activity.getString(R.string.w3), "");
        else
        {
            Intent intent = new Intent(activity, MemoryBoostActivity.class);
            // Together these flags reuse an existing instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    public static void openJunkCleanPage(Activity activity)
    {
        // Preloading comes first, so it happens whichever screen ends up shown.
        DonePageLauncher.preload();
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803009);
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803008);
        ((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803007);
        // A recent clean takes priority over any stored scan result.
        if(CleanTimeStore.isRecentlyCleaned())
        {
            DonePageLauncher.launch(activity, "JunkClean", activity.getString(R.string.g3), activity.getString(R.string.w3), "");
            return;
        }
        BoostTaskManager boostTaskManager = BoostTaskManager.getInstance();
        // A valid stored scan result goes straight to the detail screen and logs a view event;
        // otherwise the scan screen opens.
        if(boostTaskManager.scanResult.isValid())
        {
            Intent intent = new Intent(activity, CleanDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            EventTracker.logEventWithParams("Clean_DetailPage_Viewed", new String[] {
                "From", "From = CleanPage"
            });
        } else
        {
            // Uses the same clear-top and single-top flags as the detail screen.
            activity.startActivity((new Intent(activity, JunkCleanActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    /**
     * No notification is cancelled here. The guide activity receives an extra naming the side-bar
     * entrance.
     */
    public static void openAppLockPage(Activity activity)
    {
        if(AppLockManager.isAppLockEnabled())
        {
            activity.startActivity(new Intent(activity, AppLockHomeActivity.class));
            return;
        } else
        {
            activity.startActivity((new Intent(activity, GuideAppProtectedActivity.class)).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SIDE_BAR"));
            return;
        }
    }

    /**
     * Cancels three ids and always opens the battery saver scan screen.
     */
    public static void openNotificationPage(Activity activity)
    {
        NotificationManager notificationManager = (NotificationManager)AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(803023);
        notificationManager.cancel(803022);
        notificationManager.cancel(803029);
        activity.startActivity(new Intent(activity, BatterySaverScanActivity.class));
    }
}
