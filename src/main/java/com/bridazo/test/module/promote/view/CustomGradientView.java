/*
 * Fills the whole view with a vertical gradient: solid start color over the top 40%, then blending
 * to the end color at the bottom. The colors come from two index-paired resource arrays of three
 * entries. The default-gradient flag selects the first pair; otherwise the last pair is used. The
 * shader is rebuilt only in onSizeChanged, so setDefaultGradient has to be called before the view
 * is sized to take effect.
 */
package com.bridazo.test.module.promote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

/**
 * 拥有自定义渐变色的view
 */
public class CustomGradientView extends View {

    /**
     * Index-paired with endColors, so startColors[i] and endColors[i] form one gradient.
     */
    private int[] startColors;
    private int[] endColors;

    private Paint paint = new Paint();
    private int width, height;
    private boolean defaultGradient;
    /**
     * When true, only the first positive size is used and later size changes keep the original
     * gradient bounds.
     */
    private boolean sizeLocked;

    public CustomGradientView(Context context) {
        super(context);
        initResources(context);
    }

    public CustomGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public CustomGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    /**
     * Does nothing until both dimensions are positive. Repeating the start color at positions 0
     * and 0.4 holds it solid over the top 40%. Using x = width/2 at both ends makes the gradient
     * run straight down from 0 to height.
     */
    private void updateShader(int startColor, int endColor) {
        if (width > 0 && height > 0) {
            int[] colors = new int[] {startColor, startColor, endColor};
            float[] positions = new float[] {0f, 0.4f, 1f};

            Shader shader = new LinearGradient(width / 2, 0, width / 2, height, colors, positions, Shader.TileMode.MIRROR);
            paint.setShader(shader);
        }
    }

    private void initResources(Context context) {
        startColors = new int[] {ContextCompat.getColor(context, R.color.iu), ContextCompat.getColor(context, R.color.it), ContextCompat.getColor(context, R.color.is)};
        endColors = new int[] {ContextCompat.getColor(context, R.color.ir), ContextCompat.getColor(context, R.color.iq), ContextCompat.getColor(context, R.color.ip)};

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new size is adopted when the size is not locked, or when no positive size has been
        // stored yet.
        if (!sizeLocked || (width <= 0 || height <= 0)) {
            width = w;
            height = h;

            if (defaultGradient) {
                updateShader(startColors[0], endColors[0]);
            } else {
                // With three colors per array this picks index 2, the last pair.
                int endIndex = startColors.length - 1;
                updateShader(startColors[endIndex], endColors[endIndex]);
            }
        }


    }

    /**
     * Only stores the flag; it neither rebuilds the shader nor redraws, so it affects the next
     * size change only.
     */
    public void setDefaultGradient(boolean defaultGradient) {
        this.defaultGradient = defaultGradient;
    }
}
