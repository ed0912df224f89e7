/*
 * Decides whether to push CPU-temperature content outside the app, and delivers it. Every validate
 * method relies on canShowExternalContent. That check covers the user switch, remote config, time
 * since the last cooling, a per-day cap and interval read from a comma-separated list of show
 * times, and the current temperature. The two show methods post a notification for battery
 * placements. dismiss delivers the form picked by the delayed validate: a notification, an alert
 * activity or a banner. Each delivery appends the current time to the list through
 * recordExternalContentShown.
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

/**
 * Offers CPU content through three placement kinds; only the delayed placement sets displayType,
 * which dismiss() reads to pick notification, alert or banner.
 */
public final class ExternalCpuPlacement implements DisconnectedPlacement, PlacementContent, DelayedPlacement {
    /**
     * Set by validate(DelayedPlacement.ValidityCallback); dismiss() does nothing unless it is 1, 2 or
     * 3.
     */
    private int displayType;

    /**
     * The show is recorded before the notification is posted, so the stored time list already
     * counts it at the next validity check.
     */
    public final void show() {
        ChargingRemindReporter.recordPushSent();
        recordExternalContentShown("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
    }

    /**
     * Builds and posts the CPU notification; placementName is carried in the extras and in the
     * push name.
     */
    private static void showNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(AppContext.get(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "ExternalCpu");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        // The extras tell the main screen to jump to the CPU function and which placement sent the
        // push, for example "BatteryDisconnected_ExternalCpu".
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "ExternalCpu");
        // Reusing request code 803011 refreshes the extras of
        // any earlier pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(AppContext.get(), 803011, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews;
        // "rounded_rectangle" selects one layout; any other value, including the default
        // "rectangle", selects the other. In both, "red" or "orange" swaps the button background,
        // and any other colour, including the default "green", keeps the layout's own.
        if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_style", "rectangle"), "rounded_rectangle")) {
            remoteViews = new RemoteViews(AppContext.get().getPackageName(), R.layout.l4);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ou);
            }
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ot);
            }
        } else {
            remoteViews = new RemoteViews(AppContext.get().getPackageName(), R.layout.l3);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c3);
            }
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c0);
            }
        }
        // The icon is decoded at 40dp square, converted to pixels for the screen density.
        remoteViews.setImageViewBitmap(R.id.w9, BitmapUtils.decodeResource(AppContext.get(), R.drawable.uh, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        // The temperature is truncated to an int first; for Fahrenheit that int is parsed back,
        // converted and truncated again, so 45.7 becomes 45 before the conversion.
        String temperatureText = String.valueOf((int) CpuCoolerManager.getCpuTemperature());
        if (DeviceUtils.isCelsiusTemperatureUnit(AppContext.get())) {
            temperatureText = temperatureText + AppContext.get().getString(R.string.a_x);
        } else {
            temperatureText = String.valueOf((int) CpuCoolerManager.toFahrenheit(Integer.parseInt(temperatureText)));
            temperatureText = temperatureText + AppContext.get().getString(R.string.a_y);
        }
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4285f4"));
        String message = AppContext.get().getString(R.string.l9, new Object[]{temperatureText});
        // The temperature part of the message is coloured blue.
        remoteViews.setTextViewText(R.id.mo, TextFormatter.highlight(message, temperatureText, foregroundColorSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
        // The button's label and its tap both lead to the same content intent, as does a tap on
        // the notification itself.
        remoteViews.setTextViewText(R.id.jq, AppContext.get().getString(R.string.in));
        remoteViews.setOnClickPendingIntent(R.id.jq, contentIntent);
        NotificationCompat.Builder builder = NotificationChannelHelper.buildNotification(AppContext.get(), "CpuCooler")
                .setSmallIcon(R.drawable.a2f).setContent(remoteViews);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.setWhen(0L).build();
        // FLAG_AUTO_CANCEL is set again on the built notification so a tap dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling before notifying replaces any CPU notification still shown; the id 803011 is
        // the same number as the pending-intent request code.
        notificationManager.cancel(803011);
        notificationManager.notify(803011, notification);
        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
    }

    /**
     * Same flow as show(), under placement "BatteryDisconnected".
     */
    public final void show4() {
        ChargingRemindReporter.recordPushSent();
        recordExternalContentShown("BatteryDisconnected", "Notification");
        showNotification("BatteryDisconnected");
    }

    public final String getKey() {
        return "ExternalCpu";
    }

    /**
     * Logs the viewed event with the placement, controller and SDK level. It then appends the
     * current time and a comma to the list that canShowExternalContent reads and trims, so ""
     * becomes "T1," and then "T1,T2,".
     */
    private static void recordExternalContentShown(String placementName, String controller) {
        Analytics2.logEventWithParams("External_Content_Viewed", true, new String[]{"Placement_Content", placementName + "_" + "ExternalCpu", "Placement_Content_Controller", placementName + "_" + "ExternalCpu" + "_" + controller, "osversion", Build.VERSION.SDK_INT + ""});
        PreferenceStore preferences = PreferenceStore.getInstance(AppContext.get(), "optimizer_cpu_external_content");
        String displayedTimes = preferences.getString("PREF_KEY_DISPLAYED_TIME", "");
        // The trailing comma does no harm because String.split drops trailing empty strings, so
        // "T1,T2," splits into two entries.
        preferences.putString("PREF_KEY_DISPLAYED_TIME", displayedTimes + System.currentTimeMillis() + ",");
        EventTracker.logAppEvent("external_content_sent");
    }

    /**
     * Unlike the delayed validate, this one picks no display type, so displayType is left as it
     * was.
     */
    public final void validate(DisconnectedPlacement.ValidCallback validCallback) {
        validCallback.onResult(canShowExternalContent());
    }

    public final void validate(PlacementContent.ValidateCallback validateCallback) {
        validateCallback.onValidated(canShowExternalContent());
    }

    /**
     * Delivers content rather than hiding it, using the type picked by the last delayed validate.
     * Every branch uses placement "UserPresentDelayed", and each tells its own state tracker and
     * records the show before delivering.
     */
    public final void dismiss() {
        switch (this.displayType) {
            case 1:
                NotificationStateTracker.onNotificationSent();
                recordExternalContentShown("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                return;
            case 2:
                AlertStateTracker.onAlertShown();
                recordExternalContentShown("UserPresentDelayed", "Alert");
                Intent intent = new Intent(AppContext.get(), CpuAlertActivity.class);
                intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
                // NEW_TASK is required because the activity is started from the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.get().startActivity(intent);
                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_view");
                return;
            case 3:
                BannerStateTracker.onBannerShown();
                recordExternalContentShown("UserPresentDelayed", "Banner");
                // Inflated with no parent; the detached view is handed to BannerController.show.
                View bannerView = LayoutInflater.from(AppContext.get()).inflate(R.layout.d9, null);
                ((ImageView) bannerView.findViewById(R.id.w9)).setImageResource(R.drawable.ug);
                TextView textView = (TextView) bannerView.findViewById(R.id.mo);
                // The temperature text is built the same way as in the notification, so both forms
                // read alike for a given temperature.
                String temperatureText = String.valueOf((int) CpuCoolerManager.getCpuTemperature());
                if (DeviceUtils.isCelsiusTemperatureUnit(AppContext.get())) {
                    temperatureText = temperatureText + AppContext.get().getString(R.string.a_x);
                } else {
                    temperatureText = String.valueOf((int) CpuCoolerManager.toFahrenheit(Integer.parseInt(temperatureText)));
                    temperatureText = temperatureText + AppContext.get().getString(R.string.a_y);
                }
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4285f4"));
                String message = AppContext.get().getString(R.string.l9, new Object[]{temperatureText});
                textView.setText(TextFormatter.highlight(message, temperatureText, foregroundColorSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
                ((TextView) bannerView.findViewById(R.id.mp)).setText(AppContext.get().getString(R.string.hr));
                // The close control only hides the banner; the action button hides it and opens
                // the CPU screen through BannerClickListener.
                bannerView.findViewById(R.id.ib).setOnClickListener(new BannerDismissListener(this));
                Button button = (Button) bannerView.findViewById(R.id.jq);
                button.setText(R.string.in);
                button.setOnClickListener(new BannerClickListener(this, "UserPresentDelayed"));
                BannerController.getInstance().show(bannerView);
                EventTracker.logTopicEvent("topic-1516003531231-87", "banner_view");
                return;
            default:
                return;
        }
    }

    /**
     * A result of -1 fails at once, without running canShowExternalContent or its trimming of the
     * stored list. Any other value is kept for dismiss even if the content check then fails.
     */
    public final void validate(DelayedPlacement.ValidityCallback validityCallback) {
        this.displayType = ExternalControl.chooseAlertType();
        if (this.displayType == -1) {
            validityCallback.onValidityChecked(false);
        } else {
            validityCallback.onValidityChecked(canShowExternalContent());
        }
    }

    private static boolean canShowExternalContent() {
        // The cheap checks run first: the user switch must be on, the remote "Enable" must be true
        // (it defaults to false), and at least 1800000 ms (30 minutes) must have passed since the
        // last cooling.
        if (!DeviceUtils.isNotificationCpuSwitchOn(AppContext.get()) || !RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "Enable") || System.currentTimeMillis() - CpuCoolerManager.getLastCoolTime() < 1800000) {
            return false;
        }
        PreferenceStore preferences = PreferenceStore.getInstance(AppContext.get(), "optimizer_cpu_external_content");
        String displayedTimes = preferences.getString("PREF_KEY_DISPLAYED_TIME", "");
        int shownToday = 0;
        long lastShownTime;
        // An empty list means no show has been recorded, and lastShownTime 0 passes any interval.
        if (TextUtils.isEmpty(displayedTimes)) {
            lastShownTime = 0;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // The stored list is rewritten to hold only today's entries, so it never grows past
            // one day; an entry that does not parse as a long throws NumberFormatException.
            String[] times = displayedTimes.split(",");
            // keep only today's display times
            for (String time : times) {
                if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(time).longValue())) {
                    shownToday++;
                    stringBuilder.append(time).append(",");
                }
            }
            // The last time comes from the untrimmed array's final entry, the newest one appended,
            // even if it was yesterday's and has just been dropped from the store.
            lastShownTime = Long.valueOf(times[times.length - 1]).longValue();
            preferences.putString("PREF_KEY_DISPLAYED_TIME", stringBuilder.toString());
        }
        // Both limits default to 0 when remote config lacks them, and a cap of 0 blocks every show
        // because shownToday is at least 0; with a cap of 3 and three shows today, it returns
        // false.
        if (shownToday >= RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "DisplayCountLimitPerDay")) {
            return false;
        }
        // The 60L keeps the product in long arithmetic; 2 hours gives 7200000 ms.
        long intervalMillis = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "TimeIntervalInHour") * 60L * 60 * 1000;
        // Uses "<=", so with a 2-hour interval, content last shown 90 minutes ago, or exactly 2
        // hours ago, is blocked.
        if (System.currentTimeMillis() - lastShownTime <= intervalMillis) {
            return false;
        }
        // The temperature is truncated before comparison with CpuAlarm, which defaults to 40, so
        // 39.9 becomes 39 and fails.
        int temperature = (int) CpuCoolerManager.getCpuTemperature();
        return temperature >= RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "CpuAlarm");
    }
}
