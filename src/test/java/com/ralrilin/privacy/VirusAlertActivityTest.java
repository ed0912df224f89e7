package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.module.security.SecurityProvider;
import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VirusAlertActivityTest {

    static Intent alertFor(String packageName) {
        return new Intent().putExtra("EXTRA_KEY_VIRUS_INFO", new HSSecurityInfo(packageName, "Sms Pay",
                "Android.Trojan.SmsPay", "Trojan", 3, Arrays.asList("Sends premium SMS without asking.")));
    }

    @Test
    public void alertShowsTheAppAndIgnoreKeepsItOffLaterScans() {
        Application app = RuntimeEnvironment.getApplication();
        VirusAlertActivity activity = Robolectric.buildActivity(VirusAlertActivity.class, alertFor("com.example.smsfraud")).setup().get();
        assertEquals("Sms Pay", ((TextView) activity.findViewById(R.id.o_)).getText().toString());
        assertEquals("Android.Trojan.SmsPay", ((TextView) activity.findViewById(R.id.ol)).getText().toString());
        assertEquals("Sends premium SMS without asking.", ((TextView) activity.findViewById(R.id.oc)).getText().toString());

        activity.findViewById(R.id.pb).performClick();

        assertTrue(SecurityProvider.getIgnoreList(app).contains("com.example.smsfraud"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninstallAsksTheSystemToRemoveTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        VirusAlertActivity activity = Robolectric.buildActivity(VirusAlertActivity.class, alertFor("com.example.smsfraud")).setup().get();

        activity.findViewById(R.id.pc).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, next.getAction());
        assertEquals("package:com.example.smsfraud", next.getDataString());
    }
}
