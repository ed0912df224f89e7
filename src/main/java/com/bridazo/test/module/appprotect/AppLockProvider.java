package com.bridazo.test.module.appprotect;

import android.net.Uri;
import android.text.TextUtils;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app lock's settings, kept in the "optimizer_app_lock" preferences: whether the lock is on,
 * the secret (type 101 pattern, 102 PIN), the locked apps with their lock times, packages let
 * through for a while or once, disguised apps, the security question and the way a forgotten
 * password is reset (-1 none, 1 Google account, 3 security question). Several screens call the
 * same setting by other names; each name is kept.
 */
public class AppLockProvider {
    static final String PREFS = "optimizer_app_lock";
    public static final int TYPE_PATTERN = 101;
    public static final int TYPE_PIN = 102;

    /** The main process's store, which the ":work" process reaches through PreferenceProvider. */
    protected static PreferenceStore prefs() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREFS);
    }

    protected static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    protected static void put(String key, boolean value) {
        prefs().putBoolean(key, value);
        AppContext.getContext().getContentResolver().notifyChange(getLockStateUri(), null);
    }

    protected static int get(String key, int def) {
        return prefs().getInt(key, def);
    }

    protected static void put(String key, int value) {
        prefs().putInt(key, value);
    }

    protected static String get(String key) {
        return prefs().getString(key, "");
    }

    protected static void put(String key, String value) {
        prefs().putString(key, value);
    }

    /** A set (packages, or the locked apps' "package:time" entries), kept as one comma-joined string. */
    private static Set<String> set(String key) {
        Set<String> packages = new HashSet<>(Arrays.asList(get(key).split(",")));
        packages.remove("");
        return packages;
    }

    private static void change(String key, String packageName, boolean add) {
        Set<String> packages = set(key);
        if (add) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        put(key, TextUtils.join(",", packages));
    }

    /** Observers of this URI hear of each change of the lock's switches and of its lock type. */
    public static Uri getLockStateUri() {
        return Uri.parse("content://" + AppContext.getContext().getPackageName() + ".applock/state");
    }

    // The lock on or off.
    public static boolean isAppLockEnabled() {
        return get("enabled", false);
    }

    public static boolean isEnabled() {
        return isAppLockEnabled();
    }

    public static boolean isLockEnabled() {
        return isAppLockEnabled();
    }

    public static boolean hasAppLock() {
        return isAppLockEnabled();
    }

    public static boolean isDisabled() {
        return !isAppLockEnabled();
    }

    public static void setLockEnabled(boolean enabled) {
        put("enabled", enabled);
    }

    public static void enableAppLock() {
        if (getFirstEnableTime() == 0) {
            setFirstEnableTime(System.currentTimeMillis());
        }
        setLockEnabled(true);
    }

    public static void disableAppLock() {
        setLockEnabled(false);
    }

    public static long getFirstEnableTime() {
        return prefs().getLong("first_enable_time", 0L);
    }

    public static void setFirstEnableTime(long time) {
        prefs().putLong("first_enable_time", time);
    }

    // The secret.
    public static int getLockType() {
        return get("lock_type", TYPE_PATTERN);
    }

    public static int getLockStyle() {
        return getLockType();
    }

    public static int getPasswordType() {
        return getLockType();
    }

    public static int getAppLockType() {
        return getLockType();
    }

    public static int getMode() {
        return getLockType();
    }

    public static void setLockType(int type) {
        put("lock_type", type);
        AppContext.getContext().getContentResolver().notifyChange(getLockStateUri(), null);
    }

    public static void setLockStyle(int type) {
        setLockType(type);
    }

    public static void setPasswordType(int type) {
        setLockType(type);
    }

    public static String getPatternPassword() {
        return get("pattern");
    }

    public static String getUnlockGesture() {
        return getPatternPassword();
    }

    public static String getPatternLockValue() {
        return getPatternPassword();
    }

    public static void setPatternPassword(String pattern) {
        put("pattern", pattern);
    }

    public static void setUnlockGesture(String pattern) {
        setPatternPassword(pattern);
    }

    /** Stores the pattern and makes it the secret in use. */
    public static void savePattern(String pattern) {
        setPatternPassword(pattern);
        setLockType(TYPE_PATTERN);
    }

    public static String getPinPassword() {
        return get("pin");
    }

    public static String getUnlockPin() {
        return getPinPassword();
    }

    public static String getPinLockValue() {
        return getPinPassword();
    }

    public static void setPinPassword(String pin) {
        put("pin", pin);
    }

    public static void setUnlockPin(String pin) {
        setPinPassword(pin);
    }

    public static void savePin(String pin) {
        setPinPassword(pin);
        setLockType(TYPE_PIN);
    }

    /** The secret of the type in use. */
    public static String getTruePassword() {
        return getLockType() == TYPE_PIN ? getPinPassword() : getPatternPassword();
    }

    public static boolean hasAppLockPassword() {
        return !getTruePassword().isEmpty();
    }

    public static boolean isPasswordAlreadySet() {
        return hasAppLockPassword();
    }

    public static boolean isPathHidden() {
        return get("path_hidden", false);
    }

    public static boolean isPatternPathHidden() {
        return isPathHidden();
    }

    public static boolean isUnlockLineHidden() {
        return isPathHidden();
    }

    public static void setPathHidden(boolean hidden) {
        put("path_hidden", hidden);
    }

    public static void setUnlockLineHidden(boolean hidden) {
        setPathHidden(hidden);
    }

    public static void setUnlockLineHide(boolean hidden) {
        setPathHidden(hidden);
    }

    public static int getLockMode() {
        return getLockType();
    }

    // Relock: 1 after the screen turns off, otherwise each time the app is left.
    public static int getRelockType() {
        return get("relock_type", 0);
    }

    public static void setRelockType(int mode) {
        put("relock_type", mode);
    }

    public static boolean isScreenOffLockEnabled() {
        return getRelockType() == 1;
    }

    public static boolean isNeedHintRelockAfterScreenOff() {
        return get("hint_relock_after_screen_off", true);
    }

    /** The hint about relocking after screen off is given once. */
    public static void setNeedHintRelockAfterScreenOff() {
        put("hint_relock_after_screen_off", false);
    }

    // Locked apps, each with the time it was locked ("package:time" entries of one set).
    public static Map<String, Long> getLockedApps() {
        Map<String, Long> locked = new HashMap<>();
        for (String entry : set("locked_apps")) {
            int colon = entry.lastIndexOf(':');
            locked.put(entry.substring(0, colon), Long.parseLong(entry.substring(colon + 1)));
        }
        return locked;
    }

    public static Set<String> getProtectedPackages() {
        return getLockedApps().keySet();
    }

    public static int getLockedAppCount() {
        return getLockedApps().size();
    }

    public static int getLockedCount() {
        return getLockedAppCount();
    }

    public static int getLockCount() {
        return getLockedAppCount();
    }

    public static boolean isAppLocked(String packageName) {
        return getLockedApps().containsKey(packageName);
    }

    public static boolean isProtectedPackage(String packageName) {
        return isAppLocked(packageName);
    }

    public static void lockApp(String packageName) {
        unlockApp(packageName);
        change("locked_apps", packageName + ":" + System.currentTimeMillis(), true);
    }

    public static void addLockedApp(String packageName) {
        lockApp(packageName);
    }

    public static void addLockedApps(Iterable<String> packageNames) {
        for (String packageName : packageNames) {
            lockApp(packageName);
        }
    }

    public static void unlockApp(String packageName) {
        Long time = getLockedApps().get(packageName);
        if (time != null) {
            change("locked_apps", packageName + ":" + time, false);
        }
    }

    public static void removeLockedApp(String packageName) {
        unlockApp(packageName);
    }

    public static void removeLockedPackage(String packageName) {
        unlockApp(packageName);
    }

    // Packages let through while a flow of this app runs in them (settings, account screens).
    public static void startIgnoreLockOnApp(String packageName) {
        change("ignored", packageName, true);
    }

    public static void startIgnoringPackage(String packageName) {
        startIgnoreLockOnApp(packageName);
    }

    public static void addIgnoredPackage(String packageName) {
        startIgnoreLockOnApp(packageName);
    }

    public static void stopIgnoreLockOnApp(String packageName) {
        change("ignored", packageName, false);
    }

    public static void stopIgnoringPackage(String packageName) {
        stopIgnoreLockOnApp(packageName);
    }

    public static void removeIgnoredPackage(String packageName) {
        stopIgnoreLockOnApp(packageName);
    }

    /** Lets the package through the next time it comes to the front, once. */
    public static void setOnceIgnoreAppPackageName(String packageName) {
        change("ignored_once", packageName, true);
    }

    public static void allowPackageOnce(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    public static void addUnlockedPackage(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    public static void addTemporaryUnlockApp(String packageName) {
        setOnceIgnoreAppPackageName(packageName);
    }

    /**
     * Whether the top-app check lets the package through unlocked: the lock is paused, the package
     * is ignored, or it is let through once (which this uses up).
     */
    static boolean isLetThrough(String packageName) {
        if (get("paused", false) || set("ignored").contains(packageName)) {
            return true;
        }
        if (!set("ignored_once").contains(packageName)) {
            return false;
        }
        change("ignored_once", packageName, false);
        return true;
    }

    // The whole lock paused while this app shows an outside screen.
    public static void pauseLock() {
        put("paused", true);
    }

    public static void suspendLock() {
        pauseLock();
    }

    public static void resumeLock() {
        put("paused", false);
    }

    public static void restoreLock() {
        resumeLock();
    }

    // Disguise: a locked app shows a fake crash cover instead of the lock.
    public static boolean isAppDisguised(String packageName) {
        return set("disguised").contains(packageName);
    }

    public static boolean isDisguised(String packageName) {
        return isAppDisguised(packageName);
    }

    public static void addDisguisedApp(String packageName) {
        change("disguised", packageName, true);
    }

    public static void enableDisguise(String packageName) {
        addDisguisedApp(packageName);
    }

    public static void removeDisguisedApp(String packageName) {
        change("disguised", packageName, false);
    }

    public static void disableDisguise(String packageName) {
        removeDisguisedApp(packageName);
    }

    public static boolean isDisguiseGuideCompleted() {
        return get("disguise_guide_done", false);
    }

    public static boolean isDisguiseGuideFinished() {
        return isDisguiseGuideCompleted();
    }

    public static boolean isDisguiseAvailable() {
        return isDisguiseGuideCompleted();
    }

    public static void markDisguiseGuideDone() {
        put("disguise_guide_done", true);
    }

    // Password reset.
    public static int getLockSettingState() {
        return get("reset_type", -1);
    }

    public static int getForgetPasswordVerifyType() {
        return getLockSettingState();
    }

    public static int getResetType() {
        return getLockSettingState();
    }

    public static void setLockSettingState(int type) {
        put("reset_type", type);
    }

    public static void setEmailState(int type) {
        setLockSettingState(type);
    }

    public static String getRecoveryEmail() {
        return get("email");
    }

    public static void setEmail(String email) {
        put("email", email);
    }

    public static String getSecurityQuestion() {
        return get("question");
    }

    public static void setSecurityQuestion(String question) {
        put("question", question);
    }

    public static String getSecurityAnswer() {
        return get("answer");
    }

    public static void setSecurityAnswer(String answer) {
        put("answer", answer);
    }

    public static void markSecurityQuestionSet() {
        put("question_set", true);
    }

    public static boolean isSecurityQuestionSet() {
        return get("question_set", false);
    }

    public static boolean isSecurityQuestionConfigured() {
        return isSecurityQuestionSet() && !getSecurityAnswer().isEmpty();
    }

    /** -1 while no security question is set. */
    public static int getSecurityQuestionId() {
        return isSecurityQuestionSet() ? getSecurityQuestion().hashCode() & 0x7fffffff : -1;
    }

    // Intruder selfie: a photo after this many wrong tries in a row.
    public static boolean isIntruderSelfieEnabled() {
        return get("intruder_selfie", true);
    }

    public static boolean isIntruderSnapEnabled() {
        return isIntruderSelfieEnabled();
    }

    public static boolean isIntruderCaptureEnabled() {
        return isIntruderSelfieEnabled();
    }

    public static void setIntruderSelfieEnabled(boolean enabled) {
        put("intruder_selfie", enabled);
    }

    public static int getIntruderSelfieTriggerCount() {
        return get("intruder_trigger_count", 2);
    }

    public static void setIntruderSelfieTriggerCount(int count) {
        put("intruder_trigger_count", count);
    }

    public static int getIntruderSnapThreshold() {
        return getIntruderSelfieTriggerCount();
    }

    public static int getIntruderThreshold() {
        return getIntruderSelfieTriggerCount();
    }

    public static boolean hasNewIntruderPhoto() {
        return get("new_intruder_photo", false);
    }

    public static void setNewIntruderPhoto(boolean hasNew) {
        put("new_intruder_photo", hasNew);
    }

    public static void setNeedHintIntruder(boolean need) {
        put("hint_intruder", need);
    }

    // Usage access, which foreground-app detection needs.
    public static void markUsageAccessRequested() {
        put("usage_access_requested", true);
    }

    public static boolean hasRequestedUsageAccess() {
        return get("usage_access_requested", false);
    }

    public static void setWaitingForUsageAccess() {
        put("waiting_usage_access", true);
    }

    public static void onUsageAccessMissing() {
        setWaitingForUsageAccess();
    }

    /** Access granted while locked apps waited for it turns the lock on. */
    public static void onUsageAccessGranted() {
        if (get("waiting_usage_access", false)) {
            put("waiting_usage_access", false);
            if (getLockedAppCount() > 0) {
                enableAppLock();
            }
        }
    }

    public static void markUsageAccessGranted() {
        onUsageAccessGranted();
    }

    public static void setGuideState(int state) {
        put("guide_state", state);
    }

    public static void setUserAgreeUseFingerprint(boolean agree) {
        put("fingerprint", agree);
    }

    public static void setFingerprintEnabled(boolean enabled) {
        setUserAgreeUseFingerprint(enabled);
    }

    /** Whether the user agreed that a lock offers the fingerprint. */
    public static boolean isUserAgreeUseFingerprint() {
        return get("fingerprint", false);
    }

    // A notice due on the next unlock of the float lock; read once and cleared.
    public static boolean isAlertPending() {
        return get("alert_pending", false);
    }

    public static void clearAlertPending() {
        put("alert_pending", false);
    }

    // The hint after an app has been unlocked more than once.
    public static boolean shouldShowMultiUnlockHint() {
        return get("multi_unlock_hint", false);
    }
}
