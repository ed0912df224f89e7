package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionGuideActivityTest {

    @Test
    public void grantingStorageRunsTheJunkScansCallback() {
        final boolean[] granted = new boolean[1];
        OverlayPermissionManager.getInstance().grantedCallback = new Runnable() {
            @Override
            public void run() {
                granted[0] = true;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoragePermissionGuideActivity.class)
                .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", "Storage permission needed")
                .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT", "Grant")
                .putExtra("INTENT_EXTRA_ENTRANCE", "JunkClean");
        StoragePermissionGuideActivity activity = Robolectric.buildActivity(StoragePermissionGuideActivity.class, intent).setup().get();
        assertEquals("Storage permission needed", ((TextView) activity.findViewById(R.id.u4)).getText().toString());
        assertEquals("Grant", ((TextView) activity.findViewById(R.id.ui)).getText().toString());

        activity.findViewById(R.id.ui).performClick();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        activity.onRequestPermissionsResult(0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted[0]);
        assertTrue(activity.isFinishing());
    }
}
