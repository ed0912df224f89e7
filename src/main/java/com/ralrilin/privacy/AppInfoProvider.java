package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;

import com.bridazo.test.appinfo.AppInfoCatalog;

/** The installed-app catalog under the names this package's screens reach it by. */
public class AppInfoProvider extends AppInfoCatalog {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    public ApplicationInfo getAppInfo(String packageName) {
        return getApplicationInfo(packageName);
    }

    public static class AppInfoLoader {
        public static AppInfoProvider get() {
            return INSTANCE;
        }
    }

    public static class AppLabelProvider {
        public static AppInfoProvider getInstance() {
            return INSTANCE;
        }
    }

    public static class Holder {
        public static AppInfoProvider getInstance() {
            return INSTANCE;
        }
    }
}
