package com.ralrilin.privacy;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {

    @Test
    public void askedPermissionsReportGrantedOnlyWhenAllAreGranted() {
        final String[] asked = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG};
        final int[] results = new int[2];
        OverlayPermissionManager manager = OverlayPermissionManager.getInstance();
        manager.grantedCallback = new Runnable() {
            @Override
            public void run() {
                results[0]++;
            }
        };
        manager.deniedCallback = new Runnable() {
            @Override
            public void run() {
                results[1]++;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionRequestActivity.class)
                .putExtra("INTENT_EXTRA_EXPECTED_PERMISSIONS", asked);
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();
        assertArrayEquals(asked, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.onRequestPermissionsResult(0, asked, new int[]{0, -1});
        assertEquals(0, results[0]);
        assertEquals(1, results[1]);
        assertTrue(activity.isFinishing());
    }
}
