package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of four dots, one per PIN digit. The fourth digit reports the PIN, the digits joined in
 * entry order ("1044"). States: 1 normal, 2 right, 3 and 6 wrong (wiped after a moment), 5 wiped.
 */
public class PINIndicatorView extends LinearLayout {
    private static final int PIN_LENGTH = 4;
    private final List<Integer> digits = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private final Handler handler = new Handler();
    private OnPinFinishedListener listener;
    private int state = 1;

    public PINIndicatorView(Context context) {
        this(context, null);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PIN_LENGTH; i++) {
            View dot = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
            dots.add(dot);
        }
        refresh();
    }

    public void setOnPINFinishedListener(OnPinFinishedListener listener) {
        this.listener = listener;
    }

    /** Digits after the fourth are ignored until the PIN is wiped. */
    public void addDigit(int digit) {
        if (digits.size() >= PIN_LENGTH) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        state = 1;
        digits.add(digit);
        refresh();
        if (digits.size() == PIN_LENGTH && listener != null) {
            StringBuilder pin = new StringBuilder();
            for (Integer d : digits) {
                pin.append(d);
            }
            listener.onPinFinished(pin.toString());
            listener.onPINFinished(pin.toString());
            listener.onPinComplete(pin.toString());
        }
    }

    public void appendDigit(int digit) {
        addDigit(digit);
    }

    public void addNumber(int digit) {
        addDigit(digit);
    }

    public void deleteDigit() {
        if (!digits.isEmpty()) {
            digits.remove(digits.size() - 1);
            state = 1;
            refresh();
        }
    }

    public void deleteLast() {
        deleteDigit();
    }

    public void removeDigit() {
        deleteDigit();
    }

    public void deleteNumber() {
        deleteDigit();
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
        digits.clear();
        state = 1;
        refresh();
    }

    public void clearInput() {
        clear();
    }

    public void clearPin() {
        clear();
    }

    public void reset() {
        clear();
    }

    /** Colours the dots for the state; a wrong PIN is wiped half a second later. */
    public void setState(int state) {
        if (state == 5) {
            clear();
            return;
        }
        this.state = state;
        refresh();
        if (state == 3 || state == 6) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            }, 500L);
        }
    }

    public void setStatus(int state) {
        setState(state);
    }

    public void setIndicatorState(int state) {
        setState(state);
    }

    public void showState(int state) {
        setState(state);
    }

    public void showStatus(int state) {
        setState(state);
    }

    public void showResult(int state) {
        setState(state);
    }

    private void refresh() {
        int filled = state == 2 ? 0xFF43A047 : state == 3 || state == 6 ? 0xFFE53935 : Color.WHITE;
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setStroke(2, Color.WHITE);
            shape.setColor(i < digits.size() ? filled : Color.TRANSPARENT);
            dots.get(i).setBackground(shape);
        }
    }

    /** Told when the fourth digit is in; a caller overrides the one form it uses. */
    public interface OnPinFinishedListener {
        default void onPinFinished(String pin) {
        }

        default void onPINFinished(String pin) {
        }

        default void onPinComplete(String pin) {
        }
    }

    public interface OnPINFinishedListener extends OnPinFinishedListener {
    }

    public interface OnPinCompleteListener extends OnPinFinishedListener {
    }

    public interface PinFinishListener extends OnPinFinishedListener {
    }
}
