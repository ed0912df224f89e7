package com.bridazo.test.module.notificationorganizer;

import android.content.ContentValues;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.ralrilin.privacy.NotificationRecords;
import com.ralrilin.privacy.NotificationStore;
import com.tormerio.commons.utils.ContentProviderHelper;

import java.util.List;

/**
 * The notification listener: while the organizer is on, it holds back the clearable notifications
 * of every app not on the unblock list, storing them for the organizer page.
 */
public class NotificationOrganizerService extends NotificationListenerService {

    private static NotificationOrganizerService instance;

    public static NotificationOrganizerService getInstance() {
        return instance;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        instance = this;
        NotificationOrganizerProvider.setServiceEnabled(true);
    }

    @Override
    public void onListenerDisconnected() {
        instance = null;
        NotificationOrganizerProvider.setServiceEnabled(false);
        super.onListenerDisconnected();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        if (MessageSecurityProvider.isEnabled() && notification.isClearable() && MessageSecurityProvider.isKeptPrivate(notification.getPackageName())) {
            // Message security keeps the message on its detail page, out of the status bar.
            String[] message = NotificationContentHelper.getTitleAndMessage(notification.getNotification());
            ContentValues values = new ContentValues();
            values.put("package_name", notification.getPackageName());
            values.put("title", message[0]);
            values.put("content", message[1]);
            values.put("post_time", notification.getPostTime());
            getContentResolver().insert(MessageSecurityProvider.getMessageUri(this), values);
            cancelNotification(notification.getKey());
            return;
        }
        if (NotificationRecords.isEnabled() && notification.isClearable() && NotificationStore.isSelectedPackage(notification.getPackageName())) {
            // A private message: kept in the private message list, out of the status bar.
            String[] message = NotificationContentHelper.getTitleAndMessage(notification.getNotification());
            ContentValues values = new ContentValues();
            values.put("package_name", notification.getPackageName());
            values.put("title", message[0]);
            values.put("text", message[1]);
            values.put("post_time", notification.getPostTime());
            values.put("notification_read_status", 0);
            getContentResolver().insert(NotificationRecords.getMessageUri(this), values);
            cancelNotification(notification.getKey());
            return;
        }
        if (!NotificationOrganizerProvider.isOrganizerEnabled() || !notification.isClearable()
                || getPackageName().equals(packageName)) {
            return;
        }
        android.os.Bundle bundle = ContentProviderHelper.call(NotificationOrganizerProvider.getOrganizerUri(this), "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
        List<String> unblocked = bundle == null ? null : bundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        if (unblocked != null && unblocked.contains(packageName)) {
            return;
        }
        String[] content = NotificationContentHelper.getTitleAndMessage(notification.getNotification());
        if (TextUtils.isEmpty(content[0]) && TextUtils.isEmpty(content[1])) {
            return;
        }
        cancelNotification(notification.getKey());
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("title", content[0]);
        values.put("text", content[1]);
        values.put("post_time", notification.getPostTime());
        android.net.Uri row = getContentResolver().insert(NotificationOrganizerProvider.getBlockedNotificationUri(this), values);
        NotificationOrganizerProvider.putPendingIntent(android.content.ContentUris.parseId(row), notification.getNotification().contentIntent);
        NotificationOrganizerBarProvider.updateBar();
    }
}
