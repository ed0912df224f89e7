package com.ralrilin.privacy;

import android.app.Activity;

/**
 * Stand-in for Play services ads' ad overlay (not served), the part of its ad screen that shows an ad
 * over the activity it is handed: it keeps that activity; as no ad is ever loaded, it shows nothing.
 */
public class OverlayActivityBase {
    protected final Activity activity;

    public OverlayActivityBase(Activity activity) {
        this.activity = activity;
    }
}
