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
}
