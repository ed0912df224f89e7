package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

/** Opened without a list (the side bar's row), the data thieves page measures the apps' background mobile data. */
@RunWith(RobolectricTestRunner.class)
public class WhoStealDataMeasureTest {

    @Test
    public void listsTheAppsThatUsedMobileDataInTheBackgroundLargestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.maps", 10050);
        install(app, "com.example.video", 10060);
        install(app, "com.example.system", 1000);
        // Android's per-uid counters: background (default set) and foreground bytes.
        NetworkStats counters = new NetworkStats(0, 4)
                .insertEntry("rmnet0", 10050, NetworkStats.SET_DEFAULT, 0, 3000, 3, 2000, 2, 0)
                .insertEntry("rmnet0", 10050, NetworkStats.SET_FOREGROUND, 0, 90000, 9, 0, 0, 0)
                .insertEntry("rmnet0", 10060, NetworkStats.SET_DEFAULT, 0, 9000, 9, 0, 0, 0)
                .insertEntry("rmnet0", 1000, NetworkStats.SET_DEFAULT, 0, 70000, 7, 0, 0, 0);
        INetworkStatsSession session = proxy(INetworkStatsSession.class, counters);
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, proxy(INetworkStatsService.class, session)));

        WhoStealDataActivity activity = Robolectric.buildActivity(WhoStealDataActivity.class).setup().get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AsyncWorker".equals(thread.getName())) {
                thread.join();
            }
        }
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.aqo);
        assertEquals(2, list.getAdapter().getItemCount());

        // Trusting them stores what each used, so the next measure counts only new data.
        activity.findViewById(R.id.aqu).performClick();
        assertEquals(Long.valueOf(9000), TrustedAppsStore.getUsage().get("com.example.video"));
        assertEquals(Long.valueOf(5000), TrustedAppsStore.getUsage().get("com.example.maps"));
    }

    private static void install(Application app, String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A service answering each call with the given object where its type fits, else the default value. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            Class<?> returned = method.getReturnType();
            if (returned.isInstance(answer)) {
                return answer;
            }
            if (returned == NetworkStats.class) {
                return new NetworkStats(0, 0);
            }
            return returned == boolean.class ? Boolean.FALSE : returned == int.class ? Integer.valueOf(0)
                    : returned == long.class ? Long.valueOf(0) : null;
        });
    }
}
