package com.ralrilin.privacy;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Bottom overlay with an icon that bounces up 39 dp and fades, repeating every 1280 ms, until
 * removeFromWindow is called.
 */
public final class FloatingAdView extends RelativeLayout {
    WindowManager windowManager;
    ImageView adIcon;
    private static final int bounceOffset = AppUtils.dpToPx(39);
    private ObjectAnimator bounceAnimator;
    private ValueAnimator alphaAnimator;

    FloatingAdView(Context context) {
        super(context);

        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater.from(context).inflate(R.layout.m_, this);
        adIcon = (ImageView) findViewById(R.id.uu);

        // Animations start after the first layout, when the icon has a position. The listener
        // removes itself so the animators are created only once.
        adIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                alphaAnimator = ValueAnimator.ofFloat(0, 1280);
                alphaAnimator.setDuration(1280);
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnimator.addUpdateListener(new FloatingAdAlphaListener(FloatingAdView.this));

                final PropertyValuesHolder bounceValues = PropertyValuesHolder.ofFloat("y", bounceOffset, 0);
                bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(adIcon, bounceValues);
                bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
                bounceAnimator.setDuration(1280);
                bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                bounceAnimator.start();
                alphaAnimator.start();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    adIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * The view may not be attached (show skipped, or add failed), so the removal exception is
     * caught. Both animators are cancelled here.
     */
    final void removeFromWindow() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
