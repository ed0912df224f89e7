package com.bridazo.test.module.appprotect.lockscreen;

import com.bridazo.test.module.appprotect.view.PINKeyboardView;

/**
 * Sends key presses on the PIN keyboard to the indicator.
 */
public final class LockAppView$6 implements PINKeyboardView.OnDigitListener {
    final LockAppView view;


    public LockAppView$6(LockAppView view) {
        this.view = view;
    }

    @Override
    public final void onDigit(int count) {
        // a negative value means a digit was deleted
        if (count >= 0)
            view.pinIndicator.addDigit(count);
        else
            view.pinIndicator.removeDigit();

    }
}
