package com.ralrilin.privacy;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The notification organizer's state: whether it is on, and whether it was ever turned on.
 */
public final class NotificationRecords {
    private static final String PREFS = "optimizer_notification_organizer";

    public static boolean isEnabled() {
        return PreferenceStore.open(AppContext.getContext(), PREFS).getBoolean("PREF_KEY_ORGANIZER_ENABLED", false);
    }

    /**
     * Turning the organizer on also marks it as ever turned on.
     */
    public static void setActivated(boolean activated) {
        PreferenceStore prefs = PreferenceStore.open(AppContext.getContext(), PREFS);
        prefs.putBoolean("PREF_KEY_ORGANIZER_ENABLED", activated);
        if (activated) {
            prefs.putBoolean("PREF_KEY_ORGANIZER_EVER_ENABLED", true);
        }
    }

    private static Uri uri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".notification_records/" + path);
    }

    /** The recorded private messages (NotificationRecordsProvider). */
    public static Uri getMessageUri(Context context) {
        return uri(context, "message");
    }

    public static Uri getNotificationUri(Context context) {
        return uri(context, "notification");
    }

    /** The apps whose notifications are recorded. */
    public static Uri getSelectAppsUri(Context context) {
        return uri(context, "select_apps");
    }

    /** The recorded messages, newest first. */
    public static List<NotificationInfo> getPrivateMessages() {
        return queryMessages(false);
    }

    public static NotificationInfo getFirstMessage() {
        List<NotificationInfo> messages = queryMessages(true);
        return messages.isEmpty() ? null : messages.get(0);
    }

    /** The notifications the organizer holds back now. */
    public static int getNotificationCount() {
        return com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider.loadNotifications(true).size();
    }

    public static int getPrivateMessageCount() {
        return getPrivateMessages().size();
    }

    private static List<NotificationInfo> queryMessages(boolean firstOnly) {
        List<NotificationInfo> messages = new ArrayList<>();
        Cursor cursor = AppContext.getContext().getContentResolver().query(getMessageUri(AppContext.getContext()),
                null, null, null, "post_time DESC, id DESC");
        if (cursor == null) {
            return messages;
        }
        try {
            while (cursor.moveToNext() && !(firstOnly && !messages.isEmpty())) {
                NotificationInfo info = new NotificationInfo();
                info.key = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                info.title = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                info.text = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                info.subText = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                info.postTime = cursor.getLong(cursor.getColumnIndexOrThrow("post_time"));
                info.category = cursor.getString(cursor.getColumnIndexOrThrow("big_picture_path"));
                messages.add(info);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /** The user let the app read notifications; recording is then on. */
    public static void setAuthorized(boolean authorized) {
        PreferenceStore.open(AppContext.getContext(), PREFS).putBoolean("PREF_KEY_AUTHORIZED", authorized);
        if (authorized) {
            setActivated(true);
        }
    }

    private static PreferenceStore selectionPrefs() {
        return PreferenceStore.open(AppContext.getContext(), "optimizer_notification_center_activity");
    }

    /** The keys of the messages picked in the list. */
    public static List<String> getSelectionKeys() {
        String keys = selectionPrefs().getString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", "");
        return TextUtils.isEmpty(keys) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(keys.split(",")));
    }

    public static void removeSelectionKey(String key) {
        List<String> keys = getSelectionKeys();
        keys.remove(key);
        selectionPrefs().putString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", TextUtils.join(",", keys));
    }

    public static void resetSelection() {
        selectionPrefs().putString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", "");
    }

    /** The apps whose notifications count as vital: by default every app with a launcher entry. */
    public static List<String> getAllowedPackages() {
        List<String> packages = new ArrayList<>();
        android.content.Intent launcher = new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        for (android.content.pm.ResolveInfo info : AppContext.getContext().getPackageManager().queryIntentActivities(launcher, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }
}
