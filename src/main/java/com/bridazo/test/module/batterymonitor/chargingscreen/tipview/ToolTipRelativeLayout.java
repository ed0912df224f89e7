package com.bridazo.test.module.batterymonitor.chargingscreen.tipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** A layer over the screen that shows tool tips next to the views they explain. */
public class ToolTipRelativeLayout extends RelativeLayout {

    public static final int GRAVITY_BELOW = 1;
    public static final int GRAVITY_ABOVE = 2;

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a tip for the anchor, centred over it, above or below as the config asks. */
    public TipView showToolTip(TipConfig config, View anchor) {
        final TipView tip = new TipView(getContext(), config);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int[] anchorPos = new int[2];
        int[] ownPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        getLocationOnScreen(ownPos);
        final int anchorX = anchorPos[0] - ownPos[0];
        final int anchorY = anchorPos[1] - ownPos[1];
        final int anchorWidth = anchor.getWidth();
        final int anchorHeight = anchor.getHeight();
        final boolean above = config.gravity == GRAVITY_ABOVE;
        tip.post(new Runnable() {
            @Override
            public void run() {
                tip.setX(Math.max(0, anchorX + (anchorWidth - tip.getWidth()) / 2));
                tip.setY(above ? anchorY - tip.getHeight() : anchorY + anchorHeight);
            }
        });
        return tip;
    }
}
