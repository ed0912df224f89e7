/*
 * Draws a three-state check box as one of three prebuilt bitmaps chosen by an integer state: 0
 * unchecked, 1 indeterminate, 2 checked. onSizeChanged renders the three vector drawables into
 * bitmaps the size of the view and tints the indeterminate and checked ones with the current tint
 * color. onDraw only copies the bitmap for the current state onto the canvas. A click toggles
 * between unchecked and checked and then notifies the listener, while the setters change the state
 * silently. setColor rebuilds the tinted bitmaps on the UI queue so that it sees a laid-out size.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ThemeUtils2;

public class ThreeStatesCheckBox extends View {

    private Bitmap uncheckedIcon;
    private Bitmap indeterminateIcon;
    private Bitmap checkedIcon;
    /**
     * Any value other than 0, 1 or 2 is drawn as unchecked, and the setters do not check the
     * range.
     */
    private int checkedState = 0;
    /**
     * Read once at construction and reused by every onSizeChanged, so a color given to setColor
     * also survives later resizes.
     */
    private int tintColor = ThemeUtils2.getThemeColor();
    private OnCheckedChangeListener listener;

    private Paint paint;

    public ThreeStatesCheckBox(final Context context) {
        super(context);
        initView();
    }

    public ThreeStatesCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThreeStatesCheckBox(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 创建icon图标
     */
    private Bitmap createIconBitmap(int iconRes, int width, int height) {
        // Bitmap.createBitmap rejects a zero or negative size, so this needs a laid-out view. The
        // bounds below span roughly 0.2 to 0.8 of each side: for width 100, left is (int)19.99… =
        // 19 and right is (int)80.0 = 80.
        VectorDrawableCompat drawable = VectorDrawableCompat
                .create(getResources(), iconRes, null);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The icon takes 80% of the view, centered.
        drawable.setBounds((int)(width * 0.39999998f / 2f), (int)(height * 0.39999998f / 2f),
                (int)(width * 1.6f / 2f), (int)(height * 1.6f / 2f));
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Sets up the paint and toggles between unchecked and checked on click.
     */
    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only ever yields state 0 or 2. From indeterminate (1) a click goes to
                // checked (2), and only a setter can put the box back into state 1.
                if (checkedState == 2) {
                    checkedState = 0;
                } else {
                    checkedState = 2;
                }
                invalidate();
                // The listener is notified only from a click, never from setCheckState or
                // setCheckedState.
                if (listener != null) {
                    listener.onCheckedChanged(ThreeStatesCheckBox.this, checkedState);
                }
            }
        });
    }

    public int getCheckedState() {
        return checkedState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Relies on onSizeChanged having created the bitmaps, which are null before the first size
        // change.
        switch (checkedState) {
            case 0:
                canvas.drawBitmap(uncheckedIcon, 0, 0, paint);
                break;
            case 1:
                canvas.drawBitmap(indeterminateIcon, 0, 0, paint);
                break;
            case 2:
                canvas.drawBitmap(checkedIcon, 0, 0, paint);
                break;
            default:
                canvas.drawBitmap(uncheckedIcon, 0, 0, paint);
                break;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured size rather than the w and h arguments. The unchecked bitmap is the
        // one state left untinted.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        uncheckedIcon = createIconBitmap(R.drawable.f9, width, height);
        indeterminateIcon = createIconBitmap(R.drawable.ir, width, height);
        indeterminateIcon = BitmapUtils.tint(indeterminateIcon, tintColor);
        checkedIcon = createIconBitmap(R.drawable.f8, width, height);
        checkedIcon = BitmapUtils.tint(checkedIcon, tintColor);
    }

    /**
     * Behaves the same as setCheckedState: it stores the value and redraws, with no listener call.
     */
    public void setCheckState(int checkState) {
        this.checkedState = checkState;
        invalidate();
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
        invalidate();
    }

    public void setColor(final int color) {
        // Posting defers the rebuild to the UI thread's queue, where getWidth and getHeight
        // reflect layout. The unchecked bitmap is not rebuilt because it is never tinted.
        post(new Runnable() {
            @Override
            public void run() {
                tintColor = color;
                indeterminateIcon = createIconBitmap(R.drawable.ir, getWidth(), getHeight());
                indeterminateIcon = BitmapUtils.tint(indeterminateIcon, color);
                checkedIcon = createIconBitmap(R.drawable.f8, getWidth(), getHeight());
                checkedIcon = BitmapUtils.tint(checkedIcon, color);
                invalidate();
            }
        });
    }

    public void setOnCheckBoxClickListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ThreeStatesCheckBox checkBox, int state);
    }
}
