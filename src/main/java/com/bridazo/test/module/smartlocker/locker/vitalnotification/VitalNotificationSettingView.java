package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.VitalNotificationActionListener;

/** The vital notification settings page, shown over the locker or in its own screen; back leaves it. */
public class VitalNotificationSettingView extends RelativeLayout {
    VitalNotificationActionListener eventListener;

    public VitalNotificationSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.ani).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onBackClick();
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && eventListener != null) {
            eventListener.onIgnoreClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnClickEventListener(VitalNotificationActionListener listener) {
        eventListener = listener;
    }
}
