/*
 * A delayed placement that alerts the user about background mobile data use through one of three
 * channels. validate runs a chain of gates: platform level, user setting, alert type from
 * ExternalControl, remote enable flag, per-day count and minimum interval. If all pass, it
 * subscribes to MobileUsageMonitor, whose listener fills appUsageList and totalUsageBytes and
 * reports whether the total exceeds a trigger. The listener also stages lastDisplayedTime and
 * displayedCountOnLastDay, which dismiss writes to preferences after presenting the notification,
 * alert activity or banner chosen by contentType. The banner's listeners hold this instance and
 * read appUsageList from it.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import java.util.ArrayList;
import java.util.List;

public final class DataThievesExternalContent implements DelayedPlacement {
    /**
     * Staged by the usage listener in validate and persisted only in dismiss.
     */
    long lastDisplayedTime;
    /**
     * Set from ExternalControl.chooseAlertType in validate. dismiss maps 1 to a notification, 2 to
     * an alert activity and 3 to a banner; any other value only persists the counters.
     */
    private int contentType;
    /**
     * The count for the day of lastDisplayedTime, including the display being staged.
     */
    int displayedCountOnLastDay;
    final ArrayList<AppBackgroundUsageInfo> appUsageList = new ArrayList<>();
    /**
     * Sum of totalBytes over appUsageList from the last scan; it is shown to the user formatted
     * through FileSize.
     */
    long totalUsageBytes;

    @Override
    public final String getKey() {
        return "DataThievesExternal";
    }

    @Override
    public final void validate(final DelayedPlacement.ValidityCallback validityCallback) {
        if (Build.VERSION.SDK_INT >= 26) {
            validityCallback.onValidityChecked(false);
        } else if (PrivacySettingsProvider.isNotificationAbnormalDataUsageSwitchOn(AppContext.getContext())) {
            // Both -1 and 3 end validation with false.
            this.contentType = ExternalControl.chooseAlertType();
            if (this.contentType == -1) {
                validityCallback.onValidityChecked(false);
            } else if (this.contentType == 3) {
                validityCallback.onValidityChecked(false);
            } else if (RemoteConfig.getBoolean(true, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "Enable"})) {
                PreferenceStore open = PreferenceStore.open(AppContext.getContext(), "optimizer_data_thieves_external_content");
                final long currentTimeMillis = System.currentTimeMillis();
                long j = open.getLong("PREF_KEY_LAST_DISPLAYED_TIME", 0L);
                // The stored count carries over only when the last display fell on the same day;
                // otherwise counting restarts at 0. For example, a count of 2 stored yesterday is
                // read as 0.
                int i = TimeUtils.isSameDay(j, currentTimeMillis) ? open.getInt("PREF_KEY_DISPLAYED_COUNT_ON_LAST_DISPLAYED_DAY", 0) : 0;
                final int i2 = i;
                // With the default limit of 2, a third display on the same day is refused.
                if (i >= RemoteConfig.getInt(2, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "DisplayCountLimitPerDay"})) {
                    validityCallback.onValidityChecked(false);
                } else if (currentTimeMillis - j < RemoteConfig.getFloat(3.0f, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "TimeIntervalInHour"}) * 3600000.0d) {
                    StringBuilder stringBuilder = new StringBuilder("DataThievesExternalContent checkValidDelayed() ");
                    stringBuilder.append("result: false, ").append("reason: ").append("timeInterval = ").append((currentTimeMillis - j) / 1000).append("s");
                    validityCallback.onValidityChecked(false);
                } else {
                    MobileUsageMonitor.SingletonHolder.getInstance().addMobileListener(new MobileUsageMonitor.MobileUsageListener() {
                        @Override
                        public final void onStarted() {
                        }

                        @Override
                        public final void onMobileUsage(List<HSAppMobileUsageInfo> list) {
                            // Runs on whatever thread MobileUsageMonitor uses for its callback;
                            // the list is replaced in place.
                            DataThievesExternalContent.this.appUsageList.clear();
                            DataThievesExternalContent.this.appUsageList.addAll(BackgroundUsageFilter.collectBackgroundUsage(list));
                            DataThievesExternalContent.this.totalUsageBytes = 0;
                            for (AppBackgroundUsageInfo appBackgroundUsageInfo : DataThievesExternalContent.this.appUsageList) {
                                DataThievesExternalContent.this.totalUsageBytes = DataThievesExternalContent.this.totalUsageBytes + appBackgroundUsageInfo.totalBytes;
                            }
                            // The default trigger is 100 KB, and division truncates. For example,
                            // 150,000 bytes is 146 KB and passes, while 102,400 bytes is exactly
                            // 100 and does not.
                            boolean z = DataThievesExternalContent.this.totalUsageBytes / 1024 > RemoteConfig.getInt(100, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "DataThieves", "DataStolen", "TriggerValue"});
                            // The display time and count are staged even when the result is false;
                            // they reach preferences only if dismiss runs later.
                            DataThievesExternalContent.this.lastDisplayedTime = currentTimeMillis;
                            DataThievesExternalContent.this.displayedCountOnLastDay = i2 + 1;
                            validityCallback.onValidityChecked(z);
                        }
                    });
                }
            } else {
                validityCallback.onValidityChecked(false);
            }
        } else {
            validityCallback.onValidityChecked(false);
        }
    }

    @Override
    public final void dismiss() {
        switch (this.contentType) {
            case 1:
                ExternalNotifier.onNotificationSent();
                NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService("notification");
                Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                // The extras match the banner click's and add notification markers, so
                // MainActivity can tell where it was opened from.
                intent.addFlags(872480768).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES").putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true).putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed").putExtra("EXTRA_CONTENT_NAME", "DataThievesExternal").putExtra("EXTRA_DETAIL_DATA", this.appUsageList).putExtra("EXTRA_ORIGIN_NAME", "ExternalPush").putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_DataThievesExternal");
                // Request code 803017 is the same value used below as the notification id for
                // cancel and notify.
                PendingIntent activity = PendingIntent.getActivity(AppContext.getContext(), 803017, intent, 134217728);
                RemoteViews remoteViews;
                // Remote config picks a rounded or a plain layout, each with its own red and
                // orange button backgrounds. The default, green, keeps the layout's own
                // background.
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
                // The icon is decoded at 40dp by 40dp, so the RemoteViews carry a small bitmap.
                remoteViews.setImageViewBitmap(R.id.w9, ImageUtils.decodeScaledBitmap(AppContext.getContext(), R.drawable.yv, ImageUtils.dpToPx(40), ImageUtils.dpToPx(40)));
                String str = new FileSize(this.totalUsageBytes).display;
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorCompat.getColor(AppContext.getContext(), R.color.he));
                remoteViews.setTextViewText(R.id.mo, SpanUtils.highlight(AppContext.getContext().getString(R.string.jb, new Object[]{str}), str, foregroundColorSpan, 33));
                remoteViews.setTextViewText(R.id.jq, AppContext.getContext().getString(R.string.vc));
                remoteViews.setOnClickPendingIntent(R.id.jq, activity);
                AppNotification.Builder builder = NotificationUtils.buildNotification(AppContext.getContext(), "DataThieves").setSmallIcon(R.drawable.a2g).setCustomContentView(remoteViews);
                // The same PendingIntent opens MainActivity from both the notification body and
                // its button.
                builder.contentIntent = activity;
                builder.setPriority(16);
                Notification build = builder.setWhen(0L).build();
                // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification removes it.
                build.flags |= 16;
                // Cancelling first removes any earlier notification with this id before the new
                // one is posted.
                notificationManager.cancel(803017);
                notificationManager.notify(803017, build);
                EventTracker.logEventWithParams("External_Content_Viewed", true, new String[]{"Placement_Content", "UserPresentDelayed_DataThievesExternal", "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Notification", "osversion", "" + Build.VERSION.SDK_INT});
                EventLogger2.logTopicEvent("topic-1516003531231-87", "notification_view");
                EventLogger2.logAppEvent("external_content_sent");
                break;
            case 2:
                AlertPromoter.prepare();
                // AlertPromoter.prepare runs before the activity starts; the activity receives
                // only the usage list as detail data.
                Intent intent2 = new Intent(AppContext.getContext(), AlertActivity.class);
                intent2.addFlags(872480768).putExtra("EXTRA_DETAIL_DATA", this.appUsageList);
                AppContext.getContext().startActivity(intent2);
                EventTracker.logEventWithParams("External_Content_Viewed", true, new String[]{"Placement_Content", "UserPresentDelayed_DataThievesExternal", "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Alert", "osversion", "" + Build.VERSION.SDK_INT});
                EventLogger2.logTopicEvent("topic-1516003531231-87", "alert_view");
                break;
            case 3:
                BannerPromoter.prepare();
                View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.d8, null);
                ((ImageView) inflate.findViewById(R.id.f4)).setImageResource(R.drawable.yv);
                int size = this.appUsageList.size();
                String string = new FileSize(this.totalUsageBytes).display;
                ((TextView) inflate.findViewById(R.id.f2)).setText(SpanUtils.highlight(AppContext.getContext().getString(R.string.jb, new Object[]{string}), string, new ForegroundColorSpan(ColorCompat.getColor(AppContext.getContext(), R.color.he)), 33));
                // 8 is View.GONE; each icon slot that has an app is later set to 0, View.VISIBLE.
                inflate.findViewById(R.id.f3).setVisibility(8);
                AppCompatImageView[] appCompatImageViewArr = new AppCompatImageView[5];
                if (size > 0) {
                    appCompatImageViewArr[0] = (AppCompatImageView) inflate.findViewById(R.id.es);
                    appCompatImageViewArr[0].setVisibility(0);
                    appCompatImageViewArr[0].setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(0).packageName));
                }
                if (size > 1) {
                    appCompatImageViewArr[1] = (AppCompatImageView) inflate.findViewById(R.id.et);
                    appCompatImageViewArr[1].setVisibility(0);
                    appCompatImageViewArr[1].setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(1).packageName));
                }
                if (size > 2) {
                    appCompatImageViewArr[2] = (AppCompatImageView) inflate.findViewById(R.id.eu);
                    appCompatImageViewArr[2].setVisibility(0);
                    appCompatImageViewArr[2].setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(2).packageName));
                }
                if (size > 3) {
                    appCompatImageViewArr[3] = (AppCompatImageView) inflate.findViewById(R.id.ev);
                    appCompatImageViewArr[3].setVisibility(0);
                    appCompatImageViewArr[3].setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(3).packageName));
                }
                // As in DataThievesContent, exactly five apps put an icon in the fifth slot. Six
                // or more only make that slot visible, showing its layout's own image.
                if (size > 4) {
                    if (size == 5) {
                        appCompatImageViewArr[4] = (AppCompatImageView) inflate.findViewById(R.id.ew);
                        appCompatImageViewArr[4].setVisibility(0);
                        appCompatImageViewArr[4].setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(4).packageName));
                    } else {
                        appCompatImageViewArr[4] = (AppCompatImageView) inflate.findViewById(R.id.ew);
                        appCompatImageViewArr[4].setVisibility(0);
                    }
                }
                // Both listeners keep this instance, so the banner click reads appUsageList as it
                // stands when tapped.
                inflate.findViewById(R.id.ey).setOnClickListener(new BannerCloseListener(this));
                TextView textView = (TextView) inflate.findViewById(R.id.ez);
                textView.setText(R.string.vc);
                textView.setOnClickListener(new DataThievesBannerClickListener(this));
                BannerManager.getInstance().show(inflate);
                EventTracker.logEventWithParams("External_Content_Viewed", true, new String[]{"Placement_Content", "UserPresentDelayed_DataThievesExternal", "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Banner", "osversion", "" + Build.VERSION.SDK_INT});
                EventLogger2.logTopicEvent("topic-1516003531231-87", "banner_view");
                break;
            default:
                break;
        }
        // Runs for every contentType, including unknown ones. It saves the values last staged by
        // the usage listener in validate, or 0 for both if that listener never ran.
        PreferenceStore open = PreferenceStore.open(AppContext.getContext(), "optimizer_data_thieves_external_content");
        open.putLong("PREF_KEY_LAST_DISPLAYED_TIME", this.lastDisplayedTime);
        open.putInt("PREF_KEY_DISPLAYED_COUNT_ON_LAST_DISPLAYED_DAY", this.displayedCountOnLastDay);
    }
}
