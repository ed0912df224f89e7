package com.bridazo.test.module.messagesecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageSecurityGuideTest {

    /** The guide keeps the picked app's messages private once notification access is on, then opens the detail page. */
    @Test
    public void pickedAppIsKeptPrivate() {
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
    }
}
