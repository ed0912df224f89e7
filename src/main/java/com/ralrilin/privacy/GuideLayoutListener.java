/*
 * Sizes the card panel and the shield from the card image's measured size, once, on the first
 * layout pass after the listener is added.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GuideActivity activity;

    GuideLayoutListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so the resizing below, which triggers another layout,
        // runs only once; the removal method was renamed in Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.cardImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            //noinspection deprecation
            activity.cardImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        int cardImageWidth = activity.cardImage.getWidth();
        int cardImageHeight = activity.cardImage.getHeight();
        // The panel is 94% wide and 75% tall, offset by 2.5% and 10%. For example, a 400 x 300
        // image gives a 376 x 225 panel at x 10, y 30.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (cardImageWidth * 0.94F), (int) (cardImageHeight * 0.75F));
        activity.cardPanel.setX(cardImageWidth * 0.025F);
        activity.cardPanel.setY(cardImageHeight * 0.1F);
        activity.cardPanel.setLayoutParams(lp);

        RelativeLayout.LayoutParams shieldLayoutParams = (RelativeLayout.LayoutParams) activity.shield.getLayoutParams();
        // The shield gets 30% of each dimension, 120 x 90 for the same image; the int casts drop
        // any fraction.
        shieldLayoutParams.width = (int) (cardImageWidth * 0.3F);
        shieldLayoutParams.height = (int) (cardImageHeight * 0.3F);
        activity.shield.setLayoutParams(shieldLayoutParams);
    }
}
