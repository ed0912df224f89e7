package com.bridazo.test.module.appprotect.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.WorkProcessTest;
import com.bridazo.test.module.appprotect.AppLockManager;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderImageActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.TopAppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockAppActivityTest {

    /** The lock screen over a protected app: a wrong PIN keeps it locked and takes the intruder photo, which the
     *  intruder pages list under the app's name; the right PIN lets it through. */
    @Test
    public void wrongPinSnapsIntruderRightPinUnlocksApp() {
        AppLockProvider.setLockStyle(102);
        AppLockProvider.setUnlockPin("1234");
        AppLockProvider.setIntruderSelfieEnabled(true);
        AppLockProvider.setIntruderSelfieTriggerCount(1);
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.photos", "Photos");
        LockProcessor.getInstance().lockApp("Photos", "com.example.photos", 0xff1a3a6b);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockAppActivity.class.getName(), started.getComponent().getClassName());

        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, started).setup().get();
        assertEquals("com.example.photos", lock.packageName);
        enter(lock, 9, 9, 9, 9);
        assertEquals(View.VISIBLE, lock.snapSurface.getVisibility());
        assertFalse(LockProcessor.getInstance().relockManager.isUnlocked("com.example.photos"));
        lock.snapSurface.surfaceCreated(lock.snapSurface.getHolder());
        ShadowLooper.idleMainLooper();
        IntruderSelfieActivity selfies = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        ListView photos = (ListView) selfies.findViewById(R.id.agp);
        View row = photos.getAdapter().getView(0, null, photos);
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals("Photos", ((TextView) row.findViewById(R.id.au2)).getText().toString());
        row.findViewById(R.id.a7s).performClick();
        Intent image = shadowOf(selfies).getNextStartedActivity();
        IntruderImageActivity viewer = Robolectric.buildActivity(IntruderImageActivity.class, image).setup().get();
        assertEquals("Photos", ((TextView) viewer.findViewById(R.id.au1)).getText().toString());

        lock.pinIndicator.reset();
        enter(lock, 1, 2, 3, 4);
        assertTrue(LockProcessor.getInstance().relockManager.isUnlocked("com.example.photos"));
    }

    /** A locked app coming to the foreground gets the lock screen; once unlocked it passes, and leaving it locks it again. */
    @Test
    public void foregroundLockedAppIsCoveredUntilUnlockedAndRelockedOnLeaving() {
        AppLockProvider.enableAppLock();
        AppLockProvider.addLockedApp("com.example.photos");
        AppLockManager.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        foreground("com.example.notes");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        foreground("com.example.photos");
        assertEquals(LockAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.photos", LockProcessor.getInstance().packageName);

        LockProcessor.getInstance().unlockApp("com.example.photos");
        foreground(app.getPackageName());
        foreground("com.example.photos");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        foreground("com.example.notes");
        assertFalse(LockProcessor.getInstance().relockManager.isUnlocked("com.example.photos"));
    }

    /** An app locked on the App Lock screens (main process) after the start, with their new PIN, is locked by the
     *  ":work" monitor; the lock page runs there, shows the app, and the right PIN keeps it open. */
    @Test
    @Config(application = WorkProcessTest.OwnCopiesApplication.class)
    public void appLockedByTheMainProcessAfterTheStartIsLockedAndTheRightPinKeepsItOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkProcessTest.runStartSteps();
        install(app, "com.example.photos", "Photos");
        WorkProcessTest.asMainProcess(() -> {
            AppLockProvider.savePin("2580");
            AppLockProvider.enableAppLock();
            AppLockProvider.lockApp("com.example.photos");
        });
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        foreground("com.example.notes");
        foreground("com.example.photos");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ":work", app.getPackageManager().getActivityInfo(started.getComponent(), 0).processName);
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, started).setup().get();
        assertEquals("Photos", ((TextView) lock.findViewById(R.id.b2t)).getText().toString());
        enter(lock, 2, 5, 8, 0);
        foreground("com.example.photos");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** With the fingerprint agreed to in the guide and a finger enrolled, the lock offers it (and a way back to the PIN). */
    @Test
    public void lockOffersTheFingerprintTheUserAgreedTo() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        AppLockProvider.setUserAgreeUseFingerprint(true);
        LockProcessor.getInstance().lockApp("Photos", "com.example.photos", 0xff1a3a6b);
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        lock.findViewById(R.id.aoq).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(R.id.a_p, ((MenuItem) menu.getAdapter().getItem(0)).getItemId());
    }

    /** The packages that the app's own flows open pass the lock: an ignored one, one let through once (only once), and any while the lock is paused. */
    @Test
    public void packagesTheAppLetsThroughAreNotCovered() {
        AppLockProvider.enableAppLock();
        AppLockProvider.addLockedApp("com.android.settings");
        AppLockProvider.addLockedApp("com.android.vending");
        AppLockManager.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        AppLockProvider.startIgnoreLockOnApp("com.android.settings");
        foreground("com.android.settings");
        AppLockProvider.setOnceIgnoreAppPackageName("com.android.vending");
        foreground("com.android.vending");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        foreground("com.example.notes");
        foreground("com.android.vending");
        assertEquals(LockAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppLockProvider.pauseLock();
        foreground("com.example.notes");
        foreground("com.android.vending");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** A disguised app gets the fake crash cover with its name; sliding the bar to the end uncovers the lock. */
    @Test
    public void disguisedAppShowsCoverUntilSlid() {
        AppLockProvider.addDisguisedApp("com.example.photos");
        LockProcessor.getInstance().lockApp("Photos", "com.example.photos", 0xff1a3a6b);
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, started).setup().get();
        View cover = lock.findViewById(R.id.x4);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("Photos", ((TextView) cover.findViewById(R.id.x6)).getText().toString());

        View bar = cover.findViewById(R.id.x5);
        bar.layout(0, 0, 400, 40);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 400, 20, 0));
        assertEquals(View.GONE, cover.getVisibility());
    }

    @After
    public void mainProcessAgain() {
        WorkProcessTest.setProcessName(null);
        LockProcessor.getInstance().relockManager.relockAll();
    }

    private static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void foreground(String packageName) {
        TopAppManager.getInstance().listener.onTopAppChanged(packageName);
        ShadowLooper.idleMainLooper();
    }

    private static void enter(LockAppActivity lock, int... digits) {
        for (int digit : digits) {
            lock.pinIndicator.addDigit(digit);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
