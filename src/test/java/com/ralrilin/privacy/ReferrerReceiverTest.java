package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    private static void install(String referrer) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()).putExtra("referrer", referrer));
        ShadowLooper.idleMainLooper();
    }

    /** The install referrer is kept, and an internal promotion tags the user for the config server. */
    @Test
    public void internalPromotionTagsTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        install("internal%3Doptimizer%26promoteType%3Dclean%26from%3DArticle1");
        assertEquals("internal%3Doptimizer%26promoteType%3Dclean%26from%3DArticle1",
                PreferenceStore.getStore(context, "optimizer_our_app_installed_receiver").getString("REFERRER", null));
        JsonObject properties = AutopilotPrefs.getAudienceProperty(context);
        assertEquals("clean", properties.get("clearsafe_promotetype").getAsString());
        assertEquals("article", properties.get("From_Tag").getAsString());
    }

    /** A store referrer from outside is kept but tags nothing. */
    @Test
    public void outsideReferrerTagsNothing() {
        install("utm_source=google-play&utm_medium=organic");
        assertFalse(AutopilotPrefs.getAudienceProperty(RuntimeEnvironment.getApplication()).has("clearsafe_promotetype"));
    }
}
