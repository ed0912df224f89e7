package com.ralrilin.privacy;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A security push through the splash opens the security scan when no ad fills. */
    @Test
    public void securityJumpOpensTheSecurityScan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).create().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(SecurityScanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
