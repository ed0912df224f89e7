package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.tormerio.device.clean.memory.HSAppMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppBoostAlertActivityTest {

    @Test
    public void alertShowsFourIconsAndTheCountThenOpensMemoryBoost() {
        ArrayList<HSAppMemory> apps = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            apps.add(new HSAppMemory("com.example.app" + i, 1024L));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppBoostAlertActivity.class)
                .putParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST", apps)
                .putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        AppBoostAlertActivity activity = Robolectric.buildActivity(AppBoostAlertActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wj).getVisibility());
        // Six apps: four icons and the "more" marker.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wl).getVisibility());
        assertEquals(String.format(activity.getString(R.string.ku), 6), ((TextView) dialog.findViewById(R.id.n6)).getText().toString());

        dialog.findViewById(R.id.gv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("UserPresent_BoostExternalUserPresentAppBoost", next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
    }
}
