/*
 * Decides whether to post a RAM-usage notification for external placements, and posts it. All
 * three validate entry points answer synchronously from one check. It rejects on a disabled
 * switch, a real clean within the last 30 minutes, a disabled remote flag, too short a gap since
 * the last display or a spent daily quota, then compares the current used-RAM percentage with a
 * remote trigger. The check stores the percentage and the next display count in fields. show(),
 * show4() or dismiss() then save the display, post a notification built from that percentage and
 * reset it to 0. The last-display time is shared with the memory boost content through the same
 * preference key, while the daily count has its own key.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bridazo.test.main.MainActivity;

public final class RamBoostExternalContent implements DisconnectedPlacement, PlacementContent, DelayedPlacement {

    /**
     * Today's display count as computed by the last check; it is saved only when recordDisplay
     * runs.
     */
    private int ramDisplayCount;

    /**
     * Used-RAM percentage from the last check. It is read when the notification text is built and
     * reset to 0 after each show or dismiss.
     */
    private int ramUsedPercent;
    /**
     * Last chooseAlertType result from the delayed validate; dismiss() posts only when it is 1.
     */
    private int triggerState;

    @Override
    public void validate(ValidCallback callback) {
        boolean result = shouldShowRamBoost();
        callback.onResult(result);
    }

    @Override
    public void validate(ValidateCallback callback) {
        boolean result = shouldShowRamBoost();
        callback.onValidated(result);
    }

    @Override
    public String getKey() {
        return "BoostExternalUserPresentRamBoost";
    }

    @Override
    public void validate(DelayedPlacement.ValidityCallback callback) {
        triggerState = ExternalControl.chooseAlertType();
        // Only -1 rejects outright here; every other value, including 3, runs the full check.
        switch (triggerState) {
            case -1:
                callback.onValidityChecked(false);
                break;
            default:
                boolean needShow = shouldShowRamBoost();
                callback.onValidityChecked(needShow);
                break;
        }
    }

    private boolean shouldShowRamBoost() {
        if (!DeviceUtils.isNotificationBoostSwitchOn(AppContext.getContext())) {
            return false;
        }
        long memoryCleanTime = MemoryBoostProvider.getMemoryRealCleanTime();
        // 1,800,000 ms, so a real clean within the last 30 minutes blocks the notification.
        if (System.currentTimeMillis() - memoryCleanTime < 30 * 60 * 1000) {
            return false;
        }

        boolean enableRamBoost = RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "Enable"});
        if (!enableRamBoost) {
            return false;
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_boost_external_content");
        long lastTime = preferenceStore.getLong("PREF_KEY_LAST_DISPLAY_TIME");
        ramDisplayCount = preferenceStore.getInt("PREF_RAM_BOOST_DISPLAY_COUNT", 0);
        // Hours turned into ms with long arithmetic, e.g. 4 -> 14,400,000.
        long intervalInterval = RemoteConfig.getInteger(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour"}) * 60L * 60 * 1000;

        // The gap must exceed the interval: with 4 h configured, a display exactly 4 h ago still
        // rejects.
        if (System.currentTimeMillis() - lastTime <= intervalInterval) {
            return false;
        }

        int displayCountLimit = RemoteConfig.getInteger(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "DisplayCountLimitPerDay"});
        boolean inSameDay = TimeUtils.isSameDay(System.currentTimeMillis(), lastTime);
        // Daily quota: with a limit of 2, a same-day stored count of 2 rejects and a count of 1
        // becomes 2, while a new day starts at 1.
        if (inSameDay) {
            if (ramDisplayCount >= displayCountLimit) {
                return false;
            }
            // Kept in the field until recordDisplay writes it, so a passing check that is never
            // shown does not use up the quota.
            ramDisplayCount++;
        } else {
            ramDisplayCount = 1;
        }

        int triggerPercentage = RemoteConfig.getInteger(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "TriggerPercentage"});

        // The used share of the total: with 1.5 GB free out of 4 GB the result is (int)62.5 = 62.
        // Casting to double first avoids integer division, which would give 0.
        ramUsedPercent = (int) ((1 - (double) MemoryUtils.getAvailableMemory() / MemoryUtils.readTotalMemory()) * 100);
        new StringBuilder("ramUsedPercent is ").append(ramUsedPercent);
        // The percentage must reach the trigger: with a trigger of 60, 62 passes and 59 fails.
        if (ramUsedPercent >= triggerPercentage) {
            MemoryBoostProvider.setCleanValidInCurrentSession(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void show() {
        ChargingRemindReporter.recordPushSent();
        recordDisplay("BatteryStatusChanged", "Notification");
        showBoostNotification("BatteryStatusChanged");
        // Reset after the notification has been built from the percentage.
        ramUsedPercent = 0;
    }

    /**
     * This path reports and posts under the "BatteryStatusChanged" name, the same as show().
     */
    @Override
    public void show4() {
        ChargingRemindReporter.recordPushSent();
        recordDisplay("BatteryStatusChanged", "Notification");
        showBoostNotification("BatteryStatusChanged");
        ramUsedPercent = 0;
    }

    @Override
    public void dismiss() {
        // Other trigger states post nothing, but the percentage is still reset.
        switch (triggerState) {
            case 1:
                NotificationStateTracker.onNotificationSent();
                recordDisplay("UserPresentDelayed", "Notification");
                showBoostNotification("UserPresentDelayed");
                break;
        }
        ramUsedPercent = 0;
    }

    /**
     * Saves the count and time that the next check's quota and interval tests read. The time key
     * is the same one the memory boost content uses.
     */
    private void recordDisplay(String placementName, String zType) {
        EventTracker.logEventWithParams("External_Content_Viewed", true,
                "Placement_Content", placementName + "_" + getKey(),
                "Placement_Content_Controller", placementName + "_" + getKey() + "_" + zType,
                "osversion", "" + Build.VERSION.SDK_INT);

        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_boost_external_content");
        preferenceStore.putInt("PREF_RAM_BOOST_DISPLAY_COUNT", ramDisplayCount);
        preferenceStore.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    private void showBoostNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);

        intent.putExtra("EXTRA_CONTENT_NAME", getKey());

        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        // The push origin uses getKey(), so the destination sees it as the RAM boost.
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getKey());

        // Request code 803020 matches the notification id. FLAG_UPDATE_CURRENT makes an existing
        // PendingIntent carry this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 803020, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        RemoteViews views;
        // Layout and button background follow the same remote style and colour rules as the memory
        // boost notification.
        if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_style", "rectangle"), "rounded_rectangle")) {
            views = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l2);

            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                views.setInt(R.id.jq, "setBackgroundResource", R.drawable.ou);
            }

            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                views.setInt(R.id.jq, "setBackgroundResource", R.drawable.ot);
            }
        } else {
            views = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l1);

            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                views.setInt(R.id.jq, "setBackgroundResource", R.drawable.c3);
            }

            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                views.setInt(R.id.jq, "setBackgroundResource", R.drawable.c0);
            }
        }

        views.setImageViewBitmap(R.id.w9, BitmapUtils.getScaledBitmap(AppContext.getContext(), R.drawable.vf, BitmapUtils.dpToPx(AppContext.getContext(), 40), BitmapUtils.dpToPx(AppContext.getContext(), 40)));
        // ramUsedPercent still holds the value from the last check, because it is cleared only
        // after this method returns.
        views.setTextViewText(R.id.mo, String.format(AppContext.getContext().getString(R.string.lg), ramUsedPercent));
        views.setTextViewText(R.id.mp, AppContext.getContext().getString(R.string.lf));
        views.setTextViewText(R.id.jq, AppContext.getContext().getString(R.string.rt));
        views.setOnClickPendingIntent(R.id.jq, pendingIntent);

        NotificationCompat.Builder builder = NotificationChannelHelper
                .buildNotification(AppContext.getContext(), "MemoryBoost")
                .setSmallIcon(R.drawable.a2i)
                .setContent(views);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.setWhen(0L).build();


        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // This id differs from the memory boost notification's 803019, so the two can be shown
        // side by side. Cancelling and then notifying replaces an earlier RAM post.
        notificationManager.cancel(803020);
        notificationManager.notify(803020, notification);
        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
        EventTracker.logAppEvent("external_content_sent");
    }
}
