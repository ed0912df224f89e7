package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Phone-style PIN keypad: 1-9, then a blank, 0 and delete. A key press reports its digit, or -1
 * for delete, while the keypad is touchable.
 */
public class PINKeyboardView extends TableLayout {
    private static final int[] KEY_VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 9, -2, 0, -1};
    private OnKeyboardClickListener listener;
    private boolean touchable = true;

    public PINKeyboardView(Context context) {
        this(context, null);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStretchAllColumns(true);
        TableRow row = null;
        for (int i = 0; i < KEY_VALUES.length; i++) {
            if (i % 3 == 0) {
                row = new TableRow(context);
                row.setGravity(Gravity.CENTER);
                addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            final int value = KEY_VALUES[i];
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(Color.WHITE);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, value == -1 ? 18 : 28);
            key.setText(value >= 0 ? String.valueOf(value) : value == -1 ? "Del" : "");
            if (value != -2) {
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (touchable && listener != null) {
                            listener.onKeyClick(value);
                            listener.onKeyClicked(value);
                            listener.onKeyboardClick(value);
                            listener.onDigit(value);
                        }
                    }
                });
            }
            row.addView(key, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** Told of each key; a caller overrides the one form it uses. The digit is -1 for delete. */
    public interface OnKeyboardClickListener {
        default void onKeyClick(int digit) {
        }

        default void onKeyClicked(int digit) {
        }

        default void onKeyboardClick(int digit) {
        }

        default void onDigit(int digit) {
        }
    }

    public interface KeyboardListener extends OnKeyboardClickListener {
    }

    public interface OnDigitListener extends OnKeyboardClickListener {
    }
}
