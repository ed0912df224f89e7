/*
 * Reads the render_test_label flag from an ad request: first the zzaqg bundle, then the bundle
 * inside it keyed by the AdMobAdapter class name. A missing bundle at either level, or a missing
 * key, gives false.
 */
package com.ralrilin.privacy;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.zzjj;

@AdAnnotation
public final class TestLabelUtil {
    public static boolean hasRenderTestLabel(zzjj adRequest) {
        Bundle bundle;
        if (adRequest.zzaqg != null) {
            bundle = adRequest.zzaqg;
        } else {
            bundle = new Bundle();
        }
        return (bundle.getBundle(AdMobAdapter.class.getName()) != null ? bundle.getBundle(AdMobAdapter.class.getName()) : new Bundle()).getBoolean("render_test_label", false);
    }
}
