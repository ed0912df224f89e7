/*
 * Singleton that keeps one status-bar notification, id 17061, in step with the records
 * NotificationRecords holds. The constructor detects EMUI, caches the enabled flag and registers
 * three observers: one on the records URI, one on two language preferences and one on the
 * notification URI. It then draws the bar once. updateNotification does the work on the
 * ThreadManager executor. It cancels the bar at a zero count; otherwise it builds the collapsed
 * view and, for a repeated sender, a heads-up view, and posts them through buildNotification.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.bridazo.test.main.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NotificationBarManager {

    /**
     * These are the icon slots buildCountView fills in order. The array length (six) caps how many
     * app icons the bar shows, and the last slot doubles as the "more" marker.
     */
    static final int[] notificationIconIds = {
            R.id.aam, R.id.aan, R.id.aao, R.id.aap, R.id.aaq, R.id.aar
    };
    /**
     * Main-looper handler. It runs both URI observers' callbacks and every delayed refresh,
     * including the steps posted by the provider's runnable chain.
     */
    Handler handler;

    /**
     * Set to true after a notify of id 17061 and to false after a cancel; the language observer
     * refreshes only while it is true. It is volatile because executor tasks and main-thread
     * callbacks both write it.
     */
    volatile boolean isNotificationShown;
    /**
     * Cached NotificationRecords.isEnabled(). It is refreshed by the records-URI observer and read
     * by the notification-URI observer to choose between refreshing and cancelling.
     */
    private boolean isEnabled;
    /**
     * Set once here. While it is true, updateNotification never builds the heads-up view.
     */
    private boolean isEmui;

    /**
     * Private, because the only instance comes from SingletonHolder, so this constructor runs
     * once, on the first getInstance(). It starts a getprop process and reads its output on the
     * calling thread.
     */
    private NotificationBarManager() {
        handler = new Handler(Looper.getMainLooper());
        String emuiVersion = null;
        BufferedReader bufferedReader = null;
        try {
            // A non-empty EMUI version property marks an EMUI build
            Process process = Runtime.getRuntime().exec("getprop ro.build.version.emui");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is used. On an exception emuiVersion stays null and the
            // device counts as non-EMUI.
            emuiVersion = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            new StringBuilder("Unable to read prop ro.build.version.emui, exception msg = ").append(e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        isEmui = !TextUtils.isEmpty(emuiVersion);

        // This is read before the observers are registered, so the first notification-URI change
        // already sees a real value.
        isEnabled = NotificationRecords.isEnabled();
        // With notifyForDescendants true, a change to any URI below the records URI also triggers
        // onChange; callbacks run on the main-thread handler.
        AppContext.getContext().getContentResolver().registerContentObserver(NotificationRecords.getRecordsUri(AppContext.getContext()), true,
                new ContentObserver(handler) {
                    @Override
                    public final void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        isEnabled = NotificationRecords.isEnabled();
                        if (!isEnabled) {
                            // The delete is a ContentResolver call, so it runs on the executor,
                            // and the refresh follows it so that it reads the records after they
                            // were removed.
                            ThreadManager.getInstance().executor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    AppContext.getContext().getContentResolver().delete(NotificationRecords.getNotificationUri(AppContext.getContext()), null, null);
                                    updateNotification(false);
                                }
                            });
                        } else {
                            updateNotification(false);
                        }
                    }
                });
        // With a null handler, onChange is called on the thread that delivers the change rather
        // than on the main thread. It refreshes only while the bar is shown, so a language change
        // never makes a hidden bar appear; rebuilding re-reads the localized strings.
        PreferenceStore.registerObserver(new ContentObserver(null) {
            @Override
            public final void onChange(boolean selfChange) {
                if (NotificationBarManager.this.isNotificationShown) {
                    updateNotification(false);
                }
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        AppContext.getContext().getContentResolver().registerContentObserver(NotificationRecords.getNotificationUri(AppContext.getContext()), true,
                new ContentObserver(handler) {
                    @Override
                    public final void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        // While enabled, any change to the stored notifications asks for the
                        // highlight path; updateNotification still applies its own checks before
                        // it builds a heads-up view.
                        if (isEnabled) {
                            boolean shouldHighlight = true;
                            updateNotification(shouldHighlight);
                        }
                        else {
                            // While disabled, a shown bar is cancelled here on the main thread
                            // instead of going through updateNotification.
                            if (NotificationBarManager.this.isNotificationShown) {
                                NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                if (manager != null) {
                                    manager.cancel(17061);
                                    NotificationBarManager.this.isNotificationShown = false;
                                }
                            }
                        }
                    }
                });
        // Initial draw, so the bar reflects the current records without waiting for a change.
        updateNotification(false);
    }

    /**
     * Builds the collapsed bar. Example: count 3 with packages [a, b, c] shows the count block,
     * badge " 3 ", the plural line and up to three icons. Count 0 hides the badge and the count
     * block, shows the R.string.da text and labels the button with R.string.tg.
     */
    static RemoteViews buildCountView(int count, List packageNames) {
        RemoteViews rv = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.im);

        Bitmap iconBitmap = BitmapUtils.fromResource(AppContext.getContext(), R.drawable.hs);
        rv.setImageViewBitmap(R.id.a_y, iconBitmap);

        // gg and gf are alternatives: exactly one of them is visible, depending on whether count
        // is positive.
        rv.setViewVisibility(R.id.gg, count > 0 ? View.VISIBLE : View.GONE);
        rv.setTextViewText(R.id.gf, AppContext.getContext().getString(R.string.da));
        rv.setViewVisibility(R.id.gf, count <= 0 ? View.VISIBLE : View.GONE);

        rv.setViewVisibility(R.id.a49, View.VISIBLE);
        rv.setViewVisibility(R.id.a4b, count > 0 ? View.VISIBLE : View.GONE);
        String displayButtonText = AppContext.getContext().getString(count > 0 ? R.string.a0m : R.string.tg);
        // The button text is upper-cased only when LocaleUtils reports "en"; Locale.ENGLISH keeps
        // the case mapping independent of the device's default locale.
        rv.setTextViewText(R.id.a49, TextUtils.equals(LocaleUtils.getLanguage2(), "en") ? displayButtonText.toUpperCase(Locale.ENGLISH) : displayButtonText);
        if (count > 0) {
            // The badge caps at " 99+ ": a count of 42 gives " 42 ", and 100 or more gives " 99+
            // ". The surrounding spaces are part of the text.
            rv.setTextViewText(R.id.a4b, count < 100 ? String.format(Locale.ENGLISH, " %d ", count) : " 99+ ");

            // getQuantityString picks the plural form by count and also passes count as the format
            // argument.
            rv.setTextViewText(R.id.gi, AppContext.getContext().getResources().getQuantityString(R.plurals.a2, count, count));

            // Every slot is reset to hidden first; only the slots that get an icon below are shown
            // again.
            for (int imageViewId : notificationIconIds) {
                rv.setViewVisibility(imageViewId, View.GONE);
            }

            List<Drawable> icons = new ArrayList<>();
            int index;
            // At most six package names are examined. Names whose icon is null are skipped, so
            // with a missing icon fewer slots fill and the rest stay hidden.
            for (index = 0; index < packageNames.size() && index < notificationIconIds.length; index++) {
                Drawable icon = AppIconLoader.getAppIcon((String) packageNames.get(index));
                if (icon != null) {
                    icons.add(icon);
                }
            }

            // Icons go into the first slots in order, so no gaps are left between them.
            for (index = 0; index < icons.size(); index++) {
                rv.setViewVisibility(notificationIconIds[index], View.VISIBLE);
                rv.setImageViewBitmap(notificationIconIds[index], BitmapUtils.fromDrawable(icons.get(index)));
            }

            // More apps than icon slots: the last slot shows a "more" icon
            if (packageNames.size() > notificationIconIds.length && icons.size() == notificationIconIds.length) {
                iconBitmap = BitmapUtils.fromResource(AppContext.getContext(), R.drawable.h2);
                rv.setImageViewBitmap(notificationIconIds[notificationIconIds.length - 1], iconBitmap);
            }
            icons.clear();
        }

        return rv;
    }

    /**
     * Builds the heads-up view for one app: its icon plus the R.plurals.a1 message carrying the
     * count and the app label. title is used as the package name for both the icon lookup and the
     * label lookup.
     */
    static RemoteViews buildDetailView(String title, int count) {
        AppInfoRepository.AppInfoLoader appInfoLoader = null;
        RemoteViews rv = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.in);

        Drawable appIcon = AppIconLoader.getAppIcon(title);
        Bitmap iconBitmap = appIcon != null ? BitmapUtils.fromDrawable(appIcon) : null;
        rv.setImageViewBitmap(R.id.a_y, iconBitmap);

        String formatBar = String.format(Locale.ENGLISH, "%d", count);
        String appName = appInfoLoader.getProvider().getAppLabel(title);
        String content = AppContext.getContext().getResources().getQuantityString(R.plurals.a1, count, formatBar, appName);
        SpannableString text = new SpannableString(content);
        // The span start is found in the unformatted plural string at the "%1$s" placeholder, and
        // its length is the number of digits in count. Example: count 12 with the placeholder at
        // index 5 gives a span of 5..7. This only lines up with the formatted text when nothing
        // before the placeholder changes length.
        String original = AppContext.getContext().getResources().getQuantityString(R.plurals.a1, count);
        int start = original.indexOf("%1$s");
        int end = start + String.format(Locale.ENGLISH, "%d", count).length();
        // A missing placeholder gives a start of -1, so the red colour (0xfff44336) is skipped.
        if (start >= 0 && end > start && end < content.length()) {
            text.setSpan(new ForegroundColorSpan(0xfff44336), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        rv.setTextViewText(R.id.gf, text);

        return rv;
    }

    public static NotificationBarManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Builds the bar notification, which opens MainActivity at the organizer detail screen. Both
     * PendingIntents use request code 17061 with FLAG_UPDATE_CURRENT and target the same activity,
     * so they match one PendingIntent, and the extras of the latest call replace the earlier ones.
     */
    static Notification buildNotification(RemoteViews contentView, RemoteViews heads) {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
        intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", "Toggle");
        intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR", true);
        String originName = "OrganizerToggle";
        intent.putExtra("EXTRA_ORIGIN_NAME", originName);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one;
        // NEW_TASK is required when starting an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 17061,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Context context = AppContext.getContext();

        // TextUtils.isEmpty(null) is true, so channelId is always "OptimizerApplicationChannel".
        String channelId = TextUtils.isEmpty(null) ? "OptimizerApplicationChannel" : null;
        // Channels exist only from API 26. The channel is created once at low importance and
        // reused on later calls, because getNotificationChannel then returns it.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }

        NotificationSupport.NotificationBuilder builder = new NotificationSupport.NotificationBuilder(context, channelId);
        builder.priority = -1;
        builder.category = "NotificationOrganizer";
        builder.contentIntent = pendingIntent;
        builder.setVisibility(2);
        builder.setSmallIcon(R.mipmap.b)
                .setContent(contentView)
                .setWhen(0L);

        // When a heads-up view is given on API 21+, the "Push" detail intent replaces the "Toggle"
        // one in both branches below, and heads becomes the custom content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && heads != null) {
            Intent headIntent = new Intent(AppContext.getContext(), MainActivity.class);
            headIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
            headIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", "Push");
            headIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR", true);
            headIntent.putExtra("EXTRA_ORIGIN_NAME", originName);
            headIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent detailPendingIntent = PendingIntent.getActivity(AppContext.getContext(), 17061,
                    headIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            ForegroundAppDetector.ChannelConfigHolder channelConfig = null;
            channelConfig.start();

            // Only when the foreground app passes NotificationEnabledChecker is the pop-up event
            // logged to both trackers.
            if (NotificationEnabledChecker.isEnabledFor(ForegroundAppDetector.getForegroundApp())) {
                builder.setContentIntent(detailPendingIntent);
                if (Build.VERSION.SDK_INT >= 21) {
                    String event = "notification_launcher_pop_up";
                    EventTracker.logAppEvent(event);
                    Analytics2.logEvent(event);
                }
            } else {
                builder.contentIntent = detailPendingIntent;
            }
            builder.customContentView = heads;
        }

        // This overrides the -1 set above, so on API 16 and later the notification carries maximum
        // priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                builder.priority = Notification.PRIORITY_MAX;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final Notification notification = builder.build();

        return notification;
    }

    /**
     * Entry point for every refresh. With the feature off, it cancels on the calling thread;
     * otherwise reading the records and posting happen on the executor. highlight only requests a
     * heads-up view; whether one is built also depends on the API level, EMUI and
     * NotificationRecords.shouldHighlight().
     */
    final void updateNotification(final boolean highlight) {
        if (!DetailLauncher.isFeatureEnabled()) {
            NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(17061);
                NotificationBarManager.this.isNotificationShown = false;
            }
        } else {
            ThreadManager.getInstance().executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // shouldHighlight is a constant true, so getNotifications is always passed
                    // false.
                    boolean shouldHighlight = true;
                    int count = NotificationRecords.getCount();
                    List<String> cachedPackages = NotificationRecords.getPackageNames();
                    // A count of zero or less removes the bar instead of showing it with no
                    // entries.
                    if (count <= 0) {
                        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            manager.cancel(17061);
                            NotificationBarManager.this.isNotificationShown = false;
                        }
                    } else {
                        RemoteViews pushView = null;
                        if (Build.VERSION.SDK_INT >= 21 && !NotificationBarManager.this.isEmui && highlight && count > 0 && NotificationRecords.shouldHighlight()) {
                            int sameNum = 0;
                            String title = "";
                            // sameNum counts the notifications whose title equals the first one's,
                            // the first included. Example: titles [A, B, A] give sameNum 2; only
                            // an empty list leaves it at 0.
                            List<NotificationInfo> infos = NotificationRecords.getNotifications(!shouldHighlight);
                            if (!infos.isEmpty()) {
                                title = infos.get(0).title;
                                for (NotificationInfo info : infos) {
                                    sameNum = TextUtils.equals(title, info.title) ? sameNum + 1 : sameNum;
                                }
                            }
                            // The interstitial-load event is logged for sameNum 0, 3, 7, 11 and so
                            // on, and only when the remote flag is on; nothing else happens here.
                            if ((sameNum == 0 || sameNum % 4 == 3) &&
                                    RemoteConfig2.getBoolean("topic-1535115067092-615", "notification_have_interstitalad", false)) {
                                EventTracker.logTopicEvent("topic-1535115067092-615", "noti_interstitial_load");
                            }
                            // A heads-up view is built for sameNum 1, 4, 8, 12 and so on; sameNum
                            // 2 or 3 posts only the collapsed bar. sameNum 0 also passes, with an
                            // empty title.
                            if (sameNum == 1 || sameNum % 4 == 0) {
                                pushView = buildDetailView(title, sameNum);
                            }
                        }
                        RemoteViews views = buildCountView(count, cachedPackages);
                        try {
                            Notification notification = buildNotification(views, pushView);
                            NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            if (manager != null) {
                                manager.notify(17061, notification);
                                NotificationBarManager.this.isNotificationShown = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Replace the heads-up version with the plain bar after a short delay
                        if (pushView != null) {
                            // The follow-up passes false, so it cannot build another heads-up view
                            // and start the cycle again.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    updateNotification(false);
                                }
                            }, 3000L);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder idiom: the instance is created when this class is first initialised, on the first
     * getInstance(), and the JVM runs that initialisation once even with concurrent callers.
     */
    static final class SingletonHolder {
        private static final NotificationBarManager instance = new NotificationBarManager();
    }
}
