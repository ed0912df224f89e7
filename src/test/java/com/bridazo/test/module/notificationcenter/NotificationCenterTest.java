package com.bridazo.test.module.notificationcenter;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.notificaitoncenter.recommendrule.InternalOrganizerPromoteContentActivity;
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.bridazo.test.module.notificationcenter.homepage.NotificationCenterActivity;
import com.bridazo.test.module.notificationcenter.recommendrule.StaticNotificationCenterAppLaunchFullActivity;
import com.bridazo.test.module.notificationcenter.settingpage.NotificationCenterSettingActivity;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.ralrilin.privacy.NotificationRecords;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Test
    public void promotionOpensTheCenterWhichListsHeldBackNotificationsAndOpensItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
        NotificationRecords.setActivated(true);
        ContentValues values = new ContentValues();
        values.put("package_name", "com.example.chat");
        values.put("title", "Sale today");
        values.put("text", "Everything half off");
        values.put("post_time", System.currentTimeMillis());
        app.getContentResolver().insert(NotificationOrganizerProvider.getBlockedNotificationUri(app), values);

        Robolectric.buildActivity(StaticNotificationCenterAppLaunchFullActivity.class).setup();
        Intent center = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationCenterActivity.class.getName(), center.getComponent().getClassName());

        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class, center).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.af5);
        ListView junkList = findList(pager.getChildAt(0));
        assertEquals("Sale today\nEverything half off", junkList.getAdapter().getItem(0));
        assertEquals(0, NotificationCenterProvider.getJunkUnreadCount());

        activity.findViewById(R.id.aud).performClick();
        assertEquals(NotificationCenterSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The junk tab opens a held-back notification with its own intent; its clean deletes them all and shows the done page. */
    @Test
    public void junkTabOpensANotificationAndCleansThemAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String title : new String[]{"Sale today", "Flash deal"}) {
            ContentValues values = new ContentValues();
            values.put("package_name", "com.example.shop");
            values.put("title", title);
            values.put("post_time", System.currentTimeMillis());
            app.getContentResolver().insert(NotificationOrganizerProvider.getBlockedNotificationUri(app), values);
        }
        long newest = NotificationOrganizerProvider.loadNotifications(true).get(0).id;
        NotificationOrganizerProvider.putPendingIntent(newest, PendingIntent.getActivity(app, 0,
                new Intent("com.example.shop.OPEN_DEAL"), PendingIntent.FLAG_IMMUTABLE));

        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class,
                new Intent(app, NotificationCenterActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup junkTab = (ViewGroup) ((ViewPager) activity.findViewById(R.id.af5)).getChildAt(0);
        ListView junkList = findList(junkTab);
        junkList.performItemClick(null, 0, 0);
        assertEquals("com.example.shop.OPEN_DEAL", shadowOf(app).getNextStartedActivity().getAction());

        junkTab.getChildAt(1).performClick();
        AppExecutors.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
        assertTrue(NotificationOrganizerProvider.loadNotifications(true).isEmpty());
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsMakeAnAppPrivateAndTakeItOffTheJunkList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.chat";
        info.applicationInfo.name = "Chat";
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);

        ActivityController<NotificationCenterSettingActivity> controller = Robolectric.buildActivity(NotificationCenterSettingActivity.class).setup();
        NotificationCenterSettingActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.b5i);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        CheckBox privateBox = findBox(pager, "Chat");
        assertFalse(privateBox.isChecked());
        privateBox.setChecked(true);

        assertTrue(NotificationCenterProvider.getPrivateApps().contains("com.example.chat"));
        assertTrue(NotificationCenterProvider.getUnblockedApps().contains("com.example.chat"));
        controller.pause().stop().destroy();
        assertTrue(NotificationCenterProvider.isPrivateMessageEnabled());

        // With the center on, the listener keeps the private app's message out of the status bar.
        NotificationRecords.setActivated(true);
        NotificationOrganizerService service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        Notification message = new Notification.Builder(app, "chat").setContentTitle("Anna").setContentText("Hello").build();
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0,
                message, Process.myUserHandle(), null, System.currentTimeMillis()));
        assertEquals("Anna", NotificationRecords.getPrivateMessages().get(0).text);
    }

    @Test
    public void internalPromotionCountsHeldBackNotificationsAndOpensTheCenter() {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("package_name", "com.example.shop");
        values.put("title", "Offer");
        values.put("post_time", System.currentTimeMillis());
        app.getContentResolver().insert(NotificationOrganizerProvider.getBlockedNotificationUri(app), values);

        InternalOrganizerPromoteContentActivity activity = Robolectric.buildActivity(InternalOrganizerPromoteContentActivity.class).setup().get();
        assertEquals(app.getString(R.string.sf, "1"), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.afb).performClick();
        assertEquals(NotificationCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView list = findList(group.getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The app's checkbox on the private tab (type 1, the pager's second page). */
    private static CheckBox findBox(ViewPager pager, String label) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup list = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (i == 1) {
                for (int j = 0; j < list.getChildCount(); j++) {
                    CheckBox box = (CheckBox) list.getChildAt(j);
                    if (label.contentEquals(box.getText())) {
                        return box;
                    }
                }
            }
        }
        throw new AssertionError("no box " + label);
    }
}
