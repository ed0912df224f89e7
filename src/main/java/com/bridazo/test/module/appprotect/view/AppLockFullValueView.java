package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Full-screen panel that the lock screen may cover itself with; hide() takes it away. */
public class AppLockFullValueView extends FrameLayout {
    public AppLockFullValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
