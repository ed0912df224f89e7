package com.bridazo.test.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrilin.privacy.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The installed apps and their labels, read from the package manager; labels are cached. */
public class AppInfoCatalog {

    private final Map<String, String> labels = new ConcurrentHashMap<>();

    public static AppInfoCatalog getInstance() {
        return AppInfoManager.INSTANCE;
    }

    private static PackageManager packageManager() {
        return AppContext.getContext().getPackageManager();
    }

    /** The app's info, or null when it is not installed. */
    public ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return packageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public List<ApplicationInfo> getInstalledApplications() {
        return new ArrayList<>(packageManager().getInstalledApplications(0));
    }

    public List<ApplicationInfo> getInstalledApps() {
        return getInstalledApplications();
    }

    public List<String> getPackageNames() {
        List<String> names = new ArrayList<>();
        for (ApplicationInfo info : getInstalledApplications()) {
            names.add(info.packageName);
        }
        return names;
    }

    public String getAppLabel(ApplicationInfo info) {
        String label = labels.get(info.packageName);
        if (label == null) {
            CharSequence text = info.loadLabel(packageManager());
            label = text == null ? info.packageName : text.toString();
            // A package without a label of its own is looked up again next time.
            if (!label.equals(info.packageName)) {
                labels.put(info.packageName, label);
            }
        }
        return label;
    }

    /** The app's label, or the package name when it is not installed. */
    public String getAppLabel(String packageName) {
        String label = labels.get(packageName);
        if (label != null) {
            return label;
        }
        ApplicationInfo info = getApplicationInfo(packageName);
        return info == null ? packageName : getAppLabel(info);
    }

    public String getLabel(ApplicationInfo info) {
        return getAppLabel(info);
    }

    public String getAppName(String packageName) {
        return getAppLabel(packageName);
    }

    public String getLabel(String packageName) {
        return getAppLabel(packageName);
    }

    /** The catalog under the name other files use. */
    public static class AppInfoManager extends AppInfoCatalog {

        public static final AppInfoManager INSTANCE = new AppInfoManager();

        public static AppInfoManager getInstance() {
            return INSTANCE;
        }

        public static class Holder {
            public static AppInfoManager getInstance() {
                return INSTANCE;
            }
        }
    }
}
