package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ViewUtils;

/**
 * A category icon of the scan screen: it pulses while its kind of junk is scanned and then shows
 * the colour of the size found.
 */
public class FlashScaleIconView extends AppCompatImageView {
    private ValueAnimator flash;

    public FlashScaleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFlash() {
        stopFlash();
        flash = ValueAnimator.ofFloat(1f, 0.4f, 1f);
        flash.setDuration(800L);
        flash.setRepeatCount(ValueAnimator.INFINITE);
        flash.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        flash.start();
    }

    public void stopFlash() {
        if (flash != null) {
            flash.cancel();
            flash = null;
        }
        setAlpha(1f);
    }

    /** Stops the pulse and tints the icon with the colour of a size level. */
    public void showSizeLevel(int level) {
        stopFlash();
        int color = level == ViewUtils.SIZE_LEVEL_HIGH ? R.color.hk : level == ViewUtils.SIZE_LEVEL_MEDIUM ? R.color.hq : R.color.lw;
        setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }
}
