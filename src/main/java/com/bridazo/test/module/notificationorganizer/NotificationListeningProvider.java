/*
 * Exposes the running notification listener service to other processes through
 * ContentProvider.call; the table methods are inert stubs. Each call first checks that the service
 * instance exists and otherwise returns an empty bundle. Listing, counting and clearing all go
 * through getUnblockedNotifications. That method asks the organizer provider for its unblocked
 * package list and filters the listener's active notifications down to clearable ones that come
 * from those installed packages and carry readable text. Single removal cancels the one
 * notification passed in the extras.
 */
package com.bridazo.test.module.notificationorganizer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.ContentProviderHelper;
import com.tormerio.device.common.utils.DeviceUtils;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;

import java.util.ArrayList;
import java.util.List;

public class NotificationListeningProvider extends ContentProvider {

    /**
     * Nothing is stored here: delete and update report zero rows, while insert and query return
     * null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The result is never null; it is empty when the package list is missing or empty, when the
     * service is not running, or when reading active notifications fails.
     */
    private static List<StatusBarNotification> getUnblockedNotifications() {
        List<StatusBarNotification> notifications = new ArrayList<>();

        List<String> blockedAppList = null;
        // The list fetched here through METHOD_GET_UNBLOCKED_APP_LIST decides which packages'
        // notifications are kept below.
        Bundle bundle = ContentProviderHelper.call(NotificationOrganizerProvider.getOrganizerUri(HSApplication.getContext()), "METHOD_GET_UNBLOCKED_APP_LIST",
                null,
                null
        );
        if (bundle != null) {
            blockedAppList
                    = bundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        }

        if (blockedAppList == null || blockedAppList.isEmpty()) {
            return notifications;
        }

        if (NotificationOrganizerService.getInstance() != null) {
            StatusBarNotification[] statusBarNotifications = null;

            try {
                // A security or null-pointer failure leaves the array null, which yields an empty
                // result.
                statusBarNotifications = NotificationOrganizerService.getInstance().getActiveNotifications();
            } catch (SecurityException | NullPointerException e) {
            }

            if (statusBarNotifications != null && statusBarNotifications.length > 0) {
                for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                    // Keeps a notification only if its package is in the fetched list and still
                    // installed, the notification is clearable, and it does not come from this
                    // app.
                    if (blockedAppList.contains(statusBarNotification.getPackageName()) &&
                            DeviceUtils.isAppInstalled(statusBarNotification.getPackageName()) &&
                            statusBarNotification.isClearable() &&
                            !HSApplication.getContext().getPackageName().equals(statusBarNotification.getPackageName())
                            ) {
                        boolean hasMessage;

                        // Notification.extras only exists from API 19, so on API 18 a helper
                        // extracts the title and message, and both must be non-empty.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            String title;
                            String message;
                            String[] result = NotificationContentHelper.getTitleAndMessage(statusBarNotification.getNotification());
                            title = result[0];
                            message = result[1];

                            hasMessage = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message);

                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Bundle extrasBundle = statusBarNotification.getNotification().extras;

                            String title = null;
                            String message = null;

                            // The big title is preferred over the plain title.
                            CharSequence bigTitle = extrasBundle.getCharSequence("android.title.big");
                            if (!TextUtils.isEmpty(bigTitle)) {
                                title = bigTitle.toString();
                            } else {
                                CharSequence titleChar = extrasBundle.getCharSequence("android.title");
                                if (!TextUtils.isEmpty(titleChar)) {
                                    title = titleChar.toString();
                                }
                            }

                            // Without a title the message is never read, so hasMessage stays
                            // false.
                            if (!TextUtils.isEmpty(title)) {
                                // Message fallbacks run in order: text, then textLines joined by
                                // newlines, then subText. For example, empty text with lines "a"
                                // and "b" gives "a\nb".
                                CharSequence text = extrasBundle.getCharSequence("android.text");
                                if (!TextUtils.isEmpty(text)) {
                                    message = text.toString();
                                } else {
                                    CharSequence[] textLines = extrasBundle.getCharSequenceArray("android.textLines");
                                    text = textLines != null ? TextUtils.join("\n", textLines) : null;
                                    if (!TextUtils.isEmpty(text)) {
                                        message = text.toString();
                                    } else {
                                        text = extrasBundle.getCharSequence("android.subText");
                                        if (!TextUtils.isEmpty(text)) {
                                            message = text.toString();
                                        }
                                    }
                                }
                            }

                            hasMessage = !TextUtils.isEmpty(message);

                        } else {
                            // Below API 18 no notification qualifies.
                            hasMessage = false;
                        }

                        if (hasMessage) {
                            notifications.add(statusBarNotification);
                        }
                    }
                }
            }
        }

        return notifications;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // This bundle is always returned, and it stays empty when the service is not running or
        // the method name is unknown.
        Bundle bundle = new Bundle();

        if (NotificationOrganizerService.getInstance() != null) {
            List<StatusBarNotification> notifications;

            switch (method) {
                case "METHOD_REMOVE_NOTIFICATIONS":
                    // The caller must pass extras holding the notification under
                    // EXTRA_KEY_STATUS_BAR_NOTIFICATION.
                    StatusBarNotification statusBarNotification = extras.getParcelable("EXTRA_KEY_STATUS_BAR_NOTIFICATION");
                    if (statusBarNotification != null) {
                        // A key is used from Lollipop on; before that, the package, tag (may be
                        // null) and id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                !TextUtils.isEmpty(statusBarNotification.getKey())) {
                            NotificationOrganizerService.getInstance().cancelNotification(statusBarNotification.getKey());
                        } else if (statusBarNotification.getPackageName() != null) {
                            NotificationOrganizerService.getInstance().cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
                        }
                    }

                    break;
                case "METHOD_REMOVE_ALL_NOTIFICATIONS":
                    notifications = getUnblockedNotifications();
                    if (notifications.size() > 0) {
                        for (StatusBarNotification statusBarNotification1 : notifications) {
                            // The service instance is looked up again for each cancellation rather
                            // than held across the loop.
                            if (NotificationOrganizerService.getInstance() != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    NotificationOrganizerService.getInstance().cancelNotification(statusBarNotification1.getKey());
                                } else {
                                    NotificationOrganizerService.getInstance().cancelNotification(statusBarNotification1.getPackageName(), statusBarNotification1.getTag(), statusBarNotification1.getId());
                                }
                            }
                        }
                    }

                    break;
                case "METHOD_GET_NOTIFICATIONS":
                    notifications = getUnblockedNotifications();
                    if (notifications != null && notifications.size() > 0) {
                        // The cast holds because getUnblockedNotifications builds an ArrayList;
                        // with no matches the key is left out rather than stored empty.
                        bundle.putParcelableArrayList("EXTRA_KEY_NOTIFICATIONS", (ArrayList<? extends Parcelable>) notifications);
                    }
                    break;
                case "METHOD_GET_NOTIFICATION_COUNT":
                    notifications = getUnblockedNotifications();
                    if (notifications != null && notifications.size() > 0) {
                        // The count reuses the EXTRA_KEY_NOTIFICATIONS key but as an int, and zero
                        // matches leave the key absent, so a caller's getInt falls back to its
                        // default.
                        bundle.putInt("EXTRA_KEY_NOTIFICATIONS", notifications.size());
                    }
                    break;
                default:
                    break;
            }
        }

        return bundle;
    }
}
