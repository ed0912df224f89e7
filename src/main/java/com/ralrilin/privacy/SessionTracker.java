/*
 * Counts started activities to decide when the app's session begins and ends, and keeps session
 * statistics in preferences. When onActivityStart finds no started activities and no active
 * session, it opens one, assigns the next persisted session id and announces it by broadcast and
 * content notification. When onActivityStop brings the count to 0, a home or back key press ends
 * the session at once. Otherwise the end is scheduled after a remote-configured timeout, which a
 * start before it fires cancels. endSession2 adds the duration to total usage and announces the
 * end the same way; forceStop ends at once.
 */
package com.ralrilin.privacy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * This class is in charge of session management including tracking session
 * start/end time, saving session info to preference file, etc.
 *
 * Session judgement is based on a counter of started activities.
 */
public final class SessionTracker {
    private static SessionTracker instance;
    
    /**
     * Started minus stopped activities, never below 0.
     */
    private int activityCount;
    public float totalUsageSeconds;
    public long firstSessionStartTime;
    public long lastSessionEndTime;

    private HomeKeyMonitor homeKeyMonitor;

    /**
     * True from session start until endSession2; guards against a double start and a double end.
     */
    public boolean sessionActive = false;

    public long sessionStartMillis;

    public int sessionId;

    private AlarmManager alarmManager;

    public Context context;

    /**
     * When false, start and end are not announced and a start leaves pendingMarker set; it is also
     * the lock object for those announcements.
     */
    public Boolean sessionBroadcastsEnabled = true;
    public Object pendingMarker = null;
    private PendingIntent pendingSessionEndIntent;
    private boolean versionInfoSaved;
    private UpdateTimer delayedTask;

    private SessionTracker(final Context context) {
        this.context = context;
        
        // Stored statistics are loaded once when the singleton is built; later changes are written
        // to preferences as they happen.
        this.firstSessionStartTime = PreferenceStore.of(context).getLong("hs.app.session.first_session_start_time");
        this.lastSessionEndTime = PreferenceStore.of(context).getLong("hs.app.session.last_session_end_time");
        this.totalUsageSeconds = PreferenceStore.of(context).prefs.getFloat("hs.app.session.total_usage_seconds");

        this.homeKeyMonitor = new HomeKeyMonitor(context);

        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.delayedTask = new UpdateTimer();
        Intent i = new Intent("hs.app.session.PENDING_SESSION_END");
        i.setPackage(context.getPackageName());
        // The same PendingIntent is used both to set and to cancel the timeout alarm.
        this.pendingSessionEndIntent = PendingIntent.getBroadcast(context, 0, i, 0);

        // Session receivers are registered once, when the singleton is built.
        SessionReceiverRegistry.register(context.getApplicationContext());
    }
    
    /**
     * Lazily builds the single instance from the application context on the first call;
     * synchronized so concurrent first calls build only one.
     */
    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker(AppContext.getContext());
        }
        return instance;
    }
    
    private synchronized void endSession2() {
        // Returns at once when no session is active, so a second end call adds no duration and
        // sends no broadcasts.
        if (!this.sessionActive) {
            return;
        }

        new StringBuilder("endSession(), start, thread id = ").append(Thread.currentThread().getId());
        long currentTime = System.currentTimeMillis();
        // Float division keeps fractions of a second: 2500 ms adds 2.5 seconds.
        float sessionDurationSeconds = (currentTime-sessionStartMillis)/1000f;
        this.totalUsageSeconds += sessionDurationSeconds;
        PreferenceStore.of(context).prefs.putFloat("hs.app.session.total_usage_seconds", this.totalUsageSeconds);
        this.lastSessionEndTime = currentTime;
        PreferenceStore.of(context).putLong("hs.app.session.last_session_end_time", this.lastSessionEndTime);

        new StringBuilder("saveSessionInfo(), totalUsageMillis: ").append(this.totalUsageSeconds).append(", sessionDuration:")
                .append(sessionDurationSeconds);

        // Version info is written only at the first session end of this tracker instance.
        if (!versionInfoSaved) {
            AppVersionInfo2 info = new AppVersionInfo2();
            info.versionCode = AlertConditions.getVersionCode();
            info.appVersion = AlertConditions.getAppVersion();
            info.osVersion = AlertConditions.getOsVersion();
            PreferenceStore.of(context).putString("hs.app.session.LAST_VERSION_INFO", info.toString());
            versionInfoSaved = true;
        }

        Analytics.onSessionEnded();

        this.sessionActive = false;

        synchronized (sessionBroadcastsEnabled) {
            if (sessionBroadcastsEnabled) {
                Intent intent = new Intent("hs.app.session.SESSION_END");
                intent.setPackage(context.getPackageName());
                intent.putExtra("hs.app.session.SESSION_ID", this.sessionId);
                broadcastIntent(intent);
                
                // The diverse end broadcast is sent unless the remote flag, false by default, is
                // turned on.
                if (!RemoteConfig.getBoolean(false, new String[]{"libCommons", "DiverseSession", "AppManageDiverseSession"})) {
                    Intent intentDiverse = new Intent("hs.diverse.session.SESSION_END");
                    intentDiverse.setPackage(context.getPackageName());
                    broadcastIntent(intentDiverse);
                }
                
                // The session id is appended as the last path segment, which SessionEndObserver
                // parses back.
                Uri sessionEndUri = AppComponents.getSessionEndUri(this.context).buildUpon()
                        .appendEncodedPath(String.valueOf(this.sessionId)).build();
                this.context.getContentResolver().notifyChange(sessionEndUri, null);
            }
            pendingMarker = null;
        }

        // Clears any pending timeout end so it cannot run after this end.
        alarmManager.cancel(pendingSessionEndIntent);
        delayedTask.cancel();

        new StringBuilder("endSession(), stop, thread id = ").append(Thread.currentThread().getId());
    }

    /**
     * Sends a broadcast, ignoring any exception thrown while sending.
     * @param intent to be broadcasted
     */
    public void broadcastIntent(Intent intent) {
        try {
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void onActivityStop(boolean backPressed) {
        new StringBuilder("onActivityStop(), start, activity counter = ").append(activityCount).append(", thread id = ")
                .append(Thread.currentThread().getId());

        // Clamped at 0, so an unmatched stop (counter 0 becomes -1, then 0) still runs the
        // zero-count handling below.
        activityCount--;

        if (activityCount < 0) {
            activityCount = 0;
        }

        if (this.activityCount == 0) {
            // The home key receiver is needed only while activities are started; an
            // IllegalArgumentException from unregistering is printed and ignored.
            HomeKeyMonitor monitor = this.homeKeyMonitor;
            if (monitor.homeKeyReceiver != null) {
                try {
                    monitor.context.getApplicationContext().unregisterReceiver(monitor.homeKeyReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                monitor.homeKeyReceiver = null;
            }
            // Without a home or back press the end is deferred by the timeout, so a quick return
            // continues the same session; with either press it ends now.
            if ( !homeKeyMonitor.homeKeyPressed && !backPressed ) {
                // The timeout defaults to 10 seconds, giving 10000 ms.
                int delay = RemoteConfig.getInt(10, new String[]{"System", "SessionEndConfig", "Timeout"}) * 1000;
                int triggerType = RemoteConfig.getInt(1, new String[]{"System", "SessionEndConfig", "TriggerType"});
                // TriggerType 1, the default, sets a wakeup alarm on elapsed time that fires the
                // pending end intent. Any other value posts AppComponents.endSessionFromTimeout on
                // the main looper after the delay.
                if (triggerType == 1) {
                    try {
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingSessionEndIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    delayedTask.schedule(delay, new Handler(Looper.getMainLooper()), new Runnable() {
                        @Override
                        public void run() {
                            AppComponents.endSessionFromTimeout();
                        }
                    });
                }
            } else {
                endSession2();
            }

        }

        new StringBuilder("onActivityStop(), end, activityCounter = ").append(activityCount).append(", isHomeKeyPressed = ")
                .append(homeKeyMonitor.homeKeyPressed).append(", isBackPressed = ").append(backPressed)
                .append(", thread id = ").append(Thread.currentThread().getId());
    }

    public synchronized void onActivityStart() {
        new StringBuilder("onActivityStart(), start, activity = ").append((Object) null).append(", thread id = ")
                .append(Thread.currentThread().getId());
        try {
            // Cancelling both timers first keeps a scheduled end from closing the session after
            // the app has come back.
            delayedTask.cancel();
            delayedTask = new UpdateTimer();
            alarmManager.cancel(pendingSessionEndIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Only the first started activity registers the home key receiver and may open a session.
        if (this.activityCount == 0) {
            HomeKeyMonitor monitor = this.homeKeyMonitor;
            // Reset so a home press recorded earlier does not decide the next stop.
            monitor.homeKeyPressed = false;
            if (monitor.homeKeyReceiver == null) {
                monitor.homeKeyReceiver = new HomeKeyMonitor.Receiver(monitor);
            }
            monitor.context.getApplicationContext().registerReceiver(monitor.homeKeyReceiver, monitor.intentFilter);
            new StringBuilder("onActivityStart(), application goes to front, current time: ")
                    .append(SystemClock.elapsedRealtime()).append(", thread id = ")
                    .append(Thread.currentThread().getId());
            
            // Still active when the app returns before the timeout has ended it; the session
            // simply continues.
            if (this.sessionActive) {
                new StringBuilder("startSession(), duplicated session START!, thread id = ")
                        .append(Thread.currentThread().getId());
            } else {
                this.sessionActive = true;
                
                new StringBuilder("startSession(), start, thread id = ").append(Thread.currentThread().getId());
                this.sessionStartMillis = System.currentTimeMillis();
                
                // Session ids count up from 1 across launches, using the stored total session
                // count.
                this.sessionId = PreferenceStore.of(context).getInt("hs.app.session.total_session_count", 0) + 1;
                PreferenceStore.of(context).putInt("hs.app.session.total_session_count", sessionId);
                
                new StringBuilder("loadSessionInfo(), session id = ").append(this.sessionId);
                
                // Set only once, the first time any session starts.
                if (this.firstSessionStartTime <= 0) {
                    this.firstSessionStartTime = this.sessionStartMillis;
                    PreferenceStore.of(context).putLong("hs.app.session.first_session_start_time", this.firstSessionStartTime);
                }

                Analytics.onSessionStarted();

                long installTime = PreferenceStore.getDefault().getLong("lib_app_install_time", 0L);
                if (installTime != 0) {
                    // Whole days since install, rounded down: 3.5 days gives 3. Days 0 to 7, 14
                    // and 30 are logged, each at most once, because a day must exceed the stored
                    // last logged day. The event name is the key plus the day, e.g.
                    // lib_app_active_on_day3.
                    long days = (System.currentTimeMillis() - installTime) / (24 * 60 * 60 * 1000L);
                    boolean shouldEventLogging = ((days >= 0 && days <= 7) || days == 14 || days == 30);
                    if ( shouldEventLogging && days > PreferenceStore.getDefault().getLong("lib_app_active_on_day", -1L) ) {
                        String event = "lib_app_active_on_day";
                        new StringBuilder("logEventToAppsFlyer : name = ").append(event).append(", value = ").append(days);
                        Analytics.logEvent(event + days, null);
                        PreferenceStore.getDefault().saveLong("lib_app_active_on_day", days);
                    }
                }

                // With broadcasts disabled the start is not announced; pendingMarker is set to a
                // new object to record that, and announcing or ending clears it.
                synchronized (sessionBroadcastsEnabled) {
                    if (sessionBroadcastsEnabled) {
                        Intent intent = new Intent("hs.app.session.SESSION_START");
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("hs.app.session.SESSION_ID", this.sessionId);
                        broadcastIntent(intent);

                        if (!RemoteConfig.getBoolean(false, new String[]{"libCommons", "DiverseSession", "AppManageDiverseSession"})) {
                            Intent intentDiverse = new Intent("hs.diverse.session.SESSION_START");
                            intentDiverse.setPackage(context.getPackageName());
                            broadcastIntent(intentDiverse);
                        }
                        // The id is appended as the last URI segment, which SessionStartObserver
                        // parses back.
                        Uri sessionStartUri = AppComponents.getSessionStartUri(this.context).buildUpon().appendEncodedPath(String.valueOf(this.sessionId)).build();
                        this.context.getContentResolver().notifyChange(sessionStartUri, null);
                        pendingMarker = null;
                    } else {
                        pendingMarker = new Object();
                    }
                }
                
                new StringBuilder("startSession(), stop, thread id = ").append(Thread.currentThread().getId());
            }
        }
        
        // Incremented after the start check so the zero test above sees the count before this
        // activity.
        this.activityCount++;
        
        new StringBuilder("onActivityStart(), end(), activityCounter = ").append(activityCount).append(", thread id = ")
                .append(Thread.currentThread().getId());
    }

    /**
     * Ends the current session immediately, regardless of the activity counter.
     */
    public synchronized void forceStop() {
        // Resets the counter; endSession2 records and broadcasts an end only while a session runs.
        this.activityCount = 0;
        endSession2();
    }

}
