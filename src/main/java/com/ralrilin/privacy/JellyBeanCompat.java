/*
 * Targets API 16: uses the newer removeOnGlobalLayoutListener and setBackground view calls, and
 * tightens WebView file-URL access.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;

@TargetApi(16)
public class JellyBeanCompat extends IceCreamSandwichCompat {
    @Override
    public final void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public final void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    @Override
    public boolean configureWebSettings(Context context, WebSettings webSettings) {
        // Runs the parent chain's configuration first, then stops pages loaded from file URLs from
        // reading other files or content of any origin; returns true whatever the parent returned.
        super.configureWebSettings(context, webSettings);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        return true;
    }
}
