package com.ralrilin.privacy;

import android.app.AlertDialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.batterysaver.view.BubbleView;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.tormerio.device.common.HSAppUsageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryDetailActivityTest {

    @After
    public void tearDown() {
        AppUsageManager.getInstance().usageInfos = null;
    }

    /** The scan's result opens the detail page; declining accessibility hands the checked apps to the saver. */
    @Test
    public void optimizeWithoutAccessibilityHibernatesCheckedAppsInTheSaver() {
        AppContext.init(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.game")
                        .setFirstTimeStamp(now - 7200000L).setLastTimeStamp(now - 60000L).setTotalTimeInForeground(4800000L).build());
        AppUsageManager.getInstance().usageInfos = new ArrayList<>(Arrays.asList(
                new HSAppUsageInfo("com.example.game"), new HSAppUsageInfo("com.example.video")));
        // As BatterySaverScanActivity opens it when the scan's result is cached.
        BatteryDetailActivity activity = Robolectric.buildActivity(BatteryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatteryDetailActivity.class).putExtra("need_animation", false))
                .setup().get();
        assertEquals("2", ((TextView) activity.findViewById(R.id.fs)).getText().toString());

        activity.findViewById(R.id.a5z).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accessibility is off: the page asks for it, and the user declines.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.game", "com.example.video"), next.getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST"));

        // The saver stops them, drops them from the scan's list and opens the done page (the list: a
        // config that weighs no content for the done page).
        RemoteConfig.getMap("Application", "ContentRecommendRule", "PlacementsA").remove("DonePage");
        BatterySaverActivity saver = Robolectric.buildActivity(BatterySaverActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppUsageManager.getInstance().usageInfos.isEmpty());
        assertEquals(DonePageListActivity.class.getName(), shadowOf(saver).getNextStartedActivity().getComponent().getClassName());
        // The time gained (the game's 80 minutes) is where the battery rate alert reads it.
        assertEquals("1h 20m", AlarmStore.getUsageDuration());
    }

    /** An app the user unchecks joins the whitelist, and the next detail page lists it among the apps to keep. */
    @Test
    public void uncheckedAppIsKeptNextTime() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppUsageManager.getInstance().usageInfos = new ArrayList<>(Arrays.asList(
                new HSAppUsageInfo("com.example.game"), new HSAppUsageInfo("com.example.video")));
        BatteryDetailActivity activity = Robolectric.buildActivity(BatteryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatteryDetailActivity.class).putExtra("need_animation", false))
                .setup().get();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.aaw);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 heads the apps to hibernate; rows 1 and 2 are its apps, all checked.
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(2));
        adapter.onBindViewHolder(row, 2);
        row.itemView.findViewById(R.id.fz).performClick();

        assertTrue(AlarmStore.getWhitelist().contains("com.example.video"));
        BatteryDetailActivity next = Robolectric.buildActivity(BatteryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatteryDetailActivity.class).putExtra("need_animation", false))
                .setup().get();
        assertEquals(1, next.userApps.getCount());
        assertEquals("com.example.video", next.systemApps.getSubItems().get(0).appInfo.getPackageName());
    }

    /** A saver bubble whose target lies above it takes the fixed fall time, and still lands there. */
    @Test
    public void bubbleRisingToItsTargetLands() {
        BubbleView bubble = new BubbleView(RuntimeEnvironment.getApplication());
        bubble.setTranslationY(100);
        final boolean[] landed = {false};
        bubble.animateTo(0, 700, 100, () -> landed[0] = true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(landed[0]);
        assertEquals(0f, bubble.getTranslationY(), 0.01f);
    }

    /** Leaving the page before its list slides in, then coming back, shows the list and the button. */
    @Test
    public void leavingBeforeTheRevealShowsTheListOnReturn() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppUsageManager.getInstance().usageInfos = new ArrayList<>(Arrays.asList(
                new HSAppUsageInfo("com.example.game"), new HSAppUsageInfo("com.example.video")));
        org.robolectric.android.controller.ActivityController<BatteryDetailActivity> page = Robolectric.buildActivity(BatteryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatteryDetailActivity.class).putExtra("need_animation", true));
        page.create().start().postCreate(null).resume().pause().stop().start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        BatteryDetailActivity activity = page.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aaw).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a5z).getVisibility());
    }

    /** Apps named by the detail page are cleaned even when earlier cleans emptied the scan's list. */
    @Test
    public void saverCleansTheNamedAppsWhenTheScanListIsEmpty() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppUsageManager.getInstance().usageInfos = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatterySaverActivity.class)
                .putStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST", new ArrayList<>(Arrays.asList("com.example.game")));
        BatterySaverActivity saver = Robolectric.buildActivity(BatterySaverActivity.class, intent).setup().get();
        assertFalse(saver.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AlarmStore.getLastCleanTime() > 0);
    }
}
