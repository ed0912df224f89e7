package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

/** The smart locker's important notification card, registered by the application. */
@RunWith(RobolectricTestRunner.class)
public class ImportantNotificationCreatorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationOrganizerService service;

    /** Listener access on, the card enabled by config, and a launcher app whose notifications count. */
    @Before
    public void setUp() throws Exception {
        AppContext.init(app);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule",
                Collections.singletonMap("Content", Collections.singletonMap("ImportantNotification", Collections.singletonMap("Enable", true))))));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = info.packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        service = Robolectric.setupService(NotificationOrganizerService.class);
        service.onListenerConnected();
    }

    @After
    public void tearDown() {
        service.onListenerDisconnected();
    }

    private void post(int from, int to) {
        for (int id = from; id < to; id++) {
            shadowOf(service).addActiveNotification("com.example.chat", id, new Notification.Builder(app, "chat")
                    .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Anna").setContentText("Message " + id).build());
        }
    }

    private static boolean offered(ContentSource source) {
        final boolean[] offered = new boolean[1];
        source.loadContent(valid -> offered[0] = valid);
        return offered[0];
    }

    /** Charging opens the locker with the card counting the waiting notifications; its tap keeps the locker open. */
    @Test
    public void lockerShowsTheCountAndItsTapKeepsTheLocker() throws Exception {
        post(0, 6);
        ViewGroup container = SmartLockerContentsTest.openLockerWith("ImportantNotification");
        SmartLockerActivity locker = (SmartLockerActivity) container.getContext();

        assertEquals("6", ((TextView) container.findViewById(R.id.a5d)).getText().toString());
        assertEquals("6 important notifications are waiting", ((TextView) container.findViewById(R.id.a5b)).getText().toString());
        container.findViewById(R.id.a5a).performClick();
        assertEquals(0, container.getChildCount());
        assertFalse(locker.isFinishing());
    }

    /** The card needs five notifications, rests after it was shown, caps its badge at 99 and hides at none. */
    @Test
    public void cardNeedsFiveRestsAfterShownAndCapsItsCount() {
        ContentCardFactory2 creator = ContentCreatorHolder.getInstance().contentRegistry.contentCreators.get("ImportantNotification");
        post(0, 4);
        assertFalse(offered(creator));
        post(4, 5);
        assertTrue(offered(creator));
        ImportantNotificationCard card = (ImportantNotificationCard) creator.createCard("SmartLock");
        View view = card.createView(null);
        assertFalse(offered(creator));

        card.updateCount(150);
        assertEquals("99", ((TextView) view.findViewById(R.id.a5d)).getText().toString());
        assertEquals("99+ important notifications are waiting", ((TextView) view.findViewById(R.id.a5b)).getText().toString());
        card.updateCount(0);
        assertEquals(View.GONE, view.getVisibility());
        card.refresh();
    }
}
