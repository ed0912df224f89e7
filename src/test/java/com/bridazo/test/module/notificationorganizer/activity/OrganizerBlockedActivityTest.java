package com.bridazo.test.module.notificationorganizer.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.notificationorganizer.NotificationListenerProcessActivity;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.module.notificationorganizer.item.NotificationItem;
import com.ralrilin.privacy.OrganizerSettingsActivity;
import com.ralrilin.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import com.ralrilin.privacy.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrganizerBlockedActivityTest {

    private Application app;
    private NotificationOrganizerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        // The user grants notification access; Android connects the listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
        service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        service.onListenerConnected();
        NotificationOrganizerProvider.enableOrganizer();
    }

    private void post(String title, Intent target) {
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(title).setContentText("Hi")
                .setContentIntent(PendingIntent.getActivity(app, 0, target, PendingIntent.FLAG_IMMUTABLE)).build();
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    public static void settle() throws Exception {
        AppExecutors.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(Waits.BOUND_MILLIS, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int held() {
        Cursor cursor = app.getContentResolver().query(NotificationOrganizerProvider.getContentUri(app), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void pageListsHeldBackNotificationsRestoresOneAndCleansTheChecked() throws Exception {
        post("Anna", new Intent(Intent.ACTION_VIEW).setPackage("com.example.chat"));
        post("Ben", new Intent(Intent.ACTION_VIEW).setPackage("com.example.chat"));
        post("Cleo", new Intent(Intent.ACTION_VIEW).setPackage("com.example.chat"));

        // The organizer's entry opens its page once the organizer is on.
        NotificationListenerProcessActivity.launchNotificationListenerPage();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizerBlockedActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<OrganizerBlockedActivity> controller = Robolectric.buildActivity(OrganizerBlockedActivity.class, open).setup();
        OrganizerBlockedActivity page = controller.get();
        settle();
        RecyclerView list = page.findViewById(R.id.adu);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("header and three rows", 4, page.adapter.getItemCount());

        // Tapping a row restores it: its own intent opens.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // Unchecking one row keeps it; the clean removes the other two.
        NotificationItem kept = (NotificationItem) page.adapter.getItem(3);
        ((CheckBox) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.organizer_item_check)).setChecked(false);
        assertTrue(page.findViewById(R.id.adz).performClick());
        settle();
        assertEquals(1, held());
        assertEquals(kept.notification.id, NotificationOrganizerProvider.loadNotifications(true).get(0).id);

        // Once the rows have slid out, the done page tells how many were cleaned.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        Intent done = shadowOf(app).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("2 notifications cleaned", done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cleaningEveryRowEmptiesTheTable() throws Exception {
        post("Anna", new Intent(Intent.ACTION_VIEW));
        post("Ben", new Intent(Intent.ACTION_VIEW));
        OrganizerBlockedActivity page = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup().get();
        settle();
        page.findViewById(R.id.adz).performClick();
        settle();
        assertEquals(0, held());
        assertTrue(page.adapter.isEmpty());
    }

    @Test
    public void withoutAccessThePageOpensTheListenerSettingsAndCloses() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        OrganizerBlockedActivity page = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup().get();
        assertTrue(page.isFinishing());
        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationListenerProcessActivity.class.getName(), trampoline.getComponent().getClassName());

        // The system settings page lives in another package; the trampoline opens it and closes.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.NotificationAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), settings);
        NotificationListenerProcessActivity process = Robolectric.buildActivity(NotificationListenerProcessActivity.class, trampoline).setup().get();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(process.isFinishing());
    }

    /** The page's settings item opens the organizer's settings; an app's row there turns holding back off and on. */
    @Test
    public void appUncheckedInSettingsKeepsItsNotifications() {
        OrganizerBlockedActivity page = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup().get();
        shadowOf(page).clickMenuItem(R.id.aej);
        Intent open = shadowOf(app).getNextStartedActivity();
        OrganizerSettingsActivity settings = Robolectric.buildActivity(OrganizerSettingsActivity.class, open).setup().get();
        RecyclerView list = settings.findViewById(R.id.a4s);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = null;
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View view = list.findViewHolderForAdapterPosition(i).itemView;
            if ("com.example.chat".equals(((TextView) view.findViewById(R.id.e_)).getText().toString())) {
                row = view;
            }
        }
        assertTrue("held back by default", ((CheckBox) row.findViewById(R.id.co)).isChecked());
        row.performClick();
        assertFalse(((CheckBox) row.findViewById(R.id.co)).isChecked());
        post("Anna", new Intent(Intent.ACTION_VIEW));
        assertEquals(0, held());

        row.performClick();
        post("Ben", new Intent(Intent.ACTION_VIEW));
        assertEquals(1, held());
    }

    /** The page's first visit shows the organizer's bar, through its provider; the bar counts what is held back. */
    @Test
    public void firstVisitShowsTheBarThatCountsHeldBackNotifications() {
        post("Anna", new Intent(Intent.ACTION_VIEW));
        Robolectric.buildActivity(OrganizerBlockedActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("1 notification held back",
                shadowOf(manager).getNotification(17061).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        post("Ben", new Intent(Intent.ACTION_VIEW));
        assertEquals("2 notifications held back",
                shadowOf(manager).getNotification(17061).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** The first visit's guide: a touch on the dimmed screen outside its card hides it for good. */
    @Test
    public void touchOutsideTheGuideCardHidesIt() {
        OrganizerBlockedActivity page = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        View guide = page.findViewById(R.id.adv);
        assertTrue(guide.isShown());
        int[] card = new int[2];
        page.findViewById(R.id.hq).getLocationInWindow(card);
        View window = page.getWindow().getDecorView();
        float x = card[0] + 10, y = card[1] - 10;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(guide.isShown());
        assertFalse(NotificationOrganizerProvider.shouldShowGuide());
    }
}
