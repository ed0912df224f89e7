package com.bridazo.test.module.memoryboost.powerboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.module.notificationcenter.recommendrule.NotificationCenterCleanedDonePageActivity;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PowerBoostScanActivityTest {

    /** The scan lists the running apps on the details page; the boost stops the checked one only. */
    @Test
    public void scanListsRunningAppsAndBoostStopsTheCheckedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 21, new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.video", 22, new String[]{"com.example.video"})));

        ActivityController<PowerBoostScanActivity> scan = Robolectric.buildActivity(PowerBoostScanActivity.class,
                new Intent(context, PowerBoostScanActivity.class).putExtra("ENTER_SCAN_FROM", 0)).setup();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent details = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(PowerBoostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(scan.get().isFinishing());

        // The force stops run through the accessibility service, which the user has switched on.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/com.tormerio.device.clean.accessibility.AccessibilityTaskService");
        PowerBoostDetailsActivity activity = Robolectric.buildActivity(PowerBoostDetailsActivity.class, details).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.gl);
        shadowOf(Looper.getMainLooper()).idle();
        // The group row, then both apps, checked.
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().onBindViewHolder(row, 2);
        row.itemView.performClick();

        activity.findViewById(R.id.r0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        assertEquals("com.example.video", PowerBoostDataManager.getInstance().appMemories.get(0).getPackageName());
        assertTrue(PowerBoostProvider.isRealCleanInCurrentSession());
        // The first done-page promotion that is valid (notification access not granted) opens.
        Intent promote = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationCenterCleanedDonePageActivity.class.getName(), promote.getComponent().getClassName());
        assertEquals("PowerBoost", promote.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(activity.isFinishing());
    }

    /** A scan that ends while a dialog covers the screen opens the details page once it is back. */
    @Test
    public void scanEndingWhilePausedOpensTheDetailsOnResume() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 21, new String[]{"com.example.game"})));
        // Frames stand still until the dialog covers the screen, so the scan is still running then.
        ShadowChoreographer.setPaused(true);
        ActivityController<PowerBoostScanActivity> scan = Robolectric.buildActivity(PowerBoostScanActivity.class,
                new Intent(context, PowerBoostScanActivity.class).putExtra("ENTER_SCAN_FROM", 0)).setup().pause();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(scan.get()).getNextStartedActivity());

        scan.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PowerBoostDetailsActivity.class.getName(), shadowOf(scan.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.get().isFinishing());
    }
}
