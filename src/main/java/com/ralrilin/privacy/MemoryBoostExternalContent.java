/*
 * Decides whether to post a memory-boost notification for external placements, and posts it. All
 * three validate entry points share one private check. It rejects on a disabled switch, a real
 * clean within the last 30 minutes, a disabled remote flag, too short a gap since the last display
 * or a spent daily quota; otherwise it starts an asynchronous memory scan and answers when the
 * scan ends. The check leaves the summed scan size in collectedBytes and the next display count in
 * memoryDisplayCount. show(), show4() or dismiss() then save the display, post a notification
 * built from that size and reset collectedBytes. The last-display time uses the same preference
 * file and key as the RAM boost content, so a display of either delays both.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.main.MainActivity;

import java.util.List;

public final class MemoryBoostExternalContent implements DisconnectedPlacement, PlacementContent, DelayedPlacement {

    /**
     * Running sum of app sizes from the latest scan. It is kept after a passing scan so the
     * notification can show it, and cleared by a failing scan or after a show or dismiss.
     */
    long collectedBytes = 0;
    /**
     * Today's display count as computed by the last validation. It is written to preferences only
     * when recordDisplay runs.
     */
    private int memoryDisplayCount;

    /**
     * Result of the last chooseAlertType call made by the delayed-placement validate; dismiss()
     * reads it to decide whether to post.
     */
    private int triggerState;

    /**
     * Adapts the shared asynchronous check to this interface's callback. The answer may arrive at
     * once on an early rejection, or later when the scan finishes.
     */
    @Override
    public void validate(final DisconnectedPlacement.ValidCallback callback) {
        validate(new BoostResultCallback() {
            @Override
            public void onResult(boolean result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void validate(final PlacementContent.ValidateCallback callback) {
        validate(new BoostResultCallback() {
            @Override
            public void onResult(boolean result) {
                callback.onValidated(result);
            }
        });
    }

    @Override
    public String getKey() {
        return "BoostExternalUserPresentMemoryBoost";
    }

    @Override
    public void validate(final DelayedPlacement.ValidityCallback callback) {
        // Values -1 and 3 reject without running the check. Every other value runs it, and the
        // stored value later decides whether dismiss() posts.
        triggerState = ExternalControl.chooseAlertType();
        switch (triggerState) {
            case -1:
            case 3:
                callback.onValidityChecked(false);
                break;
            default:
                validate(new BoostResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        callback.onValidityChecked(result);
                    }
                });
                break;
        }
    }

    /**
     * Callers must wait for the callback rather than a return value. Rejections answer
     * immediately, while a passing pre-check answers only from the scan listener.
     */
    private void validate(final BoostResultCallback callback) {
        if (!DeviceUtils.isNotificationBoostSwitchOn(AppContext.getContext())) {
            callback.onResult(false);
            return;
        }
        long memoryCleanTime = MemoryBoostProvider.getMemoryRealCleanTime();
        // 30 * 60 * 1000 = 1,800,000 ms, so a real clean less than 30 minutes ago blocks the
        // notification. Int arithmetic is enough for this value.
        if (System.currentTimeMillis() - memoryCleanTime < 30 * 60 * 1000) {
            callback.onResult(false);
            return;
        }
        boolean enableMemoryBoost = RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "Enable"});
        if (!enableMemoryBoost) {
            callback.onResult(false);
            return;
        }
        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_boost_external_content");
        long lastTime = preferenceStore.getLong("PREF_KEY_LAST_DISPLAY_TIME");
        memoryDisplayCount = preferenceStore.getInt("PREF_KEY_MEMORY_USED_DISPLAY_COUNT", 0);
        // Hours from remote config turned into ms, e.g. 4 h -> 14,400,000. The product is computed
        // in long. A default of 0 lets any gap pass.
        long intervalInterval = RemoteConfig.getInteger(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour"}) * 60L * 60 * 1000;
        // The gap must be strictly longer than the interval: with 4 h configured, a display
        // exactly 4 h ago still rejects.
        if (System.currentTimeMillis() - lastTime <= intervalInterval) {
            callback.onResult(false);
            return;
        }
        final int displayCountLimit = RemoteConfig.getInteger(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "DisplayCountLimitPerDay"});
        boolean inSameDay = TimeUtils.isSameDay(System.currentTimeMillis(), lastTime);
        // Daily quota: with a limit of 3, a same-day stored count of 3 rejects and a count of 2
        // becomes 3, while a new day restarts at 1. A limit of 0 rejects every same-day attempt.
        if (inSameDay) {
            if (memoryDisplayCount >= displayCountLimit) {
                callback.onResult(false);
                return;
            }
            // The incremented count stays only in this field until recordDisplay saves it, so a
            // validation that passes but is never shown does not use up the quota.
            memoryDisplayCount++;
        } else {
            memoryDisplayCount = 1;
        }
        final int triggerValue = RemoteConfig.getInteger(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "TriggerValue"});
        // triggerValue is a final local so the anonymous listener can compare against it when the
        // scan completes.
        MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
            @Override
            public void onStarted() {
                //start
            }

            @Override
            public void onSucceeded(List<HSAppMemory> appMemories, long totalSize) {
                //finished
                for (HSAppMemory memory : appMemories) {
                    // Sums per-app sizes and ignores totalSize.
                    collectedBytes += memory.getSize();
                }

                // Bytes become whole megabytes by integer division before the comparison. For
                // example, 300,000,000 / 1,048,576 = 286, which passes a trigger of 286 but not
                // 287.
                if (collectedBytes / (1024 * 1024) >= triggerValue) {
                    MemoryBoostProvider.setCleanValidInCurrentSession(false);
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                    collectedBytes = 0;
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // A failed scan answers false and leaves collectedBytes unchanged.
                callback.onResult(false);
            }

            @Override
            public void onProgressUpdated(int processedCount, int totalCount, HSAppMemory appMemory) {
                //progress
            }
        });


    }

    @Override
    public void show() {
        ChargingRemindReporter.recordPushSent();
        recordDisplay("BatteryStatusChanged", "Notification");
        showBoostNotification("BatteryStatusChanged");
        // Reset after posting, because the notification text has already been built from the
        // scanned size; the next scan then sums from 0.
        collectedBytes = 0;
    }

    @Override
    public void show4() {
        ChargingRemindReporter.recordPushSent();
        recordDisplay("BatteryDisconnected", "Notification");
        showBoostNotification("BatteryDisconnected");
        collectedBytes = 0;
    }

    @Override
    public void dismiss() {
        // Only trigger state 1 posts here; for other states dismiss just clears the scanned size.
        switch (triggerState) {
            case 1:
                NotificationStateTracker.onNotificationSent();
                recordDisplay("UserPresentDelayed", "Notification");
                showBoostNotification("UserPresentDelayed");
                break;
        }
        collectedBytes = 0;
    }
    interface BoostResultCallback {
        void onResult(boolean result);
    }

    /**
     * Logs the view event and saves the current time with the count prepared by validate. The next
     * validation's interval and same-day checks compare against this saved time.
     */
    private void recordDisplay(String placementName, String zType) {
        EventTracker.logEventWithParams("External_Content_Viewed", true,
                "Placement_Content", placementName + "_" + getKey(),
                "Placement_Content_Controller", placementName + "_" + getKey() + "_" + zType,
                "osversion", "" + Build.VERSION.SDK_INT);

        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_boost_external_content");
        preferenceStore.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
        preferenceStore.putInt("PREF_KEY_MEMORY_USED_DISPLAY_COUNT", memoryDisplayCount);
    }
    /**
     * Builds a custom-layout notification that shows the scanned size, and posts it under a fixed
     * id.
     */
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
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getKey());

        // The request code matches the notification id. FLAG_UPDATE_CURRENT replaces an existing
        // PendingIntent's extras with this intent's, so the latest placement name wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 803019, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews views;
        // btn_style picks one of two layouts and defaults to the non-rounded one. A btn_color of
        // red or orange overrides the button background; any other value, including the default
        // green, keeps the layout's own.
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
        // collectedBytes still holds the sum from the passing scan, because the show paths reset
        // it only after this method returns.
        FileSize fileSize = new FileSize(collectedBytes);
        String title = String.format(AppContext.getContext().getString(R.string.lc), fileSize.display);
        // This uses the same highlighting as the alert dialog: a title without the size text gets
        // no span.
        int start = title.indexOf(fileSize.display);
        SpannableString ss = new SpannableString(title);
        ForegroundColorSpan colorRed = new ForegroundColorSpan(AppContext.getContext().getResources().getColor(R.color.he));
        if (start >= 0) {
            ss.setSpan(colorRed, start, start + fileSize.display.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        views.setTextViewText(R.id.mo, ss);
        views.setTextViewText(R.id.mp, AppContext.getContext().getString(R.string.a_w));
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
        // Cancelling and then notifying under 803019 removes any earlier memory-boost notification
        // before the new one is posted.
        notificationManager.cancel(803019);
        notificationManager.notify(803019, notification);
        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
        EventTracker.logAppEvent("external_content_sent");
    }

}
