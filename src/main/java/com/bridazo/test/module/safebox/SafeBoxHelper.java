package com.bridazo.test.module.safebox;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;
import com.tormerio.app.framework.HSApplication;

import java.io.File;

/**
 * The safe box's lock switch, its confirmations, its set-lock guide dialog and its home-screen
 * shortcut. (The guide's buttons are the classes SafeBoxHelper$1 to $7.)
 */
public class SafeBoxHelper {

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_box");
    }

    /** The folder's own name, as the add page shows it and finds it again. */
    public static String getFolderName(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    /** The box asks for its password only while the lock is on. */
    public static boolean isLockEnabled() {
        return prefs().getBoolean("PREF_KEY_LOCK_ENABLED", false);
    }

    public static void setLockEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_LOCK_ENABLED", enabled);
    }

    public static boolean isSafeBoxSetUp() {
        return SafeBoxManager2.isPasswordSet();
    }

    /** Asks before deleting ("USER_DELETE") or unhiding ("USER_UNHIDE") a file; OK runs the action. */
    public static void performUserAction(BaseActivity2 activity, String action, final Runnable onConfirmed) {
        boolean delete = TextUtils.equals(action, "USER_DELETE");
        activity.showDialog(new AlertDialog.Builder(activity)
                .setMessage(delete ? R.string.safebox_delete_confirm : R.string.safebox_unhide_confirm)
                .setPositiveButton(R.string.yo, (dialog, which) -> onConfirmed.run())
                .setNegativeButton(R.string.oy, null)
                .create());
    }

    /** Pins a home-screen shortcut to the safe box where the launcher allows it. */
    public static void createShortcut(Context context, String from) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        Intent intent = new Intent(context, SafeBoxHomeActivity.class).setAction(Intent.ACTION_MAIN).putExtra("EXTRA_ORIGIN_NAME", "shortcut");
        ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, "safe_box")
                .setShortLabel(context.getString(R.string.safebox_title))
                .setIcon(IconCompat.createWithResource(context, R.drawable.a3a))
                .setIntent(intent).build(), null);
        AnalyticsLogger.logEvent("SafeBox_Shortcut_Created", "From", from);
    }

    /** Shows the guide that offers the ways to set the box's lock; the caller wires its buttons. */
    public static Dialog createGuideDialog(BaseActivity2 activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.eb);
        dialog.setContentView(view);
        activity.showDialog(dialog);
        return dialog;
    }
}
