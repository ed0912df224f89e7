/*
 * Decides whether a memory boost notification may be posted, and posts it, for three placement
 * interfaces. Each public validate adapts its callback and funnels into the private validate. That
 * method checks a settings switch, the last clean time, a remote enable flag, a minimum display
 * interval and a daily limit, then scans running apps on an executor. A passing scan fills
 * memoryApps and leaves the updated count in displayCount. show, show4, and dismiss with trigger
 * type 1, then save that count and the time, post a notification counting memoryApps, and clear
 * the list, so validation must succeed before a display for the notification to count the scanned
 * apps.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * External content that offers a memory boost when enough apps are running.
 */

public final class AppBoostExternalContentHandler implements DisconnectedPlacement, PlacementContent, DelayedPlacement {
    /**
     * Apps from the last passing scan. The executor thread fills this list, and the display
     * methods read and clear it.
     */
    List<HSAppMemory> memoryApps = new ArrayList<>();
    /**
     * Candidate display count for today; validate computes it, and only recordDisplay persists it.
     */
    private int displayCount;
    /**
     * Alert type chosen by the delayed-placement validate; dismiss posts a notification only when
     * it is 1.
     */
    private int triggerType;

    /**
     * Failed checks call back false right away on the caller's thread, but the scan outcome is
     * reported from the executor thread. Callers therefore cannot assume which thread delivers the
     * result.
     */
    private void validate(final ValidityCallback callback) {
        if (!DeviceUtils.isNotificationBoostSwitchOn(AppContext.getContext())) {
            callback.onResult(false);
            return;
        }
        // Skip when memory was cleaned within the last 30 minutes.
        if (System.currentTimeMillis() - MemoryBoostProvider.getMemoryRealCleanTime() < 1800000L) {
            callback.onResult(false);
            return;
        }
        if (!RemoteConfig.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "Enable"})) {
            callback.onResult(false);
            return;
        }
        PreferenceStore cache = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_boost_external_content");

        long lastDisplayTime = cache.getLong("PREF_KEY_LAST_DISPLAY_TIME");
        // Reloaded on every call, so an increment below that is not followed by a display is
        // discarded on the next validation.
        displayCount = cache.getInt("PREF_KEY_APP_BOOST_DISPLAY_COUNT", 0);

        // Multiplying by 3600L makes the product a long, so large hour values do not overflow int;
        // for example, 6 hours gives 21,600,000 ms. With the default of 0, any positive elapsed
        // time passes, while <= still rejects a check made at exactly the interval.
        long timeInterval = RemoteConfig.getInt(0,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "TimeIntervalInHour"}) * 3600L * 1000;
        if (System.currentTimeMillis() - lastDisplayTime <= timeInterval) {
            callback.onResult(false);
            return;
        }

        final int displayCountLimit = RemoteConfig.getInt(0,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "DisplayCountLimitPerDay"});
        // On the same day, a count at or over the limit rejects, and otherwise the count rises:
        // with limit 3 and count 2, it becomes 3 and passes, and the next check rejects. A new day
        // resets the count to 1 without consulting the limit, so even a limit of 0 allows the
        // first display of a day.
        if (TimeUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
            if (displayCount >= displayCountLimit) {
                callback.onResult(false);
                return;
            } else {
                displayCount++;
            }
        } else {
            displayCount = 1;
        }

        final int triggerNumber = RemoteConfig.getInt(0,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RestartApps", "TriggerNumber"});
        com.bridazo.test.AppExecutors.getInstance().executor.execute(new Runnable() {
            @Override
            public final void run() {
                List<HSAppMemory> memoryAppList = MemoryCleaner.scanSync(AppFilters.createFilter(false));
                StringBuilder builder = new StringBuilder();
                builder.append("AppBoostExternalContent isContentValid() memoryAppList.size() = ");
                builder.append(memoryAppList.size());

                // With the default trigger of 0, any scan passes, including an empty one.
                if (memoryAppList.size() >= triggerNumber) {
                    // The apps replace the previous scan; they are also cleared after a display,
                    // so repeated validations without a display do not accumulate.
                    memoryApps.clear();
                    memoryApps.addAll(memoryAppList);
                    MemoryBoostProvider.setCleanValidInCurrentSession(false);
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        });
    }

    private void showNotification(String placement) {
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", "BoostExternalUserPresentAppBoost");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_BoostExternalUserPresentAppBoost");
        // The same 803018 serves as both request code and notification id. FLAG_UPDATE_CURRENT
        // replaces the extras of a pending intent already held under that code, so a tap opens
        // with the latest placement.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 803018, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView;
        // Remote settings pick the layout: rounded_rectangle selects one layout and any other
        // value the other. A button colour of red or orange swaps the button background, while the
        // default green keeps the layout's own.
        if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_style", "rectangle"), "rounded_rectangle")) {
            contentView = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l4);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                contentView.setInt(R.id.jq, "setBackgroundResource", R.drawable.ou);
            }
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                contentView.setInt(R.id.jq, "setBackgroundResource", R.drawable.ot);
            }
        } else {
            contentView = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l3);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                contentView.setInt(R.id.jq, "setBackgroundResource", R.drawable.c3);
            }
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                contentView.setInt(R.id.jq, "setBackgroundResource", R.drawable.c0);
            }
        }

        // The icon is scaled to 40 dp square before it is placed in the remote view.
        Bitmap bitmap = BitmapUtils.getScaledBitmap(AppContext.getContext(), R.drawable.vf,
                BitmapUtils.dpToPx(AppContext.getContext(), 40), BitmapUtils.dpToPx(AppContext.getContext(), 40));
        contentView.setImageViewBitmap(R.id.w9, bitmap);

        // Counts memoryApps, so this must run before the caller clears the list.
        int runningAppNum = memoryApps.size();
        String originalText = AppContext.getContext().getResources().getString(R.string.ku);
        String appMemoryStatusMessage = String.format(originalText, runningAppNum);

        String runningAppsNumStr = String.valueOf(runningAppNum);
        // Colours the first occurrence of the count's digits, as the alert dialog does; when the
        // digits are not found, the text stays plain.
        int startSpanIndex = appMemoryStatusMessage.indexOf(runningAppsNumStr);

        SpannableString spannableString = new SpannableString(appMemoryStatusMessage);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppContext.getContext().getResources().getColor(R.color.he));
        if (startSpanIndex >= 0) {
            spannableString.setSpan(foregroundColorSpan, startSpanIndex, startSpanIndex + runningAppsNumStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setTextViewText(R.id.mo, spannableString);
        contentView.setTextViewText(R.id.jq, AppContext.getContext().getString(R.string.kr));
        contentView.setOnClickPendingIntent(R.id.jq, pendingIntent);

        NotificationCompat.Builder builder = NotificationChannelHelper.buildNotification(AppContext.getContext(), "MemoryBoost")
                .setSmallIcon(R.drawable.a2i).setContent(contentView);
        builder.setContentIntent(pendingIntent);
        // Auto-cancel is set on the builder and again on the built flags, so a tap removes the
        // notification.
        builder.setAutoCancel(true);
        Notification notification = builder.setWhen(0L).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Cancelling first and reusing the id leaves at most one such notification at a time.
        notificationManager.cancel(803018);
        notificationManager.notify(803018, notification);

        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
        EventTracker.logAppEvent("external_content_sent");
    }

    /**
     * Saves the count and time that the next validate reads. This is the only place they are
     * written, so a validation without a display leaves them unchanged.
     */
    private void recordDisplay(String placement, String account) {
        EventTracker.logEventWithParams("External_Content_Viewed", true,
                new String[]{"Placement_Content", placement + "_BoostExternalUserPresentAppBoost",
                "Placement_Content_Controller", placement + "_BoostExternalUserPresentAppBoost_" + account,
                "osversion", Build.VERSION.SDK_INT + ""});
        PreferenceStore cache = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_boost_external_content");
        cache.putInt("PREF_KEY_APP_BOOST_DISPLAY_COUNT", displayCount);
        cache.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    @Override
    public final void validate(final DisconnectedPlacement.ValidCallback callback) {
        validate(new ValidityCallback() {
            @Override
            public final void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    @Override
    public final void validate(final PlacementContent.ValidateCallback callback) {
        validate(new ValidityCallback() {
            @Override
            public final void onResult(boolean valid) {
                callback.onValidated(valid);
            }
        });
    }

    @Override
    public final void validate(final DelayedPlacement.ValidityCallback callback) {
        // The alert type is chosen before any other check. A value of -1 rejects at once and skips
        // the scan, and the chosen type is kept for dismiss.
        triggerType = ExternalControl.chooseAlertType();
        if (triggerType == -1) {
            callback.onValidityChecked(false);
        } else {
            validate(new ValidityCallback() {
                @Override
                public final void onResult(boolean valid) {
                    callback.onValidityChecked(valid);
                }
            });
        }
    }

    @Override
    public final void show() {
        ChargingRemindReporter.recordPushSent();
        recordDisplay("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");

        // Cleared after every display so the next notification counts only apps from a new passing
        // scan.
        memoryApps.clear();
    }

    @Override
    public final void dismiss() {
        // Only trigger type 1 records and posts a notification from dismiss; other types just drop
        // the scanned apps.
        switch (triggerType) {
            case 1:
                NotificationStateTracker.onNotificationSent();
                recordDisplay("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            default:
        }

        memoryApps.clear();
    }

    @Override
    public final String getKey() {
        return "BoostExternalUserPresentAppBoost";
    }

    @Override
    public final void show4() {
        // Same display sequence as show, under a different placement name.
        ChargingRemindReporter.recordPushSent();
        recordDisplay("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");

        memoryApps.clear();
    }


    interface ValidityCallback {
        void onResult(boolean valid);

    }
}
