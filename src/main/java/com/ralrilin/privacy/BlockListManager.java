package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The call blocker's settings: the blocked numbers (joined with "@" under PREF_KEY_BLACK_LIST) and
 * the switches for private, unknown and all numbers.
 */
public final class BlockListManager {
    public static final PreferenceStore prefs = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_call_assistant");

    public static List<String> getBlackList() {
        String joined = prefs.getString("PREF_KEY_BLACK_LIST", "");
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split("@")));
    }

    public static void addToBlackList(List<String> numbers) {
        List<String> blackList = getBlackList();
        for (String number : numbers) {
            if (!TextUtils.isEmpty(number) && !blackList.contains(number)) {
                blackList.add(number);
            }
        }
        prefs.putString("PREF_KEY_BLACK_LIST", TextUtils.join("@", blackList));
    }
}
