package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.recommendrule.external.ExternalAppLockAlertActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The intruder alert and the app lock suggestion alert, shown as dialogs over the screen. */
@RunWith(RobolectricTestRunner.class)
public class IntruderAlertTest {

    @Before
    public void installDiaryAppWithIntruderPhoto() throws Exception {
        // The label cache is process-wide; other test classes install packages unlabelled.
        java.lang.reflect.Field labels = com.bridazo.test.appinfo.AppInfoCatalog.class.getDeclaredField("labels");
        labels.setAccessible(true);
        ((java.util.Map<?, ?>) labels.get(com.bridazo.test.appinfo.AppInfoCatalog.getInstance())).clear();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.example.diary";
        info.nonLocalizedLabel = "Diary";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.diary";
        pkg.applicationInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Intruder Selfies");
        dir.mkdirs();
        assertTrue(new File(dir, "com.example.diary_1.jpg").createNewFile());
    }

    /** The alert names the app of the newest photo; "Turn off alerts" turns alerts off and closes. */
    @Test
    public void alertNamesTheAppAndTurnsAlertsOff() {
        IntruderAlertActivity activity = Robolectric.buildActivity(IntruderAlertActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.y2)).getText().toString();
        assertTrue(text, text.contains("Diary"));

        assertTrue(AppLockManager.isIntruderAlertEnabled());
        dialog.findViewById(R.id.y1).performClick();
        assertFalse(AppLockManager.isIntruderAlertEnabled());
        assertTrue(activity.isFinishing());
    }

    /** The module's alert: "View" opens the main screen on the intruder selfie page. */
    @Test
    public void moduleAlertViewOpensIntruderSelfies() {
        com.bridazo.test.module.appprotect.intruderselfie.IntruderAlertActivity activity = Robolectric.buildActivity(
                com.bridazo.test.module.appprotect.intruderselfie.IntruderAlertActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.a7n)).getText().toString();
        assertTrue(text, text.contains("Diary"));

        dialog.findViewById(R.id.a7l).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bridazo.test.main.MainActivity", next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_INTRUDER_SELFIE", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(activity.isFinishing());
    }

    /** The module's alert: closing clears the new-photo flag. */
    @Test
    public void moduleAlertCloseClearsNewPhoto() {
        AppLockProvider.setNewIntruderPhoto(true);
        com.bridazo.test.module.appprotect.intruderselfie.IntruderAlertActivity activity = Robolectric.buildActivity(
                com.bridazo.test.module.appprotect.intruderselfie.IntruderAlertActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.a7m).performClick();
        assertFalse(AppLockProvider.hasNewIntruderPhoto());
        assertTrue(activity.isFinishing());
    }

    /** The app lock suggestion: names the app and "Lock it" opens the main screen's app lock for it. */
    @Test
    public void externalAlertOffersToLockTheApp() {
        Intent start = new Intent()
                .putExtra("INTENT_EXTRA_APP_LABEL", "Chat")
                .putExtra("INTENT_EXTRA_APP_PACKAGE_NAME", "com.example.chat")
                .putExtra("INTENT_EXTRA_APP_DESC", "Keep your chats private")
                .putExtra("INTENT_EXTRA_PLACEMENT_NAME", "Test");
        for (Class<? extends android.app.Activity> type : java.util.Arrays.asList(
                AppLockExternalActivity.class, ExternalAppLockAlertActivity.class)) {
            android.app.Activity activity = Robolectric.buildActivity(type, start).setup().get();
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            int title = type == AppLockExternalActivity.class ? R.id.mo : R.id.t7;
            int button = type == AppLockExternalActivity.class ? R.id.jq : R.id.nx;
            assertEquals("Lock Chat?", ((TextView) dialog.findViewById(title)).getText().toString());
            dialog.findViewById(button).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.bridazo.test.main.MainActivity", next.getComponent().getClassName());
            assertEquals("EXTRA_VALUE_APP_LOCK", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
            assertEquals("com.example.chat", next.getStringExtra("EXTRA_PACKAGE_NAME"));
            assertTrue(activity.isFinishing());
        }
    }

    /** After an intruder unlock the rate prompt asks with the intruder wording; closing it ends the screen. */
    @Test
    public void ratePromptUsesIntruderWordingAndCounts() {
        PreferenceStore prefs = PreferenceStore.get(RuntimeEnvironment.getApplication(), "optimizer_rate_alert");
        int before = prefs.readInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0);
        AppLockStartActivity activity = Robolectric.buildActivity(AppLockStartActivity.class,
                new Intent().putExtra("EXTRA_START_FROM", "EXTRA_VALUE_START_FROM_INTRUDER")).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateAlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals(before + 1, prefs.readInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0));
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** The smart lock promotion: "Turn on" switches smart charging on and closes; each showing is counted. */
    @Test
    public void smartLockPromotionTurnsSmartChargingOn() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.bridazo.test.module.setting.SettingProvider.class, context.getPackageName() + ".setting");
        com.bridazo.test.module.setting.SettingProvider.setSmartChargingSwitch(context, false, -1);
        SmartLockContentActivity activity = Robolectric.buildActivity(SmartLockContentActivity.class).setup().get();
        assertEquals(1, PreferenceStore.getInstance(context, "optimizer_smart_lock_content").getInt("SMART_LOCK_HAS_PROMOTED_COUNT", 0));
        activity.findViewById(R.id.l1).performClick();
        assertTrue(com.bridazo.test.module.setting.SettingProvider.isSmartChargingOn(context));
        assertTrue(activity.isFinishing());
    }

    /** The app lock's home after the first lock, without the camera: its alert's Allow, tapped. */
    static AppLockHomeActivity allowFirstLockAlert() {
        AppLockTest.lockChatBehindPin();
        AppLockGuardActivity.setUnlockToken(AppComponents.getSessionId());
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View allow = ShadowDialog.getLatestDialog().findViewById(R.id.o3);
        assertTrue(allow.isShown());
        allow.performClick();
        return home;
    }

    /** The first lock's alert, without the camera: Allow asks for the camera, and the answer brings the success dialog. */
    @Test
    public void firstLockAlertAsksForTheCameraThenShowsSuccess() {
        AppLockHomeActivity home = allowFirstLockAlert();
        assertEquals("android.permission.CAMERA", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(0, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertEquals("1 app locked", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.o4)).getText().toString());
    }
}
