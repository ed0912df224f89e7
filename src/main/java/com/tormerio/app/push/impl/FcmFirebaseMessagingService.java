/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming RemoteMessage becomes an Intent whose
 * extras hold the data payload plus message metadata, and that Intent goes to
 * PushManager.handleMessage. Notices that messages were deleted are passed to
 * PushManager.onMessagesDeleted.
 */
package com.tormerio.app.push.impl;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrilin.privacy.Logger;
import com.ralrilin.privacy.PushManager;

import java.util.Map;
import java.util.Set;

public class FcmFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Data entries are copied as strings before the fixed keys below are written. A data
            // key with the same name is therefore overwritten; for example, data platform=ios ends
            // up as platform=Android.
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> dataBag = remoteMessage.getData();
                Logger.debug("Firebase", dataBag.toString());
                Set<String> keys = dataBag.keySet();
                for (String key : keys) {
                    String value = dataBag.get(key);
                    bundle.putString(key, value);
                }
            }

            bundle.putLong("google.sent_time", remoteMessage.getSentTime());
            bundle.putInt("google.ttl", remoteMessage.getTtl());
            bundle.putString("from", remoteMessage.getFrom());
            bundle.putString("google.message_id", remoteMessage.getMessageId());

            bundle.putString("platform", "Android");

            // Title and Body are added only when the message carries a notification part, so
            // data-only messages have neither key.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                bundle.putString("Title", notification.getTitle());
                bundle.putString("Body", notification.getBody());
            }

            Logger.debug("Firebase", "bundle: " + remoteMessage.getNotification());

            intent.putExtras(bundle);
            // The Intent carries only extras, with no action or component; PushManager receives
            // the whole message through it.
            PushManager.getInstance().handleMessage(intent);
        }

    }

    @Override
    public void onDeletedMessages() {
        PushManager.getInstance().onMessagesDeleted();
    }
}
