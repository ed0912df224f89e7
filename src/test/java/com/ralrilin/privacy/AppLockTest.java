package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bridazo.test.module.appprotect.securityquestions.AnswerSecurityHelperPlaceholder;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /** Draws a pattern through the given cells (row * 3 + column) on the pattern view. */
    public static void draw(View view, int... cells) {
        long time = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        int last = cells[cells.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h, 0));
    }

    /** The guide's password step: a pattern drawn twice is stored, the chosen apps are locked and the home opens. */
    @Test
    public void guideSetsPatternAndLocksChosenApps() {
        LockedAppsManager.getInstance().pendingPackageNames.add("com.example.chat");
        AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class,
                new Intent().putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SIDE_BAR")).setup().get();
        ShadowLooper.idleMainLooper();
        LockPatternView pattern = (LockPatternView) activity.findViewById(R.id.v2);
        assertTrue(pattern.getWidth() > 0);
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 5);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(101, AppLockManager.getLockType());
        assertEquals(new String(new byte[]{0, 1, 2, 5}), AppLockManager.getPatternPassword());
        assertTrue(AppLockManager.isAppLocked("com.example.chat"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false));
        assertTrue(activity.isFinishing());
    }

    /** Presses the keypad keys for the given digits. */
    public static void press(PINKeyboardView keyboard, String digits) {
        for (char digit : digits.toCharArray()) {
            for (int row = 0; row < keyboard.getChildCount(); row++) {
                android.view.ViewGroup keys = (android.view.ViewGroup) keyboard.getChildAt(row);
                for (int k = 0; k < keys.getChildCount(); k++) {
                    TextView key = (TextView) keys.getChildAt(k);
                    if (key.getText().toString().equals(String.valueOf(digit))) {
                        key.performClick();
                    }
                }
            }
        }
    }

    /** With usage access, the app lock is on behind the PIN 1234 and guards one app. */
    static void lockChatBehindPin() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppLockManager.savePin("1234");
        AppLockManager.addLockedApp("com.example.chat");
        AppLockManager.enableAppLock();
    }

    /** This app's own lock: the home asks for the PIN; wrong PINs count toward the selfie, the right one lets it through. */
    @Test
    public void homeAsksForPinAndLetsOnlyTheRightOneThrough() {
        lockChatBehindPin();
        AppLockGuardActivity.setUnlockToken(-1);

        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        Intent unlock = shadowOf(home).getNextStartedActivity();
        assertEquals(AppLockUnlockActivity.class.getName(), unlock.getComponent().getClassName());

        AppLockUnlockActivity lock = Robolectric.buildActivity(AppLockUnlockActivity.class, unlock).setup().get();
        PINKeyboardView keyboard = (PINKeyboardView) lock.findViewById(R.id.a6y);
        press(keyboard, "0000");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(lock.isFinishing());
        press(keyboard, "1111");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.i_).getVisibility());
        press(keyboard, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /** A forgotten password: the right answer to the security question opens the password setup; a wrong one shows an error. */
    @Test
    public void securityQuestionAnswerResetsPassword() {
        AppLockManager.setSecurityQuestion(AnswerSecurityHelperPlaceholder.encrypt("What is the name of your first pet?"));
        AppLockManager.setSecurityAnswer(AnswerSecurityHelperPlaceholder.encrypt("Rex"));
        AppLockManager.markSecurityQuestionSet();
        ResetByQuestionActivity reset = Robolectric.buildActivity(ResetByQuestionActivity.class).setup().get();
        assertEquals("What is the name of your first pet?", ((TextView) reset.findViewById(R.id.ap2)).getText().toString());
        EditText answer = (EditText) reset.findViewById(R.id.ap3);
        View confirm = reset.findViewById(R.id.ap0);
        answer.setText("Max");
        confirm.performClick();
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ap4).getVisibility());
        assertFalse(reset.isFinishing());
        answer.setText(" rex ");
        confirm.performClick();
        Intent setup = shadowOf(reset).getNextStartedActivity();
        assertEquals(PasswordSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", false));
        assertTrue(reset.isFinishing());
    }

    /** The home lists the installed apps with their lock state; tapping a row locks it, tapping again unlocks it. */
    @Test
    public void homeLocksAndUnlocksTappedApp() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.applock.notes";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.example.applock.notes";
        app.applicationInfo.name = "Notes";
        app.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(context.getPackageManager()).installPackage(app);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.applock.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(context.getPackageManager()).installPackage(maps);
        AppLockManager.savePin("1234");
        AppLockManager.addLockedApp("com.example.chat");
        AppLockManager.addLockedApp("com.example.applock.maps");
        AppLockManager.enableAppLock();

        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.dt);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = null;
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.dr);
            if (label != null && "Notes".equals(label.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertTrue(row != null);
        row.performClick();
        assertTrue(AppLockManager.isAppLocked("com.example.applock.notes"));
        // Any answer to the camera request shows the success dialog; it names the locked apps.
        home.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals("Apps locked", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.o4)).getText().toString());
        row.performClick();
        assertFalse(AppLockManager.isAppLocked("com.example.applock.notes"));
        assertTrue(AppLockManager.isAppLocked("com.example.chat"));
    }
    /** The home's settings menu opens the settings (a new password, the lock switches); its disguise entry lists the locked apps to cover. */
    @Test
    public void homeOpensSettingsAndDisguise() {
        lockChatBehindPin();
        AppLockManager.enableDisguiseLock();
        AppLockGuardActivity.setUnlockToken(AppComponents.getSessionId());

        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.a28);
        AppLockSettingsActivity settings = Robolectric.buildActivity(AppLockSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        boolean intruder = AppLockManager.isIntruderSelfieEnabled();
        settings.findViewById(R.id.applock_settings_intruder).performClick();
        assertEquals(!intruder, AppLockManager.isIntruderSelfieEnabled());
        settings.findViewById(R.id.applock_settings_password).performClick();
        assertEquals(PasswordSetupActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        RecyclerView list = (RecyclerView) home.findViewById(R.id.dt);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        home.findViewById(R.id.df).performClick();
        DisguiseLockActivity disguise = Robolectric.buildActivity(DisguiseLockActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((android.view.ViewGroup) disguise.findViewById(R.id.applock_disguise_apps)).getChildAt(0).performClick();
        assertTrue(AppLockManager.isDisguiseEnabled("com.example.chat"));
    }

    /** Back right after the disguise guide's slide goes to the entrance only; the lock screen does not open later. */
    @Test
    public void backAfterTheDisguiseSlideOpensNothingLater() {
        org.robolectric.android.controller.ActivityController<DisguiseLockGuideActivity> controller = Robolectric.buildActivity(DisguiseLockGuideActivity.class,
                new Intent().putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "AppLockHome")).create();
        // On a phone the window gets focus long before the guide's demo starts a second later.
        controller.get().onWindowFocusChanged(true);
        DisguiseLockGuideActivity guide = controller.start().postCreate(null).resume().visible().get();
        View slider = guide.findViewById(R.id.q9);
        long time = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        assertTrue(com.bridazo.test.module.appprotect.AppLockProvider.isDisguiseGuideCompleted());

        guide.onBackPressed();
        assertEquals(DisguiseEntranceActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
