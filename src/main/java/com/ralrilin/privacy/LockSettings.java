/*
 * Keeps the app-lock feature on or off as a process-wide singleton and decides, each time the
 * foreground app changes or the device is unlocked, whether a protected package gets the lock
 * screen. Turning on (enableAppLock, reached on the main thread through turnOnAppLock2) loads the
 * relock mode and remote settings, builds the lock window, starts theme observers, registers the
 * screen receiver and the top-app listener, and fills an icon-colour cache on a background thread;
 * turning off undoes these and clears relock state. The relock mode in lockType picks how unlocked
 * apps are remembered: mode 1 keeps a semicolon-joined list until screen off, mode 2 keeps one
 * package until another app comes to the front. A usage-access listener turns the lock on or off
 * as that permission changes.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.lockscreen.LockAppActivity;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class LockSettings {
    /**
     * Relock mode: 1 and 2 are the only values with extra handling; any other value locks a
     * protected app on every change to the front. Loaded in enableAppLock and changed through
     * setLockType.
     */
    public int lockType;
    /**
     * Per-package cap on the toast shown when a mode-1 remembered app returns to the front; read
     * from remote config with default 3.
     */
    public int unlockToastAmount;
    /**
     * One-shot skip: the next time this package comes to the front it is not locked, and the field
     * is reset to "".
     */
    public String bypassPackageName;
    public LockStateListener listener;
    private static volatile LockSettings instance;
    /**
     * Guards enableAppLock and disableAppLock so a repeated call in the same state does nothing.
     */
    public AtomicBoolean enabled = new AtomicBoolean();
    /**
     * Keeps the usage-access listener from being registered more than once.
     */
    private AtomicBoolean usageAccessRegistered = new AtomicBoolean();
    /**
     * Packages the top-app listener never locks; cleared on disable.
     */
    public final Set<String> lockExemptPackages = new HashSet<>();
    /**
     * Filled from remote config key AvoidLockWhileCall on each enable; only skips locking while
     * GoogleAccountHelper.isSignedIn() returns true.
     */
    public List<String> avoidLockDuringCallPackages = new ArrayList();
    /**
     * Unlock times in milliseconds, recorded only in mode 2 until the relock hint has been shown;
     * read by maybeShowRelockHint.
     */
    private Map<String, Long> lastUnlockTimes = new ConcurrentHashMap();
    /**
     * Dominant icon colour per package, where 0 means no bitmap icon and selects the fallback
     * colour; concurrent because a background thread also fills it.
     */
    private Map<String, Integer> iconColorCache = new ConcurrentHashMap();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public PreferenceStore preferences;
    /**
     * When true at the moment usage access is granted, the settings package is suspended briefly
     * and the home activity reopened; LockSettingsResetRunnable clears it.
     */
    AtomicBoolean settingsUnlockPending = new AtomicBoolean();
    /**
     * Installed on TopAppManager in enableAppLock and removed in disableAppLock, so it runs only
     * while the lock is on.
     */
    private TopAppManager.TopAppListener appChangeListener = new TopAppManager.TopAppListener() {
        @Override
        public final void onTopAppChanged(String topPkgName) {
            // Stays true only when our own lock screen is in front and the top app is this app
            boolean ignoreChange = true;
            AppLockManager2 lockScreenManager = AppLockManager2.getInstance();
            // In the canShowLock case, a lock activity is sent to the back when anything other
            // than this app comes to the front; this app in front leaves ignoreChange true and the
            // change is dropped.
            if (AppLockManager2.canShowLock()) {
                if (!TextUtils.equals(topPkgName, AppContext.getContext().getPackageName())) {
                    if (lockScreenManager.lockActivity != null) {
                        lockScreenManager.lockActivity.moveTaskToBack(true);
                    }
                    ignoreChange = false;
                }
            } else {
                // Clearing the lock window touches views, so off the main thread a
                // PresentationAdRunnable is posted to the manager's main handler instead.
                if (MainThreadUtils.isMainThread()) {
                    if (lockScreenManager.lockWindow != null) {
                        lockScreenManager.lockWindow.removeAllViews();
                    }
                } else {
                    lockScreenManager.mainHandler.post(new PresentationAdRunnable(lockScreenManager));
                }
                ignoreChange = false;
            }
            // An empty package name never leads to a lock.
            if (!ignoreChange && !TextUtils.isEmpty(topPkgName)) {
                switch (LockSettings.this.lockType) {
                    case 1:
                        // Mode 1 skips locking for apps unlocked since the last screen-off. The
                        // check splits the joined list and matches whole package names only.
                        if (Arrays.asList(LockSettings.this.preferences.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";")).contains(topPkgName)) {
                            // The int stored under the package name counts returns; with a cap of
                            // 3, counts 0, 1 and 2 show the toast and count 3 onward does not,
                            // while the count keeps rising and the lock is skipped each time.
                            int count = LockSettings.this.preferences.getInt(topPkgName, 0);
                            if (count < LockSettings.this.unlockToastAmount) {
                                Toast toast = new Toast(AppContext.getContext());
                                toast.setView(View.inflate(AppContext.getContext(), R.layout.n2, null));
                                // Duration 0 is Toast.LENGTH_SHORT.
                                toast.setDuration(0);
                                toast.show();
                            }
                            LockSettings.this.preferences.putInt(topPkgName, count + 1);
                            return;
                        }
                        break;
                    case 2:
                        // Mode 2 skips the lock only for the one stored package; any other app in
                        // front clears the stored name, so leaving and returning locks again.
                        if (!TextUtils.equals(LockSettings.this.preferences.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", ""), topPkgName)) {
                            LockSettings.this.preferences.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                            break;
                        } else {
                            return;
                        }
                }
                // Past the relock-mode checks, only protected packages can lock, and the bypass,
                // the exempt set, the call list, or a missing app info or label each stop it.
                if (AppLockSettings.isProtectedPackage(topPkgName)) {
                    if (TextUtils.equals(topPkgName, LockSettings.this.bypassPackageName)) {
                        LockSettings.this.bypassPackageName = "";
                    } else if (!LockSettings.this.lockExemptPackages.contains(topPkgName) && (!GoogleAccountHelper.isSignedIn() || !LockSettings.this.avoidLockDuringCallPackages.contains(topPkgName))) {
                        ApplicationInfo appInfo = AppInfoProvider.AppLabelProvider.getInstance().getAppInfo(topPkgName);
                        if (appInfo != null) {
                            String appLabel = AppInfoProvider.AppLabelProvider.getInstance().getAppLabel(appInfo);
                            if (!TextUtils.isEmpty(appLabel)) {
                                // The lock colour comes from the icon cache; maybeShowRelockHint
                                // then checks whether this relock came soon after the previous
                                // unlock.
                                AppLockManager2.getInstance().performLock(appLabel, topPkgName, LockSettings.this.getAppLockColor(topPkgName));
                                LockSettings.this.maybeShowRelockHint(topPkgName);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Registered in enableAppLock for SCREEN_OFF, SCREEN_ON and USER_PRESENT; SCREEN_ON is
     * received but ignored.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (!"android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                // On USER_PRESENT the current top app is locked at once if protected, without the
                // relock-mode, bypass or exempt checks, so an app left open locks again after
                // device unlock.
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    String currentPackage = TopAppManager.getInstance().fetchTopApp2();
                    if (!TextUtils.isEmpty(currentPackage) && AppLockSettings.isProtectedPackage(currentPackage) && (!GoogleAccountHelper.isSignedIn() || !LockSettings.this.avoidLockDuringCallPackages.contains(currentPackage))) {
                        ApplicationInfo appInfo = AppInfoProvider.AppLabelProvider.getInstance().getAppInfo(currentPackage);
                        if (appInfo != null) {
                            String appLabel = AppInfoProvider.AppLabelProvider.getInstance().getAppLabel(appInfo);
                            if (!TextUtils.isEmpty(appLabel)) {
                                AppLockManager2.getInstance().performLock(appLabel, currentPackage, LockSettings.this.getAppLockColor(currentPackage));
                                LockSettings.this.maybeShowRelockHint(currentPackage);
                            }
                        }
                    }
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    switch (LockSettings.this.lockType) {
                        case 1:
                            for (String remove : new ArrayList<String>(Arrays.asList(LockSettings.this.preferences.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";")))) {
                                LockSettings.this.preferences.remove(remove);
                            }
                            LockSettings.this.preferences.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "");
                            return;
                        case 2:
                            LockSettings.this.preferences.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
                            return;
                    }
                }
            }
        }
    };
    /**
     * Registered by registerUsageAccessListener with mainHandler, so callbacks arrive on the main
     * thread.
     */
    private UsageAccessMonitor.UsageAccessListener usageAccessListener = new UsageAccessMonitor.UsageAccessListener() {
        @Override
        public final void onUsageAccessChanged(boolean enabled) {
            if (enabled) {
                LockSettings.this.turnOnAppLock2();
                AppLockSettings.markUsageAccessGranted();
                // With an unlock pending, com.android.settings is passed to suspendPackage and to
                // restorePackage 6000 ms (6 s) later, while the home activity is started with
                // NEW_TASK, SINGLE_TOP and CLEAR_TOP so an existing instance is reused.
                if (LockSettings.this.settingsUnlockPending.get()) {
                    AppLockSettings.suspendPackage("com.android.settings");
                    LockSettings.this.mainHandler.postDelayed(new Runnable() {
                        public final void run() {
                            AppLockSettings.restorePackage("com.android.settings");
                        }
                    }, 6000);
                    AppContext.getContext().startActivity(new Intent(AppContext.getContext(), AppLockHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                Analytics2.logEventWithParams("UsageAccess_Enabled", new String[]{"From", "AppLock"});
                return;
            }
            // Losing usage access turns the lock off.
            LockSettings.this.turnOffAppLock();
        }
    };

    /**
     * Switching modes drops both modes' remembered packages and mode-1 toast counters, so no grace
     * period carries into the new mode.
     */
    public final void setLockType(int newType) {
        this.lockType = newType;
        this.preferences.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", "");
        for (String remove : new ArrayList<String>(Arrays.asList(this.preferences.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";")))) {
            this.preferences.remove(remove);
        }
        this.preferences.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "");
    }

    /**
     * Called from the unlock and alert callbacks to start a grace period for the package. In mode
     * 1 a new name is appended, e.g. "a;b" plus "c" becomes "a;b;c", and its toast counter reset
     * to 0; a name already listed is left as is. Mode 2 overwrites the single name; other modes
     * store nothing.
     */
    public final void addPackageToRelockList(String pkgName) {
        switch (this.lockType) {
            case 1:
                List<String> screenOffList = new ArrayList<>(Arrays.asList(this.preferences.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";")));
                if (!screenOffList.contains(pkgName)) {
                    screenOffList.add(pkgName);
                    this.preferences.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", TextUtils.join(";", screenOffList));
                    this.preferences.putInt(pkgName, 0);
                    return;
                }
                return;
            case 2:
                this.preferences.putString("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME", pkgName);
                return;
            default:
                return;
        }
    }

    /**
     * Notified on the main thread at the end of each enable and disable.
     */
    public interface LockStateListener {
        void onAppLockEnabled();

        void onAppLockDisabled();
    }

    /**
     * Returns the cached colour or derives it from the icon bitmap; a missing or non-bitmap icon
     * is cached as 0 so the icon is not loaded again for that package.
     */
    private int loadDominantColor(String packageName) {
        if (this.iconColorCache.containsKey(packageName)) {
            return this.iconColorCache.get(packageName).intValue();
        }
        Drawable appIcon = AppIconLoader.getAppIcon(packageName);
        if (appIcon == null || !(appIcon instanceof BitmapDrawable)) {
            this.iconColorCache.put(packageName, 0);
            return 0;
        }
        int dominantColor = GoogleAccountHelper.calculateDominantColor(((BitmapDrawable) appIcon).getBitmap());
        this.iconColorCache.put(packageName, dominantColor);
        return dominantColor;
    }

    /**
     * Runs only on an off-to-on change of enabled. Settings, the lock window and the unlock
     * listener are set up before the screen receiver and the top-app monitor start, and the
     * listener is told last.
     */
    private void enableAppLock() {
        if (!this.enabled.get()) {
            this.enabled.set(true);
            AppLockSettings.setLockEnabled(true);
            // The first-enable time is written only once, while it is still 0.
            if (AppLockSettings.getFirstEnableTime() == 0) {
                AppLockSettings.setFirstEnableTime(System.currentTimeMillis());
            }
            this.lockType = AppLockSettings.getRelockType();
            this.unlockToastAmount = RemoteConfig.getInt(3, new String[]{"Application", "Modules", "AppLock", "UnlockToastOnOtherAppAmount"});
            this.avoidLockDuringCallPackages.clear();
            this.avoidLockDuringCallPackages.addAll((Collection<? extends String>) RemoteConfig.getStringList("Application", "Modules", "AppLock", "AvoidLockWhileCall"));
            AppLockManager2 lockScreenManager = AppLockManager2.getInstance();
            // A new lock window is built on each enable and released in disableAppLock.
            lockScreenManager.lockWindow = new LockWindowController(new OverlayUnlockCallback(lockScreenManager));
            if (AppLockSettings.isScreenOffLockEnabled()) {
                lockScreenManager.onScreenOff();
            }
            AppLockManager2.getInstance().listener = new AppLockManager2.LockProcessorListener() {
                @Override
                public final void onUnlock(String pkgName) {
                    if (!TextUtils.isEmpty(pkgName)) {
                        LockSettings.this.addPackageToRelockList(pkgName);
                        if (AppLockSettings.shouldShowMultiUnlockHint() && AppLockManager2.getInstance().prefs.getInt("PREF_KEY_APP_UNLOCK_SUCCESS_COUNT", 0) > 1) {
                            AppContext.getContext().startActivity(new Intent(AppContext.getContext(), UnlockSuccessActivity.class).putExtra("INTENT_EXTRA_KEY_PROTECTED_APP_PACKAGE_NAME", pkgName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        if (LockSettings.this.lockType == 2 && !LockSettings.this.preferences.getBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", false)) {
                            LockSettings.this.lastUnlockTimes.put(pkgName, Long.valueOf(System.currentTimeMillis()));
                        }
                    }
                }

                @Override
                public final void onShowAlert(String lockPackageName) {
                    LockSettings.this.addPackageToRelockList(lockPackageName);
                }
            };
            ThemeManager instance = ThemeManager.getInstance();
            new StringBuilder("AppLockThemeManager startAndUpdateThemeResource() appLockThemePackageName IS ").append(instance.resources.themePackageName);
            // The theme observer watches the theme package preference; the resource observer
            // watches the lock-state URI and its descendants. new Handler() binds to the current
            // looper, the main one here.
            instance.themeChangeObserver = new ThemeManager.ThemePackageObserver(instance, new Handler(Looper.getMainLooper()));
            PreferenceStore.registerObserver(instance.themeChangeObserver, "optimizer_app_lock_theme", "PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME");
            instance.resourceChangeObserver = new ThemeManager.LockStyleObserver(instance, new Handler());
            AppContext.getContext().getContentResolver().registerContentObserver(AppLockSettings.getLockStateUri(), true, instance.resourceChangeObserver);
            // A theme package is applied only if it is installed.
            if (ThemeUtils.isThemePackageInstalled(instance.resources.themePackageName)) {
                instance.updateThemePackage(instance.resources.themePackageName);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.USER_PRESENT");
            AppContext.getContext().registerReceiver(this.screenReceiver, filter);
            TopAppManager.getInstance().listener = this.appChangeListener;
            // Monitor interval from remote config, default 300; tagged with the class name so
            // removeMonitor in disableAppLock finds it.
            TopAppManager.getInstance().addMonitor(RemoteConfig.getInt(300, new String[]{"Application", "Modules", "AppLock", "MonitorFrequency"}), LockSettings.class.getName());
            if (this.listener != null) {
                this.listener.onAppLockEnabled();
            }
            // Precomputes icon colours for protected packages so getAppLockColor seldom has to
            // load an icon when a lock is shown.
            new Thread(new Runnable() {
                public final void run() {
                    for (String packageName : AppLockSettings.getProtectedPackages()) {
                        if (!LockSettings.this.iconColorCache.containsKey(packageName)) {
                            LockSettings.this.loadDominantColor(packageName);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Runs only on an on-to-off change; monitoring and the receiver stop first so no new lock
     * starts during teardown.
     */
    private void disableAppLock() {
        if (this.enabled.get()) {
            this.enabled.set(false);
            AppLockSettings.setLockEnabled(false);
            TopAppManager.getInstance().removeMonitor(LockSettings.class.getName());
            TopAppManager.getInstance().listener = null;
            AppContext.getContext().unregisterReceiver(this.screenReceiver);
            AppLockManager2 lockScreenManager = AppLockManager2.getInstance();
            if (lockScreenManager.lockActivity != null) {
                // The lock activity is marked inactive before finishing, with a custom exit
                // animation.
                LockAppActivity lockActivity = lockScreenManager.lockActivity;
                lockActivity.isActive = false;
                lockActivity.overridePendingTransition(0, R.anim.a0);
                lockActivity.finish();
                lockScreenManager.lockActivity = null;
            }
            // Each lock window view is removed and nulled; the lock view also releases its surface
            // and panel first.
            if (lockScreenManager.lockWindow != null) {
                LockWindowController lock_window = lockScreenManager.lockWindow;
                PreferenceStore.unregisterObserver(lock_window.languageObserver);
                if (lock_window.lockView != null) {
                    lock_window.removeLockView();
                    LockAppView lock_view = lock_window.lockView;
                    if (lock_view.snapSurface != null) {
                        lock_view.snapSurface.release();
                    }
                    lock_view.resetPanel();
                    if (lock_view.panelArea != null) {
                        lock_view.panelArea.destroy();
                    }
                    lock_window.lockView = null;
                }
                if (lock_window.disguiseView != null) {
                    lock_window.removeDisguiseView();
                    lock_window.disguiseView = null;
                }
                if (lock_window.confirmView != null) {
                    lock_window.removeConfirmView();
                    lock_window.confirmView = null;
                }
                if (lock_window.alertView != null) {
                    lock_window.removeAlertView();
                    lock_window.alertView = null;
                }
                if (lock_window.identifyView != null) {
                    lock_window.removeIdentifyView();
                    lock_window.identifyView = null;
                }
                lockScreenManager.lockWindow = null;
            }
            ThemeManager instance = ThemeManager.getInstance();
            instance.resources.release();
            if (instance.resourceChangeObserver != null) {
                AppContext.getContext().getContentResolver().unregisterContentObserver(instance.resourceChangeObserver);
            }
            if (instance.themeChangeObserver != null) {
                AppContext.getContext().getContentResolver().unregisterContentObserver(instance.themeChangeObserver);
            }
            // Preference keys are removed rather than set to "", along with each mode-1 toast
            // counter, so the next enable starts with no grace state.
            this.lockExemptPackages.clear();
            this.iconColorCache.clear();
            this.lastUnlockTimes.clear();
            this.preferences.remove("PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME");
            for (String remove : new ArrayList<String>(Arrays.asList(this.preferences.getString("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES", "").split(";")))) {
                this.preferences.remove(remove);
            }
            this.preferences.remove("PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES");
            if (this.listener != null) {
                this.listener.onAppLockDisabled();
            }
        }
    }

    /**
     * Restores the lock at process start only if it was enabled with at least one locked app; the
     * usage-access listener is registered while access is denied, and the lock turns on only when
     * it is not.
     */
    private LockSettings() {
        new StringBuilder("AppLockController() Structure isMainThread = ").append(MainThreadUtils.isMainThread());
        this.preferences = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_app_lock_work");
        if (AppLockSettings.isLockEnabled() && AppLockSettings.getLockedAppCount() > 0) {
            registerUsageAccessListener();
            if (!AccessibilityChecker.isUsageAccessDenied()) {
                turnOnAppLock2();
            }
        }
    }

    /**
     * Double-checked locking on the volatile field creates one instance even with concurrent first
     * calls.
     */
    public static LockSettings getInstance() {
        if (instance == null) {
            synchronized (LockSettings.class) {
                if (instance == null) {
                    instance = new LockSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Enabling touches views and registers receivers, so off the main thread it is posted to
     * mainHandler.
     */
    public final void turnOnAppLock2() {
        new StringBuilder("AppLockController turnOnAppLock() isMainThread = ").append(MainThreadUtils.isMainThread());
        if (MainThreadUtils.isMainThread()) {
            enableAppLock();
        } else {
            this.mainHandler.post(new Runnable() {
                public final void run() {
                    LockSettings.this.enableAppLock();
                }
            });
        }
    }

    /**
     * Sets the manager's pendingFlag once, when in a mode other than 1 a package relocks within
     * AlertFrequencyInterval minutes (default 2) of its unlock: a relock 90 s later gives 90000 ≤
     * 120000 and sets it, 3 minutes later does not. The stored times are then cleared and the
     * preference marks the hint as shown, so it never fires again.
     */
    public final void maybeShowRelockHint(String packageName) {
        if (this.lockType != 1 && !this.preferences.getBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", false) && this.lastUnlockTimes.containsKey(packageName) && System.currentTimeMillis() - this.lastUnlockTimes.get(packageName).longValue() <= ((long) RemoteConfig.getInt(2, new String[]{"Application", "Modules", "AppLock", "AlertFrequencyInterval"})) * 60000) {
            AppLockManager2.getInstance().pendingFlag = true;
            this.lastUnlockTimes.clear();
            this.preferences.putBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", true);
        }
    }

    /**
     * Looks up or loads the icon colour; 0 falls back to R.color.a6, otherwise the colour is
     * tinted with R.color.c9 through BitmapUtils.applyColorTint.
     */
    public final int getAppLockColor(String packageName) {
        Integer appIconDominantColor = this.iconColorCache.get(packageName);
        if (appIconDominantColor == null) {
            appIconDominantColor = Integer.valueOf(loadDominantColor(packageName));
        }
        if (appIconDominantColor.intValue() == 0) {
            return AppContext.getContext().getResources().getColor(R.color.a6);
        }
        return BitmapUtils.applyColorTint(appIconDominantColor.intValue(), AppContext.getContext().getResources().getColor(R.color.c9));
    }

    /**
     * Like turnOnAppLock2, teardown is moved onto the main thread when called from elsewhere.
     */
    public final void turnOffAppLock() {
        if (MainThreadUtils.isMainThread()) {
            disableAppLock();
        } else {
            this.mainHandler.post(new Runnable() {
                public final void run() {
                    LockSettings.this.disableAppLock();
                }
            });
        }
    }

    /**
     * Registers at most once, and only while usage access is still denied.
     */
    public final void registerUsageAccessListener() {
        if (!this.usageAccessRegistered.get() && AccessibilityChecker.isUsageAccessDenied()) {
            UsageAccessMonitor.SingletonHolder.getInstance().registerListener(this.usageAccessListener, this.mainHandler);
            this.usageAccessRegistered.set(true);
        }
    }
}
