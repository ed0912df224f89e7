package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.bridazo.test.junkmanager.JunkScanResult;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.messagesecurity.activity.MessageSecurityGuideActivity;
import com.bridazo.test.module.messagesecurity.recommendrule.ExternalMessageSecurityContentActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.StaticOrganizerAppLaunchFullActivity;
import com.bridazo.test.module.systemshortcutcenter.recommendrule.PromoteSystemShortcutCenterActivity;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Collections;

/** Texts whose short names another version's screens read: each reader shows a text of its place, its arguments filled. */
@RunWith(RobolectricTestRunner.class)
public class OwnTextsTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachReaderShowsItsOwnTextWithItsArguments() {
        // The memory boost's done page: the app lock card's button.
        Activity job = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageLauncher.launch(job, "MemoryBoost", "MemoryBoost", "Optimized", "");
        Activity donePage = Robolectric.buildActivity(DonePageListActivity.class, shadowOf(job).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) donePage.findViewById(R.id.xb);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        int appLock = 0;
        while (!"AppLock".equals(((DonePageAdapter) list.getAdapter()).items.get(appLock).getName())) {
            appLock++;
        }
        TextView button = (TextView) list.findViewHolderForAdapterPosition(appLock).itemView.findViewById(R.id.akr);
        assertEquals("Lock now", button.getText().toString());

        // The side bar's Feedback: the rate dialog names the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureListPresenter sideBar = new FeatureListPresenter(main);
        int feedback = 0;
        while (sideBar.getItems().get(feedback).id != 13) {
            feedback++;
        }
        sideBar.handleItemClick(feedback);
        assertEquals("Enjoying " + main.getString(R.string.app_name) + "? Rate it on Google Play and tell us what you think.",
                text(ShadowDialog.getLatestDialog(), R.id.a2o));

        // The junk rate alert tells the size that was cleaned.
        JunkScanResult scan = BoostTaskManager.getInstance().scanResult;
        scan.appCaches.add(new HSAppJunkCache("com.some.app", "/sdcard/Android/data/com.some.app/cache", 21L * 1024 * 1024, true));
        scan.finish();
        new JunkRateAlertRule().show(main);
        scan.clear();
        assertEquals(new FileSize(21L * 1024 * 1024).display + " of junk cleaned. Do you like the app?",
                text(ShadowDialog.getLatestDialog(), R.id.aae));

        // The security promotion over a vulnerability count.
        IgnoreListStore.saveIssueCount(main, 2);
        SecurityPromoteActivity promote = Robolectric.buildActivity(SecurityPromoteActivity.class,
                new Intent(main, SecurityPromoteActivity.class)).setup().get();
        assertEquals("Your phone is at risk", ((TextView) promote.findViewById(R.id.amp)).getText().toString());
    }

    @Test
    public void titlesTipsAndButtonsOfOtherScreensReadTheirOwnTexts() throws Exception {
        // The fast boost of the apps' run time, as the start command opens it: the battery saver's title.
        Context app = RuntimeEnvironment.getApplication();
        Activity fastBoost = Robolectric.buildActivity(AppUsageActivity.class, new Intent(app, AppUsageActivity.class)).setup().get();
        assertEquals(app.getString(R.string.d7), ((TextView) fastBoost.findViewById(R.id.a5m)).getText().toString());

        // The smart locker's battery tip over ten apps used today, memory free and the CPU tip just shown.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = MemoryUtils.readTotalMemory();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        PreferenceStore.getStore(app, "optimizer_smart_locker").putLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", System.currentTimeMillis());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.some.app" + i)
                            .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setTotalTimeInForeground(60000).build());
        }
        SmartLockerActivity locker = Robolectric.buildActivity(SmartLockerActivity.class,
                new Intent(app, SmartLockerActivity.class).putExtra("EXTRA_START_TYPE", 1)).setup().get();
        Waits.until(() -> locker.batteryTip != null);
        assertEquals("10 apps are draining your battery", locker.batteryTip.titleView.getText().toString());

        // The shortcut center's promotion: its card's button turns it on.
        PromoteSystemShortcutCenterActivity promote = Robolectric.buildActivity(PromoteSystemShortcutCenterActivity.class,
                new Intent(app, PromoteSystemShortcutCenterActivity.class)).setup().visible().get();
        Waits.until(Duration.ofMillis(200), () -> promote.findViewById(R.id.a9n) != null);
        assertEquals("Turn on", ((TextView) promote.findViewById(R.id.a9n)).getText().toString());
    }

    @Test
    public void organizerMessageSecurityAndJunkPagesReadTheirOwnTitlesAndButtons() {
        // The organizer's launch promotion is titled by its feature, not by the App Lock card's text.
        StaticOrganizerAppLaunchFullActivity organizer = Robolectric.buildActivity(StaticOrganizerAppLaunchFullActivity.class).setup().get();
        assertEquals("Notification Organizer", ((TextView) organizer.findViewById(R.id.q9)).getText().toString());

        // The alert after an app's install: its button keeps the app's messages private.
        Robolectric.buildActivity(ExternalMessageSecurityContentActivity.class,
                new Intent().putExtra("EXTRA_APP_NAME", "Chat").putExtra("EXTRA_PLACEMENT_NAME", "AppInstallation")).setup();
        assertEquals("Keep private", text(ShadowDialog.getLatestDialog(), R.id.nz));

        // Under its third name the message security guide is titled by that name.
        RemoteConfig.getMap("Application", "Modules").put("PrivateMessage", Collections.singletonMap("FeatureName", 3));
        MessageSecurityGuideActivity guide = Robolectric.buildActivity(MessageSecurityGuideActivity.class).setup().get();
        assertEquals("Notification Privacy", ((Toolbar) guide.findViewById(R.id.a_s)).getTitle().toString());

        // The junk page soon after a clean opens the done page under the junk clean's title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CleanTimeStore.saveCleanTime();
        NotificationRouter.openJunkCleanPage(main);
        Intent donePage = shadowOf(main).getNextStartedActivity();
        while (!"JunkClean".equals(donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"))) {
            donePage = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("Junk Clean", donePage.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
    }
}
