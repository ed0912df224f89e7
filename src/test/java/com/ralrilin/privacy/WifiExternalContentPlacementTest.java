package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WifiExternalContentPlacementTest {

    private static void wifi(Application app, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reconnect(Application app) throws Exception {
        Waits.nextMillisecond(); // the offers need some time between them
        wifi(app, NetworkInfo.State.DISCONNECTED);
        wifi(app, NetworkInfo.State.CONNECTED);
    }

    /** The Wi-Fi receiver runs in the ":work" process, where the application registers its checkers. */
    private static NotificationManager startWorkProcess(Application app) throws Exception {
        AppContext.init(app);
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A day passes: the stored times of the last limit check and of the offers move back a day. */
    private static void nextDay(Application app) {
        long day = 24 * 60 * 60 * 1000L;
        PreferenceStore prefs = PreferenceStore.open(app, "optimizer_wifi_boost_external_content");
        prefs.putLong("PREF_KEY_NOTIFICATION_DISPLAYED_CHECK_TIME", prefs.getLong("PREF_KEY_NOTIFICATION_DISPLAYED_CHECK_TIME") - day);
        StringBuilder times = new StringBuilder();
        for (String time : prefs.getString("PREF_KEY_DISPLAYED_TIME", "").split(",")) {
            times.append(Long.parseLong(time) - day).append(',');
        }
        prefs.put("PREF_KEY_DISPLAYED_TIME", times.toString());
    }

    /** Reconnects until no offer comes; returns how many came. */
    private static int offersUntilRefused(Application app, NotificationManager manager) throws Exception {
        int offers = 0;
        for (reconnect(app); shadowOf(manager).getNotification(803015) != null; reconnect(app)) {
            manager.cancel(803015);
            offers++;
        }
        return offers;
    }

    @Test
    public void aWifiConnectionOffersWifiBoostWhoseTapOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = startWorkProcess(app);

        wifi(app, NetworkInfo.State.CONNECTED);
        Notification offer = shadowOf(manager).getNotification(803015);
        assertNotNull(offer);
        manager.cancel(803015);
        // Each reconnection comes after the configured interval (0 hours: any time later). The daily
        // limit follows the click rate of the offers: day 1, 1 click in 3 views raises it from 1
        // to 2; day 2, 1 in 5 keeps it; day 3, 1 in 7 stops the offers.
        assertEquals(1, offersUntilRefused(app, manager));
        nextDay(app);
        assertEquals(2, offersUntilRefused(app, manager));
        nextDay(app);
        assertEquals(0, offersUntilRefused(app, manager));

        Intent tap = shadowOf(offer.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(WifiBoostActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
