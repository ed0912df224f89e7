package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleAlertActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivityTest;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.module.notificationorganizer.recommendrule.PromoteOrganizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Screens that shared a short layout name with another version's screen: each shows and answers with its own views. */
@RunWith(RobolectricTestRunner.class)
public class OwnLayoutsTest {

    /** The view that a finger at the centre of the given view reaches: the topmost shown view there that takes touches. */
    static View touchTargetAt(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View target = touchTargetAt(group.getChildAt(i), x, y);
                if (target != null) {
                    return target;
                }
            }
        }
        return view.isClickable() || view instanceof AbsListView || view instanceof RecyclerView ? view : null;
    }

    /** Taps the screen where the view lies and returns the view that took the tap. */
    static View tap(Activity activity, View view) {
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View target = touchTargetAt(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        assertNotNull("nothing takes a tap there", target);
        target.performClick();
        return target;
    }

    @Test
    public void callAlertControlsTakeATap() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CallIdleAlertActivity.class)
                .putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleActivityHelper.CallIdleInfo(null, "5550100"));
        CallIdleAlertActivity alert = Robolectric.buildActivity(CallIdleAlertActivity.class, intent).setup().get();

        assertEquals(R.id.hn, tap(alert, alert.findViewById(R.id.hn)).getId());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(R.id.kc, tap(alert, alert.findViewById(R.id.kc)).getId());
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(alert.isFinishing());
        assertEquals(R.id.c3, tap(alert, alert.findViewById(R.id.c3)).getId());
    }

    @Test
    public void organizerCleanButtonTakesATap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
        NotificationOrganizerService service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        service.onListenerConnected();
        NotificationOrganizerProvider.enableOrganizer();
        Notification notification = new Notification.Builder(app, "chat").setContentTitle("Anna")
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE)).build();
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));

        OrganizerBlockedActivity page = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup().get();
        OrganizerBlockedActivityTest.settle();
        assertEquals(R.id.adz, tap(page, page.findViewById(R.id.adz)).getId());
        OrganizerBlockedActivityTest.settle();
        Cursor cursor = app.getContentResolver().query(NotificationOrganizerProvider.getContentUri(app), null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    /** On Robolectric's small default screen the guide card pushes the button below the window: the page scrolls to it. */
    @Test
    public void organizerPromotionButtonTakesATap() {
        Application app = RuntimeEnvironment.getApplication();
        PromoteOrganizerActivity promote = Robolectric.buildActivity(PromoteOrganizerActivity.class,
                new Intent(app, PromoteOrganizerActivity.class).putExtra("EXTRA_KEY_LABEL_TITLE", "Cleaned")).setup().get();
        ViewGroup content = (ViewGroup) promote.findViewById(R.id.ala);
        for (int i = 0; i < 50 && content.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View button = promote.findViewById(R.id.ade);
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        assertEquals(R.id.ade, tap(promote, button).getId());
        assertTrue(NotificationOrganizerProvider.isOrganizerEnabled());
    }

    /** The scan result's cards fill their row, so the app name is not cut. */
    @Test
    public void scanResultCardFillsItsRow() {
        ScanResultActivity result = ScanResultActivityTest.openWithFoundVirus(RuntimeEnvironment.getApplication()).get();
        RecyclerView list = (RecyclerView) result.findViewById(R.id.aay);
        View card = ScanResultActivityTest.findCard(list, "Eicar");
        assertEquals("the row between its spacings", list.getWidth() - 2 * card.getLeft(), card.getWidth());
    }

    /** The power boost details show their own list and button, not the game boost's page. */
    @Test
    public void powerBoostDetailsShowTheirList() {
        PowerBoostDetailsActivity details = Robolectric.buildActivity(PowerBoostDetailsActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(details.findViewById(R.id.gl).isShown());
        assertTrue(details.findViewById(R.id.r0).isShown());
        assertEquals(details.getString(R.string.power_boost_title), details.getSupportActionBar().getTitle().toString());
    }
}
