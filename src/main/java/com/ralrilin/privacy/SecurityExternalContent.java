/*
 * Decides when a delayed security prompt may appear and then shows it in the form ExternalControl
 * picks. validate needs the notification-security switch, a remote enable flag, an alert type
 * other than -1, a scan at least three days old, a daily count below the remote limit and a remote
 * hour gap since the last display. dismiss is where the prompt is actually shown: type 1 posts a
 * custom notification, 2 starts SecurityAlertActivity and 3 shows a banner. Each form calls
 * reportDisplayed, which appends to the timestamp list that validate counts and prunes.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import java.util.concurrent.TimeUnit;

public final class SecurityExternalContent implements DelayedPlacement {
    /**
     * Logs the view with names built from both arguments; for example ("UserPresentDelayed",
     * "Alert") gives the controller name UserPresentDelayed_SecurityExternalSecurity_Alert. It
     * then records the display time.
     */
    private static void reportDisplayed(String placementName, String weightPlacementName) {
        Analytics2.logEventWithParams("External_Content_Viewed", true, "Placement_Content", placementName + "_SecurityExternalSecurity", "Placement_Content_Controller", placementName + "_SecurityExternalSecurity_" + weightPlacementName, "osversion", "" + Build.VERSION.SDK_INT);
        PreferenceStore sp = PreferenceStore.get(AppContext.get(), "optimizer_security_external_content");
        // Every timestamp is written with a comma after it, so the list has the form "1000,2000,",
        // which validate splits and counts.
        sp.putString("PREF_KEY_DISPLAYED_TIME", sp.getString("PREF_KEY_DISPLAYED_TIME", "") + String.valueOf(System.currentTimeMillis() + ","));
    }

    @Override
    public final void validate(ValidityCallback callback) {
        boolean show = false;
        // The checks run in order and the first one that fails leaves show false; every later
        // step, including the preference rewrite, is skipped.
        if (!DeviceUtils.isNotificationSecuritySwitchOn(AppContext.get())) {
        } else if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Security", "Enable")) {
        } else if (ExternalControl.chooseAlertType() == -1) {
        } else if (!(System.currentTimeMillis() - IgnoreListStore.getLastScanTime(AppContext.get()) >= TimeUnit.DAYS.toMillis(3))) {
        } else {
            PreferenceStore sp = PreferenceStore.get(AppContext.get(), "optimizer_security_external_content");
            // Comma-separated display timestamps; only those of the current day are kept.
            String lastDisplayedTimesOfDay = sp.getString("PREF_KEY_DISPLAYED_TIME", "");
            long lastTimeFromSP = 0L;
            int displayedCountOfDay = 0;
            // With no recorded displays, the count and lastTimeFromSP both stay 0, so the hour-gap
            // test below measures from the epoch and passes.
            if (TextUtils.isEmpty(lastDisplayedTimesOfDay)) {
            } else {
                StringBuilder newDisplayedTimes = new StringBuilder();
                // String.split drops trailing empty strings, so "1000,2000," yields just
                // ["1000","2000"].
                String[] timesString = lastDisplayedTimesOfDay.split(",");
                for (String timeString : timesString) {
                    if (TimeUtils.isWithinOneDay(System.currentTimeMillis(), (Long.valueOf(timeString)))) {
                        ++displayedCountOfDay;
                        newDisplayedTimes.append(timeString).append(",");
                    }
                }
                // The newest stored entry, whether or not it survived the pruning, is the
                // reference for the hour gap.
                lastTimeFromSP = Long.valueOf(timesString[timesString.length - 1]);
                // Validation itself rewrites the list: stale entries are dropped for good, and a
                // list with no recent entries becomes empty.
                sp.putString("PREF_KEY_DISPLAYED_TIME", newDisplayedTimes.toString());
            }
            int dailyLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Security", "DisplayCountLimitPerDay");
            // A limit of 3 with 3 displays today stops here, while 2 displays go on; a limit of 0
            // blocks every display.
            if (!(displayedCountOfDay < dailyLimit)) {
            } else {
                // This is a long in milliseconds; 24 h gives 86,400,000.
                long timeIntervalInHour = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "Security", "TimeIntervalInHour") * 60L * 60 * 1000;
                // The gap is strict: with a 2 h interval, a display exactly 7,200,000 ms ago is
                // still too recent.
                if (!(System.currentTimeMillis() - lastTimeFromSP > timeIntervalInHour)) {
                } else {
                    // The result is one more scan-age test, this time requiring strictly more than
                    // three days (259,200,000 ms).
                    show = System.currentTimeMillis() - IgnoreListStore.getLastScanTime(AppContext.get()) > TimeUnit.DAYS.toMillis(3);
                }
            }
        }
        callback.onValidityChecked(show);
    }

    @Override
    public final void dismiss() {
        // The alert type is read again here rather than taken from validate, so it is whatever
        // ExternalControl returns at display time; any value other than 1, 2 or 3 shows and
        // records nothing.
        int displayType = ExternalControl.chooseAlertType();
        switch (displayType) {
            case 1:
                // Each branch records the display with its own tracker and reportDisplayed before
                // it builds any UI.
                NotificationStateTracker.onNotificationSent();
                reportDisplayed("UserPresentDelayed", "Notification");
                NotificationManager notificationManager = ((NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE));

                Intent notificationIntent = new Intent(AppContext.get(), MainActivity.class);
                // NEW_TASK is needed because the start comes from the application context; the
                // extras tell MainActivity to open the security function and name the placement
                // and content that led there.
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION;
                notificationIntent.addFlags(flags);
                notificationIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                notificationIntent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
                notificationIntent.putExtra("EXTRA_CONTENT_NAME", getKey());
                notificationIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);

                notificationIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                notificationIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed" + "_" + getKey());

                // The same number serves as the PendingIntent request code and the notification
                // id; FLAG_UPDATE_CURRENT refreshes the extras of any existing matching
                // PendingIntent.
                PendingIntent notificationPendingIntent = PendingIntent.getActivity(AppContext.get(), 803012, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews notificationView;
                // The remote button style picks the layout, and the remote colour swaps the button
                // background; a colour other than red or orange keeps the layout's own background.
                if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_style", "rectangle"), "rounded_rectangle")) {
                    notificationView = new RemoteViews(AppContext.get().getPackageName(), R.layout.l4);
                    if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                        notificationView.setInt(R.id.jq, "setBackgroundResource", R.drawable.ou);
                    }
                    if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                        notificationView.setInt(R.id.jq, "setBackgroundResource", R.drawable.ot);
                    }
                } else {
                    notificationView = new RemoteViews(AppContext.get().getPackageName(), R.layout.l3);
                    if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                        notificationView.setInt(R.id.jq, "setBackgroundResource", R.drawable.c3);
                    }
                    if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                        notificationView.setInt(R.id.jq, "setBackgroundResource", R.drawable.c0);
                    }
                }
                notificationView.setImageViewBitmap(R.id.w9, BitmapUtils.loadScaledBitmap(AppContext.get(), R.drawable.uj, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
                final String formatString = AppContext.get().getString(R.string.la);
                final long lastAppsScanTimestamp = IgnoreListStore.getLastScanTime(AppContext.get());
                // Whole days since the last scan, truncated: a scan 80 hours ago gives 3. When no
                // scan time is positive, it falls back to 3.
                int scannedDays = lastAppsScanTimestamp > 0 ? (int) ((System.currentTimeMillis() - lastAppsScanTimestamp) / 24 / 3600 / 1000) : 3;
                // Where %d sits in the raw string is where the digits land after formatting; for
                // example, index 10 and 12 days colours characters 10 and 11. This assumes nothing
                // before %d changes length when formatted.
                final int index = formatString.indexOf("%d");
                if (index >= 0) {
                    final SpannableString riskyApps = new SpannableString(AppContext.get().getString(R.string.la, scannedDays));
                    riskyApps.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), index, index + String.valueOf(scannedDays).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    notificationView.setTextViewText(R.id.mo, riskyApps);
                } else {
                    // Without a %d the text is still formatted with the day count, but nothing is
                    // coloured.
                    notificationView.setTextViewText(R.id.mo, AppContext.get().getString(R.string.la, scannedDays));
                }
                notificationView.setTextViewText(R.id.jq, AppContext.get().getString(R.string.a1_));
                notificationView.setOnClickPendingIntent(R.id.jq, notificationPendingIntent);

                // The RemoteViews becomes the whole notification layout, and the button and the
                // notification body both open the same PendingIntent.
                NotificationCompat.Builder notificationBuilder = NotificationChannelHelper.buildNotification(AppContext.get(), "Security").setSmallIcon(R.drawable.a2j).setContent(notificationView);
                notificationBuilder.setContentIntent(notificationPendingIntent);
                notificationBuilder.setAutoCancel(true);
                Notification notification = notificationBuilder.setWhen(0).build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Cancelling and then notifying with the same id replaces any earlier prompt of
                // this kind instead of stacking a second one.
                notificationManager.cancel(803012);
                notificationManager.notify(803012, notification);

                EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
                EventTracker.logAppEvent("external_content_sent");
                break;
            case 2:
                AlertStateTracker.onAlertShown();
                reportDisplayed("UserPresentDelayed", "Alert");
                // NEW_TASK again because the activity is started from the application context;
                // only the placement name is passed.
                Intent startSecurityAlertActivity = new Intent(AppContext.get(), SecurityAlertActivity.class);
                startSecurityAlertActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startSecurityAlertActivity.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
                AppContext.get().startActivity(startSecurityAlertActivity);

                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_view");
                break;
            case 3:
                BannerStateTracker.onBannerShown();
                reportDisplayed("UserPresentDelayed", "Banner");
                // The banner repeats the notification's day count, span logic and button text, but
                // as an ordinary View that BannerController shows.
                View bannerContentView = LayoutInflater.from(AppContext.get()).inflate(R.layout.d_, null);
                ((ImageView) bannerContentView.findViewById(R.id.w9)).setImageResource(R.drawable.ui);

                TextView bannerRiskyAppsContentTv = ((TextView) bannerContentView.findViewById(R.id.mo));
                final String formatString2 = AppContext.get().getString(R.string.la);
                final long lastAppsScanTimestamp2 = IgnoreListStore.getLastScanTime(AppContext.get());
                int scannedDays2 = lastAppsScanTimestamp2 > 0 ? (int) ((System.currentTimeMillis() - lastAppsScanTimestamp2) / 24 / 3600 / 1000) : 3;
                final int index2 = formatString2.indexOf("%d");
                if (index2 >= 0) {
                    final SpannableString bannerRiskyApps = new SpannableString(AppContext.get().getString(R.string.la, scannedDays2));
                    bannerRiskyApps.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), index2, index2 + String.valueOf(scannedDays2).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    bannerRiskyAppsContentTv.setText(bannerRiskyApps);
                } else {
                    bannerRiskyAppsContentTv.setText(AppContext.get().getString(R.string.la, scannedDays2));
                }

                // Closing the banner only dismisses it; no click is recorded.
                bannerContentView.findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        BannerController.getInstance().dismiss();
                    }
                });

                Button actionButton = (Button) bannerContentView.findViewById(R.id.jq);
                actionButton.setText(R.string.a1_);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        BannerController.getInstance().dismiss();
                        // ExternalControl.recordClick gets the same type number, 3, that selected
                        // this branch.
                        ExternalControl.recordClick(3);

                        Analytics2.logEventWithParams("External_Content_Clicked", true, "Placement_Content", "UserPresentDelayed" + "_" + getKey(), "Placement_Content_Controller", "UserPresentDelayed" + "_" + getKey() + "_" + "Banner");
                        // Unlike the notification's intent, this one carries only the jump target
                        // and origin extras, without the placement or content names.
                        Intent notificationIntent = new Intent(AppContext.get(), MainActivity.class);
                        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION;
                        notificationIntent.addFlags(flags);
                        notificationIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");

                        notificationIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                        notificationIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed" + "_" + getKey());

                        AppContext.get().startActivity(notificationIntent);

                        EventTracker.logTopicEvent("topic-1516003531231-87", "banner_click");
                    }
                });
                BannerController.getInstance().show(bannerContentView);

                EventTracker.logTopicEvent("topic-1516003531231-87", "banner_view");
                break;
        }
    }

    @Override
    public final String getKey() {
        return "SecurityExternalSecurity";
    }
}
