package com.ad.adcaffe.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ad.adcaffe.adview.utils.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCaffeProviderTest {

    @Test
    public void sharesPooledInterstitialsOnceEach() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = AdUtils.generateProviderUri(context);

        assertNull(resolver.call(uri, AdCaffeProvider.METHOD_FETCH_INTERSTITIAL_AD, null, null));
        resolver.call(uri, AdCaffeProvider.ADD_INTERSTITIAL_AD_TO_POOL, "{}", null);
        resolver.call(uri, AdCaffeProvider.ADD_INTERSTITIAL_AD_TO_POOL, "{}", null);
        Bundle size = resolver.call(uri, AdCaffeProvider.METHOD_GET_INTERSTITIAL_POOL_SIZE, null, null);
        assertEquals(2, size.getInt(AdCaffeProvider.KEY_INTERSTITIAL_POOL_SIZE));

        Bundle fetched = resolver.call(uri, AdCaffeProvider.METHOD_FETCH_INTERSTITIAL_AD, null, null);
        assertNotNull(fetched.getString(AdCaffeProvider.KEY_AD));
        size = resolver.call(uri, AdCaffeProvider.METHOD_GET_INTERSTITIAL_POOL_SIZE, null, null);
        assertEquals(1, size.getInt(AdCaffeProvider.KEY_INTERSTITIAL_POOL_SIZE));
        assertNull(resolver.call(uri, AdCaffeProvider.METHOD_FETCH_NATIVE_AD, null, null));
    }
}
