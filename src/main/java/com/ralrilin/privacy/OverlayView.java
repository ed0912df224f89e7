/*
 * Builds the guide banner that OverlayManager attaches as a window. It inflates R.layout.hk,
 * starts three looping icon animations once the first layout pass has given the icons their sizes,
 * and uses the VIEW_TYPE_ constant to pick the header text and the visibility of R.id.hb. The
 * constructor registers homeKeyReceiver with the application context. A home press, or a back or
 * menu key, calls OverlayManager.dismiss, which cancels the animators and unregisters that
 * receiver.
 */
package com.ralrilin.privacy;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Basic toast view
 */
public final class OverlayView extends RelativeLayout {
    /**
     * Constants to identify which toast view to display.
     */
    static final int VIEW_TYPE_USAGE_ACCESS = 1001;
    static final int VIEW_TYPE_OVERLAY = 1002;
    static final int VIEW_TYPE_ACCESSIBILITY = 1003;
    static final int VIEW_TYPE_USAGE_ACCESS_FIXED = 1004;
    static final int VIEW_TYPE_OVERLAY_FIXED = 1005;
    static final int VIEW_TYPE_ACCESSIBILITY_FIXED = 1006;
    static final int VIEW_TYPE_ACCESSIBILITY_OR_USAGE_ACCESS = 1007;
    static final int VIEW_TYPE_OVERLAY_OR_USAGE_ACCESS = 1008;

    /**
     * Acts on the system-dialog close broadcast only when its "reason" extra is "homekey", which
     * removes the banner when the user goes home; other reasons are ignored.
     */
    BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    OverlayManager.getInstance().dismiss();
                }
            }
        }
    };

    ImageView leftIcon;
    ImageView rightIcon;
    ImageView centerIcon;

    /**
     * Kept as fields so OverlayManager.dismiss can cancel them; they stay null until the first
     * global layout callback runs.
     */
    ObjectAnimator iconSlideAnimator;
    ObjectAnimator pillSlideAnimator;
    ObjectAnimator pulseAnimator;

    private WindowManager.LayoutParams windowParams;

    /**
     * Construct the view.
     *
     * @param context      context
     * @param viewPageType one of the VIEW_TYPE_ constants
     */
    public OverlayView(Context context, int viewPageType) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hk, this);

        leftIcon = (ImageView) findViewById(R.id.h8);
        rightIcon = (ImageView) findViewById(R.id.h7);
        centerIcon = (ImageView) findViewById(R.id.h6);

        // Wait until layout is created to start animations
        leftIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Widths are zero before layout, which is why this runs in a layout listener.
                // translationToLeft is the width minus its rounded-down half, so it rounds up: a
                // 101 px icon gives 50 and then 51, and both the centre and the left icon slide 51
                // px.
                int translationToRight = rightIcon.getWidth() / 2;
                int translationToLeft = rightIcon.getWidth() - translationToRight;

                iconSlideAnimator = ObjectAnimator.ofFloat(centerIcon,
                        "translationX", 0, translationToLeft);
                iconSlideAnimator.setRepeatMode(ValueAnimator.RESTART);
                iconSlideAnimator.setRepeatCount(ValueAnimator.INFINITE);

                pillSlideAnimator = ObjectAnimator.ofFloat(leftIcon,
                        "translationX", 0, translationToLeft);
                pillSlideAnimator.setRepeatMode(ValueAnimator.RESTART);
                pillSlideAnimator.setRepeatCount(ValueAnimator.INFINITE);

                // The three keyframes are spread evenly over the animated fraction, so alpha stays
                // at 0.2 through the first half and then rises to 1.0.
                pulseAnimator = ObjectAnimator.ofFloat(rightIcon, "alpha",
                        0.2f, 0.2f, 1.0f);
                pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);

                // setDuration on the set applies 1500 ms to each child. Every child repeats
                // infinitely, so the set never ends and only cancelling the animators stops it.
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(iconSlideAnimator, pillSlideAnimator,
                        pulseAnimator);
                animSet.setDuration(1500);
                animSet.start();

                // Removed after the first call so the animators are built and started only once;
                // the method was renamed at API 16, and the older name is used on earlier
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    leftIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    leftIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        TextView header = (TextView) findViewById(R.id.hd);
        header.setText(R.string.c4);

        // Types 1001, 1002 and 1008 show R.id.hb and all other listed types hide it. The FIXED
        // types and 1007 also replace the default header with R.string.wj formatted with a
        // type-specific argument, while unknown types keep the layout's own visibility and the
        // default header.
        switch (viewPageType) {
            case VIEW_TYPE_USAGE_ACCESS:
            case VIEW_TYPE_OVERLAY:
            case VIEW_TYPE_OVERLAY_OR_USAGE_ACCESS:
                findViewById(R.id.hb).setVisibility(View.VISIBLE);
                break;
            case VIEW_TYPE_ACCESSIBILITY:
                findViewById(R.id.hb).setVisibility(View.GONE);
                break;
            case VIEW_TYPE_USAGE_ACCESS_FIXED:
                findViewById(R.id.hb).setVisibility(View.GONE);

                header.setText(context.getString(R.string.wj, context.getString(R.string.wp)));
                break;
            case VIEW_TYPE_OVERLAY_FIXED:
                findViewById(R.id.hb).setVisibility(View.GONE);

                header.setText(context.getString(R.string.wj, context.getString(R.string.wn)));
                break;
            case VIEW_TYPE_ACCESSIBILITY_FIXED:
            case VIEW_TYPE_ACCESSIBILITY_OR_USAGE_ACCESS:
                findViewById(R.id.hb).setVisibility(View.GONE);

                header.setText(context.getString(R.string.wj, context.getString(R.string.wo)));
                break;
            default:
                break;
        }

        // Registered on the application context, so the registration stays in place after this
        // view is gone unless dismiss unregisters it.
        AppContext.getContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of back or menu arrive here, so dismiss can run twice; it
        // checks its fields before acting. The event is still passed on to super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                OverlayManager.getInstance().dismiss();
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set description text.
     */
    public final void setDescription(String text) {
        TextView description = (TextView) findViewById(R.id.h5);
        description.setText(text);
    }

    /**
     * Keep window params.
     */
    public final void setParams(WindowManager.LayoutParams params) {
        // Keeps the window params and also applies them as this view's layout params.
        windowParams = params;
        setLayoutParams(windowParams);
    }

}
