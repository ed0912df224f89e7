package com.bridazo.test.module.appprotect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridazo.test.module.appprotect.lockscreen.LockProcessor;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppLockManager2;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.TopAppManager;

/**
 * The app lock's state of the work process, where the application creates it once at start: it
 * watches the foreground app and covers a locked one with the lock screen.
 */
public class AppLockManager {
    private static final AppLockManager INSTANCE = new AppLockManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppLockManager() {
        TopAppManager.getInstance().listener = new TopAppManager.TopAppListener() {
            @Override
            public void onTopAppChanged(final String topAppPkgName) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTopApp(topAppPkgName);
                    }
                });
            }
        };
        TopAppManager.getInstance().addMonitor(1000L, AppContext.getContext().getPackageName());
        // Apps unlocked under relock type 1 stay so until the screen goes off; after it, a
        // disguised app first gets the disguise cover in the float lock too.
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LockProcessor.getInstance().relockManager.relockAll();
                AppLockManager2.getInstance().onScreenOff();
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Leaving an unlocked app locks it again unless apps relock only at screen off (relock type 1);
     * a locked app that is not unlocked gets the lock screen. This app's own screens pass, and so do
     * the packages it lets through (ignored, once, or all while the lock is paused).
     */
    void onTopApp(String topPackage) {
        Context context = AppContext.getContext();
        if (TextUtils.isEmpty(topPackage) || topPackage.equals(context.getPackageName())) {
            return;
        }
        LockProcessor processor = LockProcessor.getInstance();
        String lastPackage = processor.currentPackageName;
        if (lastPackage != null && !lastPackage.equals(topPackage) && AppLockProvider.getRelockType() != 1) {
            processor.relockManager.relock(lastPackage);
        }
        processor.currentPackageName = topPackage;
        if (AppLockProvider.isAppLockEnabled() && AppLockProvider.isAppLocked(topPackage)
                && !processor.relockManager.isUnlocked(topPackage) && !AppLockProvider.isLetThrough(topPackage)) {
            PackageManager pm = context.getPackageManager();
            String label = topPackage;
            try {
                label = pm.getApplicationLabel(pm.getApplicationInfo(topPackage, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            processor.lockApp(label, topPackage, context.getResources().getColor(R.color.applock_background));
        }
    }

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    /** Set while the first lock after turning the lock on is still to be shown. */
    public boolean firstLockPending;
    private boolean sameAppAsLast;

    public void markFirstLockShown() {
        firstLockPending = false;
    }

    public void setSameAppAsLast(boolean sameAppAsLast) {
        this.sameAppAsLast = sameAppAsLast;
    }

    /** Set while FingerprintActivity stands over the float lock, so that the fingerprint reader may run. */
    public boolean fingerprintShowing;

    public void setFingerprintShowing(boolean showing) {
        fingerprintShowing = showing;
    }

    public void reset() {
        sameAppAsLast = false;
    }
}
