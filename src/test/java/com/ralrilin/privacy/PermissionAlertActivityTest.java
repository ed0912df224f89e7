package com.ralrilin.privacy;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PermissionAlertActivityTest {

    @Test
    public void continueAsksForTheFirstMissingPermission() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PermissionAlertActivity.class)
                .putExtra("EXTRA_FROM_ACTIVITY", "AppManagerCache");
        PermissionAlertActivity page = Robolectric.buildActivity(PermissionAlertActivity.class, start).setup().get();

        assertEquals(page.getString(R.string.g4, page.getString(R.string.c4)),
                ((TextView) page.findViewById(R.id.a6q)).getText().toString());
        // Usage access is granted here and accessibility is not: the rows show it.
        assertEquals(page.getResources().getColor(R.color.hh), ((TextView) page.findViewById(R.id.akq)).getCurrentTextColor());
        assertEquals(page.getResources().getColor(R.color.c_), ((TextView) page.findViewById(R.id.ako)).getCurrentTextColor());

        page.findViewById(R.id.hh).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, Shadows.shadowOf(page).getNextStartedActivity().getAction());
    }
}
