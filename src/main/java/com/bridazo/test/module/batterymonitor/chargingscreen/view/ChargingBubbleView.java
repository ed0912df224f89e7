package com.bridazo.test.module.batterymonitor.chargingscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/** Bubbles that rise from the bottom while the phone charges. */
public class ChargingBubbleView extends View {

    private static final int MAX_BUBBLES = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> bubbles = new ArrayList<>();
    private final Random random = new Random();
    private boolean popupBubble;

    public ChargingBubbleView(Context context) {
        super(context);
    }

    public ChargingBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopupBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Starts or stops new bubbles; the ones already rising float away. */
    public void setPopupBubbleFlag(boolean popup) {
        popupBubble = popup;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (popupBubble && bubbles.size() < MAX_BUBBLES && random.nextInt(10) == 0) {
            float radius = 4 + random.nextInt(8);
            // x, y, radius, speed
            bubbles.add(new float[]{getWidth() / 2f + (random.nextFloat() - 0.5f) * getWidth() / 3f, getHeight() + radius, radius, 2 + random.nextFloat() * 3});
        }
        Iterator<float[]> it = bubbles.iterator();
        while (it.hasNext()) {
            float[] bubble = it.next();
            bubble[1] -= bubble[3];
            if (bubble[1] + bubble[2] < 0) {
                it.remove();
            } else {
                canvas.drawCircle(bubble[0], bubble[1], bubble[2], paint);
            }
        }
        if (popupBubble || !bubbles.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
