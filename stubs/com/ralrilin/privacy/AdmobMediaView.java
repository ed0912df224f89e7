package com.ralrilin.privacy;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Play services ads' media view (not served): the frame a native ad's video plays in.
 */
public final class AdmobMediaView extends FrameLayout {
    public AdmobMediaView(Context context) {
        super(context);
    }
}
