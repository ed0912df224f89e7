package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.ralrilin.privacy.AutopilotPrefs;
import com.ralrilin.privacy.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OurAppInstalledReceiverTest {

    private static void install(String referrer) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        ShadowLooper.idleMainLooper();
    }

    /** The install referrer is kept, and an internal promotion's type becomes a user property. */
    @Test
    public void referrerKeptAndInternalPromoteTypeRecorded() {
        Context app = RuntimeEnvironment.getApplication();
        install("utm_source%3Dads%26internal%3Doptimizer%26promoteType%3DAlert1");
        assertEquals("utm_source%3Dads%26internal%3Doptimizer%26promoteType%3DAlert1",
                PreferenceStore.getPreferences(app, "optimizer_our_app_installed_receiver").getString("REFERRER", null));
        assertEquals("Alert1", AutopilotPrefs.getAudienceProperty(app).get("clearsafe_promotetype").getAsString());

        install("utm_source=store&promoteType=Other");
        assertFalse(AutopilotPrefs.getAudienceProperty(app).get("clearsafe_promotetype").getAsString().equals("Other"));
    }
}
