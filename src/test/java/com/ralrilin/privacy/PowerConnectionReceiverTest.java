package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerConnectionReceiverTest {

    /** Plugging in counts the charge and stores its time, and unplugging stores when the charge ended. */
    @Test
    public void powerConnectedCountsTheChargeAndStartsTheMonitor() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // AppContext keeps the first test's Application; the app's code reads the battery through it.
        Context app = AppContext.getContext();
        PreferenceStore store = PreferenceStore.get(app, "optimizer_battery_placement_control");
        int before = store.getInt("PREF_KEY_PHONE_CHARGE_COUNT", 0);

        Waits.forThreadsStartedBy(() -> new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED)));

        assertEquals(Math.min(before + 1, 10), store.getInt("PREF_KEY_PHONE_CHARGE_COUNT", 0));
        assertTrue(System.currentTimeMillis() - store.getLong("PREF_KEY_LAST_BATTERY_CONNECT_TIME") < 60000L);

        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(System.currentTimeMillis() - store.getLong("PREF_KEY_LAST_BATTERY_DISCONNECT_TIME") < 60000L);
    }

    /** The monitor that the application starts is the plug's only receiver: the manifest declares none. */
    @Test
    public void aPlugReachesThePowerReceiverOnce() {
        Context app = RuntimeEnvironment.getApplication();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(app.getPackageName()), 0)) {
            assertNotEquals(PowerConnectionReceiver.class.getName(), info.activityInfo.name);
        }
    }

    /** With the improver on, plugging in opens its scan through the application's battery placement. */
    @Test
    public void powerConnectedOpensTheChargingImprover() throws Exception {
        ChargingImproverSettings.setSwitchEnabled(true);
        Intent started = connectAndGetStartedActivity();
        assertEquals(ChargingImproverActivity.class.getName(), started.getComponent().getClassName());
        // The trigger time holds the next plug back for the configured interval.
        assertNull(connectAndGetStartedActivity());
    }

    /** With the improver off, plugging in offers it in its alert. */
    @Test
    public void powerConnectedOffersTheImproverWhileItIsOff() throws Exception {
        Intent started = connectAndGetStartedActivity();
        assertEquals(ChargingImproverAlertActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Plugs in and waits for the placement's check of its contents, some of which validate on threads of their own, so that none of it runs into the next test. */
    private static Intent connectAndGetStartedActivity() throws Exception {
        Waits.forThreadsStartedBy(() -> new PowerConnectionReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_POWER_CONNECTED)));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().contains("ChargingImprover")) {
                return next;
            }
        }
        return null;
    }
}
