package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppLockManager2;
import com.ralrilin.privacy.LockWindowController;
import com.ralrilin.privacy.OverlayUnlockCallback;
import com.ralrilin.privacy.PreferenceStore;

import java.util.HashSet;
import java.util.Set;

/**
 * The app being locked: lockApp stores its label, package, color and whether the fingerprint is
 * offered, and opens LockAppActivity (declared in this, the ":work" process), which reads them, or,
 * with the overlay permission, the float lock window; unlockApp lets that package through until it
 * leaves the foreground.
 */
public class LockProcessor {
    private static final LockProcessor INSTANCE = new LockProcessor();

    public String appLabel;
    public String packageName;
    public String currentPackageName;
    public String lastPackageName;
    public int themeColor;
    public boolean fingerprintEnabled;
    public LockAppActivity lockActivity;
    public final RelockManager relockManager = new RelockManager();

    public static LockProcessor getInstance() {
        return INSTANCE;
    }

    public void lockApp(String appLabel, String packageName, int themeColor) {
        this.appLabel = appLabel;
        this.packageName = packageName;
        this.currentPackageName = packageName;
        this.themeColor = themeColor;
        this.fingerprintEnabled = AppLockProvider.isUserAgreeUseFingerprint();
        // With the overlay permission the lock is the float window over the app (AppLockManager2
        // shows it); without, this activity.
        if (!AppLockManager2.canShowLock()) {
            showLockWindow();
            return;
        }
        Context context = AppContext.getContext();
        context.startActivity(new Intent(context, LockAppActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    /** The float lock's windows, made on the first lock over another app; its unlocks pass here. */
    public LockWindowController lockScreen;

    void showLockWindow() {
        AppLockManager2 manager = AppLockManager2.getInstance();
        if (lockScreen == null) {
            manager.listener = new AppLockManager2.LockProcessorListener() {
                @Override
                public void onUnlock(String targetPackage) {
                    unlockApp(targetPackage);
                }

                @Override
                public void onShowAlert(String targetPackage) {
                    unlockApp(targetPackage);
                }
            };
            lockScreen = new LockWindowController(new OverlayUnlockCallback(manager));
        }
        manager.lockWindow = lockScreen;
        manager.performLock(appLabel, packageName, themeColor);
    }

    public void unlockApp(String packageName) {
        relockManager.unlocked.add(packageName);
    }

    public boolean isDisguiseNeeded() {
        return AppLockProvider.isAppDisguised(packageName);
    }

    /** Offered once, while apps still relock on leaving them (relock type other than 1). */
    public boolean shouldShowRelockHint() {
        return AppLockProvider.getRelockType() != 1 && !PreferenceStore.getInstance(AppContext.getContext(), "optimizer_app_lock")
                .getBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", false);
    }

    /** Packages unlocked now, until they leave the foreground or, with relock type 1, the screen goes off. */
    public static class RelockManager {
        final Set<String> unlocked = new HashSet<>();

        public void setUnlockedTemporarily(String packageName) {
            unlocked.add(packageName);
        }

        public boolean isUnlocked(String packageName) {
            return unlocked.contains(packageName);
        }

        public void relock(String packageName) {
            unlocked.remove(packageName);
        }

        public void relockAll() {
            unlocked.clear();
        }
    }
}
