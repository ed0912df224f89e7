package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bridazo.test.module.security.SecurityProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityUtilTest {

    @Test
    public void securityLevelFollowsScanStateVirusesAndScanAge() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(100, SecurityUtil.getSecurityLevel());

        SecurityUtil.recordScanTime(System.currentTimeMillis());
        assertEquals(0, SecurityUtil.getSecurityLevel());

        SecurityProvider.addVirusAppPackageName(app, "com.bad");
        assertEquals(20, SecurityUtil.getSecurityLevel());

        SecurityProvider.clearVirusAppPackageNames(app);
        SecurityUtil.recordScanTime(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        assertEquals(10, SecurityUtil.getSecurityLevel());
    }
}
