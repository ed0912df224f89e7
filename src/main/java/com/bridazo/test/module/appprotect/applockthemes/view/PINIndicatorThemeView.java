/*
 * Lays out a fixed row of four image views as PIN dots, each 16 dp tall with 8 dp side padding. It
 * keeps the entered digits in a list that getDecodedPIN joins into a string.
 */
package com.bridazo.test.module.appprotect.applockthemes.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrilin.privacy.GoogleAccountHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PINIndicatorThemeView extends LinearLayout {
    /**
     * Digits in the order they were entered.
     */
    private List<Integer> digits = new ArrayList<>();
    private OnPINFinishedListener listener;


    private Handler handler = new Handler();

    public PINIndicatorThemeView(Context context) {
        super(context);
        initDots(context);
    }

    public PINIndicatorThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDots(context);
    }

    public PINIndicatorThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDots(context);
    }

    /**
     * Adds exactly four dots per construction; the count does not follow the size of digits.
     */
    private void initDots(Context context) {
        for (int i = 0; i < 4; i++) {
            AppCompatImageView dot = new AppCompatImageView(context);
            dot.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    com.bridazo.test.util.DimenUtils.dpToPx(16)));
            dot.setPadding(com.bridazo.test.util.DimenUtils.dpToPx(8), 0, com.bridazo.test.util.DimenUtils.dpToPx(8), 0);
            addView(dot);
        }
    }

    public void setOnPINFinishedListener(OnPINFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Appends each digit's decimal text in list order, so [1, 0, 4] gives "104".
     */
    private String getDecodedPIN() {
        String decodedPIN = "";
        Iterator it = digits.iterator();
        while (it.hasNext()) {
            Integer currentDigit = (Integer) it.next();
            decodedPIN = decodedPIN + currentDigit;
        }

        return decodedPIN;
    }

    public interface OnPINFinishedListener {};
}
