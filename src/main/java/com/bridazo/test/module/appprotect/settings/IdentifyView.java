package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.R;

/**
 * Asks for the app lock password again before a protected action of the lock screen runs: the
 * stored PIN or pattern lets the action through, anything else leaves it waiting.
 */
public class IdentifyView extends FrameLayout {
    private OnIdentitySuccessListener listener;
    /** Set while the view stands in its own window over the float lock. */
    public final java.util.concurrent.atomic.AtomicBoolean attached = new java.util.concurrent.atomic.AtomicBoolean();

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIdentitySuccessListener(OnIdentitySuccessListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final PINIndicatorView indicator = (PINIndicatorView) findViewById(R.id.applock_identify_pin);
        ((PINKeyboardView) findViewById(R.id.applock_identify_keyboard)).setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyClick(int keyCode) {
                if (keyCode >= 0) {
                    indicator.addDigit(keyCode);
                } else {
                    indicator.deleteLast();
                }
            }
        });
        indicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                identify(pin);
                indicator.reset();
            }
        });
        ((LockPatternView) findViewById(R.id.applock_identify_pattern)).setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinished(int status, String gesture) {
                identify(gesture);
            }
        });
    }

    /** Shows the pattern or the PIN pad, as the lock style asks. */
    public void show() {
        boolean pattern = AppLockProvider.getLockStyle() == AppLockProvider.TYPE_PATTERN;
        findViewById(R.id.applock_identify_pattern).setVisibility(pattern ? VISIBLE : GONE);
        findViewById(R.id.applock_identify_pin_pad).setVisibility(pattern ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    public boolean identify(String input) {
        boolean right = input.equals(AppLockProvider.getLockStyle() == AppLockProvider.TYPE_PATTERN ? AppLockProvider.getUnlockGesture() : AppLockProvider.getUnlockPin());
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
