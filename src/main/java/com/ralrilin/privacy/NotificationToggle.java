/*
 * Keeps one process-wide controller for the app's status notification, id 103912. It watches a
 * settings URI and the language preferences to turn itself on or off. While on, it listens for
 * screen, battery, click and task-result broadcasts. Receivers, observers, delayed tasks and
 * intent handling all run through workHandler on one HandlerThread; only the flashlight click hops
 * to the main thread. Alarm values live in the shared AlarmStatus, and updateNotification re-posts
 * only when a shown value changed, then schedules a view refresh one second later.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bridazo.test.module.setting.SettingProvider;

import net.vallara.autopilot.AutopilotEvents;

import java.util.Random;

public class NotificationToggle {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully built instance.
     */
    private static volatile NotificationToggle instance = null;
    /**
     * Handler on the dedicated HandlerThread; receivers, observers, delayed tasks and
     * processIntent all run here, so their state changes happen in posting order.
     */
    public Handler workHandler;
    /**
     * Posted one second after each notification re-post; it refreshes the views of the most
     * recently built content source and does nothing before buildNotification has run once.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            if (notificationContent != null) {
                notificationContent.refresh();
            }
        }
    };
    /**
     * True while the toggle setting is on; set only by applyEnabledState and checked before intent
     * handling and any notification work.
     */
    boolean enabled;
    /**
     * Shared alarm values read by updateNotification and the view source, and written by
     * processIntent, the flashlight runnable and the delayed startup task.
     */
    AlarmStatus state;
    /**
     * Main-looper handler, used only to run the flashlight click handler on the main thread.
     */
    private Handler mainHandler;
    /**
     * Clears batteryChecked five seconds after a CPU cooler broadcast; processIntent removes it
     * before re-posting, so a burst of broadcasts extends the window instead of stacking resets.
     */
    private Runnable clearStateRunnable = new Runnable() {
        @Override
        public final void run() {
            state.batteryChecked = false;
        }
    };
    /**
     * Non-null from enabling until disabling, even if registration threw; the null check keeps a
     * repeated enable from registering a second receiver.
     */
    private BroadcastReceiver actionReceiver;
    /**
     * Elapsed-realtime of the last accepted click, read by isRapidClick; it starts at zero, so the
     * first click is normally accepted.
     */
    private long lastClickTime;
    /**
     * Follows SCREEN_ON and SCREEN_OFF; while false, task-result broadcasts and periodic refreshes
     * are ignored.
     */
    private boolean screenOn;
    /**
     * Replaced on every buildNotification call, so refreshRunnable and disabling act on the latest
     * views.
     */
    private RemoteViewSource notificationContent;
    /**
     * Wall-clock time of the last periodic refresh; zero at start, so the first qualifying
     * broadcast refreshes at once.
     */
    private long lastRefreshTime;

    private NotificationToggle() {

        // getLooper returns null for a thread that is not started, so start must come before the
        // handler is built.
        HandlerThread handlerThread = new HandlerThread("NTM Thread");
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        // Starts true so task broadcasts are handled before any SCREEN_ON arrives.
        screenOn = true;
        state = new AlarmStatus();

        // Re-reads the toggle setting whenever its URI or any descendant changes
        // (notifyForDescendants is true); applyEnabledState ignores a value equal to the current
        // one.
        AppContext.getContext().getContentResolver().registerContentObserver(
                SettingProvider.getPathUri(AppContext.getContext(), "PATH_NOTIFICATION_TOGGLE_SWITCH"), true,
                new ContentObserver(workHandler) {
                    @Override
                    public final void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        applyEnabledState(
                                SettingProvider.isNotificationToggleOn(AppContext.getContext()));
                    }
                });
        // A change to either language key while enabled cancels the posted notification under the
        // same id updateNotification uses, then signals a toggle change; while disabled nothing
        // happens.
        PreferenceStore.registerObserver((new ContentObserver(workHandler) {
            @Override
            public final void onChange(boolean selfChange) {
                if (enabled) {
                    NotificationManager notificationManager = (NotificationManager)
                            AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (null != notificationManager) {
                        notificationManager.cancel(103912);
                    }
                    ToggleNotifier.notifyToggleChanged();
                }
            }
        }), "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");

        // Reads the initial setting asynchronously on the work thread, in order with the observer
        // callbacks.
        workHandler.post(
                new Runnable() {
                    @Override
                    public final void run() {
                        applyEnabledState(SettingProvider.isNotificationToggleOn(AppContext.getContext()));
                    }
                }
        );

        // After 20 seconds the junk scan flag is set and, if enabled, the whole state is
        // refreshed; the callback checks enabled again because the toggle may be switched off
        // before the refresh completes.
        workHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                state.junkScanEnabled = true;
                if (enabled) {
                    state.refresh(new Runnable() {
                        @Override
                        public final void run() {
                            if (enabled) {
                                updateNotification();
                            }
                        }
                    });
                }
            }
        }, 20000L);


        // Only for a user who is not a new initial user: wait for USER_INIT_COMPLETE, then apply
        // the setting at once if a session has started, or else wait for the next SESSION_END.
        // Each receiver unregisters itself after handling a broadcast.
        if (!AutopilotPrefs.isNewInitialUser(RemoteConfig2.context)) {
            final BroadcastReceiver sessionEndReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    applyEnabledState(
                            SettingProvider.isNotificationToggleOn(AppContext.getContext()));

                    if (enabled) {
                        updateNotification();
                    }
                    context.unregisterReceiver(this);
                }
            };

            registerAppReceiver(

                    new BroadcastReceiver() {
                        @Override
                        public final void onReceive(final Context context, Intent intent) {
                            // A null intent returns before unregistering, so the receiver stays
                            // registered for the next broadcast.
                            if (intent == null) {
                                return;
                            }

                            if (SessionReporter.isSessionStart()) {
                                applyEnabledState(
                                        SettingProvider.isNotificationToggleOn(AppContext.getContext()));

                                if (enabled) {
                                    updateNotification();
                                }
                            } else {
                                registerAppReceiver(sessionEndReceiver,
                                        new IntentFilter("net.vallara.autopilot.SESSION_END"));
                            }
                            context.unregisterReceiver(this);
                        }
                    },
                    new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE")
            );
        }

    }

    /**
     * Registers with workHandler so onReceive runs on the work thread. From API 33 the receiver is
     * not exported, so broadcasts from other apps are not delivered, while system broadcasts still
     * are.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.getContext().registerReceiver(receiver, filter, null, workHandler,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.getContext().registerReceiver(receiver, filter, null, workHandler);
        }
    }

    /**
     * The unsynchronized check skips the lock once built; the second check under the lock stops
     * two threads from both constructing, which would start two work threads and register every
     * observer twice.
     */
    public static NotificationToggle getInstance() {
        if (instance == null) {
            synchronized (NotificationToggle.class) {
                if (instance == null) {
                    instance = new NotificationToggle();
                }
            }
        }

        return instance;
    }

    /**
     * Runs on the work thread and only while enabled with a non-empty action. The first switch
     * handles notification button clicks, and each click then ends at the second switch's default
     * and returns. Screen and battery actions fall through to the periodic refresh at the end.
     */
    private void processIntent(Intent intent) {
        String action;
        if (enabled && !TextUtils.isEmpty(action = intent.getAction())) {
            switch (action) {
                // Every click case is guarded by isRapidClick; a rejected click logs nothing and
                // changes nothing.
                case "notification_toggle.ACTION_CLICK_FLASHLIGHT": {
                    if (!isRapidClick()) {
                        // The torch work runs on the main looper and posts its own notification
                        // update back to the work thread.
                        mainHandler.post((new FlashlightToggleRunnable(this)));
                        EventTracker.logEventWithParams("NotiToggle_Clicked", new String[]{"FeatureName", "Flashlight"});
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_BOOST": {
                    if (!isRapidClick()) {
                        // Closing system dialogs collapses the notification shade before the page
                        // opens.
                        AppContext.getContext().sendBroadcast(
                                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        // Outside a session, once more than 120000 ms have passed since the last
                        // real clean session ended, the earlier clean is marked invalid for the
                        // current session; e.g. ended 150 s ago gives invalid, ended 60 s ago
                        // leaves it as is.
                        if (!SessionReporter.isSessionStart() && (System.currentTimeMillis() - MemoryBoostProvider.getRealCleanSessionEndTime() > 120000L)) {
                            MemoryBoostProvider.setCleanValidInCurrentSession(false);
                        }

                        QuickActions.openMemoryPage();
                        EventTracker.logEventWithParams("NotiToggle_Clicked", new String[]{"FeatureName", "Boost"});
                        if (AppContext.topicReportEnabled) {
                            RemoteConfig2.getTopicBoolean("topic-1520586916958-31", "switch", false);
                        }
                        AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_btn_click");
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_CPU": {
                    if (!isRapidClick()) {
                        AppContext.getContext().sendBroadcast(
                                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        QuickActions.openCpuPage();
                        EventTracker.logEventWithParams("NotiToggle_Clicked", new String[]{"FeatureName", "Cpu"});
                        if (AppContext.topicReportEnabled) {
                            RemoteConfig2.getTopicBoolean("topic-1520586916958-31", "switch", false);
                        }
                        AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_btn_click");
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_BATTERY": {
                    if (!isRapidClick()) {
                        AppContext.getContext().sendBroadcast(
                                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        // Same two-minute rule as the boost click, applied to the battery saver's
                        // session end time.
                        if (!SessionReporter.isSessionStart() && (System.currentTimeMillis() - AlarmStore.getSessionEndTime() > 120000L)) {
                            AlarmStore.setValidInCurrentSession(false);
                        }
                        QuickActions.openBatterySaverPage();
                        EventTracker.logEventWithParams("NotiToggle_Clicked", new String[]{"FeatureName", "Battery"});
                        if (AppContext.topicReportEnabled) {
                            RemoteConfig2.getTopicBoolean("topic-1520586916958-31", "switch", false);
                        }
                        AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_btn_click");
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_CLEAN": {
                    if (!isRapidClick()) {
                        AppContext.getContext().sendBroadcast(
                                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        // Same two-minute rule, applied to the junk clean's session end time.
                        if (!SessionReporter.isSessionStart() && (System.currentTimeMillis() - CleanTimeStore.getSessionEndTime() > 120000L)) {
                            CleanTimeStore.setValidInCurrentSession(false);
                        }
                        QuickActions.openJunkPage();
                        EventTracker.logEventWithParams("NotiToggle_Clicked", new String[]{"FeatureName", "Clean"});
                        if (AppContext.topicReportEnabled) {
                            RemoteConfig2.getTopicBoolean("topic-1520586916958-31", "switch", false);
                        }
                        AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_btn_click");
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_CLOSE": {
                    if (!isRapidClick()) {
                        AppContext.getContext().sendBroadcast(
                                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        // The close button does not change enabled here; enabled changes only
                        // through applyEnabledState.
                        QuickActions.openNotificationToggle();
                        EventTracker.logEventWithParams("NotiToggle_Clicked", new String[]{"FeatureName", "Close"});
                        if (AppContext.topicReportEnabled) {
                            RemoteConfig2.getTopicBoolean("topic-1520586916958-31", "switch", false);
                        }
                        AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_x_click");
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_HOME": {
                    if (!isRapidClick()) {
                        AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        QuickActions.openMainActivity();
                        EventTracker.logEventWithParams("NotiToggle_Clicked", new String[]{"FeatureName", "Home"});
                    }
                }
                break;
                default: {
                    break;
                }
            }

            // Status broadcasts update state and return, while SCREEN_ON, USER_PRESENT and
            // BATTERY_CHANGED break out to the periodic refresh below. Any other action, including
            // every click and LOCKED_BOOT_COMPLETED, returns from default.
            switch (action) {
                case Intent.ACTION_SCREEN_OFF: {
                    // Returning here skips the periodic refresh.
                    screenOn = false;
                    return;
                }
                case Intent.ACTION_SCREEN_ON: {
                    screenOn = true;
                    break;
                }
                case Intent.ACTION_USER_PRESENT:
                case Intent.ACTION_BATTERY_CHANGED: {
                    break;
                }
                case "notification_toggle.ACTION_BOOST_SCAN": {
                    if (screenOn) {
                        // -1 marks a missing extra; in that case the boost alarm is recomputed by
                        // AlarmStatus instead.
                        int percent = intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", -1);
                        Random random;
                        if (percent != -1) {
                            // Shortly after a real boost, keep the shown value below the threshold
                            if (System.currentTimeMillis() - MemoryBoostProvider.getMemoryRealCleanTime() < 3600000L) {
                                int boostThreshold = AlarmStatus.getBoostThreshold();
                                if (percent >= boostThreshold) {
                                    random = new Random();
                                    percent = boostThreshold - random.nextInt(3) - 1;
                                }
                            }
                            state.boostPercent = percent;
                        } else {
                            state.updateBoostAlarm();
                        }
                        updateNotification();
                    }
                    return;
                }
                case "notification_toggle.ACTION_BOOST_DONE": {
                    if (screenOn) {
                        int percent = intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", -1);
                        int boostThreshold;
                        if (percent != -1) {
                            boostThreshold = AlarmStatus.getBoostThreshold();
                            if (percent >= boostThreshold) {
                                // Here there is no one-hour check and the result can equal the
                                // threshold: 80 gives 78, 79 or 80. updateNotification uses a
                                // strict greater-than, so 80 still counts as no boost alarm.
                                percent = boostThreshold - new Random().nextInt(3);
                            }
                            state.boostPercent = percent;
                        } else {
                            state.updateBoostAlarm();
                        }

                        updateNotification();
                    }
                    return;
                }
                case "notification_toggle.ACTION_CPU_COOLER_NOTIFY":
                case "notification_toggle.ACTION_CPU_COOLER_DONE": {
                    if (screenOn) {
                        int temperature = intent.getIntExtra("EXTRA_CPU_TEMPERATURE", -1);
                        if (temperature != -1) {
                            // Reduces the reading to a flag, 1 above the threshold and 0 at or
                            // below it; e.g. with threshold 45, a reading of 45 gives 0 and 46
                            // gives 1.
                            state.cpuTemperature = (temperature > AlarmStatus.getCpuThreshold() ? 1 : 0);
                        } else {
                            state.updateCpuAlarm();
                        }
                        updateNotification();
                        // batteryChecked stays true for five seconds after the latest cooler
                        // broadcast; removing the pending reset first restarts that window.
                        state.batteryChecked = true;
                        workHandler.removeCallbacks(clearStateRunnable);
                        workHandler.postDelayed(clearStateRunnable, 5000L);
                    }
                    return;
                }
                case "notification_toggle.ACTION_BATTERY_SAVE_DONE": {
                    if (screenOn) {
                        state.updateBatteryAlarm();
                        state.updateAppUsageAlarm();
                        updateNotification();
                    }
                    return;
                }
                case "notification_toggle.ACTION_JUNK_CLEAN_DONE": {
                    if (screenOn) {
                        JunkCleanRefreshRunnable prunnable = new JunkCleanRefreshRunnable(this);
                        // The junk alarm update takes a callback that refreshes the notification
                        // if still enabled, so no direct updateNotification call is made here.
                        state.updateJunkAlarm(prunnable);
                    }
                    return;
                }
                default: {
                    return;
                }
            }

            // Periodic refresh, limited by the remotely configured interval in seconds
            if (screenOn) {
                Runnable runnable;
                long now = System.currentTimeMillis();
                // Example: a configured value of 5 gives 5000 ms, so BATTERY_CHANGED broadcasts
                // arriving every second cause at most one refresh every five seconds.
                long  targetInterval = 1000L * RemoteConfig.getInteger(5,
                        new String[]{"Application", "Modules", "Toggle", "RefreshTimeLimit"});
                if (now - lastRefreshTime >= targetInterval) {
                    lastRefreshTime = now;
                    runnable = null;
                    // The callback is null; the notification is updated right after the refresh
                    // call instead.
                    state.refresh(runnable);
                    updateNotification();
                }
            }
        }
    }

    /**
     * Called with the current setting from every observer change and session broadcast. The
     * first-view event is logged only while the stored flag is unset, and that check runs even
     * when the state does not change. Everything else runs only on a real transition.
     */
    private void applyEnabledState(boolean newState) {
        if (newState) {
            final PreferenceStore pm = PreferenceStore.getInstance(
                    AppContext.getContext(), "optimizer_toggle_for_flurry");
            boolean state = pm.getBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", false);
            if (!state) {
                pm.putBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", true);
                EventTracker.logEvent("FirstStart_ToggleIcon_Viewed");
            }
        }

        if (newState != enabled) {
            enabled = newState;

            if (enabled) {

                // Recomputes every alarm on enabling; the junk alarm takes a callback that updates
                // the notification once it completes, if still enabled.
                state.updateAppUsageAlarm();
                state.updateBatteryAlarm();
                state.updateBoostAlarm();
                state.updateCpuAlarm();

                EnabledRefreshRunnable runnable = new EnabledRefreshRunnable(this);
                state.updateJunkAlarm(runnable);

                state.refreshEnabledState();

                // Registered only while null; an exception from registering is printed and not
                // rethrown.
                if (actionReceiver == null) {
                    actionReceiver = new ActionReceiver(this);

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

                    intentFilter.addAction("notification_toggle.ACTION_CLICK_HOME");
                    intentFilter.addAction("notification_toggle.ACTION_CLICK_BOOST");
                    intentFilter.addAction("notification_toggle.ACTION_CLICK_CPU");
                    intentFilter.addAction("notification_toggle.ACTION_CLICK_BATTERY");
                    intentFilter.addAction("notification_toggle.ACTION_CLICK_FLASHLIGHT");
                    intentFilter.addAction("notification_toggle.ACTION_CLICK_CLOSE");
                    intentFilter.addAction("notification_toggle.ACTION_CLICK_CLEAN");

                    intentFilter.addAction("notification_toggle.ACTION_BOOST_DONE");
                    intentFilter.addAction("notification_toggle.ACTION_BOOST_SCAN");
                    intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                    intentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_DONE");
                    intentFilter.addAction("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                    intentFilter.addAction("notification_toggle.ACTION_JUNK_CLEAN_DONE");

                    // These two actions are added only from API 26; LOCKED_BOOT_COMPLETED reaches
                    // processIntent's default and returns, while USER_PRESENT triggers a periodic
                    // refresh.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        intentFilter.addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED);
                        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

                    }
                    try {
                        registerAppReceiver(actionReceiver, intentFilter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } else {

                // An unregister error, such as for a receiver that never registered, is printed
                // and ignored; actionReceiver is set to null either way, so a later enable
                // registers anew.
                if (actionReceiver != null) {
                    try {
                        AppContext.getContext().unregisterReceiver(actionReceiver);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    actionReceiver = null;
                }

                // Refreshes the last built views once more after disabling; notificationContent is
                // left in place.
                if (notificationContent != null) {
                    notificationContent.refresh();
                }
            }

            // Listeners are told only on a real transition, in either direction.
            ToggleNotifier.notifyToggleChanged();
        }
    }

    /**
     * Does nothing while disabled or when no shown value changed. Otherwise it cancels any pending
     * view refresh, rebuilds and posts the notification under id 103912, and schedules
     * refreshRunnable one second later. A failure to build or post is printed, and the refresh is
     * still scheduled.
     */
    final void updateNotification() {
        if (enabled) {
            AlarmStatus status = state;
            // Re-post only when something shown in the notification has changed
            boolean changed = (status.prevJunkAlarm != status.junkAlarm)
                    || (status.boostAlarm
                    != ((status.boostPercent > AlarmStatus.getBoostThreshold()) ? 1 : 0))
                    || (status.prevAppUsageAlarm != status.appUsageAlarm)
                    || (status.prevBatteryAlarm != status.batteryAlarm)
                    || (status.prevCpuAlarm != status.cpuTemperature)
                    || (status.wasAlarmEnabled != status.alarmEnabled);

            // boostAlarm is compared not with a stored previous value but with the flag derived
            // from boostPercent: with threshold 80, boostAlarm 0 and boostPercent 85, 1 != 0 so
            // this block runs, while a boostPercent of exactly 80 gives 0 and no change.
            if (changed) {
                // Removing first keeps a single refresh pending when several updates arrive within
                // one second.
                workHandler.removeCallbacks(refreshRunnable);

                NotificationManager notificationManager = (NotificationManager)
                        AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    if (null != notificationManager) {
                        Notification notification = buildNotification();
                        notificationManager.notify(103912, notification);
                        EventTracker.logEvent("Toggle_Notify");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                workHandler.postDelayed(refreshRunnable, 1000L);
            }
        }
    }

    /**
     * Rejects a click under 200 ms after the last accepted one; a rejected click does not move
     * lastClickTime, so the window counts from the last accepted click. Example: accepted at 1000,
     * then 1150 is rejected and 1250 is accepted with an elapsed time of 250. An elapsed time of 0
     * is accepted.
     */
    private boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        boolean result;

        if (0L < elapsed && elapsed < 200L) {
            result = true;

        } else {
            lastClickTime = now;
            result = false;
        }
        return result;
    }

    /**
     * Called from ActionReceiver, which already runs on the work thread; posting queues the intent
     * behind work already pending there instead of handling it inside onReceive.
     */
    final void handleIntent(final Intent intent) {
        workHandler.post(new Runnable() {
            @Override
            public final void run() {
                processIntent(intent);
            }
        });
    }

    /**
     * Builds a fresh view source from the shared state on every call and keeps it for
     * refreshRunnable. From API 26 the low-importance channel is created and set on the builder
     * first; older versions have no channels, so that step is skipped. Both branches set maximum
     * priority and a when of 0.
     */
    public final Notification buildNotification() {
        new StringBuilder("thread id ").append(android.os.Process.myTid());
        notificationContent = new NotificationViewSource(state);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "OptimizerApplicationChannel", "OptimizerApplicationChannel", NotificationManager.IMPORTANCE_LOW);

                NotificationManager notificationManager = (NotificationManager)
                        AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                if (null != notificationManager) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            NotificationCompat.NotificationBuilder builder = new NotificationCompat.NotificationBuilder(
                    AppContext.getContext());
            builder.channelId = "OptimizerApplicationChannel";
            builder = builder
                    .setSmallIcon(R.drawable.a20)
                    .setContent(notificationContent.getRemoteViews());

            builder.setPriority(Notification.PRIORITY_MAX);

            return
                    builder
                            .setWhen(0L)
                            .build();
        } else {

            NotificationCompat.NotificationBuilder builder = new NotificationCompat.NotificationBuilder(
                    AppContext.getContext())
                    .setSmallIcon(R.drawable.a20)
                    .setContent(notificationContent.getRemoteViews());

            builder.setPriority(Notification.PRIORITY_MAX);

            return
                    builder
                            .setWhen(0L)
                            .build();
        }

    }
}
