package com.bridazo.test.module.onetapboost;

import android.content.Context;
import android.content.Intent;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ShortcutHelper;

/**
 * Pins the one-tap boost shortcut to the launcher (Android O and later). With onlyOnce it is
 * requested only if it was never requested before.
 */
public final class OneTapBoostManager {

    private OneTapBoostManager() {
    }

    public static void start(boolean onlyOnce) {
        Context context = AppContext.getContext();
        PreferenceStore store = PreferenceStore.get(context, "optimizer_one_tap_boost");
        if (onlyOnce && store.getBoolean("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", false)) {
            return;
        }
        Intent intent = new Intent(context, OneTapBoostActivity.class).setAction(Intent.ACTION_MAIN);
        ShortcutHelper.addPinnedShortcut(context, "one_tap_boost_shortcut", R.drawable.one_tap_boost_icon, context.getString(R.string.w2), intent);
        store.putBoolean("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", true);
    }
}
