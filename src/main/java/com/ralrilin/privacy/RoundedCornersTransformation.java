/*
 * Redraws a bitmap with corners rounded by a 4 dp radius into a target of the source's own size,
 * ignoring toWidth and toHeight. The target is reused from the pool when one fits. cornerRadius is
 * static, so each constructor call resets it for all instances, and getId folds its rounded value
 * into the cache key.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundedCornersTransformation extends BitmapTransformation {
    private static float cornerRadius = 0.0F;

    public RoundedCornersTransformation(Context context) {
        super(context);
        cornerRadius = AdSettings2.dpToPx(4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int toWidth, int toHeight) {
        if (source == null) {
            return null;
        } else {
            Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (target == null) {
                target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(target);

            Paint paint = new Paint();
            // The clamped shader paints the source through the rounded rectangle, so only that
            // shape receives source pixels.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);

            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            return target;
        }
    }

    @Override
    public String getId() {
        return this.getClass().getName() + Math.round(cornerRadius);
    }
}
