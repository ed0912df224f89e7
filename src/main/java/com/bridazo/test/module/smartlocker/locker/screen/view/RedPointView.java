/*
 * Draws a filled circle with a short text on top, using a smaller circle when there is no text.
 * The radius is a quarter of the width without text and half of it with text. It is computed in
 * onSizeChanged on each resize and again in setText, which reads the width stored from the last
 * resize.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.R;

public class RedPointView extends View {

    private RectF bounds;
    private Paint backgroundPaint;
    private Paint textPaint;

    private float radius;
    /**
     * Width from the last onSizeChanged; it is 0 before the first layout, so setText with text
     * before then gives radius 0 until the next resize recomputes it.
     */
    private float width;

    private String text = "";

    public RedPointView(Context context) {
        super(context);
        initPaints();
    }

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(AppContext.getContext().getResources().getColor(R.color.hk));
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.ik));
        textPaint.setColor(Color.WHITE);

        bounds = new RectF();
    }

    public final void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            this.text = "";
            // For example, at 40 px wide, an empty text gives radius 10 and a non-empty text gives
            // radius 20.
            radius = getWidth() / 4;
        } else {
            this.text = text;
            radius = width / 2;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius, backgroundPaint);
        // The text starts at 27% of the width, and its baseline sits at 75% of the width, not the
        // height; for example, 40 px gives x 10.8 and a baseline of 30.
        canvas.drawText(text, getWidth() * 0.27f, getWidth() * 0.75f, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        width = w;
        if (TextUtils.isEmpty(text)) {
            radius = w / 4;
        } else {
            radius = w / 2;
        }
    }

}
