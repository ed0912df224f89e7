package com.ralrilin.privacy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.tormerio.device.common.HSAppUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryOverConsumedActivityTest {

    /** The over-consumption alert counts the draining apps and its button opens the battery saver. */
    @Test
    public void alertListsTheAppsAndOpensTheBatterySaver() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ArrayList<HSAppUsageInfo> apps = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            apps.add(new HSAppUsageInfo("com.example.app" + i));
        }
        BatteryOverConsumedActivity activity = Robolectric.buildActivity(BatteryOverConsumedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatteryOverConsumedActivity.class)
                        .putParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST", apps).putExtra("EXTRA_PLACEMENT_NAME", "UserPresent"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("5 apps are draining your battery", ((TextView) alert.findViewById(R.id.n6)).getText().toString());
        // Four icons and the marker for more apps.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.wl).getVisibility());

        alert.findViewById(R.id.gv).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
