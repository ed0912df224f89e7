/*
 * Adds a home-screen shortcut that opens OneTapBoostActivity and records that it did so. With
 * bootCreated true the shortcut is skipped once the stored flag is set; with false it is always
 * added. bootCreated must be non-null, since it is unboxed. Android O and later use
 * ShortcutHelper's pinned shortcut; earlier versions broadcast the launcher INSTALL_SHORTCUT
 * intent.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Build;

import com.bridazo.test.module.onetapboost.OneTapBoostActivity;

public final class SettingsHelper {
    public static void createShortcut(final Boolean bootCreated) {
        if (!bootCreated || !PreferenceStore.getPreferences(AppContext.getContext(),
                "optimizer_one_tap_boost")
                .getBoolean("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED",
                        false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent shortcutInfoIntent = new Intent(Intent.ACTION_MAIN);
                shortcutInfoIntent.setClass(AppContext.getContext(),
                        OneTapBoostActivity.class);
                ShortcutHelper.addPinnedShortcut(AppContext.getContext(),
                        "one_tap_boost_shortcut",
                        R.drawable.one_tap_boost_icon,
                        AppContext.getContext().getString(R.string.w2),
                        shortcutInfoIntent);
            } else {
                String appName = AppContext.getContext().getString(R.string.w2);
                Intent shortcutIntent = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT");
                // Setting the duplicate extra to false asks the launcher not to add a second copy
                // of an existing shortcut.
                shortcutIntent.putExtra("duplicate", false);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(
                                AppContext.getContext(),
                                R.drawable.one_tap_boost_icon));

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(AppContext.getContext(), OneTapBoostActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("duplicate", false);
                // setFlags replaces any flags on the launched intent, so the shortcut always
                // clears the task and skips the opening animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                shortcutIntent
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                AppContext.getContext().sendBroadcast(shortcutIntent);
            }

            // The flag is set after either branch, whether or not the launcher accepted the
            // shortcut.
            PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_one_tap_boost")
                    .putBoolean("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", true);
        }
    }
}
