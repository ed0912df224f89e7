package com.bridazo.test.module.messagesecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.ralrilin.privacy.R;
import com.tormerio.commons.utils.ContentProviderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class MessageSecurityGuideTest {

    /** The guide keeps the picked app's messages private once notification access is on and opens the detail page, which lists them and cleans them. */
    @Test
    public void pickedAppsMessagesAreKeptOnTheDetailPage() {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = "com.example.chat";
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);

        ActivityController<MessageSecurityGuideActivity> controller = Robolectric.buildActivity(MessageSecurityGuideActivity.class).setup();
        MessageSecurityGuideActivity guide = controller.get();
        RecyclerView list = guide.findViewById(R.id.a_q);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.getChildAt(1).performClick();

        Settings.Secure.putString(guide.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(guide, NotificationOrganizerService.class).flattenToString());
        assertFalse(MessageSecurityProvider.isEnabled());
        guide.findViewById(R.id.ain).performClick();

        Bundle kept = ContentProviderHelper.call(MessageSecurityProvider.getAuthorityUri(guide), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
        List<String> apps = kept.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        assertTrue(apps.contains("com.example.chat"));
        assertTrue(MessageSecurityProvider.isEnabled());
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals("com.bridazo.test.module.messagesecurity.activity.MessageSecurityDetailActivity", next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The kept app's notification lands on the detail page; clean all empties it and opens the done page.
        NotificationOrganizerService service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        Notification notification = new Notification.Builder(guide, "chat").setContentTitle("Anna").setContentText("Call me").build();
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        MessageSecurityDetailActivity detail = Robolectric.buildActivity(MessageSecurityDetailActivity.class, next).setup().get();
        detail.findViewById(R.id.abs).performClick();
        settle();
        RecyclerView messages = detail.findViewById(R.id.abu);
        messages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 480, 1600);
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("Call me", ((TextView) messages.getChildAt(1).findViewById(R.id.message_security_text)).getText().toString());

        detail.findViewById(R.id.ac0).performClick();
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertTrue(MessageSecurityProvider.getNotifications().isEmpty());
        Intent done = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity", done.getComponent().getClassName());
    }

    private static void settle() {
        for (int i = 0; i < 3; i++) {
            try {
                AppExecutors.getInstance().executor.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get(Waits.BOUND_MILLIS, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
