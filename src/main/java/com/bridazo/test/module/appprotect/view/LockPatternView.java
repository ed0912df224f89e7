package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The 3x3 pattern input of the lock and password screens. It draws and reads the pattern as
 * {@link LockPatternBlueStyleView} does, and reports each finished pattern, its cell count and
 * its cell string (one byte row * 3 + column per cell), to the listener form its caller uses. The draw codes are the blue view's: 1
 * normal, 2 right, 3 and 6 wrong, 4 idle.
 */
public class LockPatternView extends LockPatternBlueStyleView {
    private int lineColor;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureFinishListener(final OnPatternCompleteListener listener) {
        setGestureFinishListener(listener == null ? null : new LockPatternBlueStyleView.GestureFinishListener() {
            @Override
            public void onPatternCompleted(int cellCount, String pattern) {
                listener.onPatternComplete(cellCount, pattern);
                listener.onGestureFinished(cellCount, pattern);
                listener.onGestureFinish(cellCount, pattern);
            }
        });
    }

    public void clear() {
        clearPattern();
    }

    public void setPatternState(int drawCode) {
        setState(drawCode);
    }

    public void setStatus(int drawCode) {
        setState(drawCode);
    }

    public void setDisplayMode(int drawCode) {
        setState(drawCode);
    }

    public void showStatus(int drawCode) {
        showDrawCode(drawCode);
    }

    public void showResult(int drawCode) {
        showDrawCode(drawCode);
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    @Override
    protected int getGestureLineConnectingColor() {
        return lineColor != 0 ? lineColor : super.getGestureLineConnectingColor();
    }

    /** Told when a pattern is finished; a caller overrides the one form it uses. */
    public interface OnPatternCompleteListener {
        default void onPatternComplete(int cellCount, String pattern) {
        }

        default void onGestureFinished(int cellCount, String pattern) {
        }

        default void onGestureFinish(int cellCount, String pattern) {
        }
    }

    public interface OnGestureFinishListener extends OnPatternCompleteListener {
    }

    public interface GestureFinishListener extends OnPatternCompleteListener {
    }

    public interface PatternListener extends OnPatternCompleteListener {
    }
}
