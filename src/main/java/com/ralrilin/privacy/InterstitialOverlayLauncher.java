/*
 * Passes its activity straight to the overlay base and adds no behaviour.
 */
package com.ralrilin.privacy;

import android.app.Activity;

@AdAnnotation
public final class InterstitialOverlayLauncher extends OverlayActivityBase {
    public InterstitialOverlayLauncher(Activity activity) {
        super(activity);
    }
}
