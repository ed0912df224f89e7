/*
 * Draws a shield from vector drawables rasterized to the view's size. The base image is drawn on
 * every frame. While animating, the shape image is drawn into a layer and the mask bitmap is
 * composited over it with SRC_IN, so the mask shows only inside the shape;
 * SecurityShieldProgressListener moves it by updating progress and maskRect. Past progress 0.65 an
 * accent and a shadow layer are also clipped to the shape, fading in and sliding to their rest
 * offsets. onSizeChanged creates the bitmaps and rectangles, so it must run before onDraw.
 */
package com.bridazo.test.module.security.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;

public class SecurityShieldView extends View {

    public SecurityShieldView(Context context) {
        super(context);
        init();
    }

    public SecurityShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint paint;
    private PorterDuffXfermode xferMode;
    private Bitmap baseBitmap;
    private Bitmap shapeBitmap;
    private Bitmap maskBitmap;
    private Bitmap accentBitmap;
    private Bitmap shadowBitmap;
    private RectF bounds;
    /**
     * Package-private so the progress listener can move it; its size matches the mask bitmap.
     */
    RectF maskRect;
    private RectF accentRect;
    private RectF shadowRect;
    /**
     * Copied from onSizeChanged; the listener reads them to compute maskRect.
     */
    int height;
    int width;
    /**
     * When false, only the base image is drawn.
     */
    public boolean animating;
    /**
     * Animated fraction from 0 to 1, written by the progress listener.
     */
    float progress;

    private void init() {
        // SRC_IN keeps source pixels only where the layer already has pixels, so whatever is drawn
        // with it shows only inside the shape drawn first.
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        bounds = new RectF();
        maskRect = new RectF();
        accentRect = new RectF();
        shadowRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(baseBitmap, null, bounds, paint);

        if (animating) {
            // The separate layer makes SRC_IN test only against the shape, not against the base
            // already on the canvas.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(shapeBitmap, null, bounds, paint);
            paint.setXfermode(xferMode);
            canvas.drawBitmap(maskBitmap, null, maskRect, paint);
            // The xfermode is cleared before the layer is composited back, so later draws and the
            // next frame's base blend normally.
            paint.setXfermode(null);
            canvas.restoreToCount(saved);

            // Example: at progress 0.825 the fade ratio is 0.5 (alpha 127) and the accent offset
            // is 0.018 of the width and height; at progress 1 the offset is 0 and alpha 255.
            if (progress > 0.650f) {
                // 着色块从0到全部显现
                float translationX = width * 0.036f * (1 - progress) / 0.350f;
                float translationY = height * 0.036f * (1 - progress) / 0.350f;
                float accentAlphaRatio = (progress - 0.650f) / 0.350f;
                int accentSaved = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(shapeBitmap, null, bounds, paint);
                paint.setXfermode(xferMode);
                paint.setAlpha((int) (255 * accentAlphaRatio));
                accentRect.set(translationX, translationY,
                        width * 0.5f + translationX, width * 0.5f * 1.57f + translationY);
                canvas.drawBitmap(accentBitmap, null, accentRect, paint);
                paint.setXfermode(null);
                // Alpha is put back to full so the next draw with this shared paint is opaque.
                paint.setAlpha(255);
                canvas.restoreToCount(accentSaved);

                // 阴影块从0到全部显现
                float shadowTranslationX = width * 0.046f * (1 - progress) / 0.350f;
                float shadowTranslationY = height * 0.046f * (1 - progress) / 0.350f;
                float shadowAlphaRatio = (progress - 0.650f) / 0.350f;
                int shadowSaved = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(shapeBitmap, null, bounds, paint);
                paint.setXfermode(xferMode);
                paint.setAlpha((int) (255 * shadowAlphaRatio));
                // The rest position is offset by -0.35 of the width and height, and the size is w
                // by 1.3375w to match the shadow bitmap.
                shadowRect.set(-width * 0.35f + shadowTranslationX, -height * 0.35f + shadowTranslationY,
                        width * 0.65f + shadowTranslationX, -height * 0.35f + width * 1.3375f + shadowTranslationY);
                canvas.drawBitmap(shadowBitmap, null, shadowRect, paint);
                paint.setXfermode(null);
                paint.setAlpha(255);
                canvas.restoreToCount(shadowSaved);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // Each bitmap is made only once, at the first size that yields a drawable; later size
        // changes keep those bitmaps while the rectangles follow the new size, and a null drawable
        // leaves the field null for the next call to try again.
        if (baseBitmap == null) {
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.xl, null);
            if (vectorDrawable != null) {
                baseBitmap = BitmapUtils.drawableToBitmap(vectorDrawable,
                        width,
                        height,
                        Bitmap.Config.ARGB_8888);
            }
        }
        if (shapeBitmap == null) {
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.xm, null);
            if (vectorDrawable != null) {
                shapeBitmap = BitmapUtils.drawableToBitmap(vectorDrawable,
                        width,
                        height,
                        Bitmap.Config.ARGB_8888);
            }
        }
        if (maskBitmap == null) {
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.ul, null);
            if (vectorDrawable != null) {
                // Sized from the width alone: 1.2w wide and 1.2756w tall, the same size the mask
                // rectangle keeps.
                maskBitmap = BitmapUtils.drawableToBitmap(vectorDrawable,
                        (int) (width * 1.2),
                        (int) (width * 1.2 * 1.063),
                        Bitmap.Config.ARGB_8888);
            }
        }

        if (accentBitmap == null) {
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.wm, null);
            if (vectorDrawable != null) {
                accentBitmap = BitmapUtils.drawableToBitmap(vectorDrawable,
                        (int) (width * 0.5),
                        (int) (width * 0.5 * 1.57),
                        Bitmap.Config.ARGB_8888);
            }
        }

        if (shadowBitmap == null) {
            VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.xt, null);
            if (vectorDrawable != null) {
                shadowBitmap = BitmapUtils.drawableToBitmap(vectorDrawable,
                        width,
                        (int) (width * 1.3375),
                        Bitmap.Config.ARGB_8888);
            }
        }
        bounds.set(0, 0, width, height);
        // The mask starts wholly past the bottom-right corner, so nothing of it shows at progress
        // 0, which is also where the listener places it at fraction 0.
        maskRect.set(width, height,
                width * 2.2f, height + width * 1.2f * 1.063f);
        accentRect.set(0, 0,
                width * 0.5f, width * 0.5f * 1.57f);
        shadowRect.set(-width * 0.35f, -height * 0.35f,
                width * 0.65f, -height * 0.35f + width * 1.3375f);
    }

}
