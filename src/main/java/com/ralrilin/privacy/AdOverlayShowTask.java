package com.ralrilin.privacy;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Adds the view at the bottom, full width, only if pendingShow is still true. FLAG_NOT_TOUCH_MODAL
 * lets touches outside it reach the windows behind.
 */
final class AdOverlayShowTask implements Runnable {
    final AdOverlayManager manager;

    AdOverlayShowTask(AdOverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.pendingShow) {
            try {
                final FloatingAdView adView = manager.adView;
                adView.setOnClickListener(new FloatingAdCloseListener(adView));
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.format = PixelFormat.TRANSLUCENT;
                // TYPE_APPLICATION_OVERLAY is required from API 26; older versions use TYPE_TOAST.
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
                params.gravity = Gravity.BOTTOM;

                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                try {
                    adView.windowManager.addView(adView, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
