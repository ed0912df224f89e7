/*
 * Targets API 19: layout params fill the parent both ways (-1 is MATCH_PARENT), and attachment
 * comes solely from isAttachedToWindow.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(19)
public class KitKatCompat extends JellyBeanMr2Compat {
    @Override
    public final ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(-1, -1);
    }

    @Override
    public final boolean isViewAttached(View view) {
        return view.isAttachedToWindow();
    }
}
