/*
 * Targets API 18: reports 14 as the highest level and counts a view as attached when the parent's
 * check fails but the view has a window id.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(18)
public class JellyBeanMr2Compat extends JellyBeanMr1Compat {
    @Override
    public final int getHighestLevel() {
        return 14;
    }

    @Override
    public boolean isViewAttached(View view) {
        return super.isViewAttached(view) || view.getWindowId() != null;
    }
}
