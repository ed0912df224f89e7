package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bridazo.test.module.appprotect.AppLockProvider;

/**
 * Asks for the app lock password again before a protected action of the lock screen runs: the
 * stored PIN or pattern lets the action through, anything else leaves it waiting.
 */
public class IdentifyView extends FrameLayout {
    private OnIdentitySuccessListener listener;

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIdentitySuccessListener(OnIdentitySuccessListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public boolean identify(String input) {
        boolean right = input.equals(AppLockProvider.getLockStyle() == 101 ? AppLockProvider.getUnlockGesture() : AppLockProvider.getUnlockPin());
        if (right && listener != null) {
            listener.onIdentifySuccess();
        }
        return right;
    }

    public interface OnIdentitySuccessListener {
        void onIdentifySuccess();

        void onIdentifyCancel();
    }
}
