package com.bridazo.test.module.appprotect.securityquestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout filling the window above the soft keyboard: it shrinks when the keyboard shows and
 * grows back when it hides, and tells its listener so.
 */
public class SoftKeyboardStatusView extends LinearLayout {
    private SoftKeyboardListener listener;

    public SoftKeyboardStatusView(Context context) {
        super(context);
    }

    public SoftKeyboardStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // A shrink of more than a quarter of the height is the keyboard coming up.
        if (oldh - h > oldh / 4) {
            listener.onKeyboardShown();
            listener.onSoftKeyboardShown();
        } else if (h - oldh > h / 4) {
            listener.onKeyboardHidden();
            listener.onSoftKeyboardHidden();
        }
    }

    /** Told when the keyboard shows or hides; a caller overrides the forms it uses. */
    public interface SoftKeyboardListener {
        default void onKeyboardShown() {
        }

        default void onKeyboardHidden() {
        }

        default void onSoftKeyboardShown() {
        }

        default void onSoftKeyboardHidden() {
        }
    }
}
