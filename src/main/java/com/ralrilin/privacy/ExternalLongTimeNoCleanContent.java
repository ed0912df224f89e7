/*
 * Decides whether to remind the user that no clean has happened for a configured number of days,
 * and shows that reminder as a notification, an alert activity or a banner. Validity is computed
 * synchronously by isContentValid, with no scan. It checks a settings switch, the time since the
 * last clean, a remote enable flag, a per-day display cap and the gap since any junk-type content
 * was shown. isContentValid also stores noCleanDays, which show, show4 and dismiss put into their
 * titles, so a validate should come before them. recordContentViewed keeps the display times and
 * the shared junk-type timestamp in CleanTimeStore preferences.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.tormerio.commons.utils.DebugUtils;

/**
 * The DelayedPlacement validate also fixes displayType, which dismiss switches on.
 */
public final class ExternalLongTimeNoCleanContent implements DisconnectedPlacement, PlacementContent, DelayedPlacement {
    /**
     * From ExternalControl.chooseAlertType; validate rejects -1 and 3, so only 1 (notification)
     * and 2 (alert) pass.
     */
    private int displayType;
    /**
     * Days threshold read again on every isContentValid (default 3), and reused as the number in
     * every title.
     */
    private int noCleanDays;
    
    /**
     * Posts a custom-layout notification under id and request code 803008, distinct from the
     * junk-found content's 803007, so the two neither replace each other nor share extras.
     */
    private void sendNotification(final String placementName) {
        final NotificationManager notificationManager = (NotificationManager)AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalLongTimeNoClean");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "JunkExternalLongTimeNoClean");
        // FLAG_UPDATE_CURRENT makes a repeat post refresh the extras of the existing pending
        // intent.
        final PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getContext(), 803008, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews;
        // Same remote button style and colour rules as the junk-found notification, but with
        // layouts l4 and l3.
        if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_style", "rectangle"), "rounded_rectangle")) {
            remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l4);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ou);
            }
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ot);
            }
        }
        else {
            remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l3);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c3);
            }
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c0);
            }
        }
        remoteViews.setImageViewBitmap(R.id.w9, BitmapUtils.loadScaledBitmap(AppContext.getContext(), R.drawable.bq, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        // R.string.t3 is formatted with noCleanDays, so the title reflects the value read by the
        // last isContentValid; unlike the junk-found form, no subtitle is set.
        final CharSequence title = AppContext.getContext().getString(R.string.t3, Integer.valueOf(this.noCleanDays));
        remoteViews.setTextViewText(R.id.mo, title);
        remoteViews.setTextViewText(R.id.jq, AppContext.getContext().getString(R.string.g3));
        remoteViews.setOnClickPendingIntent(R.id.jq, contentIntent);
        final NotificationCompat.Builder builder = NotificationChannelHelper.buildNotification(AppContext.getContext(), "JunkClean").setSmallIcon(R.drawable.a2h).setContent(remoteViews);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        final Notification notification = builder.setWhen(0L).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling first means the new notification replaces any earlier one under this id.
        notificationManager.cancel(803008);
        // A SecurityException is rethrown only in debug builds; otherwise both events below are
        // still logged.
        try {
            notificationManager.notify(803008, notification);
        }
        catch (SecurityException ex) {
            if (DebugUtils.isDebugBuild()) {
                throw ex;
            }
        }
        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
        // Logged here rather than in recordContentViewed, so only the notification paths log
        // external_content_sent for this content.
        EventTracker.logAppEvent("external_content_sent");
    }
    
    /**
     * Records a view in three places: analytics with placement, controller and SDK level; the
     * current time prepended to this content's display list; and the junk-type timestamp shared
     * with the junk-found content.
     */
    private static void recordContentViewed(final String placementName, final String controller) {
        Analytics2.logEventWithParams("External_Content_Viewed", true, new String[] { "Placement_Content", placementName + "_" + "JunkExternalLongTimeNoClean", "Placement_Content_Controller", placementName + "_" + "JunkExternalLongTimeNoClean" + "_" + controller, "osversion", "" + Build.VERSION.SDK_INT });
        CleanTimeStore.prefs().putString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", System.currentTimeMillis() + "," + CleanTimeStore.prefs().getString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", ""));
        CleanTimeStore.prefs().putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
    }
    
    /**
     * Returns at the first failing rule. The display list is rewritten only once the first three
     * rules pass, and the scan-complete flag is cleared only when every rule passes.
     */
    private boolean isContentValid() {
        if (!DeviceUtils.isNotificationJunkSwitchOn(AppContext.getContext())) {
            return false;
        }
        // Read before the clean-time test, so noCleanDays is refreshed even when a later rule
        // fails.
        this.noCleanDays = RemoteConfig.getInt(3, new String[] { "Application", "ContentRecommendRule", "ExternalContent", "Junk", "LongTimeUnclean", "NoCleanTimeAlarm" });
        // 24L moves the product into long arithmetic so large day counts cannot overflow int; the
        // default 3 gives 3 * 86,400,000 = 259,200,000 ms.
        final long noCleanMillis = this.noCleanDays * 24L * 60L * 60L * 1000L;
        if (System.currentTimeMillis() - CleanTimeStore.getLastCleanTime() < noCleanMillis) {
            final StringBuilder sb = new StringBuilder("ExternalLongTimeNoCleanContent isContentValid() isValid: false, reason: no clean less than");
            sb.append(this.noCleanDays).append("days");
            return false;
        }
        // Remote enable flag, on by default.
        if (!RemoteConfig.getBoolean(true, new String[] { "Application", "ContentRecommendRule", "ExternalContent", "Junk", "LongTimeUnclean", "Enable" })) {
            return false;
        }
        // Clears the list, then rebuilds it with today's entries only, in reverse order: stored
        // "A,B,C" with A and C from today becomes "C,A", and shownToday is 2.
        final String displayedTimes = CleanTimeStore.prefs().getString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", "");
        CleanTimeStore.prefs().putString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", "");
        int shownToday = 0;
        // Keep only today's display times and count them
        if (!TextUtils.isEmpty(displayedTimes)) {
            for (String time : displayedTimes.split(",")) {
                if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(time))) {
                    CleanTimeStore.prefs().putString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", time + "," + CleanTimeStore.prefs().getString("PREF_EXTERNAL_LONG_TIME_NO_CLEAN_CONTENT_DISPLAY_TIME", ""));
                    ++shownToday;
                }
            }
        }
        // Rejects when today's count reaches the cap (default 2), or when less than
        // TimeIntervalInHour has passed since any junk-type content was shown; the default 3 hours
        // is 10,800,000 ms.
        if (shownToday >= RemoteConfig.getInt(2, new String[] { "Application", "ContentRecommendRule", "ExternalContent", "Junk", "LongTimeUnclean", "DisplayCountLimitPerDay" }) || System.currentTimeMillis() - CleanTimeStore.prefs().getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME") < RemoteConfig.getInt(3, new String[] { "Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour" }) * 60L * 60 * 1000) {
            return false;
        }
        CleanTimeStore.setScanComplete(false);
        return true;
    }
    
    /**
     * Reports isContentValid straight to DisconnectedPlacement; displayType is left as it was.
     */
    @Override
    public final void validate(final ValidCallback callback) {
        callback.onResult(isContentValid());
    }
    
    /**
     * Same check, reported through PlacementContent's onValidated.
     */
    @Override
    public final void validate(final ValidateCallback callback) {
        callback.onValidated(isContentValid());
    }
    
    @Override
    public final void validate(final ValidityCallback callback) {
        this.displayType = ExternalControl.chooseAlertType();
        // The banner type 3 is refused here, as is -1, so only types 1 and 2 go on to the full
        // rule check.
        if (this.displayType != -1 && this.displayType != 3) {
            callback.onValidityChecked(isContentValid());
        }
        else {
            callback.onValidityChecked(false);
        }
    }
    
    @Override
    public final void show() {
        ChargingRemindReporter.recordPushSent();
        recordContentViewed("BatteryStatusChanged", "Notification");
        sendNotification("BatteryStatusChanged");
    }
    
    @Override
    public final void dismiss() {
        // Presents the content in the form stored by the last DelayedPlacement validate. Each case
        // updates its own state tracker, then records the view, then shows it under
        // "UserPresentDelayed"; other values do nothing.
        switch (this.displayType) {
            case 1: {
                NotificationStateTracker.onNotificationSent();
                recordContentViewed("UserPresentDelayed", "Notification");
                sendNotification("UserPresentDelayed");
                break;
            }
            case 2: {
                AlertStateTracker.onAlertShown();
                recordContentViewed("UserPresentDelayed", "Alert");
                final Intent intent = new Intent(AppContext.getContext(), JunkAlertActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                (intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed")).putExtra("EXTRA_CONTENT_NAME", "JunkExternalLongTimeNoClean");
                // Only a head line is passed to the alert; no EXTRA_JUNK_DESC_SUB is set for this
                // content.
                intent.putExtra("EXTRA_JUNK_DESC_HEAD", AppContext.getContext().getString(R.string.t3, Integer.valueOf(this.noCleanDays)));
                AppContext.getContext().startActivity(intent);
                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_view");
                break;
            }
            case 3: {
                BannerStateTracker.onBannerShown();
                recordContentViewed("UserPresentDelayed", "Banner");
                // Builds layout d_ with the days title, then wires R.id.ib to close the banner and
                // R.id.jq to open the junk screen.
                final View bannerView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.d_, null);
                ((ImageView)bannerView.findViewById(R.id.w9)).setImageResource(R.drawable.bq);
                ((TextView)bannerView.findViewById(R.id.mo)).setText(AppContext.getContext().getString(R.string.t3, Integer.valueOf(this.noCleanDays)));
                bannerView.findViewById(R.id.ib).setOnClickListener(new ExternalLongTimeNoCleanBannerCloseListener(this));
                bannerView.findViewById(R.id.jq).setOnClickListener(new ExternalLongTimeNoCleanBannerClickListener(this, "UserPresentDelayed"));
                BannerController.getInstance().show(bannerView);
                EventTracker.logTopicEvent("topic-1516003531231-87", "banner_view");
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public final String getKey() {
        return "JunkExternalLongTimeNoClean";
    }
    
    @Override
    public final void show4() {
        ChargingRemindReporter.recordPushSent();
        recordContentViewed("BatteryDisconnected", "Notification");
        sendNotification("BatteryDisconnected");
    }
}
