/*
 * Singleton that decides how a locked app gets covered and holds what the cover should show.
 * performLock records label, package and color. It then either starts LockAppActivity and
 * re-checks the foreground app 300 ms later, when canShowLock reports no overlay permission, or
 * hands off to LockWindowController.showLockPage on the main thread. onScreenOff marks that the
 * screen went off, which lets the next performLock choose the disguise cover when
 * AppLockManager.isDisguiseEnabled is true for the package; takeLockType hands that choice out
 * once. Ad and unlock events from the lock page come back through small Runnable and listener
 * classes that read lockWindow, lockActivity and listener.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.lockscreen.LockAppActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLockManager2 {
    /**
     * Values returned by takeLockType and switched on by LockWindowController.showLockPage: the
     * disguise type adds the disguise cover, the lock type adds the PIN or pattern page.
     */
    public static final int TYPE_LOCK_VIEW = 803;
    public static final int TYPE_SHOW_DISGUISE_VIEW = 801;

    /**
     * Set by performLock and read by showLockPage: appLabel becomes the lock page title,
     * packageName picks the app icon and the sensitive-app check, and lockFlag becomes the lock
     * page background color.
     */
    String appLabel;
    public String packageName = "";
    int lockFlag;

    /**
     * True for one lock after performLock saw both the screen-off flag and disguise enabled;
     * takeLockType clears it when it hands out the disguise type.
     */
    private boolean shouldDisguise;
    private volatile static AppLockManager2 instance;

    /**
     * Set by onScreenOff; performLock chooses the disguise cover only while it is set.
     */
    private AtomicBoolean screenOffFlag = new AtomicBoolean();

    /**
     * Read and cleared by consumePendingFlag, so the lock page shows its tip at most once per
     * setting of this flag.
     */
    public boolean pendingFlag;

    /**
     * Window views must be touched on the main thread, so overlay work from other threads is
     * posted here.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public LockWindowController lockWindow;
    public LockAppActivity lockActivity;
    public LockProcessorListener listener;

    /**
     * Reset to false by performLock before the 300 ms recheck is scheduled; the recheck does
     * nothing once it is true.
     */
    boolean cancelled;

    public PreferenceStore prefs;

    private AppLockManager2() {
        this.prefs = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_app_lock_work");
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static AppLockManager2 getInstance() {
        if (instance == null) {
            synchronized (AppLockManager2.class) {
                if (instance == null) {
                    instance = new AppLockManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when overlay permission is missing, which routes performLock to the
     * activity path instead of window overlays.
     */
    public static boolean canShowLock() {
        if (!OverlayPermissionUtils.hasOverlayPermission()) {
            return true;
        }
        return false;
    }

    /**
     * Records the screen-off state and, when overlays are allowed, pre-creates the disguise cover
     * on the main thread so a later disguise lock can add it without inflating first.
     */
    public void onScreenOff() {
        this.screenOffFlag.set(true);
        if (!canShowLock()) {
            if (MainThreadUtils.isMainThread()) {
                if (this.lockWindow != null) {
                    this.lockWindow.createDisguiseView();
                }
            } else {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppLockManager2.this.lockWindow != null) {
                            AppLockManager2.this.lockWindow.createDisguiseView();
                        }
                    }
                });
            }
        }
    }

    public void performLock(String appLabel, String packageName, int lockFlag) {
        this.appLabel = appLabel;
        this.packageName = packageName;
        this.lockFlag = lockFlag;
        // Disguise is chosen only when the screen went off and the app has disguise enabled;
        // otherwise takeLockType yields TYPE_LOCK_VIEW.
        this.shouldDisguise = this.screenOffFlag.get() && AppLockManager.isDisguiseEnabled(this.packageName);
        new StringBuilder("LockProcessor performToLockApp() appLabel = ").append(this.appLabel).append(" packageName = ").
                append(this.packageName).append(" shouldDisguiseThisApp = ").append(this.shouldDisguise);
        if (canShowLock()) {
            this.cancelled = false;
            // NEW_TASK is needed when starting an activity from a context that is not an Activity;
            // the four flags are distinct bits, so adding them gives the same value as OR-ing
            // them.
            AppContext.getContext().startActivity(new Intent(AppContext.getContext(), LockAppActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NO_ANIMATION));
            // 300 ms after the activity starts, the foreground app is read again; if it is a
            // locked app that no rule below exempts, performLock runs again for it.
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppLockManager2.this.cancelled) {
                        LockSettings settings = LockSettings.getInstance();
                        String topPackageName = TopAppManager.getInstance().fetchTopApp2();
                        if (!TextUtils.isEmpty(topPackageName)) {
                            switch (settings.lockType) {
                                // Mode 1: packages in the semicolon-separated list skip locking.
                                // Each skip bumps a per-package counter, and the toast shows only
                                // while the counter is below unlockToastAmount; with an amount of
                                // 2, it shows on counts 0 and 1 and then stops while the counter
                                // keeps rising.
                                case 1:
                                    if (Arrays.asList(settings.preferences.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";")).contains(topPackageName)) {
                                        int count = settings.preferences.getInt(topPackageName, 0);
                                        if (count < settings.unlockToastAmount) {
                                            Toast toast = new Toast(AppContext.getContext());
                                            toast.setView(View.inflate(AppContext.getContext(), R.layout.n2, null));
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                        settings.preferences.putInt(topPackageName, count + 1);
                                        return;
                                    }
                                    break;
                                // Mode 2: only the one stored package skips locking; any other
                                // foreground app clears that entry, so the exemption ends as soon
                                // as another app is seen.
                                case 2:
                                    String exceptPackageName = settings.preferences.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                                    if (TextUtils.equals(exceptPackageName, topPackageName)) {
                                        return;
                                    } else {
                                        settings.preferences.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                                        break;
                                    }
                            }
                            // A matching bypassPackageName lets the app through once and is then
                            // cleared, so the next check locks it.
                            if (AppLockManager.isAppLocked(topPackageName)) {
                                if (TextUtils.equals(topPackageName, settings.bypassPackageName)) {
                                    settings.bypassPackageName = "";
                                } else {
                                    if (!settings.lockExemptPackages.contains(topPackageName)) {
                                        // Skipped when isSignedIn is true and the app is in
                                        // avoidLockDuringCallPackages; in every other case locking
                                        // goes ahead.
                                        if (!GoogleAccountHelper.isSignedIn() || !settings.avoidLockDuringCallPackages.contains(topPackageName)) {
                                            ApplicationInfo appInfo = ((AppLabelProvider.AppLabelProviderHolder) null).getProvider().getApplicationInfo(topPackageName);
                                            if (appInfo != null) {
                                                String appLabel = ((AppLabelProvider.AppLabelProviderHolder) null).getProvider().getAppLabel(appInfo);
                                                // An app whose label comes back empty is not locked;
                                                // getAppLockColor supplies the lockFlag used as the
                                                // lock page background.
                                                if (!TextUtils.isEmpty(appLabel)) {
                                                    AppLockManager2.getInstance().performLock(appLabel, topPackageName, settings.getAppLockColor(topPackageName));
                                                    settings.maybeShowRelockHint(topPackageName);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }, 300);
        } else if (MainThreadUtils.isMainThread()) {
            // With overlay permission the lock page is shown directly on the main thread, or
            // posted there from any other thread.
            if (this.lockWindow != null) {
                this.lockWindow.showLockPage();
            }
        } else {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppLockManager2.this.lockWindow != null) {
                        AppLockManager2.this.lockWindow.showLockPage();
                    }
                }
            });
        }
    }

    /** A native ad for the lock page arrived: the shown lock page takes it. */
    public void showAppLockAd() {
        this.mainHandler.post(new AdRefreshRunnable(this));
    }

    /** The lock page's placement content changed: its ad panel is cleared for it. */
    public void showAppLock() {
        this.mainHandler.post(new AdViewHideRunnable(this));
    }

    /**
     * Reports the unlock to the listener, if one is set, then increments the stored unlock success
     * count in the same preference file the lock page uses.
     */
    final void notifyUnlock(String target) {
        if (this.listener != null) {
            this.listener.onUnlock(target);
        }

        this.prefs.putInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", this.prefs.getInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", 0) + 1);
    }

    /**
     * Read-and-clear, so a second call returns false until pendingFlag is set again.
     */
    final boolean consumePendingFlag() {
        boolean flag = this.pendingFlag;
        this.pendingFlag = false;
        return flag;
    }

    /**
     * Hands out the disguise type once and clears it; after a screen-off lock of a disguised app,
     * the first call returns 801 and the next returns 803.
     */
    final int takeLockType() {
        int type;
        if (this.shouldDisguise) {
            type = TYPE_SHOW_DISGUISE_VIEW;
            this.shouldDisguise = false;
        } else {
            type = TYPE_LOCK_VIEW;
        }
        return type;
    }

    /**
     * Receives unlocks through notifyUnlock and alerts through OverlayUnlockCallback.onShowAlert.
     */
    public interface LockProcessorListener {
        void onUnlock(String targetPackage);

        void onShowAlert(String targetPackage);
    }
}
