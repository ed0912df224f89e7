package com.bridazo.test.util;

import java.util.List;

/** The apps a memory clean keeps: the system's own and the user's ignore list. */
public class CleanItems {

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static List<String> getDefaultWhiteList() {
        return AppListProvider.getDefaultIgnoreList();
    }

    public static List<String> getUserWhiteList() {
        return AppListProvider.getIgnoredApps();
    }
}
