package com.bridazo.test.module.batterymonitor.chargingscreen.tipview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/** A tool tip bubble placed by {@link ToolTipRelativeLayout}; remove() takes it off screen. */
public class TipView extends TextView {

    public TipView(Context context, TipConfig config) {
        super(context);
        setText(config.text);
        setTextColor(config.textColor);
        setBackgroundColor(config.backgroundColor);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
