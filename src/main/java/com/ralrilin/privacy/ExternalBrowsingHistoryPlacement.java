/*
 * Decides whether to push a browsing-history reminder and, if so, shows it as a system
 * notification, an alert activity or an in-app banner. Callers first run a validity check (either
 * validate or scan), which runs isContentAvailable on a new thread and posts the result to the
 * main looper. That check also picks displayType, which start, show5 and dismiss then read through
 * showPlacement. Each display goes through recordDisplay, which logs an analytics event and
 * appends the current time to a list in preferences. isContentAvailable later prunes that list to
 * today's entries and uses it for the daily limit and the minimum interval.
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
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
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

import java.util.Calendar;

public final class ExternalBrowsingHistoryPlacement
        implements AppLaunchHandler, DynamicContent, DelayedPlacement {

    /**
     * The same number is passed as the PendingIntent request code in showAsNotification, so every
     * notification from this class reuses one id and one PendingIntent slot.
     */
    private static final int NOTIFICATION_ID = 803014;

    /**
     * Preference file that holds only the display-time list; recordDisplay appends to it and
     * isContentAvailable prunes it, both opening it by this name.
     */
    private static final String PREF_FILE = "optimizer_browsing_history_external_content";
    private static final String PREF_KEY_DISPLAYED_TIME = "PREF_KEY_DISPLAYED_TIME";

    /**
     * Set only by isContentAvailable from ExternalControl.chooseAlertType: 1 is notification, 2
     * alert, 3 banner. It starts at 0, so a show call before any check reaches that step does
     * nothing. It is written on the check's background thread and read on whatever thread calls
     * start, show5 or dismiss.
     */
    private int displayType;

    private void showPlacement(String placementName) {
        switch (displayType) {
            case 1:
                showAsNotification(placementName);
                break;
            case 2:
                showAsAlert(placementName);
                break;
            case 3:
                showAsBanner(placementName);
                break;
            // Covers 0 before any check and -1 from chooseAlertType: nothing is shown, logged or
            // recorded.
            default:
                break;
        }
    }

    /**
     * Marks the banner as shown in BannerStateTracker and records the display before the view is
     * built and handed to BannerController; the number in the text comes from
     * IgnoreListStore.getIgnoredCount.
     */
    private static void showAsBanner(final String placementName) {
        BannerStateTracker.onBannerShown();
        recordDisplay(placementName, "Banner");

        Context context = AppContext.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.d_, null);
        ((ImageView) contentView.findViewById(R.id.w9)).setImageResource(R.drawable.uc);
        TextView numberText = (TextView) contentView.findViewById(R.id.mo);
        int ignoreListCount = IgnoreListStore.getIgnoredCount(context);
        String formatString = context.getResources().getQuantityString(R.plurals.u, ignoreListCount);
        // The quantity string is first read without format arguments so the index of the literal
        // %d can be found. Formatting keeps the text before it, provided nothing there is a format
        // specifier, so the number starts at the same index in the formatted text. For the
        // template "%d items" and a count of 12, startPosition is 0 and the span covers 0 to 2,
        // the two digits.
        int startPosition = formatString.indexOf("%d");
        // Without a literal %d, for example a form with no number or one written as %1$d, the text
        // is set plain with no highlight.
        if (startPosition < 0) {
            numberText.setText(context.getResources().getQuantityString(R.plurals.u, ignoreListCount, ignoreListCount));
        } else {
            String textString = context.getResources().getQuantityString(R.plurals.u, ignoreListCount, ignoreListCount);
            SpannableString spannableText = new SpannableString(textString);
            spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), startPosition, startPosition + String.valueOf(ignoreListCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            numberText.setText(spannableText);
        }

        // The close control only hides the banner; no click is recorded or logged for it.
        contentView.findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerController.getInstance().dismiss();
            }
        });
        Button allow = (Button) contentView.findViewById(R.id.jq);
        allow.setText(R.string.ga);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerController.getInstance().dismiss();
                // The argument 3 matches the banner case in showPlacement.
                ExternalControl.recordClick(3);

                Analytics2.logEventWithParams(
                        "External_Content_Clicked", true,
                        "Placement_Content",
                        placementName + "_SecurityExternalBrowsingHistory",
                        "Placement_Content_Controller",
                        placementName + "_SecurityExternalBrowsingHistory_Banner"
                );
                // The extras send MainActivity to its security function and name the external push
                // that led there; the analytics event above uses the same placement suffix.
                Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalBrowsingHistory");
                AppContext.getContext().startActivity(intent);
                EventTracker.logTopicEvent("topic-1516003531231-87", "banner_click");
            }
        });
        BannerController.getInstance().show(contentView);
        EventTracker.logTopicEvent("topic-1516003531231-87", "banner_view");
    }

    /**
     * The alert itself is built by ScanAlertActivity, which gets the placement name as an extra;
     * this method only records the display, starts it and logs the view.
     */
    private static void showAsAlert(String placementName) {
        AlertStateTracker.onAlertShown();
        recordDisplay(placementName, "Alert");

        Intent intent = new Intent(AppContext.getContext(), ScanAlertActivity.class);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        EventTracker.logTopicEvent("topic-1516003531231-87", "alert_view");
    }

    /**
     * Builds a custom-layout notification in which both the button and a tap on the body open
     * MainActivity on the security function through one PendingIntent.
     */
    private static void showAsNotification(String placementName) {
        NotificationStateTracker.onNotificationSent();
        recordDisplay(placementName, "Notification");

        Context context = AppContext.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent openAppIntent = new Intent(AppContext.getContext(), MainActivity.class);
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        openAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        openAppIntent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        openAppIntent.putExtra("EXTRA_CONTENT_NAME", "SecurityExternalBrowsingHistory");
        openAppIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        openAppIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        openAppIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalBrowsingHistory");
        // Request code 803014 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and replaces
        // its extras, so a tap carries the placement name of the newest notification.
        final PendingIntent openAppPendingIntent = PendingIntent.getActivity(
                AppContext.getContext(), 803014, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews customContentView = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.l3);
        // The icon is decoded into a bitmap sized 40 by 40 dp before it is put into the
        // RemoteViews.
        customContentView.setImageViewBitmap(R.id.w9,
                BitmapUtils.decodeResource(context, R.drawable.ud,
                        BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));

        // Same highlight logic as the banner, with the SpannableString handed to RemoteViews as a
        // CharSequence.
        int ignoreListCount = IgnoreListStore.getIgnoredCount(context);
        String formatString = context.getResources().getQuantityString(R.plurals.u, ignoreListCount);
        int startPosition = formatString.indexOf("%d");
        if (startPosition < 0) {
            customContentView.setTextViewText(R.id.mo,
                    context.getResources().getQuantityString(R.plurals.u, ignoreListCount, ignoreListCount));
        } else {
            String textString = context.getResources().getQuantityString(R.plurals.u, ignoreListCount, ignoreListCount);
            SpannableString spannableText = new SpannableString(textString);
            spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), startPosition, startPosition + String.valueOf(ignoreListCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            customContentView.setTextViewText(R.id.mo, spannableText);
        }

        customContentView.setTextViewText(R.id.jq, context.getString(R.string.ga));
        customContentView.setOnClickPendingIntent(R.id.jq, openAppPendingIntent);

        NotificationCompat.Builder builder = NotificationChannelHelper
                .buildNotification(context, "Security")
                .setSmallIcon(R.drawable.a2j)
                .setContent(customContentView);
        // The content intent is set alongside the button's click intent, so a tap anywhere opens
        // the app.
        builder.setContentIntent(openAppPendingIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.setWhen(0).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling the earlier notification with this id first means the new one is posted fresh
        // rather than updated in place.
        notificationManager.cancel(NOTIFICATION_ID);
        notificationManager.notify(NOTIFICATION_ID, notification);
        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
        EventTracker.logEvent("external_content_sent");
    }

    /**
     * Logs the view with the display type name and the device SDK level, then appends the current
     * time plus a trailing comma. With "100,200," stored and a time of 300, the stored text
     * becomes "100,200,300,". Entries are appended in call order, so the last one is the most
     * recently written.
     */
    private static void recordDisplay(String placementName, String displayTypeName) {
        Analytics2.logEventWithParams(
                "External_Content_Viewed", true,
                "Placement_Content",
                placementName + "_SecurityExternalBrowsingHistory",
                "Placement_Content_Controller",
                placementName + "_SecurityExternalBrowsingHistory_" + displayTypeName,
                "osversion",
                String.valueOf(Build.VERSION.SDK_INT)
        );

        // Display times are kept as a comma separated list of timestamps
        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.getContext(), PREF_FILE);
        String lastDisplayedTimeText = preferenceStore.getString(PREF_KEY_DISPLAYED_TIME, "");
        String newDisplayedTimeText = String.valueOf(System.currentTimeMillis() + ",");
        lastDisplayedTimeText = lastDisplayedTimeText + newDisplayedTimeText;
        preferenceStore.putString(PREF_KEY_DISPLAYED_TIME, lastDisplayedTimeText);
    }

    // Checks the switch, remote config, display type, daily display limit and minimum interval;
    // drops stored display times that are not from today
    private boolean isContentAvailable() {
        final boolean result;
        if (!DeviceUtils.isNotificationBrowsingHistorySwitchOn(AppContext.getContext())) {
            result = false;
        } else {
            boolean remoteConfigEnabled = RemoteConfig.getBoolean(false,
                    "Application",
                    "ContentRecommendRule",
                    "ExternalContent",
                    "BrowsingHistory",
                    "Enable");
            if (!remoteConfigEnabled) {
                result = false;
            } else {
                // chooseAlertType is asked again on every check, so each successful check can
                // change how the next show displays; a result of -1 ends the check here.
                displayType = ExternalControl.chooseAlertType();
                if (displayType == -1) {
                    result = false;
                } else {
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.getContext(), PREF_FILE);
                    String lastDisplayedTimeText = preferenceStore.getString(PREF_KEY_DISPLAYED_TIME, "");
                    int displayCount = 0;
                    long displayCountInDayLastTime;
                    if (TextUtils.isEmpty(lastDisplayedTimeText)) {
                        displayCountInDayLastTime = 0L;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // split drops trailing empty strings, so "100,200," gives two entries.
                        // Each entry from today is counted and kept, and the rest are dropped when
                        // the pruned list is written back below.
                        String[] displayTimes = lastDisplayedTimeText.split(",");
                        for (String time : displayTimes) {
                            if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(time))) {
                                displayCount ++;
                                sb.append(time).append(",");
                            }
                        }
                        // The newest stored time is taken even if it is not from today, so the
                        // minimum interval still applies across midnight. If no entry is from
                        // today, the stored list becomes empty.
                        displayCountInDayLastTime = Long.valueOf(displayTimes[displayTimes.length - 1]);
                        preferenceStore.putString(PREF_KEY_DISPLAYED_TIME, sb.toString());
                    }
                    // With the default limit of 0, a count of 0 already reaches it, so the check
                    // fails unless remote config sets a positive limit; with a limit of 2 and two
                    // displays today, it also fails.
                    int displayCountLimit = RemoteConfig.getInteger(0, "Application", "ContentRecommendRule", "ExternalContent",
                            "BrowsingHistory", "DisplayCountLimitPerDay");
                    if (displayCount >= displayCountLimit) {
                        result = false;
                    } else {
                        // For an interval of 2 hours the bound is 7,200,000 ms. A display 1 hour
                        // ago (3,600,000 ms elapsed) fails the check, and one 3 hours ago passes.
                        int timeIntervalInHour = RemoteConfig.getInteger(0, "Application", "ContentRecommendRule", "ExternalContent",
                                "BrowsingHistory", "TimeIntervalInHour");
                        // The product is long arithmetic. When nothing is stored the last time is
                        // 0, so the interval check passes.
                        if (System.currentTimeMillis() - displayCountInDayLastTime <= timeIntervalInHour * 60L * 60 * 1000) {
                            result = false;
                        } else {
                            // Passes only when SecurityUtil reports at least one history entry;
                            // that count is saved through IgnoreListStore before true is returned,
                            // even if the caller never shows anything.
                            int chromeHistoryCount = SecurityUtil.getChromeHistoryCount();
                            if (chromeHistoryCount <= 0) {
                                result = false;
                            } else {
                                IgnoreListStore.saveBrowsingHistoryCount(AppContext.getContext(), chromeHistoryCount);
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void start() {
        // start, show5 and dismiss differ only in the placement name given to showPlacement, and
        // each relies on the displayType left by an earlier check.
        showPlacement("AppBackToLauncher");
    }

    @Override
    public void validate(final DynamicContent.ValidityCallback callback) {
        // Remote config gives a window of hours: start inclusive, end exclusive, compared with the
        // current hour of day. With start 8 and end 22, hours 8 through 21 pass. With both at the
        // default 0, every hour fails, since end <= hour always holds.
        int startTime = RemoteConfig.getInteger(0, "Application", "ContentRecommendRule", "ExternalContent",
                "BrowsingHistory", "StartTimePoint");
        int endTime = RemoteConfig.getInteger(0, "Application", "ContentRecommendRule", "ExternalContent",
                "BrowsingHistory", "EndTimePoint");
        boolean timeAvailable = true;
        int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (startTime > hourNow || endTime <= hourNow) {
            timeAvailable = false;
        }
        if (!timeAvailable) {
            StringBuilder sb = new StringBuilder();
            sb.append("BrowsingHistoryExternalContent checkValid() result = ");
            sb.append(false);
            sb.append(". current time is not available. startTime:");
            sb.append(startTime);
            sb.append(" endTime:");
            sb.append(endTime);
            // Outside the window the callback runs at once on the caller's thread and
            // isContentAvailable is skipped; inside it, the callback comes later on the main
            // thread.
            callback.onValidityChecked(false);
            return;
        }
        try {
            // The check reads preferences and remote config and counts history, so it runs on a
            // new thread; its result is posted to the main looper so the callback runs on the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean result = isContentAvailable();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onValidityChecked(result);
                        }
                    });
                }
            }).start();
        } catch (OutOfMemoryError e) {
            // Starting a thread can throw OutOfMemoryError when no native thread can be created;
            // the content is then reported as unavailable.
            callback.onValidityChecked(false);
        }
    }

    @Override
    public void validate(final DelayedPlacement.ValidityCallback callback) {
        // Same check as the other validate but without the time-of-day window.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = isContentAvailable();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValidityChecked(result);
                    }
                });
            }
        }).start();
    }

    @Override
    public void scan(final String placementName, final AppLaunchHandler.LaunchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the same availability check and reports it through LaunchCallback.onResult
                // on the main thread.
                final boolean result = isContentAvailable();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    @Override
    public void show5() {
        showPlacement("UserPresent");
    }

    @Override
    public void dismiss() {
        // Shows the placement under the name UserPresentDelayed, using the displayType from the
        // last check.
        showPlacement("UserPresentDelayed");
    }

    @Override
    public String getKey() {
        // The same text is the suffix of every analytics placement name here and the
        // EXTRA_CONTENT_NAME of the notification.
        return "SecurityExternalBrowsingHistory";
    }
}
