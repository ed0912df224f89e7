package com.bridazo.test.util;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.bridazo.test.utils.AppUsageQueryUtils;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The app lists a boost leaves alone, and the facts the app reports when it starts. */
public class AppListProvider {

    /** Parts of the system a boost never stops. */
    private static final List<String> DEFAULT_IGNORE_LIST = Arrays.asList(
            "android", "com.android.systemui", "com.android.phone", "com.android.settings",
            "com.android.providers.telephony", "com.google.android.gms");

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static List<String> getDefaultIgnoreList() {
        return new ArrayList<>(DEFAULT_IGNORE_LIST);
    }

    /** The installed system apps. */
    public static List<String> getSystemIgnoreList() {
        List<String> list = new ArrayList<>();
        for (ApplicationInfo info : AppContext.getContext().getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                list.add(info.packageName);
            }
        }
        return list;
    }

    /** The apps the user put on the boost ignore list (kept by the memory boost provider). */
    public static List<String> getIgnoredApps() {
        String joined = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_memory_boost").getString("PREF_KEY_IGNORE_LIST", "");
        List<String> list = new ArrayList<>();
        for (String app : joined.split(",")) {
            if (!TextUtils.isEmpty(app)) {
                list.add(app);
            }
        }
        return list;
    }

    /** This app, the home screens and the keyboard. */
    public static List<String> getProtectedApps() {
        return AppUsageQueryUtils.queryAppList(true);
    }

    public static Map<String, String> getStartParams() {
        Map<String, String> params = new HashMap<>();
        params.put("SDK", String.valueOf(Build.VERSION.SDK_INT));
        params.put("Locale", Locale.getDefault().toString());
        return params;
    }

    public static Map<String, String> getStartProperties() {
        return getStartParams();
    }
}
