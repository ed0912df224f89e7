package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The packages that the custom app filter skips, kept comma-joined in the preferences. */
public final class IgnoreListPrefs {
    private IgnoreListPrefs() {
    }

    public static List<String> getCustomIgnoreList() {
        String list = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_ignore_list").getString("PREF_KEY_CUSTOM_IGNORE_LIST", "");
        return list.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(list.split(",")));
    }
}
