/*
 * Keeps the in-memory list of package names waiting in the security report notification, and
 * clears it when the notification's cancel action is broadcast, either on dismissal or when the
 * report opens. Static helpers read and write the selected apps through the content provider
 * behind NotificationRecords, ask the message list to reload, and store a permission flag in
 * preferences. The receiver is registered when the singleton is first created, so the list is only
 * cleared once getInstance has run.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationStore {

    private static volatile NotificationStore instance;

    /**
     * A copy-on-write list, so the notification can iterate it while another thread adds to or
     * clears it.
     */
    List<CharSequence> notifications = new CopyOnWriteArrayList<>();

    /**
     * Same double-checked lazy creation as CardRegistry; the first call also registers the cancel
     * receiver.
     */
    public static NotificationStore getInstance() {
        if (instance == null) {
            synchronized (NotificationStore.class) {
                if (instance == null) {
                    instance = new NotificationStore();
                }
            }
        }
        return instance;
    }

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION".equals(intent.getAction())) {
                notifications.clear();
            }
        }
    };

    private NotificationStore() {
        AppContext.getContext().registerReceiver(cancelReceiver, new IntentFilter("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION"));
    }

    /** Messaging apps whose notifications are private by default, and the system SMS apps. */
    public static final List<String> presetPackageNames = Arrays.asList("com.android.mms",
            "com.google.android.apps.messaging", "com.samsung.android.messaging");

    /**
     * Returns a fresh modifiable list on each call, so a caller may change it without affecting
     * later calls.
     */
    public static List<String> getDefaultPackageNames() {
        return new ArrayList<>(Arrays.asList("com.whatsapp", "com.facebook.orca", "com.tencent.mm",
                "jp.naver.line.android", "com.viber.voip", "org.telegram.messenger", "com.skype.raider", "com.kakao.talk"));
    }

    /** Records the notifications of these apps from now on, in place of the earlier ones. */
    public static void setSelectedPackageNames(ArrayList<String> packageNames) {
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        // Every existing row is deleted first, then one insert call per name follows; an empty
        // list leaves no app selected.
        resolver.delete(NotificationRecords.getSelectAppsUri(AppContext.getContext()), null, null);
        for (String packageName : packageNames) {
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            resolver.insert(NotificationRecords.getSelectAppsUri(AppContext.getContext()), values);
        }
    }

    /** The apps whose notifications are recorded. */
    public static List<String> getSelectedPackageNames() {
        List<String> packageNames = new ArrayList<>();
        Cursor cursor = AppContext.getContext().getContentResolver().query(NotificationRecords.getSelectAppsUri(AppContext.getContext()),
                new String[]{"package_name"}, null, null, null);
        // A null cursor yields an empty list; index 0 is the only projected column, package_name.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                packageNames.add(cursor.getString(0));
            }
            cursor.close();
        }
        return packageNames;
    }

    /** Whether apps are picked whose notifications are recorded. */
    public static boolean hasRecords() {
        // A null selection matches every row, so this is true when at least one app is stored.
        return hasSelectedApps(null, null);
    }

    /** Whether the notifications of this app are kept as private messages. */
    public static boolean isSelectedPackage(String packageName) {
        return hasSelectedApps("package_name = ?", new String[]{packageName});
    }

    private static boolean hasSelectedApps(String selection, String[] selectionArgs) {
        Cursor cursor = AppContext.getContext().getContentResolver().query(NotificationRecords.getSelectAppsUri(AppContext.getContext()),
                null, selection, selectionArgs, null);
        // A failed query counts as no match; the finally closes the cursor on both other return
        // paths.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Tells the message list to load the records again. */
    public static void refreshRecords() {
        // Only sends a change notification on the message URI; observers of that URI do the
        // reload.
        AppContext.getContext().getContentResolver().notifyChange(NotificationRecords.getMessageUri(AppContext.getContext()), null);
    }

    public static void setPermissionGranted(boolean granted) {
        // Written to its own preference file, separate from the security report settings.
        PreferenceStore.open(AppContext.getContext(), "optimizer_notification_center_util").putBoolean("PREF_KEY_PERMISSION_GRANTED", granted);
    }
}
