/*
 * Draws a star drawable and, when startReveal is called, fills it with a colour circle that grows
 * from the centre over 300 ms. The constructors load the drawable and the circle's paint from
 * layout attributes. onMeasure records the view size. onDraw rasterises the star into a cached
 * bitmap of that size and draws the circle over it. The animator drives currentRadius and redraws.
 * The cached bitmap is reused until recycleBitmap drops it, so a size change after the first draw
 * shows only once it is recycled.
 */
package com.bridazo.test.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrilin.privacy.R;

public class RateAlertStar extends View {

    private int width;
    private int height;

    private Drawable starDrawable;
    private Bitmap drawableCache;
    private Paint animationPaint;
    /**
     * Radius of the reveal circle in pixels. At zero no colour shows; it grows up to the view's
     * half-diagonal.
     */
    private float currentRadius = 0f;

    public RateAlertStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context, attrs);
    }

    public RateAlertStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context, attrs);
    }

    private void initDrawables(Context context, AttributeSet attrs) {
        // Attribute index 0 gives the drawable resource and index 1 the reveal colour, each with a
        // fallback resource when the layout leaves it out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RateAlertStar);
        starDrawable = VectorDrawableCompat.create(getResources(), typedArray.getResourceId(0, R.drawable.gk), null);

        animationPaint = new Paint();
        int revealAnimColor = typedArray.getColor(1, getResources().getColor(R.color.i1));
        animationPaint.setColor(revealAnimColor);
        // SRC_ATOP keeps the colour only where the star already has pixels in the layer, so the
        // circle fills the star's shape rather than painting a disc.
        animationPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        typedArray.recycle();
    }

    public final void startReveal() {
        ValueAnimator revealValueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        revealValueAnimator.setDuration(300);
        revealValueAnimator.setInterpolator(new LinearInterpolator());
        revealValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The half-diagonal is the distance from the centre to a corner, so at fraction 1
                // the whole view is covered. For 200 x 100 it is sqrt(100² + 50²) ≈ 111.8.
                currentRadius = (float) animation.getAnimatedValue() * (float) Math.sqrt(Math.pow(width / 2, 2) + Math.pow(height / 2, 2));
                invalidate();
            }
        });

        revealValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                // Resets the circle so a second startReveal starts from nothing even if the
                // previous run left it full.
                currentRadius = 0.0f;
            }
        });

        revealValueAnimator.start();
    }

    /**
     * The recycled bitmap is cleared, so onDraw after this call rasterises the star again.
     */
    public final void recycleBitmap() {
        if (drawableCache != null) {
            drawableCache.recycle();
            drawableCache = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ARGB_8888 keeps transparency; RGB_565 is used only when the drawable reports itself
        // opaque.
        if (drawableCache == null) {
            Drawable drawable = starDrawable;
            Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                    ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(bitmapCanvas);
            drawableCache = bitmap;
        }
        // The offscreen layer makes SRC_ATOP blend the circle against the star alone, not against
        // whatever lies behind this view.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(drawableCache, 0, 0, null);
        canvas.drawCircle(width / 2, height / 2, currentRadius, animationPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the measure mode.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
