package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Looper;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.wifi.wifiboost.scan.WifiBoostScanView;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;
import com.tormerio.device.clean.memory.HSAppMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiBoostActivityTest {

    static Intent nextScreen(android.app.Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        Waits.until(Duration.ofMillis(100), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void withoutAConnectionTheScanEndsOnTheDonePage() throws Exception {
        // As NotificationRouter.openWifiBoostPage opens it; the ping finds no network here.
        WifiBoostActivity scan = Robolectric.buildActivity(WifiBoostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiBoostActivity.class)).setup().get();
        Intent done = nextScreen(scan);
        assertEquals(DonePageListActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("WifiBoost", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    /** The user leaves within the 300 ms before the scan animation starts; it stays unstarted. */
    @Test
    public void leavingBeforeTheScanStartsLeavesItUnstarted() {
        org.robolectric.android.controller.ActivityController<WifiBoostActivity> scan = Robolectric.buildActivity(WifiBoostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiBoostActivity.class)).setup();
        WifiBoostScanView scanView = (WifiBoostScanView) scan.get().findViewById(R.id.ar1);
        scan.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(scanView.scanAnimator);
    }

    /** Android's per-app byte counters, as the phone keeps them: the test sets each app's sent bytes. */
    @Implements(TrafficStats.class)
    public static class UidTrafficStats extends ShadowTrafficStats {
        static final Map<Integer, Long> sentBytes = new HashMap<>();

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return sentBytes.containsKey(uid) ? sentBytes.get(uid) : -1;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return sentBytes.containsKey(uid) ? 0 : -1;
        }
    }

    /** The scan takes each app's traffic before the check; an app that sends meanwhile is offered for the boost. */
    @Test
    @Config(shadows = UidTrafficStats.class)
    public void anAppUsingTheNetworkIsListedByTheScan() throws Exception {
        PackageInfo video = new PackageInfo();
        video.packageName = "com.example.video";
        video.applicationInfo = new ApplicationInfo();
        video.applicationInfo.packageName = "com.example.video";
        video.applicationInfo.uid = 10123;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(video);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo("com.example.video", 22, new String[]{"com.example.video"})));
        UidTrafficStats.sentBytes.put(10123, 1000L);

        WifiBoostActivity scan = Robolectric.buildActivity(WifiBoostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiBoostActivity.class)).setup().get();
        TrafficSpeedMonitor monitor = TrafficSpeedMonitor.getInstance();
        shadowOf(monitor.handler.getLooper()).idle();
        assertEquals("com.example.video", monitor.appTrafficList.get(0).packageName);

        UidTrafficStats.sentBytes.put(10123, 501000L);
        long baseline = System.currentTimeMillis();
        while (System.currentTimeMillis() <= baseline) {
            Thread.yield(); // the speed is bytes over the time since the baseline
        }
        Field pinger = WifiBoostActivity.class.getDeclaredField("wifiScanTask");
        pinger.setAccessible(true);
        ((NetworkPinger) pinger.get(scan)).listener.onResult(true); // the ping's reply
        shadowOf(monitor.handler.getLooper()).idle();
        Intent result = nextScreen(scan);

        assertEquals(WifiBoostActivity2.class.getName(), result.getComponent().getClassName());
        List<WifiBoostItemData> offered = result.getParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST");
        assertEquals(1, offered.size());
    }

    @Test
    public void boostStopsTheCheckedAppsAndRecordsTheClean() throws Exception {
        ArrayList<WifiBoostItemData> apps = new ArrayList<>();
        apps.add(new WifiBoostItemData(new HSAppMemory("com.example.video", 50L * 1024 * 1024), 300000));
        apps.add(new WifiBoostItemData(new HSAppMemory("com.example.music", 20L * 1024 * 1024), 100000));
        WifiBoostActivity2 result = Robolectric.buildActivity(WifiBoostActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), WifiBoostActivity2.class)
                        .putParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST", apps)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) result.findViewById(R.id.aaw);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String speed = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ar0)).getText().toString();
        assertTrue(speed, speed.matches("[0-9.]+[KMGT]?b/s"));

        result.findViewById(R.id.gv).performClick();
        Intent done = nextScreen(result);

        assertEquals(DonePageListActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(WifiBoostProvider.isRealCleanInCurrentSession());
    }

    @Test
    public void theDonePagesWifiBoostCardOpensTheBoostUntilABoostOfThisSession() {
        RecyclerView list = cardListAfterJunkClean();
        List<? extends DonePageCard> cards = ((DonePageAdapter) list.getAdapter()).items;
        int at = 0;
        while (!"WifiBooster".equals(cards.get(at).getName())) {
            at++;
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertEquals(WifiBoostActivity.class.getName(),
                shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity().getComponent().getClassName());

        WifiBoostProvider.setRealCleanInCurrentSession(true);
        for (DonePageCard card : ((DonePageAdapter) cardListAfterJunkClean().getAdapter()).items) {
            assertFalse("WifiBooster".equals(card.getName()));
        }
    }

    private static RecyclerView cardListAfterJunkClean() {
        android.app.Activity job = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DonePageLauncher.launch(job, "JunkClean", "JunkClean", "Optimized", "");
        android.app.Activity donePage = Robolectric.buildActivity(DonePageListActivity.class,
                shadowOf(job).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) donePage.findViewById(R.id.xb);
    }
}
