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
import com.ralrilin.privacy.AppLockUnlockActivity;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;
import com.tormerio.app.framework.HSApplication;

import java.io.File;

/**
 * The safe box's lock switch, its confirmations, its set-lock guide dialog and its home-screen
 * shortcut. (The guide's buttons are the click listeners nested below.)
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

    /**
     * The guide's "use the App Lock password" button: the App Lock asks for its password and answers
     * 906, on which the box takes that password over.
     */
    public static class AppLockPasswordClickListener implements View.OnClickListener {
        private final BaseActivity2 activity;
        private final Dialog dialog;

        public AppLockPasswordClickListener(BaseActivity2 activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", "OpenApplock", "KeepApplock");
            activity.startActivityForResult(new Intent(activity, AppLockUnlockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("EXTRA_ORIGIN_NAME", "safe_box"), 906);
            dialog.dismiss();
        }
    }

    /** The guide's "set a new lock" button: the box's own password page, answering 907. */
    public static class SetNewLockClickListener implements View.OnClickListener {
        private final BaseActivity2 activity;
        private final Dialog dialog;

        public SetNewLockClickListener(BaseActivity2 activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", "Action", "SetNewLock");
            activity.startActivityForResult(new Intent(activity, SafeBoxPasswordSetActivity.class), 907);
            dialog.dismiss();
        }
    }

    /** The guide's cancel: closes it and leaves the lock off. */
    public static class GuideCancelClickListener implements View.OnClickListener {
        private final Dialog dialog;
        private final String from;

        public GuideCancelClickListener(Dialog dialog, BaseActivity2 activity, String from) {
            this.dialog = dialog;
            this.from = from;
        }

        @Override
        public void onClick(View view) {
            AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", "Action", "Cancel", "From", from);
            dialog.dismiss();
        }
    }

    /** The guide's set-lock button when the App Lock is off: as SetNewLockClickListener. */
    public static class AppLockOffSetNewLockClickListener extends SetNewLockClickListener {
        public AppLockOffSetNewLockClickListener(BaseActivity2 activity, Dialog dialog) {
            super(activity, dialog);
        }
    }

    /** The guide's cancel when the App Lock is off: as GuideCancelClickListener. */
    public static class AppLockOffCancelClickListener extends GuideCancelClickListener {
        public AppLockOffCancelClickListener(Dialog dialog, BaseActivity2 activity, String from) {
            super(dialog, activity, from);
        }
    }
}
