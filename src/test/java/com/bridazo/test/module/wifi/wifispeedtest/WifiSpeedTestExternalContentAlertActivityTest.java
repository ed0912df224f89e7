package com.bridazo.test.module.wifi.wifispeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedTestExternalContentAlertActivityTest {

    @Test
    public void testButtonOpensTheSpeedTestOnMainAndClosesTheAlert() {
        Intent open = new Intent().putExtra("EXTRA_PLACEMENT_NAME", "WiFiConnection");
        WifiSpeedTestExternalContentAlertActivity alert = Robolectric
                .buildActivity(WifiSpeedTestExternalContentAlertActivity.class, open).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.jw).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(alert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_WIFI_SPEED_TEST", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("WiFiConnection_WiFiExternalWiFiSpeedTest", next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
        assertTrue(alert.isFinishing());
    }
}
