package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The guide's stack of notifications (its child views): they drop in, gather into the header and
 * then leave.
 */
public class AnimatedNotificationGroup extends LinearLayout {

    public interface OnAnimationFinishListener {
        void onEnterAnimationFinished();

        void onExitAnimationFinished();
    }

    private OnAnimationFinishListener listener;

    public AnimatedNotificationGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        this.listener = listener;
    }

    /** Runs after the last child's animation. */
    private void animateChildren(ChildAnimation animation, final Runnable end) {
        for (int i = 0; i < getChildCount(); i++) {
            final boolean last = i == getChildCount() - 1;
            animation.apply(getChildAt(i), i).setListener(!last ? null : new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    end.run();
                }
            }).start();
        }
        if (getChildCount() == 0) {
            end.run();
        }
    }

    private interface ChildAnimation {
        android.view.ViewPropertyAnimator apply(View child, int index);
    }

    public void startEnterAnimation() {
        animateChildren(new ChildAnimation() {
            @Override
            public android.view.ViewPropertyAnimator apply(View child, int index) {
                child.setAlpha(0f);
                child.setTranslationY(-child.getHeight());
                return child.animate().alpha(1f).translationY(0f).setStartDelay(index * 150L).setDuration(300L);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnterAnimationFinished();
                }
            }
        });
    }

    public void animateToHeader(final AnimatedNotificationHeader header) {
        animateChildren(new ChildAnimation() {
            @Override
            public android.view.ViewPropertyAnimator apply(View child, int index) {
                return child.animate().translationY(header.getY() - getY() - child.getTop())
                        .scaleY(0.5f).alpha(0.6f).setStartDelay(0L).setDuration(400L);
            }
        }, new Runnable() {
            @Override
            public void run() {
                header.startHeaderAnimation();
            }
        });
    }

    public void startExitAnimation() {
        animateChildren(new ChildAnimation() {
            @Override
            public android.view.ViewPropertyAnimator apply(View child, int index) {
                return child.animate().alpha(0f).setStartDelay(0L).setDuration(300L);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitAnimationFinished();
                }
            }
        });
    }
}
