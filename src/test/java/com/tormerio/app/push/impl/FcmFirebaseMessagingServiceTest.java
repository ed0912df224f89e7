package com.tormerio.app.push.impl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.ralrilin.privacy.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FcmFirebaseMessagingServiceTest {

    @Test
    public void aPushReachesThePushManagerWithItsDataAndNotification() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender-1")
                .putExtra("google.message_id", "m-7")
                .putExtra("gcm.notification.title", "Scan now")
                .putExtra("gcm.notification.body", "Two apps are risky")
                .putExtra("feature", "Security");
        Robolectric.buildService(FcmFirebaseMessagingService.class, push).create().startCommand(0, 1);

        Bundle handed = PushManager.getInstance().lastMessage.getExtras();
        assertEquals("Security", handed.getString("feature"));
        assertEquals("Scan now", handed.getString("Title"));
        assertEquals("Two apps are risky", handed.getString("Body"));
        assertEquals("m-7", handed.getString("google.message_id"));
        assertEquals("Android", handed.getString("platform"));
    }
}
