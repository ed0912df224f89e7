package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The bar that the guide's notifications gather into: it pops up once they reach it.
 */
public class AnimatedNotificationHeader extends TextView {

    public interface OnHeaderAnimationFinishListener {
        void onHeaderAnimationFinished();
    }

    private OnHeaderAnimationFinishListener listener;

    public AnimatedNotificationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderAnimationFinishListener(OnHeaderAnimationFinishListener listener) {
        this.listener = listener;
    }

    void startHeaderAnimation() {
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (listener != null) {
                    listener.onHeaderAnimationFinished();
                }
            }
        }).start();
    }
}
