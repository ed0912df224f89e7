package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrilin.privacy.R;

/** The cover that makes a locked app look crashed; sliding its bar reveals the lock screen. */
public class DisguiseAppView extends FrameLayout {
    public DisguiseAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideSuccessfullyListener(SlideBarView.SlideListener listener) {
        ((SlideBarView) findViewById(R.id.x5)).setSlideSuccessfullyListener(listener);
    }

    public void setAppLabel(String appLabel) {
        ((TextView) findViewById(R.id.x6)).setText(appLabel);
    }

    /** The cover as a window of its own (the float lock): its crash message names the app. */
    public final java.util.concurrent.atomic.AtomicBoolean attached = new java.util.concurrent.atomic.AtomicBoolean();
    public TextView titleView;
    public TextView actionView;
    public String appLabel;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.x6);
        actionView = (TextView) findViewById(R.id.x7);
    }

    public void show(String appLabel) {
        this.appLabel = appLabel;
        attached.set(true);
        titleView.setText(getResources().getString(R.string.k3, appLabel));
        if (actionView != null) {
            actionView.setText(getResources().getString(R.string.vy));
        }
    }
}
