/*
 * Decides whether to offer a found-junk reminder, then shows it as a notification, an alert
 * activity or a banner. Each of the three validate overloads funnels into checkContentValid. That
 * method applies a settings switch, a 30-minute gap since the last clean, a remote enable flag, a
 * per-day display cap and a minimum gap since any junk-type content was shown. Only then does it
 * wait for a junk scan to finish and compare the scan's total with a remote threshold. The total
 * is kept in totalJunkSize, and show, show4 and dismiss read it to build their titles, so a
 * validate must finish before them.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.junkmanager.JunkScanResult;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.utils.FileSizeFormatter;
import com.tormerio.commons.utils.DebugUtils;

/**
 * One set of rules serves three placement interfaces; only the DelayedPlacement overload also
 * picks displayType, which dismiss later switches on.
 */
public final class ExternalJunkFoundContent
        implements DisconnectedPlacement, PlacementContent, DelayedPlacement {
    /**
     * Result of ExternalControl.chooseAlertType from the last DelayedPlacement validate: 1 posts a
     * notification, 2 starts JunkAlertActivity, 3 shows a banner, and -1 makes validate fail.
     */
    private int displayType;
    /**
     * Total from the most recently finished junk scan; it stays 0 until the first onScanFinished,
     * and every title built later reads it.
     */
    long totalJunkSize;

    /**
     * Answers synchronously when a preference or remote-config rule fails; if all of them pass,
     * the answer comes later from the scan listener, so callers must not expect a result before
     * this method returns.
     */
    private void checkContentValid(final ValidityCallback callback) {
        int shownToday = 0;
        if (!DeviceUtils.isNotificationJunkSwitchOn(AppContext.getContext())) {
            callback.onResult(false);
        }
        else if (System.currentTimeMillis() - CleanTimeStore.getLastCleanTime() < 1800000L) {
            callback.onResult(false);
        }
        else if (!RemoteConfig.getBoolean(true, new String[] { "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "Enable" })) {
            callback.onResult(false);
        }
        else {
            // Reads the comma-separated list of past display times and then clears the preference,
            // so the loop can rebuild it with today's entries only; entries from earlier days are
            // dropped for good, even if validation later fails.
            final String displayedTimes = CleanTimeStore.prefs().getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
            CleanTimeStore.prefs().putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
            // Keep only today's display times and count them
            if (!TextUtils.isEmpty(displayedTimes)) {
                for (String time : displayedTimes.split(",")) {
                    if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(time))) {
                        // Each kept time is prepended, so the rebuilt list is reversed: stored
                        // "A,B,C" with A and C from today becomes "C,A", and shownToday is 2.
                        CleanTimeStore.prefs().putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", time + "," + CleanTimeStore.prefs().getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
                        ++shownToday;
                    }
                }
            }
            // With the default limit of 2, two views already recorded today make the content
            // invalid.
            if (shownToday >= RemoteConfig.getInt(2, new String[] { "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "DisplayCountLimitPerDay" })) {
                callback.onResult(false);
            }
            else if (System.currentTimeMillis() - CleanTimeStore.prefs().getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME") < RemoteConfig.getInt(3, new String[] { "Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour" }) * 60L * 60 * 1000) {
                callback.onResult(false);
            }
            else {
                // In the passing case the callback is invoked only from onScanFinished of this
                // listener, so validity depends on a scan finishing.
                BoostTaskManager.getInstance().addListener(new BoostTaskManager.JunkScanListener() {
                    @Override
                    public final void onScanProgress(BoostTaskManager.JunkScanError noticeError) {
                    }

                    @Override
                    public final void onScanFinished(final JunkScanResult junkScanResult) {
                        // The total is stored before it is tested, so a rejected scan still
                        // replaces the size that later titles would show.
                        totalJunkSize = junkScanResult.getSummary().getTotalSize();
                        // The threshold is TriggerValue times 1024, compared with getTotalSize;
                        // the default 100 gives 102,400, and any smaller total rejects the
                        // content.
                        if (totalJunkSize < RemoteConfig.getInt(100, new String[] { "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AllJunk", "TriggerValue" }) * 1024) {
                            callback.onResult(false);
                            new StringBuilder("ExternalJunkFoundContent isContentValid() Sweeper.getInstance().startScan() onSuccess() isValid: false, reason: totalJunkSize = ").append(totalJunkSize);
                            return;
                        }
                        CleanTimeStore.setScanComplete(false);
                        callback.onResult(true);
                    }
                });
            }
        }
    }

    /**
     * Posts a custom-layout notification whose button and body both open MainActivity on its junk
     * screen. Extras carry the placement name and content key for attribution, and the title shows
     * the size from totalJunkSize.
     */
    private void sendNotification(final String placementName) {
        final NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "JunkExternalJunkFound");
        // A repeat replaces the extras of the
        // earlier pending intent.
        final PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getContext(), 803007, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews;
        // Remote style choice: "rounded_rectangle" selects layout l2 and any other value selects
        // l1. Within each, btn_color "red" or "orange" swaps the button background, while the
        // default "green" keeps the layout's own.
        if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_style", "rectangle"), "rounded_rectangle")) {
            remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l2);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ou);
            }
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ot);
            }
        }
        else {
            remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l1);
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c3);
            }
            if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c0);
            }
        }
        // The icon is decoded scaled to 40 dp square, converted to pixels for the current screen.
        remoteViews.setImageViewBitmap(R.id.w9, BitmapUtils.loadScaledBitmap(AppContext.getContext(), R.drawable.ve, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        final FileSizeFormatter junkSize = new FileSizeFormatter(totalJunkSize);
        final String titleText = AppContext.getContext().getString(R.string.q3, junkSize.sizeWithUnit);
        // R.string.q3 must contain the formatted size, because this index goes straight into
        // setSpan. For example, a title "Found 12.3 MB" with sizeWithUnit "12.3 MB" gives
        // sizeStart 6 and a span from 6 to 13.
        final int sizeStart = titleText.indexOf(junkSize.sizeWithUnit);
        // Highlight the junk size inside the title
        final SpannableString title = new SpannableString(titleText);
        title.setSpan(new ForegroundColorSpan(-12417548), sizeStart, junkSize.sizeWithUnit.length() + sizeStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remoteViews.setTextViewText(R.id.mo, title);
        remoteViews.setTextViewText(R.id.mp, AppContext.getContext().getString(R.string.g_));
        remoteViews.setTextViewText(R.id.jq, AppContext.getContext().getString(R.string.g3));
        remoteViews.setOnClickPendingIntent(R.id.jq, contentIntent);
        // Built on the "JunkClean" channel through NotificationChannelHelper; the same
        // PendingIntent serves the button and the whole notification.
        final NotificationCompat.Builder builder = NotificationChannelHelper.buildNotification(AppContext.getContext(), "JunkClean").setSmallIcon(R.drawable.a2h).setContent(remoteViews);
        builder.setContentIntent(contentIntent);
        // Auto-cancel is set on both the builder and the built notification.
        builder.setAutoCancel(true);
        final Notification notification = builder.setWhen(0L).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling id 803007 first removes any earlier junk-found notification, so this one is
        // posted anew rather than updated in place.
        notificationManager.cancel(803007);
        // A SecurityException from notify is rethrown only in debug builds; in other builds it is
        // swallowed and the view event below is still logged.
        try {
            notificationManager.notify(803007, notification);
        }
        catch (SecurityException ex) {
            if (DebugUtils.isDebugBuild()) {
                throw ex;
            }
        }
        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
    }

    /**
     * Logs the view with placement, controller and SDK level. It also prepends the current time to
     * the display list that checkContentValid counts, and stamps the junk-type timestamp that also
     * gates the long-time-no-clean content.
     */
    private static void recordContentViewed(final String placementName, final String controller) {
        Analytics2.logEventWithParams("External_Content_Viewed", true, new String[] { "Placement_Content", placementName + "_" + "JunkExternalJunkFound", "Placement_Content_Controller", placementName + "_" + "JunkExternalJunkFound" + "_" + controller, "osversion", "" + Build.VERSION.SDK_INT });
        CleanTimeStore.prefs().putString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", System.currentTimeMillis() + "," + CleanTimeStore.prefs().getString("PREF_EXTERNAL_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
        CleanTimeStore.prefs().putLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
        EventTracker.logAppEvent("external_content_sent");
    }

    /**
     * Adapts the internal callback to DisconnectedPlacement; this path chooses no display type.
     */
    @Override
    public final void validate(final DisconnectedPlacement.ValidCallback callback) {
        checkContentValid(new ValidityCallback() {
            @Override
            public final void onResult(final boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    /**
     * Same rules, reported through PlacementContent's onValidated.
     */
    @Override
    public final void validate(final PlacementContent.ValidateCallback callback) {
        checkContentValid(new ValidityCallback() {
            @Override
            public final void onResult(final boolean valid) {
                callback.onValidated(valid);
            }
        });
    }

    @Override
    public final void validate(final DelayedPlacement.ValidityCallback callback) {
        // The display form is picked first: -1 rejects at once without any other rule or scan, and
        // any other value is kept for dismiss.
        displayType = ExternalControl.chooseAlertType();
        if (displayType == -1) {
            callback.onValidityChecked(false);
        }
        else {
            checkContentValid(new ValidityCallback() {
                @Override
                public final void onResult(final boolean valid) {
                    callback.onValidityChecked(valid);
                }
            });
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
        // Presents the content in the form stored by the last DelayedPlacement validate, always
        // tagged "UserPresentDelayed"; any value other than 1, 2 or 3 does nothing.
        switch (this.displayType) {
            case 1: {
                // Each case updates its own state tracker, then records the view, then presents,
                // so the display time is stored before anything appears.
                NotificationStateTracker.onNotificationSent();
                recordContentViewed("UserPresentDelayed", "Notification");
                sendNotification("UserPresentDelayed");
                break;
            }
            case 2: {
                AlertStateTracker.onAlertShown();
                recordContentViewed("UserPresentDelayed", "Alert");
                // Starting an activity from the application context relies on the NEW_TASK flag.
                final Intent intent = new Intent(AppContext.getContext(), JunkAlertActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
                intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound");
                // Builds the same highlighted title as the notification and passes it as a
                // CharSequence extra, so the alert keeps the coloured size.
                final FileSizeFormatter junkSize = new FileSizeFormatter(totalJunkSize);
                final String titleText = AppContext.getContext().getString(R.string.q3, junkSize.sizeWithUnit);
                final int sizeStart = titleText.indexOf(junkSize.sizeWithUnit);
                final SpannableString title = new SpannableString(titleText);
                title.setSpan(new ForegroundColorSpan(-12417548), sizeStart, junkSize.sizeWithUnit.length() + sizeStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                intent.putExtra("EXTRA_JUNK_DESC_HEAD", title);
                intent.putExtra("EXTRA_JUNK_DESC_SUB", AppContext.getContext().getString(R.string.g_));
                AppContext.getContext().startActivity(intent);
                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_view");
                break;
            }
            case 3: {
                BannerStateTracker.onBannerShown();
                recordContentViewed("UserPresentDelayed", "Banner");
                // Inflated without a parent and handed to the shared BannerController, which both
                // banner listeners later dismiss.
                final View bannerView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.d9, null);
                ((ImageView) bannerView.findViewById(R.id.w9)).setImageResource(R.drawable.bq);
                final TextView titleView = (TextView) bannerView.findViewById(R.id.mo);
                final FileSizeFormatter junkSize = new FileSizeFormatter(totalJunkSize);
                final String titleText = AppContext.getContext().getString(R.string.q3, junkSize.sizeWithUnit);
                final int sizeStart = titleText.indexOf(junkSize.sizeWithUnit);
                final SpannableString title = new SpannableString(titleText);
                title.setSpan(new ForegroundColorSpan(-12417548), sizeStart, junkSize.sizeWithUnit.length() + sizeStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(title);
                ((TextView) bannerView.findViewById(R.id.mp)).setText(AppContext.getContext().getString(R.string.g_));
                // R.id.ib only closes the banner; R.id.jq opens the junk screen and logs a click
                // tagged with this placement.
                bannerView.findViewById(R.id.ib).setOnClickListener(new ExternalJunkBannerCloseListener(this));
                bannerView.findViewById(R.id.jq).setOnClickListener(new ExternalJunkBannerClickListener(this, "UserPresentDelayed"));
                BannerController.getInstance().show(bannerView);
                EventTracker.logTopicEvent("topic-1516003531231-87", "banner_view");
                break;
            }
            default:
                break;
        }
    }

    /**
     * The same string appears literally in this content's analytics tags and intent extras.
     */
    @Override
    public final String getKey() {
        return "JunkExternalJunkFound";
    }

    /**
     * Same as show, but tagged with placement "BatteryDisconnected".
     */
    @Override
    public final void show4() {
        ChargingRemindReporter.recordPushSent();
        recordContentViewed("BatteryDisconnected", "Notification");
        sendNotification("BatteryDisconnected");
    }

    /**
     * Internal callback that lets checkContentValid serve all three external callback types.
     */
    interface ValidityCallback {
        void onResult(boolean valid);
    }
}
