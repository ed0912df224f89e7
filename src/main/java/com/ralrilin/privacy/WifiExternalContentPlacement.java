/*
 * Decides whether the Wi-Fi boost external content may be shown, and shows it. check passes
 * through a chain of gates: the switch, user presence, the session flag, and a remote enable flag.
 * It then adapts a daily display limit from the stored click rate, prunes the stored display times
 * to today, and compares today's count and the time since the last display against those limits.
 * cancel shows the content for displayType, which check sets only to 1. recordViewed stores times
 * and view counts that feed the next check.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

public final class WifiExternalContentPlacement implements WifiSwitchChecker {
    private int displayType;

    /**
     * Records one display. It logs the viewed event and stamps the shared last-display time that
     * check's interval uses. It also appends the current time to the comma-separated display list
     * and raises the view counters that check divides clicks by.
     */
    private static void recordViewed(String placementName, String displayTypeName) {
        EventTracker.logEventWithParams(
                "External_Content_Viewed",
                true,
                new String[]{
                        "Placement_Content", placementName + "_WiFiExternalWiFiBoost",
                        "Placement_Content_Controller", placementName + "_WiFiExternalWiFiBoost_" + displayTypeName
                });
        PreferenceStore.open(AppContext.get(), "optimizer_wifi_external_content")
                .putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
        PreferenceStore s = PreferenceStore.open(AppContext.get(), "optimizer_wifi_boost_external_content");
        String v = s.getString("PREF_KEY_DISPLAYED_TIME", "");
        // Each display appends a time followed by a comma, so the list ends in a comma. split(",")
        // drops the trailing empty piece, so "t1,t2," splits into two entries in check.
        v = v + String.valueOf(System.currentTimeMillis() + ",");
        s.put("PREF_KEY_DISPLAYED_TIME", v);
        ImproverConfig i = new ImproverConfig("WiFiExternalWiFiBoost", null);
        if (!TextUtils.isEmpty(i.feature)) {
            PreferenceStore clickRateMapPref = PreferenceStore.open(AppContext.get(), "optimizer_content_" + i.feature + "_ClickRateMap");
            // An absent counter reads as 3, so the first display stores 4. The per-value view
            // counter is raised only when the config has a value.
            clickRateMapPref.put("PREF_KEY_TOTAL_VIEW_COUNT", clickRateMapPref.getInt("PREF_KEY_TOTAL_VIEW_COUNT", 3) + 1);
            if (!TextUtils.isEmpty(i.value)) {
                clickRateMapPref.put(i.value + "_View", clickRateMapPref.getInt(i.value + "_View", 3) + 1);
            }
        }
    }

    /**
     * Calls callback.onResult exactly once. The result is true only when every gate passes; any
     * failed gate leaves it false.
     */
    @Override
    public final void check(WifiSwitchChecker.ResultCallback callback, boolean alertDisplayable) {
        boolean displayable = false;
        if (alertDisplayable) {
            if (DeviceUtils.isNotificationWifiBoostSwitchOn(AppContext.get())) {
                if (UserPresentProvider.isUserPresented()) {
                    if (!SessionReporter.isSessionStart()) {
                        if (RemoteConfig.getBoolean(false,
                                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "WiFi", "WiFiBoost", "Enable"})) {
                            PreferenceStore s = PreferenceStore.open(AppContext.get(), "optimizer_wifi_boost_external_content");
                            // Only the notification type, 1, is chosen in this method.
                            this.displayType = 1;
                            // A stored limit of -1, or no stored limit, starts the daily limit at
                            // 1.
                            int limit = s.getInt("PREF_KEY_NOTIFICATION_DISPLAYED_LIMIT", -1);
                            if (limit == -1) {
                                limit = 1;
                            }
                            long lastShowTime = s.getLong("PREF_KEY_NOTIFICATION_DISPLAYED_CHECK_TIME");
                            // The limit is adjusted at most once per calendar day. The check time
                            // is stamped first, so later calls on the same day skip the adjustment
                            // and reuse the stored limit.
                            if (!TimeUtils.isSameDay(lastShowTime, System.currentTimeMillis())) {
                                s.putLong("PREF_KEY_NOTIFICATION_DISPLAYED_CHECK_TIME", System.currentTimeMillis());
                                ImproverConfig i = new ImproverConfig("WiFiExternalWiFiBoost", null);
                                float rate = 0.0f;
                                // The click rate is clicks over views from the feature's
                                // click-rate map: overall when the config has no value, per value
                                // otherwise. Absent counts read as 1 click and 3 views, and a zero
                                // view count is treated as 3, which avoids dividing by zero. The
                                // defaults give 1/3, about 0.33.
                                if (TextUtils.isEmpty(i.value)) {
                                    float mViewCount;
                                    PreferenceStore clickRateMapPref = PreferenceStore.open(AppContext.get(), "optimizer_content_" + i.feature + "_ClickRateMap");
                                    int totalViewCount = clickRateMapPref.getInt("PREF_KEY_TOTAL_VIEW_COUNT", 3);
                                    if (totalViewCount == 0) {
                                        totalViewCount = 3;
                                    }
                                    mViewCount = (float) totalViewCount;
                                    rate = ((float) clickRateMapPref.getInt("PREF_KEY_TOTAL_CLICK_COUNT", 1)) / mViewCount;
                                } else {
                                    String value = i.value;
                                    PreferenceStore clickRateMapPref = PreferenceStore.open(AppContext.get(), "optimizer_content_" + i.feature + "_ClickRateMap");
                                    int viewCount = clickRateMapPref.getInt(value + "_View", 3);
                                    if (viewCount == 0) {
                                        viewCount = 3;
                                    }
                                    rate = ((float) clickRateMapPref.getInt(value + "_Click", 1)) / viewCount;
                                }
                                // A rate below 0.15 stops displays. From 0.15 to under 0.2 the
                                // limit drops by one, but not below 0. From 0.2 to under 0.3 it
                                // stays the same. At 0.3 or more it rises, up to 3. For example,
                                // limit 1 at rate 0.33 becomes 2.
                                if (rate < 0.15f) {
                                    limit = 0;
                                } else if (rate < 0.2f) {
                                    if (limit > 0) {
                                        limit--;
                                    }
                                } else if (!(rate < 0.3f) && limit < 3) {
                                    limit++;
                                }
                            }
                            // The limit is stored even when unchanged, so the next check starts
                            // from this value.
                            s.put("PREF_KEY_NOTIFICATION_DISPLAYED_LIMIT", limit);
                            // Counts today's displays from the stored list. The list is rewritten
                            // with only today's entries when an older entry was dropped; for
                            // example, "a,b," with only b from today gives a count of 1 and stores
                            // "b,".
                            String prefs = s.getString("PREF_KEY_DISPLAYED_TIME", "");
                            int count = 0;
                            if (!TextUtils.isEmpty(prefs)) {
                                StringBuilder todayTimes = new StringBuilder();
                                String[] split = prefs.split(",");
                                for (String v : split) {
                                    if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(v))) {
                                        count++;
                                        todayTimes.append(v);
                                        todayTimes.append(",");
                                    }
                                }
                                if (count != split.length) {
                                    s.put("PREF_KEY_DISPLAYED_TIME", todayTimes.toString());
                                }
                            }
                            // A count is never negative, so a limit of 0 blocks display. Otherwise
                            // the interval test below decides.
                            if (count < limit) {
                                int waitTimeInHour = RemoteConfig.getInt(0,
                                        new String[]{"Application", "ContentRecommendRule", "ExternalContent", "WiFi", "TimeIntervalInHour"});
                                long lastDisplayTime = PreferenceStore.open(AppContext.get(), "optimizer_wifi_external_content").getLong("PREF_KEY_LAST_DISPLAY_TIME");
                                // Hours come from remote config, default 0, which only requires
                                // some time to have passed. E.g. 2 hours needs more than 7,200,000
                                // ms since the last Wi-Fi external display. The product is long
                                // arithmetic.
                                displayable = (System.currentTimeMillis() - lastDisplayTime) > waitTimeInHour * 60L * 60 * 1000;
                            }
                        }
                    }
                }
            }
        }
        callback.onResult(displayable);
    }

    /**
     * Shows the content for displayType, and each branch records the view. Type 1 posts a
     * notification, 2 starts the alert activity, and 3 shows a banner. Any other value does
     * nothing.
     */
    @Override
    public final void cancel() {
        switch (displayType) {
            case 1: {
                recordViewed("WiFiConnection", "Notification");
                NotificationManager manager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
                // The jump intent opens the main screen at Wi-Fi boost and carries the placement
                // and content names as extras.
                Intent jumpIntent = new Intent(AppContext.get(), MainActivity.class);
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                jumpIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WIFI_BOOST");
                jumpIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                jumpIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "WiFiConnection" + "_WiFiExternalWiFiBoost");
                jumpIntent.putExtra("EXTRA_PLACEMENT_NAME", "WiFiConnection");
                jumpIntent.putExtra("EXTRA_CONTENT_NAME", "WiFiExternalWiFiBoost");
                jumpIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
                // The same number is the PendingIntent request code and the notification id.
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with that
                // code.
                PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.get(), 803015, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                RemoteViews remoteViews;
                // Remote config picks the layout and the button background. "rounded_rectangle"
                // selects the rounded layout, and any other value selects the default one. A
                // button color of "red" or "orange" swaps the background; any other value keeps
                // the layout's own.
                if (TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "btn_style", "rectangle"),
                        "rounded_rectangle")) {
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
                remoteViews.setImageViewBitmap(R.id.w9, BitmapUtils.createBitmap(AppContext.get(), R.drawable.y0, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
                remoteViews.setTextViewText(R.id.mo, AppContext.get().getString(R.string.ack));
                remoteViews.setTextViewText(R.id.jq, AppContext.get().getString(R.string.rt));
                // The button gets the same pending intent as the whole notification.
                remoteViews.setOnClickPendingIntent(R.id.jq, pendingIntent);
                NotificationCompat.Builder builder = NotificationChannelHelper.buildNotification(AppContext.get(), "WifiBoost").setSmallIcon(R.drawable.a38).setContent(remoteViews);
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                Notification notification = builder.setWhen(0L).build();
                // Tapping the notification removes it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Cancelling the id first removes any earlier copy, so the new notification is
                // posted fresh rather than updated in place.
                manager.cancel(803015);
                manager.notify(803015, notification);
                EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
                EventTracker.logAppEvent("external_content_sent");
            }
            break;
            case 2: {
                // Alert branch: marks the alert as shown, records the view, and starts the alert
                // activity in a new task, since the start comes from the application context.
                AlertStateTracker.onAlertShown();
                recordViewed("WiFiConnection", "Alert");
                Intent intent = new Intent(AppContext.get(), WifiAlertActivity.class);
                intent.putExtra("EXTRA_PLACEMENT_NAME", "WiFiConnection");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.get().startActivity(intent);
                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_view");
            }
            break;
            case 3: {
                // Banner branch: inflates the banner with no parent, wires the close view to
                // dismiss it and the action button to the click handler, then hands the view to
                // the banner controller.
                BannerStateTracker.onBannerShown();
                recordViewed("WiFiConnection", "Banner");
                View view = LayoutInflater.from(AppContext.get()).inflate(R.layout.d_, null);
                ((ImageView) view.findViewById(R.id.w9)).setImageResource(R.drawable.xy);
                ((TextView) view.findViewById(R.id.mo)).setText(AppContext.get().getString(R.string.ack));
                view.findViewById(R.id.ib).setOnClickListener(new WifiBannerCloseListener(this));
                Button actionButton = (Button) view.findViewById(R.id.jq);
                actionButton.setText(R.string.rt);
                actionButton.setOnClickListener(new WifiBannerClickListener(this, "WiFiConnection"));
                BannerController.getInstance().show(view);
                EventTracker.logTopicEvent("topic-1516003531231-87", "banner_view");
            }
            default:
                break;
        }
    }

    @Override
    public final String getKey() {
        return "WiFiExternalWiFiBoost";
    }
}
