/*
 * An entrance that draws an animated tick, then shifts the tick and labels to make room for
 * content. startEntrance sets a tick listener and starts the tick. When the tick starts, the label
 * container rises 100 px into place and fades in over 200 ms; when it ends, a deferred finish is
 * stored and the listener is told it is ready. finishEntrance runs once: after 500 ms it plays a
 * 360 ms move that shrinks the tick to 30%, and as that move begins the tick fades out and the
 * listener is told to show content.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.module.promote.view.TickView;

public final class TickEntranceView extends FrameLayout implements EntranceView {
    private EntranceListener listener;
    private boolean isDestroyed;
    private View labelContainer;
    private Runnable pendingRunnable;
    private TickView tickView;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Set by the first finishEntrance and never cleared, so later calls from the deferred runnable
     * or the listener return at once.
     */
    private boolean isScheduled;

    public TickEntranceView(Context context) {
        super(context);
        inflate(context, R.layout.tick_entrance, this);
        titleText = (TextView) findViewById(R.id.a8f);
        subtitleText = (TextView) findViewById(R.id.a8e);
        labelContainer = findViewById(R.id.a8d);
        tickView = (TickView) findViewById(R.id.a8m);
    }

    @Override
    public final void runPendingAction() {
        if (null != pendingRunnable) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public final void startEntrance() {
        if (isDestroyed) return;
        // Each call replaces the tick's listener; its callbacks check isDestroyed because they
        // arrive after the tick animation starts, when release may already have happened.
        tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
            @Override
            public final void onTickStart() {
                if (!isDestroyed) {
                    tickView.setVisibility(View.VISIBLE);
                    ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(labelContainer, "translationY", 100.0F, 0.0F);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(labelContainer, "alpha", 0.0F, 1.0F);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200L);
                    animatorSet.playTogether(alphaAnimator, translateAnimator);
                    animatorSet.start();
                }
            }

            @Override
            public final void onTickEnd() {
                if (!isDestroyed) {
                    // Stored so that a later runPendingAction can finish the entrance if the
                    // listener never does.
                    pendingRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            finishEntrance();
                        }
                    };
                    if (listener != null) {
                        listener.onEntranceReady();
                    }
                }
            }
        });
        // Plays the tick drawing animation: 320 ms along a (0.4, 0, 0.2, 1) cubic curve, after 200 ms.
        this.tickView.startAnimation(200L);
    }

    @Override
    public final void finishEntrance() {
        if (isDestroyed || isScheduled) {
            return;
        }
        isScheduled = true;
        pendingRunnable = null;

        // Both resources are read in pixels; if they are 192 and 144 px, the labels move down by
        // 48 px.
        float dp64 = getResources().getDimensionPixelSize(R.dimen.le);
        float dp48 = getResources().getDimensionPixelSize(R.dimen.m1);
        float translateDistance = (dp64 - dp48);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(tickView, "alpha", 1.0F, 0.0F);
        alphaAnimator.setDuration(200L);
        alphaAnimator.setInterpolator(new EaseOutInterpolator());
        ObjectAnimator tickViewScaleX = ObjectAnimator.ofFloat(tickView, "scaleX", 1.0F, 0.3F);
        ObjectAnimator tickViewScaleY = ObjectAnimator.ofFloat(tickView, "scaleY", 1.0F, 0.3F);
        // The tick moves further than the labels by a tenth of the label container's height,
        // rounded down by integer division: with a 48 px distance and a 245 px container, it moves
        // 48 + 24 = 72 px.
        ObjectAnimator tickViewMoveY = ObjectAnimator.ofFloat(tickView, "translationY", 0.0F, translateDistance + labelContainer.getHeight() / 10);
        ObjectAnimator labelViewMoveY = ObjectAnimator.ofFloat(labelContainer, "translationY", 0.0F, translateDistance);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(labelViewMoveY, tickViewMoveY, tickViewScaleX, tickViewScaleY);
        // These settings cover the four moves and scales; the fade uses its own 200 ms duration
        // and EaseOutInterpolator and is started from onAnimationStart, so the tick is gone well
        // before the 360 ms move ends.
        animatorSet.setInterpolator(new EaseInOutInterpolator());
        animatorSet.setDuration(360L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (!isDestroyed) {
                    alphaAnimator.start();
                    if (listener != null) {
                        // Content is shown as the move begins, about 500 ms after finishEntrance,
                        // not when the move ends.
                        listener.onShowContent();
                    }
                }
            }
        });
        // A Handler made with no Looper binds to the calling thread's Looper, so finishEntrance
        // must be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed) {
                    animatorSet.start();
                }
            }
        }, 500L);
    }

    @Override
    public final void release() {
        isDestroyed = true;
    }

    @Override
    public final View getEntranceView() {
        return this;
    }

    public final View getLabelContainerView() {
        return labelContainer;
    }


    @Override
    public final View getLabelSubtitleView() {
        return subtitleText;
    }


    @Override
    public final View getLabelTitleView() {
        return titleText;
    }

    @Override
    public final void setEntranceListener(EntranceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setLabelSubtitle(CharSequence subtitle) {
        subtitleText.setText(subtitle);
    }

    @Override
    public final void setLabelTitle(CharSequence title) {
        titleText.setText(title);
    }
}
