package com.bridazo.test.module.appprotect.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.fingerprint.FingerprintActivity;
import com.ralrilin.privacy.AppLockManager2;
import com.ralrilin.privacy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockWindowTest {

    /** With the overlay permission a locked app gets the float lock window: a wrong PIN takes the intruder photo, the right one removes the window and lets the app through. */
    @Test
    public void floatWindowLocksUntilRightPin() {
        ShadowSettings.setCanDrawOverlays(true);
        AppLockProvider.setLockStyle(102);
        AppLockProvider.setUnlockPin("1234");
        AppLockProvider.setIntruderSelfieEnabled(true);
        AppLockProvider.setIntruderSelfieTriggerCount(1);
        Application app = RuntimeEnvironment.getApplication();

        LockProcessor.getInstance().lockApp("Photos", "com.example.photos", 0xff1a3a6b);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        LockAppView lockView = LockProcessor.getInstance().lockScreen.lockView;
        assertTrue(lockView.busy.get());
        assertTrue(lockView.isAttachedToWindow());
        assertEquals("Photos", lockView.titleText.getText().toString());
        assertEquals(View.VISIBLE, lockView.pinKeyboard.getVisibility());

        enter(lockView, 9, 9, 9, 9);
        assertEquals(View.VISIBLE, lockView.snapSurface.getVisibility());
        assertTrue(lockView.busy.get());

        lockView.pinIndicator.clear();
        int unlocks = AppLockManager2.getInstance().prefs.getInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", 0);
        enter(lockView, 1, 2, 3, 4);
        assertFalse(lockView.busy.get());
        assertFalse(lockView.isAttachedToWindow());
        assertTrue(LockProcessor.getInstance().relockManager.isUnlocked("com.example.photos"));
        assertEquals(unlocks + 1, AppLockManager2.getInstance().prefs.getInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", 0));
    }

    /** With a recovery email set (forgot-password type 1) the float lock's menu offers "forgot password", which opens the app's unlock page with its hint. */
    @Test
    public void floatMenuOffersForgotPassword() {
        ShadowSettings.setCanDrawOverlays(true);
        AppLockProvider.setLockStyle(102);
        AppLockProvider.setEmailState(1);
        Application app = RuntimeEnvironment.getApplication();
        LockProcessor.getInstance().lockApp("Photos", "com.example.photos", 0xff1a3a6b);
        ShadowLooper.idleMainLooper();
        LockAppView lockView = LockProcessor.getInstance().lockScreen.lockView;

        lockView.findViewById(R.id.abp).performClick();
        View forgot = lockView.moreMenu.popup.getContentView().findViewById(R.id.a78);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false));
    }

    /** The fingerprint screen starts the float lock's reader: a recognised finger removes the window and lets the app through. */
    @Test
    public void fingerprintUnlocksFloatWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        LockProcessor.getInstance().lockApp("Photos", "com.example.photos", 0xff1a3a6b);
        ShadowLooper.idleMainLooper();
        LockAppView lockView = LockProcessor.getInstance().lockScreen.lockView;
        assertTrue(lockView.isAttachedToWindow());

        FingerprintActivity.launchUnlockScreen();
        Robolectric.buildActivity(FingerprintActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        reader.authenticationFails();
        ShadowLooper.idleMainLooper();
        assertTrue(lockView.isAttachedToWindow());
        reader.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertFalse(lockView.isAttachedToWindow());
        assertTrue(LockProcessor.getInstance().relockManager.isUnlocked("com.example.photos"));
    }

    /** After the screen goes off a disguised app is first covered by the fake crash window; sliding its bar puts up the lock page. */
    @Test
    public void disguisedAppGetsCoverWindowUntilSlid() {
        ShadowSettings.setCanDrawOverlays(true);
        AppLockProvider.addDisguisedApp("com.example.photos");
        AppLockManager2.getInstance().onScreenOff();

        LockProcessor.getInstance().lockApp("Photos", "com.example.photos", 0xff1a3a6b);
        ShadowLooper.idleMainLooper();
        View cover = LockProcessor.getInstance().lockScreen.disguiseView;
        assertTrue(cover.isAttachedToWindow());
        assertEquals("Unfortunately, Photos has stopped.", ((TextView) cover.findViewById(R.id.x6)).getText().toString());
        assertFalse(LockProcessor.getInstance().lockScreen.lockView.busy.get());

        View bar = cover.findViewById(R.id.x5);
        bar.layout(0, 0, 400, 40);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 400, 20, 0));
        assertFalse(cover.isAttachedToWindow());
        assertTrue(LockProcessor.getInstance().lockScreen.lockView.busy.get());
    }

    @After
    public void forgetUnlocks() {
        // The processor outlives the test: the next test starts with nothing unlocked and no window.
        LockProcessor.getInstance().relockManager.relockAll();
        if (LockProcessor.getInstance().lockScreen != null) {
            LockProcessor.getInstance().lockScreen.removeAllViews();
        }
        LockProcessor.getInstance().lockScreen = null;
    }

    private static void enter(LockAppView lockView, int... digits) {
        for (int digit : digits) {
            lockView.pinIndicator.addDigit(digit);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
