/*
 * Shows the dialog that offers a lock for private messages, and keeps that lock's settings in the
 * preference store "optimizer_notification_center_util". The dialog's buttons start
 * AppLockUnlockActivity with request 1001 to keep the existing lock, or PrivacyHomeActivity with
 * request 1002 to create a new one. Results return to the activity that was passed in, and its
 * onActivityResult, as in PrivateMessageActivity, completes the setup. The other static methods
 * read and write that store: password and style, a private-message-locked flag and an unlock-line
 * flag.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public final class PrivacyLockPrefs {

    /**
     * The dialog cannot be cancelled, so it closes only through its buttons. Each button dismisses
     * it after logging and after any launch.
     */
    public static void showSetLockDialog(final BaseActivity2 activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.kr, null);
        final Dialog dialog = new Dialog(activity, R.style.eb);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        activity.showDialog(dialog);

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = null;
        // If the window's attributes cannot be read, the exception is printed and the dialog keeps
        // its default size.
        try {
            lp = dialog.getWindow().getAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lp != null) {
            // The width is the display width less dpToPx(activity, 16) on each side. The height
            // wraps the content.
            lp.width = display.getWidth() - BitmapUtils.dpToPx(activity, 16) * 2;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }

        // With app lock enabled there are three buttons: a7c keeps the existing lock, a35 sets a
        // new one and ka cancels. Otherwise a7c is relabelled to set a lock, a35 is relabelled to
        // cancel, and ka is hidden.
        if (AppLockSettings.isAppLockEnabled()) {
            if (AppLockSettings.isAppLockEnabled()) {
                Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Viewed", new String[]{"AlertType", "OpenApplock"});
                ((Button) view.findViewById(R.id.a7c)).setText(
                        activity.getString(R.string.t_, activity.getString(R.string.xz)));
            } else {
                Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Viewed", new String[]{"AlertType", "OpenSafeBox"});
                ((Button) view.findViewById(R.id.a7c)).setText(
                        activity.getString(R.string.t_, activity.getString(R.string.tb)));
            }

            view.findViewById(R.id.a7c).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Clicked", new String[]{"OpenSafeBox", "KeepBySafeBox"});
                    Analytics2.logEvent("PrivateMessage_SetLock_ConfirmSafeBox_Viewed");

                    String patternTitle;
                    String pinTitle;
                    // The unlock screen's pattern and PIN titles come from two fixed templates.
                    // Each is filled with a different name depending on whether app lock is
                    // enabled when the button is clicked.
                    if (AppLockSettings.isAppLockEnabled()) {
                        patternTitle = activity.getString(R.string.te, activity.getString(R.string.bb));
                        pinTitle = activity.getString(R.string.tf, activity.getString(R.string.bb));
                    } else {
                        patternTitle = activity.getString(R.string.te, activity.getString(R.string.tb));
                        pinTitle = activity.getString(R.string.tf, activity.getString(R.string.tb));
                    }
                    // Request code 1001 tells the host's onActivityResult to reuse the app lock's
                    // style and password for private messages.
                    activity.startActivityForResult(
                            new Intent(activity, AppLockUnlockActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .putExtra("EXTRA_ORIGIN_NAME", "notification_center_private_message")
                                    .putExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN", patternTitle)
                                    .putExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN", pinTitle)
                                    .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE",
                                            activity.getString(R.string.u9))
                            , 1001);
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.a35).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppLockSettings.isAppLockEnabled()) {
                        Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Clicked", new String[]{"OpenApplock", "SetNewLock"});
                    } else {
                        Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Clicked", new String[]{"OpenSafeBox", "SetNewLock"});
                    }

                    // Request code 1002 means a new lock. PrivacyHomeActivity saves that lock
                    // itself and answers with RESULT_OK.
                    activity.startActivityForResult(
                            new Intent(activity, PrivacyHomeActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE",
                                            activity.getString(R.string.u9)), 1002);
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.ka).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (AppLockSettings.isAppLockEnabled()) {
                        Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Clicked", new String[]{"OpenApplock", "Cancel"});
                    } else {
                        Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Clicked", new String[]{"OpenSafeBox", "Cancel"});
                    }
                    dialog.dismiss();
                }
            });

        } else {
            Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Viewed", new String[]{"AlertType", "UnopenOtherFunc"});

            Button button = (Button) view.findViewById(R.id.a7c);
            button.setText(R.string.tc);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Clicked", new String[]{"UnopenOtherFunc", "SetLock"});

                    // Uses the same target and request code as the set-new-lock button above, so
                    // the host handles both paths alike.
                    activity.startActivityForResult(
                            new Intent(activity, PrivacyHomeActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE",
                                            activity.getString(R.string.u9)), 1002);
                    dialog.dismiss();
                }
            });

            TextView textView = (TextView) view.findViewById(R.id.a35);
            textView.setText(R.string.t7);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics2.logEventWithParams("PrivateMessage_SetLock_Alert_Clicked", new String[]{"UnopenOtherFunc", "Cancel"});
                    dialog.dismiss();
                }
            });

            // The third button has no role in this branch, so it is removed from the layout
            // instead of being left as an empty space.
            view.findViewById(R.id.ka).setVisibility(View.GONE);
        }
    }

    public static boolean isLockGuideItem(NotificationInfo info) {
        // True only for a non-null item whose title equals one of two guide markers. The title
        // field carries the marker, so items with any other title never match.
        return info != null && !TextUtils.isEmpty(info.title) && (TextUtils.equals(info.title, "GUIDE_ITEM_PACKAGE_NAME_JUNK_NOTIFICATION")
                || TextUtils.equals(info.title, "GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG"));
    }

    public static void setUnlockLineHidden(boolean hidden) {
        PreferenceStore sharedPreferences = PreferenceStore.of(AppContext.get(), "optimizer_notification_center_util");
        sharedPreferences.putBoolean("PREF_KEY_UNLOCK_LINE_HIDE", hidden);
    }

    public static boolean isUnlockLineHidden() {
        PreferenceStore sharedPreferences = PreferenceStore.of(AppContext.get(), "optimizer_notification_center_util");
        return sharedPreferences.getBoolean("PREF_KEY_UNLOCK_LINE_HIDE", false);
    }

    public static int getPasswordStyle() {
        PreferenceStore sharedPreferences = PreferenceStore.of(AppContext.get(), "optimizer_notification_center_util");
        // Falls back to 101, which PrivacyHomeActivity treats as the pattern style, when no style
        // has been saved.
        return sharedPreferences.getInt("PREF_KEY_PASSWORD_STYLE", 101);
    }

    public static boolean hasPassword() {
        // A password counts as set whenever the stored value differs from the store's empty
        // default, so a key that was never written reads as no password.
        return !"".equalsIgnoreCase(getPassword());
    }

    public static String getPassword() {
        PreferenceStore sharedPreferences = PreferenceStore.of(AppContext.get(), "optimizer_notification_center_util");
        return sharedPreferences.getString("PREF_KEY_PASSWORD_VALUE", "");
    }

    public static void setHaveLockedPrivateMessage(boolean hasLocked) {
        PreferenceStore sharedPreferences = PreferenceStore.of(AppContext.get(), "optimizer_notification_center_util");
        sharedPreferences.putBoolean("PREF_KEY_HAVE_LOCKED_PRIVATE_MESSAGE_VALUE", hasLocked);
    }

    public static boolean haveLockedPrivateMessage() {
        PreferenceStore sharedPreferences = PreferenceStore.of(AppContext.get(), "optimizer_notification_center_util");
        // Defaults to false, so private messages count as unlocked until
        // setHaveLockedPrivateMessage(true) has been stored.
        boolean hasLock = sharedPreferences.getBoolean("PREF_KEY_HAVE_LOCKED_PRIVATE_MESSAGE_VALUE", false);
        return hasLock;
    }

    /**
     * Writes the style, then the value, with no checks. Callers pass either the entry confirmed in
     * PrivacyHomeActivity or the app lock's values from PrivateMessageActivity, which can be null
     * with style -1.
     */
    public static void savePassword(String password, int style) {
        PreferenceStore sharedPreferences = PreferenceStore.of(AppContext.get(), "optimizer_notification_center_util");
        sharedPreferences.putInt("PREF_KEY_PASSWORD_STYLE", style);
        sharedPreferences.putString("PREF_KEY_PASSWORD_VALUE", password);
    }
}
