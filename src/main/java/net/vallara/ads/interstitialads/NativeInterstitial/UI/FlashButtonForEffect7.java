/*
 * Draws a moving light sweep over a button. A bitmap built from a drawable is drawn at horizontal
 * position offsetX, then cut by a full-size alpha mask. onSizeChanged scales the bitmap to the
 * button height and builds that mask. onDraw composites the two only while animating is set and
 * the mask exists. The package-visible fields (offsetX, travelDistance, xfermode, pressed,
 * animating, sourceBitmap) are the state shared with the animation listeners in this package.
 * Touch handling records pressed for them.
 */
package net.vallara.ads.interstitialads.NativeInterstitial.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressWarnings("WeakerAccess")
public class FlashButtonForEffect7 extends AppCompatButton {
    Bitmap sourceBitmap;
    private Bitmap flashMask;
    PorterDuffXfermode xfermode;
    private Paint paint;
    float offsetX;
    float travelDistance;
    boolean pressed, animating;
    int repeatCount = -1;

    public FlashButtonForEffect7(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns any drawable into a bitmap. A BitmapDrawable's own bitmap is used when present.
        // Otherwise the drawable is rendered into a new ARGB bitmap of its intrinsic size, or 1x1
        // when that size is zero or negative.
        Drawable drawable = context.getResources().getDrawable(com.ralrilin.privacy.R.drawable.button_flash_effect7);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    sourceBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } else {
                    sourceBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(sourceBitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } else {
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                sourceBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                sourceBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(sourceBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // Starts the sweep one bitmap width left of the button, so it begins out of view.
        offsetX = -sourceBitmap.getWidth();

        // SRC_IN keeps only the part of the drawn sweep bitmap that falls inside the mask.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);

        // Keeps the current style (bold or italic) while changing the family. It uses medium
        // weight from Lollipop on and plain sans-serif before that.
        Typeface old = getTypeface();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTypeface(Typeface.create("sans-serif-medium", old == null ? 0 : old.getStyle()));
        } else {
            setTypeface(Typeface.SANS_SERIF, old == null ? 0 : old.getStyle());
        }
    }

    private int getScreenWidth() {

        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flashMask != null && animating) {
            // The separate layer keeps the xfermode from touching the button's background and
            // text. When xfermode is CLEAR, the layer is wiped, so no flash shows while the button
            // is pressed.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(sourceBitmap, offsetX, 0, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(flashMask, 0, 0, paint);
            // Resets the paint so later draws, including the mask fill, use normal blending.
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Skips sizes that are zero, wider than the screen, or taller than 100dp. At density 2.0,
        // any height over 200px is ignored, so flashMask stays null and onDraw adds nothing.
        if (w <= 0 || h <= 0 || w > getScreenWidth() ||
                h > Math.round(100 * getContext().getResources().getDisplayMetrics().density)) {
            return;
        }
        // Refuses more than 5x upscaling. A 20px-tall bitmap in a 120px button gives a ratio of 6,
        // so nothing is set up.
        float ratio = (float) h / sourceBitmap.getHeight();
        if (ratio > 5.0f) {
            return;
        }
        // Replaces the field, so every later size change rescales the already scaled bitmap.
        sourceBitmap = scaleBitmap(sourceBitmap, h);

        // Covers entering from the left, crossing the button and leaving on the right. A 40px
        // bitmap on a 300px button gives 380.
        travelDistance = sourceBitmap.getWidth() * 2 + w;

        // The paint is opaque white here, so the mask is fully covered.
        flashMask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(flashMask);
        canvas.drawRect(new RectF(0, 0, w, h), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This only tracks pressed state. The event always goes on to super, so click behaviour is
        // unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    private Bitmap scaleBitmap(Bitmap source, int h) {
        int w = source.getWidth();
        int d = source.getHeight();
        // Keeps the aspect ratio. A 60x30 bitmap scaled to h=90 becomes 180 wide.
        w = (int) (w * ((float) h / d));

        return scaleBitmap(source, w, h);
    }

    Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int oldW = bitmap.getWidth();
        int oldH = bitmap.getHeight();

        float scaleW = (float) w / oldW;
        float scaleH = (float) h / oldH;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        return Bitmap.createBitmap(bitmap, 0, 0, oldW, oldH, matrix, true);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
