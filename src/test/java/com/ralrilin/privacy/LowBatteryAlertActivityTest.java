package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LowBatteryAlertActivityTest {

    /** The low battery alert's button opens the battery saver from the main screen and closes the alert. */
    @Test
    public void alertButtonOpensTheBatterySaver() {
        LowBatteryAlertActivity activity = Robolectric.buildActivity(LowBatteryAlertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LowBatteryAlertActivity.class).putExtra("EXTRA_PLACEMENT_NAME", "LevelChanged"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.kw), ((TextView) alert.findViewById(R.id.mo)).getText().toString());

        alert.findViewById(R.id.jq).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("LevelChanged_BatteryExternalLevelChangedLowBattery", next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
        assertTrue(activity.isFinishing());
    }
}
