/*
 * Shows a cleaning animation in a window drawn over other apps, fed by an app list and a memory
 * size taken from the launching intent. onCreate builds a PowerBoostCleanOverlay, hides its icon
 * and glow, starts an endless rotation, then plays a short fade-and-scale intro whose end starts
 * the overlay's own scale animator. It then adds the overlay's root view to the window manager and
 * registers the overlay's dismiss listener with NotificationCenter. finishWithResult closes the
 * activity with RESULT_OK and no transition.
 */
package com.bridazo.test.module.memoryboost.powerboost.onetappowerboost;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.tormerio.commons.notification.NotificationCenter;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.R;

import java.util.ArrayList;

public class OneTapPowerBoostCleanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        // When this extra is missing, no overlay, animation or observer is set up, and only layout
        // b2 is shown.
        ArrayList<String> apks = getIntent().getStringArrayListExtra("clean_app_list");
        if (apks != null) {
            // The list extra is read again here, and the memory size falls back to 17 when the
            // intent carries no value.
            final PowerBoostCleanOverlay overlay = new PowerBoostCleanOverlay(this, getIntent().getStringArrayListExtra("clean_app_list"), getIntent().getLongExtra("clean_memory_size", 17L));
            // Icon and glow start hidden so they cannot flash before the intro set runs;
            // onAnimationStart makes both visible.
            overlay.icon.setVisibility(View.INVISIBLE);
            overlay.glowView.setVisibility(View.INVISIBLE);
            // Linear 0 to 360 degrees every 1000 ms, restarting forever after a 100 ms delay, so
            // the icon turns one full circle per second; nothing in this file stops it.
            overlay.rotateAnimator = ObjectAnimator.ofFloat(overlay.icon, "rotation", new float[]{0f, 360f});
            overlay.rotateAnimator.setDuration(1000);
            overlay.rotateAnimator.setInterpolator(new LinearInterpolator());
            overlay.rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            overlay.rotateAnimator.setRepeatCount(Animation.INFINITE);
            overlay.rotateAnimator.setStartDelay(100);
            overlay.rotateAnimator.start();
            overlay.icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Set duration 400 overrides the children, so the icon grows from 90% to full size
            // while fading from 0 to 1 alpha, all in 400 ms.
            Animator trumpScaleAnimatorx = ObjectAnimator.ofFloat(overlay.icon, "scaleX", new float[]{0.9f, 1f});
            Animator trumpScaleAnimatory = ObjectAnimator.ofFloat(overlay.icon, "scaleY", new float[]{0.9f, 1f});
            ObjectAnimator trumpAlphaAnimator = ObjectAnimator.ofFloat(overlay.icon, "alpha", new float[]{0f, 1f});
            AnimatorSet trumpAnimatorSet = new AnimatorSet();
            trumpAnimatorSet.setDuration(400);
            trumpAnimatorSet.playTogether(new Animator[]{trumpScaleAnimatorx, trumpScaleAnimatory, trumpAlphaAnimator});
            trumpAnimatorSet.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    overlay.icon.setVisibility(View.VISIBLE);
                    overlay.glowView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains the next stage, so the overlay's scale animator begins only once the
                    // intro has played.
                    overlay.scaleAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            trumpAnimatorSet.start();

            // Window parameters for showing the cleaning overlay on top of other apps
            LayoutParams layoutParams = new LayoutParams();
            // The phone window type draws over other apps and needs overlay permission. On API 26
            // and later, the application overlay type is used instead.
            layoutParams.type = VERSION.SDK_INT >= VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.RGBA_8888;
            if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
                // On API 18 and later this requests hardware acceleration for the overlay window.
                layoutParams.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
            // Keeps the display awake for as long as the overlay window is attached.
            layoutParams.flags |= LayoutParams.FLAG_KEEP_SCREEN_ON;
            // The overlay takes no focus and does not block touches outside its bounds.
            layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            try {
                // If overlay permission is not granted, addView throws SecurityException or
                // BadTokenException. windowState then stays unchanged and the dismiss observer is
                // still registered.
                overlay.windowManager.addView(overlay.rootView, layoutParams);
                // Set only after addView returns without throwing, so a value of 1 means the view
                // really is attached.
                overlay.windowState = 1;
            } catch (SecurityException | WindowManager.BadTokenException e) {
                // The exception is dropped and onCreate carries on to register the observer.
                e.toString();
            }

            NotificationCenter.addObserver("EVENT_DISMISS_WINDOW", overlay.dismissListener);
        }
    }

    public final void finishWithResult() {
        // The result is set before finish so it reaches the caller; the zero transition call after
        // finish removes the exit animation.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }
}
