package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The call assistant's issue card on the security scan result, as the application registers it. */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantCardTest {

    private static View findCallAssistantRow() {
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class, new Intent().putExtra("EXTRA_KEY_VIRUS_TYPE", 0)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.aay);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        String title = activity.getString(R.string.e7);
        for (int i = 0; i < list.getChildCount(); i++) {
            View titleView = list.getChildAt(i).findViewById(R.id.yh);
            if (titleView instanceof TextView && title.equals(((TextView) titleView).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void withoutCallPermissionsTheCardAsksForThem() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        View row = findCallAssistantRow();
        assertNotNull(row);

        row.findViewById(R.id.abj).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Arrays.asList(started.getStringArrayExtra("INTENT_EXTRA_EXPECTED_PERMISSIONS")).contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void noCardWithThePermissionsAndTheReminderOnOrWithoutTelephony() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertNull(findCallAssistantRow());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        DeviceUtils.setCallReminderSwitch(app, true);
        assertNull(findCallAssistantRow());
    }
}
