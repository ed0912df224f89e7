package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CpuAlertActivityTest {

    @Test
    public void alertShowsTheTemperatureAndOpensTheCpuCooler() {
        DeviceUtils.setTemperatureUnitCelsius(RuntimeEnvironment.getApplication(), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CpuAlertActivity.class)
                .putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        CpuAlertActivity activity = Robolectric.buildActivity(CpuAlertActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String temperature = (int) CpuCoolerManager.toFahrenheit((int) CpuCoolerManager.getCpuTemperature()) + activity.getString(R.string.a_y);
        assertTrue(((TextView) dialog.findViewById(R.id.lt)).getText().toString().contains(temperature));

        dialog.findViewById(R.id.ld).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_CPU", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("UserPresentDelayed_ExternalCpu", next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
