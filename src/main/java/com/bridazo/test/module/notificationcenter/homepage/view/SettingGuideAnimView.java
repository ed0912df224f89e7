package com.bridazo.test.module.notificationcenter.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.utils.ColorUtils;
import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.R;

/**
 * Draws a filled circle whose radius grows, a fixed 20 dp inner dot, and a fading ring; the
 * animators outside this class drive circleRadius, ringRadius and ringAlpha.
 */
public class SettingGuideAnimView extends View {

    private float circleCenterX;
    private float circleCenterY;
    float circleRadius;
    float ringRadius;
    private Paint paint;
    int ringAlpha;

    public SettingGuideAnimView(Context context) {
        super(context);
        init();
    }

    public SettingGuideAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingGuideAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5.0f);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.g0));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha and style are reset first because the previous frame left the paint as a
        // translucent stroke.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(ColorUtils.getColor(getContext(), R.color.g0));
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.l7));
        canvas.drawCircle(circleCenterX, circleCenterY,
                DimenUtils.dpToPx(20), paint);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.l7));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        // setAlpha comes after setColor, because setColor would otherwise reset the alpha to the
        // colour's own value.
        paint.setAlpha(ringAlpha);
        canvas.drawCircle(circleCenterX, circleCenterY, ringRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered by the parent whatever the mode is, so a wrap_content parent
        // gets its maximum size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setCircleCenterX(float x) {
        circleCenterX = x;
    }

    public void setCircleCenterY(float y) {
        circleCenterY = y;
    }
}
