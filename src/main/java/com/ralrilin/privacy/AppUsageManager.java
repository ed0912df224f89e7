/*
 * Holds the shared list of app usage records in a lazily created singleton, plus fixed package
 * lists and a check on whether optimizing is allowed. BatteryDetailActivity reads and prunes
 * usageInfos directly and treats null as no data.
 */
package com.ralrilin.privacy;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.Arrays;
import java.util.List;

public final class AppUsageManager {
    /**
     * This list is read and changed without locking, and the battery clean listener removes
     * entries as packages are handled.
     */
    List<HSAppUsageInfo> usageInfos;
    boolean isLoaded;

    /**
     * The holder class loads on the first getInstance call, so INSTANCE is created once, on
     * demand.
     */
    private static final class SingletonHolder {
        private static final AppUsageManager INSTANCE = new AppUsageManager();
    }

    private AppUsageManager() {
        isLoaded = false;
    }

    public static AppUsageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static {
        // Arrays.asList gives fixed-size lists, so add or remove on them throws
        // UnsupportedOperationException.
        VENDOR_PACKAGE_PREFIXES = Arrays.asList(new String[]{"com.motorola", "system", "com.android", "com.htc", "com.huawei", "com.lge", "com.miui"});
        SOCIAL_MEDIA_APPS = Arrays.asList(new String[]{"com.facebook.orca", "com.facebook.katana", "com.instagram.android", "com.whatsapp", "com.twitter.android", "com.skype.polaris", "com.snapchat.android", "com.pinterest", "co.vine.android"});
        GOOGLE_APPS = Arrays.asList(new String[]{"com.android.vending", "com.google.android.dialer", "com.google.android.apps.maps", "com.google.android.apps.plus", "com.android.chrome", "com.google.android.apps.walletnfcrel", "com.google.android.videos", "com.google.android.apps.photos", "com.google.android.apps.books", "com.android.providers.userdictionary", "com.google.android.play.games", "com.google.android.apps.magazines", "com.google.android.GoogleCamera"});
    }
    /**
     * Returns false while AlarmStore reports a recent clean, and true otherwise.
     */
    public static boolean canOptimize() {
        return !AlarmStore.isCleanedRecently();
    }

    public static final List<String> VENDOR_PACKAGE_PREFIXES;
    public static final List<String> SOCIAL_MEDIA_APPS;
    public static final List<String> GOOGLE_APPS;
}
