package com.bridazo.test.module.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecurityProviderTest {

    @Test
    public void ignoreListKeepsEachPackageOnceAndForgetsRemovedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        SecurityProvider.addAppToIgnoreList(context, "com.a");
        SecurityProvider.addAppToIgnoreList(context, "com.b");
        SecurityProvider.addAppToIgnoreList(context, "com.a");
        assertEquals(Arrays.asList("com.a", "com.b"), SecurityProvider.getIgnoreList(context));
        SecurityProvider.removeAppFromIgnoreList(context, "com.a");
        assertEquals(Arrays.asList("com.b"), SecurityProvider.getIgnoreList(context));
    }

    @Test
    public void virusPackagesAreCountedOnceAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        SecurityProvider.addVirusAppPackageName(context, "com.bad");
        SecurityProvider.addVirusAppPackageName(context, "com.bad");
        SecurityProvider.addVirusAppPackageName(context, "com.worse");
        assertEquals(2, SecurityProvider.getVirusAppPackageCount(context));
        SecurityProvider.removeVirusAppPackageName(context, "com.bad");
        assertEquals(1, SecurityProvider.getVirusAppPackageCount(context));
        SecurityProvider.clearVirusAppPackageNames(context);
        assertEquals(0, SecurityProvider.getVirusAppPackageCount(context));
    }

    @Test
    public void sessionBroadcastClearsTheScannedInSessionFlags() {
        Context context = RuntimeEnvironment.getApplication();
        SecurityProvider.setHasScannedAppInSession(context, true);
        SecurityProvider.setHasScannedApkInSession(context, true);
        assertTrue(SecurityProvider.hasScannedAppInSession(context));
        context.sendBroadcast(new Intent("hs.app.session.SESSION_START"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SecurityProvider.hasScannedAppInSession(context));
        assertFalse(SecurityProvider.hasScannedApkInSession(context));
    }
}
