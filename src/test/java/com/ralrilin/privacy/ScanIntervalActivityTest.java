package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanIntervalActivityTest {

    /** The scan settings switch the scan and save the interval picked in the dialog. */
    @Test
    public void switchAndIntervalAreSaved() {
        ScanIntervalActivity activity = Robolectric.buildActivity(ScanIntervalActivity.class).setup().get();
        SwitchCompat scanSwitch = activity.findViewById(R.id.z1);
        scanSwitch.setChecked(!AppLockManager.isScanEnabled());
        assertEquals(scanSwitch.isChecked(), AppLockManager.isScanEnabled());

        activity.findViewById(R.id.ag1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView choices = dialog.findViewById(R.id.nt);
        choices.performItemClick(null, 2, 2);
        dialog.findViewById(R.id.nu).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, AppLockManager.getScanInterval());
        assertEquals(activity.getString(R.string.ps, 3), ((TextView) activity.findViewById(R.id.ag2)).getText().toString());
    }
}
