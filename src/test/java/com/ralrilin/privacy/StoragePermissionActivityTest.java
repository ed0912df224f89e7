package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionActivityTest {

    @Test
    public void askedBeforeOpensAppSettingsAndReportsDenied() {
        final boolean[] denied = new boolean[1];
        OverlayPermissionManager.getInstance().deniedCallback = new Runnable() {
            @Override
            public void run() {
                denied[0] = true;
            }
        };
        PermissionUtils.setPermissionRequested(1004);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoragePermissionActivity.class)
                .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", "Allow storage to clean junk")
                .putExtra("INTENT_EXTRA_ENTRANCE", "JunkClean");
        StoragePermissionActivity activity = Robolectric.buildActivity(StoragePermissionActivity.class, intent).setup().get();
        assertEquals("Allow storage to clean junk", ((TextView) activity.findViewById(R.id.z4)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ys).getVisibility());

        activity.findViewById(R.id.c7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
        assertTrue(denied[0]);
        assertTrue(activity.isFinishing());
    }
}
