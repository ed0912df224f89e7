/*
 * Briefly brings up this activity to start the fingerprint handling of the current lock screen.
 * launchUnlockScreen clears the static visible flag and starts the activity in a fresh task from
 * the application context, first pausing 400 ms for a fixed set of locked packages. onCreate marks
 * it visible and tells AppLockManager the fingerprint screen is showing. onResume starts the
 * fingerprint helper of LockProcessor's lock view and finishes at once, and onDestroy clears the
 * showing flag and the static instance.
 */
package com.bridazo.test.module.appprotect.fingerprint;

import android.content.Intent;
import android.os.Bundle;

import com.tormerio.app.framework.AppFramework;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.appprotect.AppLockManager;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;
import com.bridazo.test.module.appprotect.lockscreen.LockProcessor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class FingerprintActivity extends BaseActivity {


    /**
     * Set in onCreate and cleared in onDestroy; onResume finishes through it, and at that point it
     * refers to this same activity.
     */
    private static FingerprintActivity instance;
    // The activity is started only after a short pause when one of these packages is being locked
    private static final HashSet<String> delayedPackages = new HashSet<>(Arrays.asList("com.facebook.katana", "com.UCMobile", "com.UCMobile.intl", "com.uc.browser.en", "com.uc.browser.hd"));
    /**
     * Static, so it outlives each activity: false from a launch request until onCreate runs, then
     * true; onDestroy leaves it unchanged, so only the next launchUnlockScreen call sets it back
     * to false.
     */
    private static AtomicBoolean visible = new AtomicBoolean(false);

    public static boolean isVisible() {
        return visible.get();
    }

    public static void launchUnlockScreen() {
        visible.set(false);

        Intent i = new Intent(AppFramework.getContext(), FingerprintActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity; CLEAR_TASK replaces whatever task this activity already has.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (delayedPackages.contains(LockProcessor.getInstance().currentPackageName)) {
            try {
                // Blocks the calling thread for 400 ms before the start request is made.
                Thread.sleep(400L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            AppFramework.getContext().startActivity(i);
        } catch (Exception e) {
            // In a debug build the start failure reaches the caller; otherwise it is only
            // printed.
            if (AppFramework.isDebugging()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLockManager.getInstance().setFingerprintShowing(true);
        visible.set(true);
        instance = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLockManager.getInstance().setFingerprintShowing(false);
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends the activity, so it is never kept in the background.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Let the lock view (re)start its fingerprint handling, then close this activity
        LockProcessor lockProcessor = LockProcessor.getInstance();
        if (lockProcessor.lockScreen != null) {
            LockAppView lockAppView = lockProcessor.lockScreen.lockView;
            // The helper is created lazily; the second check covers the case where creation still
            // leaves it null.
            if (lockAppView.fingerprintHelper == null) {
                lockAppView.createFingerprintHelper();
            }
            if (lockAppView.fingerprintHelper != null) {
                lockAppView.fingerprintHelper.start();
            }
        }
        if (instance != null) {
            instance.finish();
        }
    }
}
