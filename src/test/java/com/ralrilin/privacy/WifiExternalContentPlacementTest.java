package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WifiExternalContentPlacementTest {

    private static void wifi(Application app, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reconnect(Application app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        wifi(app, NetworkInfo.State.DISCONNECTED);
        wifi(app, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void aWifiConnectionOffersWifiBoostWhoseTapOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The Wi-Fi receiver runs in the ":work" process, where the application registers its checkers.
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        wifi(app, NetworkInfo.State.CONNECTED);
        Notification offer = shadowOf(manager).getNotification(803015);
        assertNotNull(offer);
        manager.cancel(803015);

        // A reconnection is offered again only after the configured interval (0 hours: any time
        // later) and under the daily limit, which the click rate raised from 1 to 2.
        reconnect(app);
        assertNotNull(shadowOf(manager).getNotification(803015));
        manager.cancel(803015);
        reconnect(app);
        assertNull("two a day", shadowOf(manager).getNotification(803015));

        Intent tap = shadowOf(offer.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(WifiBoostActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
