/*
 * Runs a lock-screen panel that, in portrait, slides its content up by half the free height while
 * an overlay slides up from the bottom into the space this frees. In landscape it hides the
 * overlay and releases any held ad session and ad view instead. The slide offsets come from the
 * view height minus the content height, and are computed only once the content has been laid out.
 * show() and startSlideAnimation() share the pendingStart flag, so whichever of the two runs
 * second starts the slide. A separate animator can fade the icon's tint between two resource
 * colors.
 */
package com.bridazo.test.module.appprotect.fingerprint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.AdSession;
import com.ralrilin.privacy.R;

import net.vallara.ads.expressad.ExpressAdView;

public class FingerprintLockAppView extends RelativeLayout {
    /**
     * Held ad; isReady() reports it as present, and both landscape sizing and refresh() release it
     * and set it back to null.
     */
    private AdSession session;
    private AppViewListener listener;
    private AppCompatImageView iconView;
    private TextView titleView;
    private ViewGroup contentView;
    private FrameLayout overlayView;
    private ValueAnimator slideAnimator;
    private ValueAnimator colorAnimator;
    /**
     * Filled in onSizeChanged from height minus content height: with h 1000 and content 600,
     * fullOffset is 400 and halfOffset is 200.
     */
    private int halfOffset;
    private int fullOffset;
    /**
     * Set by show() when the animator does not yet exist, then cleared by startSlideAnimation()
     * once it has started the slide.
     */
    private boolean pendingStart;
    private Handler handler = new Handler();
    private ExpressAdView appLockHandle;
    private Context context;

    public FingerprintLockAppView(Context context) {
        this(context, null);
    }

    public FingerprintLockAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerprintLockAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Builds the 300 ms slide, but starts it only if show() already asked for it; otherwise show()
     * starts it later through slideAnimator.
     */
    private void startSlideAnimation() {
        slideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float fraction = animator.getAnimatedFraction();
                // At fraction 0.5 with halfOffset 200 and fullOffset 400, content sits at -100 and
                // the overlay at 200; at fraction 1 the overlay's top meets the raised content.
                contentView.setTranslationY(-1.0F * fraction * (float) halfOffset);
                overlayView.setTranslationY((float) fullOffset - fraction * (float) fullOffset);
                invalidate();
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animator) {
                // Resets both positions at every start, so a repeated show() replays the slide
                // from the bottom and makes the overlay visible.
                contentView.setTranslationY(0.0F);
                overlayView.setVisibility(VISIBLE);
                overlayView.setTranslationY((float) fullOffset);
            }
        });
        slideAnimator.setDuration(300L);
        if (pendingStart) {
            slideAnimator.start();
            pendingStart = false;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (AppCompatImageView) this.findViewById(R.id.s7);
        titleView = (TextView) this.findViewById(R.id.s9);
        contentView = (ViewGroup) this.findViewById(R.id.s6);
        overlayView = (FrameLayout) this.findViewById(R.id.s5);
        // Tint runs from one resource color to the other over 500 ms and is applied SRC_ATOP,
        // which recolors the icon while keeping its shape.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.lg), getResources().getColor(R.color.f0));
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                int color = (Integer) animator.getAnimatedValue();
                iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                iconView.invalidate();
            }
        });
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
            }
        });
        colorAnimator.setDuration(500L);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only landscape takes the teardown branch; every other orientation value goes through the
        // slide setup.
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                contentView.setTranslationY(0.0F);
                // Emptying and hiding the overlay drops whatever it displayed, so no ad stays on
                // screen in landscape.
                overlayView.removeAllViews();
                overlayView.setVisibility(GONE);
                contentView.setTranslationY(0.0F);
                if (session != null) {
                    session.nativeAd.release();
                    session = null;
                }

                if (appLockHandle != null) {
                    appLockHandle.destroy();
                    appLockHandle = null;
                }
                break;
            default:
                // Once the slide animator exists, later size changes neither recompute the offsets
                // nor rebuild it.
                if (slideAnimator != null) {
                    return;
                }

                // A zero height means the content is not measured yet, so the offsets wait for the
                // next completed layout pass.
                if (contentView.getHeight() == 0) {
                    this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public final void onGlobalLayout() {
                            // The listener removes itself so it fires once; the removal method has
                            // a different name before Jelly Bean.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            int contentHeight = contentView.getHeight();
                            // Uses the h captured from onSizeChanged, not a fresh height read
                            // after the layout pass.
                            fullOffset = h - contentHeight;
                            halfOffset = (h - contentHeight) / 2;
                            startSlideAnimation();
                        }
                    });
                } else {
                    int contentHeight = contentView.getHeight();
                    fullOffset = h - contentHeight;
                    halfOffset = (h - contentHeight) / 2;
                    startSlideAnimation();
                }
        }

    }

    /** Shows the view and slides its overlay in once it is laid out. */
    public void show() {
        // Marks the slide as wanted before checking, so it still runs if the animator is only
        // built on a later size change.
        setVisibility(VISIBLE);
        pendingStart = true;
        if (slideAnimator != null) {
            slideAnimator.start();
            pendingStart = false;
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Whether an ad is ready to fill the overlay. */
    public boolean isReady() {
        return session != null;
    }

    /** Drops the shown ad, so that the next showing takes a fresh one. */
    public void refresh() {
        if (session != null) {
            session.nativeAd.release();
            session = null;
        }
    }

    /** Clears the lock screen's fingerprint state when it leaves the screen. */
    public static void reset() {
        // Clears the fingerprint flag on the shared LockProcessor singleton; being static, it
        // affects every view, not one instance.
        com.bridazo.test.module.appprotect.lockscreen.LockProcessor.getInstance().fingerprintEnabled = false;
    }

    public void setFingerprintListener(AppViewListener listener) {
        this.listener = listener;
    }

    public interface AppViewListener {
    }
}
