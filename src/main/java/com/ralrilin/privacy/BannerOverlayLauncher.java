/*
 * Passes its activity straight to the overlay base and adds no behaviour.
 */
package com.ralrilin.privacy;

import android.app.Activity;

@AdAnnotation
public final class BannerOverlayLauncher extends OverlayActivityBase {
    public BannerOverlayLauncher(Activity activity) {
        super(activity);
    }
}
