package com.ralrilin.privacy;

import android.view.View;

/**
 * Shows one external content banner at a time in an overlay window.
 */
public final class BannerController {
    private static BannerController instance;
    private final OverlayWindowManager windowManager = new OverlayWindowManager();
    private View banner;

    public static synchronized BannerController getInstance() {
        if (instance == null) {
            instance = new BannerController();
        }
        return instance;
    }

    /** A new banner replaces the one still shown. */
    public void show(View view) {
        dismiss();
        banner = view;
        windowManager.addOverlayView(view);
    }

    public void dismiss() {
        if (banner != null) {
            windowManager.removeOverlayView(banner);
            banner = null;
        }
    }
}
