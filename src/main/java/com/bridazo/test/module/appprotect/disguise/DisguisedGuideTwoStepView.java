package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Hosts the disguise guide's demonstration: once a listener is set it shows the mask, then the
 * finger, starts the guide's slide animation and hides the finger again, in that order.
 */
public class DisguisedGuideTwoStepView extends FrameLayout {
    private final Handler handler = new Handler();

    public DisguisedGuideTwoStepView(Context context) {
        super(context);
    }

    public DisguisedGuideTwoStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStepViewListener(final StepViewListener listener) {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMaskShow();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFingerShow();
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onGuideStart();
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFingerHide();
            }
        }, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public interface StepViewListener {
        void onMaskShow();

        void onFingerShow();

        void onGuideStart();

        void onFingerHide();
    }
}
