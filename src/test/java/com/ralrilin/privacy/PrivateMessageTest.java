package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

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
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    private static void settle() throws Exception {
        ThreadPoolExecutor pool = ThreadManager.getInstance().executor;
        for (int i = 0; i < 5; i++) {
            // Every task handed to the pool has run.
            Waits.until(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    private static boolean listShows(RecyclerView list, String text) {
        return row(list, text) != null;
    }

    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.ea);
            TextView name = row.findViewById(R.id.a3y);
            if ((title != null && text.contentEquals(title.getText())) || (name != null && text.contentEquals(name.getText()))) {
                return row;
            }
        }
        return null;
    }

    /** A chat app is installed and the app may read notifications. */
    private static void installChatAppAndListen(Context context) {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.whatsapp";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = "com.whatsapp";
        chat.applicationInfo.nonLocalizedLabel = "WhatsApp";
        Shadows.shadowOf(context.getPackageManager()).installPackage(chat);
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationOrganizerService.class).flattenToString());
    }

    private static void post(NotificationOrganizerService service, String title, String text) throws Exception {
        Notification notification = new Notification.Builder(service, "chat").setContentTitle(title).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        settle();
    }

    /** The side bar opens private messages; the picked app's notifications land in the list and the clean button empties it. */
    @Test
    public void pickedAppsNotificationsBecomePrivateMessages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        installChatAppAndListen(main);

        FeatureListPresenter sideBar = new FeatureListPresenter(main);
        List<FeatureListAdapter.FeatureItem> items = sideBar.getItems();
        int privateMessages = 0;
        while (items.get(privateMessages).id != 23) {
            privateMessages++;
        }
        sideBar.handleItemClick(privateMessages);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateMessageActivity.class.getName(), open.getComponent().getClassName());
        PrivateMessageActivity activity = Robolectric.buildActivity(PrivateMessageActivity.class, open).setup().get();
        settle();

        // The chat app stands preselected on the app picker; protecting it records its notifications.
        Button protect = activity.findViewById(R.id.afj);
        assertEquals(activity.getString(R.string.xg, 1), protect.getText().toString());
        protect.performClick();
        settle();
        assertTrue(NotificationStore.isSelectedPackage("com.whatsapp"));
        assertFalse(activity.findViewById(R.id.afl).isShown());

        NotificationOrganizerService service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        post(service, "Anna", "See you at six");
        List<com.bridazo.test.module.notificationorganizer.data.NotificationInfo> messages = NotificationRecords.getPrivateMessages();
        assertEquals("See you at six", messages.get(0).subText);
        RecyclerView list = activity.findViewById(R.id.aaw);
        assertTrue(listShows(list, "WhatsApp"));
        assertTrue(listShows(list, "Anna"));

        // A second message joins the list on screen and the count (the privacy check entry counts too).
        post(service, "Ben", "Call me");
        assertTrue(listShows(list, "Ben"));
        assertTrue(listShows(list, activity.getString(R.string.privacy_private_message_count, 3)));

        // Select all, then clean: the records go and the done page follows.
        ((CheckBox) list.getChildAt(0).findViewById(R.id.jd)).performClick();
        activity.findViewById(R.id.jq).performClick();
        for (int i = 0; i < 4; i++) {
            settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(0, NotificationRecords.getPrivateMessageCount());
        Intent done = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity", done.getComponent().getClassName());
    }

    /** Back on the list after leaving it, new messages still show, and a collapsed group's ticked messages stay ticked. */
    @Test
    public void listFollowsMessagesAndKeepsTicksAfterLeaving() throws Exception {
        installChatAppAndListen(RuntimeEnvironment.getApplication());
        ActivityController<PrivateMessageActivity> screen = Robolectric.buildActivity(PrivateMessageActivity.class).setup();
        settle();
        screen.get().findViewById(R.id.afj).performClick();
        settle();
        NotificationOrganizerService service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        post(service, "Anna", "See you at six");

        screen.pause().resume();
        settle();
        post(service, "Ben", "Running late");
        RecyclerView list = screen.get().findViewById(R.id.aaw);
        assertTrue(listShows(list, "Ben"));

        screen.pause().resume();
        settle();
        row(list, "WhatsApp").performClick();
        settle();
        assertFalse(listShows(list, "Ben"));
        row(list, "WhatsApp").findViewById(R.id.jd).performClick();
        settle();
        screen.pause().resume();
        settle();
        assertTrue(((CheckBox) row(list, "WhatsApp").findViewById(R.id.jd)).isChecked());
    }

    /** The menu's lock settings: without a password the lock row asks for one; with one it turns the lock on and off. */
    @Test
    public void lockSettingsTurnTheLockOnAndOff() {
        PrivateMessageActivity messages = Robolectric.buildActivity(PrivateMessageActivity.class).setup().get();
        messages.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.ah7));
        Intent open = Shadows.shadowOf(messages).getNextStartedActivity();
        PrivacyLockSettingsActivity settings = Robolectric.buildActivity(PrivacyLockSettingsActivity.class, open).setup().get();

        settings.findViewById(R.id.aa0).performClick();
        Intent setLock = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyHomeActivity.class.getName(), setLock.getComponent().getClassName());
        assertFalse(PrivacyLockPrefs.haveLockedPrivateMessage());

        PrivacyLockPrefs.savePassword("1234", 102);
        settings.findViewById(R.id.aa0).performClick();
        assertTrue(PrivacyLockPrefs.haveLockedPrivateMessage());
        assertTrue(((android.support.v7.widget.SwitchCompat) settings.findViewById(R.id.a_z)).isChecked());
        settings.findViewById(R.id.aa0).performClick();
        assertFalse(PrivacyLockPrefs.haveLockedPrivateMessage());
    }
}
