/*
 * Exposes the active notifications seen by NotificationOrganizerService through
 * ContentProvider.call(), so callers can list them, count them and cancel one or all of them.
 * Listing, counting and cancel-all work on the list from getFilteredNotifications; single removal
 * cancels whatever notification the caller passes. While the service instance is null, call()
 * returns an empty Bundle for every method. The storage methods do nothing and return null or 0.
 */
package com.ralrilin.privacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.util.ArrayList;
import java.util.List;

public class NotificationOrganizerProvider extends ContentProvider {

    public static Uri getVitalNotificationUri() {
        return Uri.parse("content://" + AppContext.getContext().getPackageName() + ".vital_notification/");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (NotificationOrganizerService.getInstance() != null) {
            switch (method) {
                case "METHOD_GET_NOTIFICATIONS":
                    List<StatusBarNotification> notifications = getFilteredNotifications();
                    if (notifications.size() > 0) {
                        // The cast holds because getFilteredNotifications builds an ArrayList, and
                        // StatusBarNotification is Parcelable.
                        result.putParcelableArrayList("EXTRA_KEY_NOTIFICATIONS", (ArrayList<? extends Parcelable>) notifications);
                    }
                    break;
                case "METHOD_GET_NOTIFICATION_COUNT":
                    List<StatusBarNotification> noties = getFilteredNotifications();
                    if (noties.size() > 0) {
                        result.putInt("EXTRA_KEY_NOTIFICATIONS", noties.size());
                    }
                    break;
                case "METHOD_REMOVE_NOTIFICATIONS":
                    // extras must be non-null for this method. A notification with neither a
                    // usable key nor a package name is ignored.
                    StatusBarNotification noti = extras.getParcelable("EXTRA_KEY_STATUS_BAR_NOTIFICATION");
                    if (noti != null) {
                        // From API 21 the notification is cancelled by its key; on earlier
                        // releases, or when the key is empty, it falls back to package, tag and
                        // id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(noti.getKey())) {
                            NotificationOrganizerService.getInstance().cancelNotification(noti.getKey());
                        } else if (noti.getPackageName() != null) {
                            NotificationOrganizerService.getInstance().cancelNotification(noti.getPackageName(), noti.getTag(), noti.getId());
                        }
                    }
                    break;
                case "METHOD_REMOVE_ALL_NOTIFICATIONS":
                    // Only what the filter returns is cancelled, so notifications from other
                    // packages, non-clearable ones and this app's own stay. The service instance
                    // is checked again on each iteration.
                    List<StatusBarNotification> notis = getFilteredNotifications();
                    if (notis.size() > 0) {
                        for (StatusBarNotification notification : notis) {
                            if (NotificationOrganizerService.getInstance() != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    NotificationOrganizerService.getInstance().cancelNotification(notification.getKey());
                                } else {
                                    NotificationOrganizerService.getInstance().cancelNotification(notification.getPackageName(), notification.getTag(), notification.getId());
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * Returns an empty list, never null, when no packages are allowed, when the service is absent,
     * or when reading the active notifications fails.
     */
    private static List<StatusBarNotification> getFilteredNotifications() {
        List<StatusBarNotification> notifications = new ArrayList<>();

        List<String> allowPackageNames = NotificationRecords.getAllowedPackages();
        if (!allowPackageNames.isEmpty() && NotificationOrganizerService.getInstance() != null) {
            StatusBarNotification[] activeNotifications = null;
            // getActiveNotifications can throw SecurityException when listener access is not
            // granted; that exception and NullPointerException both leave the array null, and the
            // result stays empty.
            try {
                activeNotifications = NotificationOrganizerService.getInstance().getActiveNotifications();
            } catch (SecurityException | NullPointerException e) {
                // swallow the exception and leave activeNotifications be null
            }
            if (activeNotifications != null && activeNotifications.length > 0) {
                for (StatusBarNotification activeNotification : activeNotifications) {
                    // Four filters must all pass: the package is on the allowed list,
                    // NotificationEnabledChecker enables it, the notification is clearable, and it
                    // was not posted by this app.
                    if (allowPackageNames.contains(activeNotification.getPackageName()) && NotificationEnabledChecker.isEnabled(activeNotification.getPackageName())
                            && activeNotification.isClearable() && !AppContext.getContext().getPackageName().equals(activeNotification.getPackageName())) {
                        boolean hasTitleAndText = false;
                        // On API 18 the title and text come from the notification's RemoteViews;
                        // newer releases read them from Notification.extras. Below API 18,
                        // hasTitleAndText stays false, so nothing is kept.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            String[] textOfContentView = NotificationUtils.getRemoteViewTexts(activeNotification.getNotification());
                            // The first two strings returned must both be non-empty for the
                            // notification to count as having a title and text.
                            hasTitleAndText = !TextUtils.isEmpty(textOfContentView[0]) && !TextUtils.isEmpty(textOfContentView[1]);
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Bundle extras = activeNotification.getNotification().extras;
                            hasTitleAndText = !TextUtils.isEmpty(NotificationUtils.getTitle(extras)) && !TextUtils.isEmpty(NotificationUtils.getText(extras));
                        }
                        if (hasTitleAndText) {
                            notifications.add(activeNotification);
                        }
                    }
                }
            }
        }
        return notifications;
    }
}
