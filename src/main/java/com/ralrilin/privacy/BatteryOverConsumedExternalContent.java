/*
 * Decides whether to push a notification about apps overusing the battery, and builds that
 * notification. Every validation entry point from the placement interfaces funnels into
 * checkAndShow. It applies switches, remote-config limits and the time since the last clean and
 * the last display, then runs an asynchronous battery scan and reports the verdict through a
 * callback. The show-style methods record the display and post the notification under a placement
 * name. displayCount is computed by checkAndShow and written to preferences only by recordDisplay,
 * so a check must run before a show for the stored count to be current.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.main.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BatteryOverConsumedExternalContent implements DisconnectedPlacement, PlacementListener, PlacementContent, DelayedPlacement {
    /**
     * Today's display count. It is loaded and advanced in checkAndShow and persisted in
     * recordDisplay.
     */
    private int displayCount = 0;

    @Override
    public final void validate(final PlacementContent.ValidateCallback callback) { this.checkAndShow(new BooleanCallback() {
        @Override
        public final void onResult(boolean result) {
            callback.onValidated(result);
        }
    }); }

    /**
     * The checks run in order and stop at the first failure: the notification switch, the remote
     * enable flag, at least 30 minutes (1,800,000 ms) since the last clean, the configured
     * interval since the last display, the daily limit, and finally a scan that must find enough
     * apps. Early rejections call back at once; otherwise the scan helper's callbacks deliver the
     * result.
     */
    private void checkAndShow(final BooleanCallback callback) {
        if (!DeviceUtils.isNotificationBatterySwitchOn(AppContext.getContext())) {
            callback.onResult(false);
        } else if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "Enable")) {
            callback.onResult(false);
        } else if (System.currentTimeMillis() - AlarmStore.getLastCleanTime() < 1800000L) {
            callback.onResult(false);
        } else {
            PreferenceStore store = PreferenceStore.getStore(AppContext.getContext(), "optimizer_battery_over_consumed_external_content");
            long lastTime = store.getLong("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME");
            this.displayCount = store.getInt("PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT", 0);
            // The hours value is multiplied as a long; 2 hours gives 7,200,000 ms.
            long interval = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "TimeIntervalInHour") * 60L * 60 * 1000;
            // The comparison is inclusive, so a display exactly one interval ago is still
            // rejected. An interval of 0 rejects only when the stored time is not in the past.
            if (System.currentTimeMillis() - lastTime <= interval) {
                callback.onResult(false);
            } else {
                int maxTime = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "DisplayCountLimitPerDay");
                // On the same day, a limit of 3 with 3 already shown fails the check; otherwise
                // the count goes up by one. On a new day the count restarts at 1. The value counts
                // the display about to happen, not one already made.
                if (TimeUtils.isSameDay(System.currentTimeMillis(), lastTime)) {
                    if (this.displayCount >= maxTime) {
                        callback.onResult(false);
                        return;
                    }

                    ++this.displayCount;
                } else {
                    this.displayCount = 1;
                }

                ContentBatteryScanHelper helper = ContentBatteryScanHelper.getInstance();
                ContentBatteryScanHelper.ScanCallback scanCallback = new ContentBatteryScanHelper.ScanCallback() {
                    @Override
                    public final void onSucceeded(List<HSAppUsageInfo> appUsageList) {
                        int minTime = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "TriggerNumber");
                        // With TriggerNumber set to 3, a scan that finds three or more apps
                        // passes.
                        if (appUsageList.size() >= minTime) {
                            // Clearing the recently-cleaned flag also makes BatteryDoneCard valid
                            // again.
                            AlarmStore.setRecentlyCleaned(false);
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }

                    }

                    @Override
                    public final void onFailed() {
                        callback.onResult(false);
                    }
                };
                helper.scanBattery(scanCallback);
            }
        }
    }

    /**
     * The three show-style methods and dismiss differ only in the placement name passed to
     * recordDisplay and showNotification. That name ends up in the analytics keys and in the
     * notification intent.
     */
    @Override
    public final void show() {
        ChargingRemindReporter.recordPushSent();
        this.recordDisplay("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    @Override
    public final void show4() {
        ChargingRemindReporter.recordPushSent();
        this.recordDisplay("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }

    @Override
    public final void onPlacementClosed() {
        ChargingRemindReporter.recordPushSent();
        this.recordDisplay("BatteryLevelChanged", "Notification");
        showNotification("BatteryLevelChanged");
    }

    @Override
    public final void dismiss() {
        // Only alert type 1 leads to a notification; any other value does nothing.
        switch (ExternalControl.chooseAlertType()) {
            case 1:
                ChargingRemindReporter.recordPushSent();
                this.recordDisplay("UserPresentDelayed", "Notification");
                EventTracker.logTopicEvent("topic-1533094776687-509", "userpresent_battery_push_sent");

                showNotification("UserPresentDelayed");
                break;
            default:
                break;
        }

    }

    /**
     * Logs the view with keys built from the placement and this content's key. It then stores the
     * current time and the displayCount prepared by checkAndShow, which the next checkAndShow
     * reads back.
     */
    private void recordDisplay(String placement, String way) {
        EventTracker.logEventWithParams("External_Content_Viewed", true, "Placement_Content", placement + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed", "Placement_Content_Controller", placement + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed_" + way, "osversion", "" + Build.VERSION.SDK_INT);
        PreferenceStore store = PreferenceStore.getStore(AppContext.getContext(), "optimizer_battery_over_consumed_external_content");
        store.putLong("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_TIME", System.currentTimeMillis());
        store.putInt("PREF_KEY_BATTERY_OVER_CONSUMED_DISPLAY_COUNT", this.displayCount);
    }

    /**
     * Builds and posts the notification. A tap opens MainActivity on the battery-save function
     * with the placement name in the extras. The layout and button colour come from remote config,
     * and the text alternates between two states tracked by LastDisplayState.
     */
    private static void showNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notifyIntent = new Intent(AppContext.getContext(), MainActivity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        notifyIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        notifyIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        notifyIntent.putExtra("EXTRA_CONTENT_NAME", "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        notifyIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        notifyIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        notifyIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so a tap carries the placement of the latest notification.
        PendingIntent intent = PendingIntent.getActivity(AppContext.getContext(), 803023, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews;
        // A rounded_rectangle style uses layout l4, and anything else uses l3. Within each, red
        // and orange swap the button background; any other colour keeps the layout's own.
        if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_style", "rectangle"), "rounded_rectangle")) {
            remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l4);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ou);
            }

            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ot);
            }
        } else {
            remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l3);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c3);
            }

            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c0);
            }
        }

        remoteViews.setImageViewBitmap(R.id.w9, BitmapUtils.decodeBitmap(AppContext.getContext(), R.drawable.vc));
        remoteViews.setOnClickPendingIntent(R.id.jq, intent);
        // lastState is the state shown this time. It is saved and the clicked flag is reset, so
        // unless a click sets the flag in between, the next notification shows the other state.
        int lastState = LastDisplayState.getDisplayState();
        PreferenceStore.getStore(AppContext.getContext(), "optimizer_battery_over_consumed_external_content").putInt("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE", LastDisplayState.getDisplayState());
        PreferenceStore.getStore(AppContext.getContext(), "optimizer_battery_over_consumed_external_content").putBoolean("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED", false);
        // State 0 shows the app count from the scan helper's latest list; state 1 shows a fixed
        // message with a different button label.
        switch (lastState) {
            case 0:
                ContentBatteryScanHelper helper = ContentBatteryScanHelper.getInstance();
                int count = (new CopyOnWriteArrayList<>(helper.getAppUsageList())).size();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4285f4"));
                String originString = String.format(AppContext.getContext().getResources().getString(R.string.ky), count);
                String targetString = String.valueOf(count);
                int begin = originString.indexOf(targetString);
                SpannableString ss = new SpannableString(originString);
                // Colours the count only if its digits appear in the formatted text. The span is
                // kept because the spannable itself is passed on.
                if (begin >= 0) {
                    ss.setSpan(colorSpan, begin, begin + targetString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                remoteViews.setTextViewText(R.id.mo, ss);
                remoteViews.setTextViewText(R.id.jq, AppContext.getContext().getString(R.string.l2));
                break;
            case 1:
                remoteViews.setTextViewText(R.id.mo, AppContext.getContext().getString(R.string.kz));
                remoteViews.setTextViewText(R.id.jq, AppContext.getContext().getString(R.string.l3));
        }

        NotificationCompat.Builder builder = NotificationChannelHelper.buildNotification(AppContext.getContext(), "BatterySaver").setSmallIcon(R.drawable.a2e).setContent(remoteViews);
        builder.setContentIntent(intent);
        builder.setAutoCancel(true);
        // setWhen(0L) fixes the timestamp. Auto-cancel is set both on the builder and in the
        // flags, so the notification disappears once tapped.
        Notification notification = builder.setWhen(0L).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling the same id first removes any earlier copy, so the notification is posted
        // anew rather than updated in place.
        notificationManager.cancel(803023);
        notificationManager.notify(803023, notification);
        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
        EventTracker.logAppEvent("external_content_sent");
    }

    @Override
    public final void onPlacementResult(int placement, int status, final PlacementListener.ResultCallback callback) {
        // Only two combinations run the check: status 19 with a placement above 19, or status 49
        // with a placement above 49. For example, status 19 with placement 30 runs it, while
        // status 19 with placement 19 returns false.
        if (status == 19 && placement > 19 || status == 49 && placement > 49) {
            this.checkAndShow(new BooleanCallback() {
                @Override
                public final void onResult(boolean result) {
                    callback.onFinished(result);
                }
            });
        } else {
            callback.onFinished(false);
        }

    }

    @Override
    public final void validate(final DisconnectedPlacement.ValidCallback callback) { this.checkAndShow(new BooleanCallback() {
        @Override
        public final void onResult(boolean result) {
            callback.onResult(result);
        }
    });}

    @Override
    public final String getKey() { return "BatteryExternalUserPresentDelaydeABatteryOverConsumed"; }

    @Override
    public final void validate(final DelayedPlacement.ValidityCallback callback) {
        // The delayed placement is rejected when no alert type is chosen (-1) or when the remote
        // feature flag is true, before any of the shared checks run.
        if (ExternalControl.chooseAlertType() == -1) {
            callback.onValidityChecked(false);
        } else if (RemoteConfig2.getBoolean("topic-1533094776687-509", "whether_feature_exist", false)) {
            callback.onValidityChecked(false);
        } else { this.checkAndShow(new BooleanCallback() {
            @Override
            public final void onResult(boolean result) {
                callback.onValidityChecked(result);
            }
        });
        }

    }

    /**
     * Works out which of the two notification texts to show from the stored state and the clicked
     * flag.
     */
    public static final class LastDisplayState {
        // Keeps the stored text state after a click, otherwise switches to the other one
        static int getDisplayState() {
            // With state 0 stored and no click, this returns 1; with a click recorded, it returns
            // 0.
            return PreferenceStore.getStore(AppContext.getContext(), "optimizer_battery_over_consumed_external_content").getBoolean("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_CLICKED", false) ? readStoredState() : 1 - readStoredState();
        }

        private static int readStoredState() {
            return PreferenceStore.getStore(AppContext.getContext(), "optimizer_battery_over_consumed_external_content").getInt("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE", 0);
        }
    }

    /**
     * Internal result callback that lets checkAndShow serve each interface-specific callback.
     */
    interface BooleanCallback {
        void onResult(boolean result);
    }
}
