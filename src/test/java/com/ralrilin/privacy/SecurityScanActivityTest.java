package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.security.ScanResultHolder;
import com.bridazo.test.module.security.SecurityProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanActivityTest {

    /** An issue other than a virus (clipboard, real-time protection...) keeps the scan from being safe. */
    @Test
    public void storedIssueCountKeepsTheScanFromBeingSafe() {
        SecurityScanActivity activity = Robolectric.buildActivity(SecurityScanActivity.class).setup().get();
        IgnoreListStore.saveIssueCount(activity, 0);
        assertTrue(activity.isSafe());
        IgnoreListStore.saveIssueCount(activity, 1);
        assertFalse(activity.isSafe());
    }

    @Test
    public void scanFlagsTheSignatureAppAndOpensTheResultScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityScannerTest.install(app, "com.eicar.antivirus.test", false);
        SecurityScannerTest.install(app, "com.example.notes", false);

        // The home page's status card opens the scan while no scan has been done.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.acg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SecurityScanActivity.class.getName(), open.getComponent().getClassName());

        Robolectric.buildActivity(SecurityScanActivity.class, open).setup();
        Intent[] started = new Intent[1];
        Waits.until(Duration.ofMillis(200), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent next = started[0];

        assertNotNull(next);
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("EXTRA_KEY_VIRUS_TYPE", -1));
        assertEquals(1, ScanResultHolder.getInstance().threats.size());
        assertEquals("com.eicar.antivirus.test", ScanResultHolder.getInstance().threats.get(0).getPackageName());
        assertEquals(1, SecurityProvider.getVirusAppPackageCount(app));
    }
}
