package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bridazo.test.module.callassistant.setting.CallAssistantSwitchItem;
import com.bridazo.test.module.security.scheduledscan.ScheduledScanManager;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.commons.preference.PreferenceProvider;
import com.tormerio.device.permanent.PermanentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessTest.WorkProcessApplication.class)
public class WorkProcessTest {

    /** The application as Android starts it in the ":work" process. */
    public static class WorkProcessApplication extends OptimizerApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            setProcessName(base.getPackageName() + ":work");
        }
    }

    /**
     * The ":work" application whose plain preferences are its own copies, as each process keeps them
     * on a phone; the main process's files are reached through PreferenceProvider, set up here over
     * the base context. Steps run asMainProcess use the main process's files.
     */
    public static class OwnCopiesApplication extends WorkProcessApplication {
        @Override
        public void onCreate() {
            Robolectric.setupContentProvider(PreferenceProvider.class, getPackageName() + ".framework_preference");
            super.onCreate();
        }

        @Override
        public SharedPreferences getSharedPreferences(final String name, final int mode) {
            return (SharedPreferences) Proxy.newProxyInstance(SharedPreferences.class.getClassLoader(), new Class<?>[]{SharedPreferences.class},
                    (proxy, method, args) -> method.invoke(getBaseContext().getSharedPreferences(
                            AppContext.isMainProcess() ? name : name + ":work", mode), args));
        }
    }

    /** Runs the step as the main process (its screens), then goes on as ":work". */
    public static void asMainProcess(Runnable step) {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        setProcessName(packageName);
        step.run();
        setProcessName(packageName + ":work");
    }

    /** Sets the process name that AppContext keeps; null lets the next application read it again. */
    public static void setProcessName(String name) {
        try {
            Field field = AppContext.class.getDeclaredField("processName");
            field.setAccessible(true);
            field.set(null, name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The start spreads its steps over idle passes of the main looper (Robolectric calls idle handlers after a message). */
    public static void runStartSteps() {
        for (int i = 0; i < 25; i++) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void mainProcessAgain() {
        setProcessName(null);
    }

    /** The main start's permanent service lives in ":work"; there the start sets up the work branch and its power receivers. */
    @Test
    public void workProcessStartSetsUpTheWorkBranch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName() + ":work", app.getPackageManager()
                .getServiceInfo(new ComponentName(app, PermanentService.class), 0).processName);
        runStartSteps();
        assertNotNull(ScheduledScanManager.instance);
        assertEquals(2, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)).size());
        // Written here, through the main process's PreferenceProvider.
        assertTrue(app.getSharedPreferences("optimizer_work_process_info", Context.MODE_PRIVATE)
                .getLong("PREF_KEY_WORK_PROCESS_START_TIME", 0L) > 0L);
    }

    /** The call assistant, switched off at the start and on later in Settings (main process), watches calls. */
    @Test
    @Config(application = OwnCopiesApplication.class)
    public void callAssistantSwitchedOnLaterWatchesCalls() {
        Application app = RuntimeEnvironment.getApplication();
        asMainProcess(() -> PreferenceStore.get(app, "optimizer_call_assistant_setting").putBoolean("PREF_KEY_CALL_ASSISTANT_SWITCH", false));
        runStartSteps();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertNull(shadowOf(telephony).getListener());

        Activity settings = Robolectric.buildActivity(Activity.class).get();
        asMainProcess(() -> new CallAssistantSwitchItem().onClick(settings));
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(telephony).getListener());
    }

    /** With the notification toggle off, the permanent service leaves the foreground and its notification goes. */
    @Test
    public void toggleOffRemovesThePermanentNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingProvider.setNotificationToggleOn(app, true);
        PermanentService service = Robolectric.buildService(PermanentService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(manager).getNotification(103912));

        SettingProvider.setNotificationToggleOn(app, false);
        service.onStartCommand(new Intent(), 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shadowOf(manager).getNotification(103912));
    }
}
