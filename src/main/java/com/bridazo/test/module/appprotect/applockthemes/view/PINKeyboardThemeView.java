/*
 * Builds a themed numeric keypad as a table: three rows of keys 1 to 9, then a row holding an
 * empty spacer, 0 and delete. Keys are added to keys in the same order as keyValues, so the key at
 * position i has value keyValues[i], and the touch listener relies on this pairing to pick the
 * pressed and normal images from the theme. Each touch listener swaps images, plays any animation
 * and returns false so the click listener still gets the event. With touchable false, touches are
 * consumed and keys neither change nor click.
 */
package com.bridazo.test.module.appprotect.applockthemes.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.LockThemeResources;

import java.util.ArrayList;
import java.util.List;

public class PINKeyboardThemeView extends TableLayout {
    /**
     * Value for each position in keys: 1 to 9, then 0, then -1 for delete.
     */
    private static final int[] keyValues;
    /**
     * KeyView instances in creation order, read by position.
     */
    private List keys;
    private OnKeyboardClickListener listener;

    static {
        int[] values = new int[11];
        values[0] = 1;
        values[1] = 2;
        values[2] = 3;
        values[3] = 4;
        values[4] = 5;
        values[5] = 6;
        values[6] = 7;
        values[7] = 8;
        values[8] = 9;
        values[9] = 0;
        values[10] = -1;
        keyValues = values;
    }

    private LockThemeResources theme;
    /**
     * When false, each touch is consumed with no image change, so clicks do not fire.
     */
    private boolean touchable = true;

    public PINKeyboardThemeView(Context context) {
        super(context);
        this.keys = new ArrayList();
        this.initKeys();
    }

    public PINKeyboardThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.keys = new ArrayList();
        this.initKeys();
    }

    public PINKeyboardThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not used; this constructor delegates to the two-argument one, so keys
        // are built once.
        this(context, attrs);
    }

    /**
     * Every row has weight 1 and every key has zero width with weight 1, so rows and keys share
     * the space evenly.
     */
    private void initKeys() {
        this.setStretchAllColumns(true);
        this.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 3; ++i) {
            TableRow row = new TableRow(this.getContext());
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1.0F));
            // Only the first row gets 4 dp of top padding. The three digit rows get 8 dp below and
            // the last row gets none.
            if (i == 0) {
                row.setPadding(BitmapUtils.dpToPx(12), BitmapUtils.dpToPx(4), BitmapUtils.dpToPx(12), BitmapUtils.dpToPx(8));
            } else {
                row.setPadding(BitmapUtils.dpToPx(12), 0, BitmapUtils.dpToPx(12), BitmapUtils.dpToPx(8));
            }
            for (int j = 0; j < 3; ++j) {
                PINKeyboardThemeView.KeyView key = new PINKeyboardThemeView.KeyView(this.getContext());
                key.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F));
                key.setBackgroundResource(android.R.color.transparent);
                row.addView(key);
                this.keys.add(key);
            }
            this.addView(row);
        }

        TableRow lastRow = new TableRow(this.getContext());
        lastRow.setGravity(Gravity.CENTER);
        lastRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1.0F));
        // The empty spacer keeps 0 in the middle column. It is not added to keys, so it gets no
        // listeners.
        TextView spacer = new TextView(this.getContext());
        spacer.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F));
        PINKeyboardThemeView.KeyView zeroKey = new PINKeyboardThemeView.KeyView(this.getContext());
        zeroKey.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F));
        zeroKey.setBackgroundResource(android.R.color.transparent);
        PINKeyboardThemeView.KeyView deleteKey = new PINKeyboardThemeView.KeyView(this.getContext());
        deleteKey.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F));
        deleteKey.setBackgroundResource(android.R.color.transparent);
        lastRow.addView(spacer);
        lastRow.addView(zeroKey);
        lastRow.addView(deleteKey);
        lastRow.setPadding(BitmapUtils.dpToPx(12), 0, BitmapUtils.dpToPx(12), 0);
        this.addView(lastRow);
        this.keys.add(zeroKey);
        this.keys.add(deleteKey);

        // keys holds exactly 11 views to match the 11 values, so keyValues[i] stays in range.
        for (int i = 0; i < this.keys.size(); ++i) {
            // Copied into a final local so each listener keeps its own key value.
            final int keyValue = keyValues[i];
            View keyView = (View) this.keys.get(i);
            keyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    boolean handled = true;
                    if (!PINKeyboardThemeView.this.touchable) {
                        return handled;
                    } else {
                        switch (PINKeyboardThemeView.this.theme == null ? -1 : event.getAction()) {
                            // ACTION_DOWN shows the pressed image. A digit maps to list slot
                            // value-1, so key 5 uses index 4. Digits beyond the list size get no
                            // image change. Every branch reads the theme, so without a theme no
                            // image change is made.
                            case MotionEvent.ACTION_DOWN:
                                ((KeyView) view).animate(true);
                                if (keyValue > 0 && keyValue <= PINKeyboardThemeView.this.theme.getNumberClickingDrawables().size()) {
                                    ((KeyView) view).setImageDrawable(PINKeyboardThemeView.this.theme.getNumberClickingDrawables().get(keyValue - 1));
                                } else if (keyValue == 0) {
                                    ((KeyView) view).setImageDrawable(PINKeyboardThemeView.this.theme.getZeroClicking());
                                } else if (keyValue == -1) {
                                    ((KeyView) view).setImageDrawable(PINKeyboardThemeView.this.theme.getDeleteClicking());
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                ((KeyView) view).animate(false);
                                // Release and cancel restore the normal image using the same
                                // value-to-index rule as the pressed images.
                                if (keyValue > 0 && keyValue <= PINKeyboardThemeView.this.theme.getNumberNormalDrawables().size()) {
                                    ((KeyView) view).setImageDrawable(PINKeyboardThemeView.this.theme.getNumberNormalDrawables().get(keyValue - 1));
                                } else if (keyValue == 0) {
                                    ((KeyView) view).setImageDrawable(PINKeyboardThemeView.this.theme.getZeroNormal());
                                } else if (keyValue == -1) {
                                    ((KeyView) view).setImageDrawable(PINKeyboardThemeView.this.theme.getDeleteNormal());
                                }
                                break;
                        }

                        // let the click listener still receive the event
                        handled = false;
                        return handled;
                    }
                }
            });

            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (PINKeyboardThemeView.this.listener != null) {
                        OnKeyboardClickListener keyboardListener = PINKeyboardThemeView.this.listener;
                    }

                }
            });
        }

    }


    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

     public interface OnKeyboardClickListener {}

    /**
     * Image key that replays its drawable's frame animation when pressed.
     */
    static final class KeyView extends AppCompatImageView {
        private AnimationDrawable animation;

        public KeyView(Context context) {
            super(context);
        }

        /**
         * Only a press acts: a running animation is stopped and then started again from its first
         * frame, and a release leaves it as it is.
         */
        public final void animate(boolean pressed) {
                if (pressed && this.animation != null) {
                    if (this.animation.isRunning()) {
                        this.animation.stop();
                    }

                    this.animation.start();
                }


        }

        @Override
        public final void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            if (drawable instanceof AnimationDrawable) {
                this.animation = (AnimationDrawable) this.getDrawable().mutate();
            }

        }
    }
}
