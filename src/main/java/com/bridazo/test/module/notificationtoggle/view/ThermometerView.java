/*
 * Draws a thermometer icon from two fixed vector shapes, parsed once from SVG path data in a
 * 100-by-100 space, plus a rectangular mercury column whose height follows fillFraction.
 * onSizeChanged builds a scale matrix from the view size. It reapplies that matrix to fresh copies
 * of the shared static paths and to the rebuilt column. onDraw fills the outline in grey and the
 * bulb and column in the i_ colour.
 */
package com.bridazo.test.module.notificationtoggle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.SvgPathParser;
import com.ralrilin.privacy.ColorResUtils;

public class ThermometerView extends View {

    /**
     * Static and shared by every instance; each instance copies them before transforming, so these
     * stay in path units.
     */
    private static Path outlinePath;
    private static Path bulbPath;

    static {
        SvgPathParser parser = new SvgPathParser();
        SvgPathParser.Result result = parser.parse("M63.4,50.1 L63.4,32.9 C63.4,25.5,57.4,19.5,50,19.5 S36.6,25.5,36.6,32.9L36.6,50.1 C29.1,57.5,29.1,69.5,36.6,76.9 C40.4,80.6,45.2,82.5,50.1,82.5C54.9,82.5,59.7,80.7,63.4,76.9 C70.8,69.4,70.9,57.5,63.4,50.1 Z M60.6,74.2C57.8,77,54.1,78.6,50.1,78.6 S42.3,77,39.4,74.2 C36.5,71.4,35,67.6,35,63.6S36.6,55.9,39.4,53 L40.6,51.8 L40.6,50.1 L40.6,32.9 C40.6,27.7,44.8,23.5,50,23.5S59.4,27.7,59.4,32.9 L59.4,50.1 L59.4,51.8 L60.6,53 C63.4,55.8,65,59.5,65,63.5S63.4,71.3,60.6,74.2 Z");
        // build() runs before the path field is read; the same parser is reused for the second
        // shape.
        result.build();
        outlinePath = result.path;
        result = parser.parse("M45.4,53.4C39.9,56,37.5,62.4,39.9,68.1C42.5,73.6,48.9,76,54.6,73.6C60.1,71,62.5,64.6,60.1,58.9C59,56.3,57,54.5,54.6,53.4 Z");
        result.build();
        bulbPath = result.path;
    }

    /**
     * Maps path units to pixels; identity until onSizeChanged.
     */
    private Matrix scaleMatrix = new Matrix();

    private Paint trackPaint;
    private Paint mercuryPaint;

    private Path outlineDrawPath;
    private Path bulbDrawPath;
    private Path mercuryPath;

    /**
     * Filled share of the column, 0..1.
     */
    private float fillFraction = 0.8f;

    public ThermometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ThermometerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(0xFF687074);

        mercuryPaint = new Paint();
        mercuryPaint.setAntiAlias(true);
        mercuryPaint.setStyle(Paint.Style.FILL);
        mercuryPaint.setColor(ColorResUtils.getColor(AppContext.getContext(), R.color.i_));

        outlineDrawPath = new Path();
        outlineDrawPath.addPath(outlinePath);

        bulbDrawPath = new Path();
        bulbDrawPath.addPath(bulbPath);

        mercuryPath = new Path();

        // Runs with the identity matrix, so the column stays in path units until the first
        // onSizeChanged rescales it.
        updateMercuryPath();
    }

    private void updateMercuryPath() {
        // The top edge moves linearly from 32.9 at full to about 54.6 at empty; the default 0.8
        // gives fraction 0.2 and topY ≈ 37.24, with the bottom fixed at 54.4.
        float fraction = 1f - fillFraction;
        // Top of the mercury column in the 100x100 path space
        float topY = 32.9f + 21.699997f * fraction;
        mercuryPath.reset();
        mercuryPath.moveTo(54.6f, 54.4f);
        mercuryPath.lineTo(54.6f, topY);
        mercuryPath.lineTo(45.4f, topY);
        mercuryPath.lineTo(45.4f, 54.4f);
        mercuryPath.close();
        // The rectangle is rebuilt in path units each time and scaled afterwards, so repeated
        // calls never compound the transform.
        mercuryPath.transform(scaleMatrix);
    }

    /**
     * Clamps to 0..100 and uses it as the fill fraction, e.g. 45 gives 0.45.
     */
    private void setCelsiusValue(int celsius) {
        if (celsius < 0) {
            celsius = 0;
        } else if (celsius > 100) {
            celsius = 100;
        }
        fillFraction = celsius / 100f;
        updateMercuryPath();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outline first, then bulb and column over it with the same paint.
        canvas.drawPath(outlineDrawPath, trackPaint);
        canvas.drawPath(bulbDrawPath, mercuryPaint);
        canvas.drawPath(mercuryPath, mercuryPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // X and y scale separately, so a non-square view stretches the icon.
        scaleMatrix.setScale(w / 100f, h / 100f);

        // Reset and re-add from the static source so the new scale applies to the unscaled shape,
        // not to the previously scaled one.
        outlineDrawPath.reset();
        outlineDrawPath.addPath(outlinePath);
        outlineDrawPath.transform(scaleMatrix);

        bulbDrawPath.reset();
        bulbDrawPath.addPath(bulbPath);
        bulbDrawPath.transform(scaleMatrix);

        updateMercuryPath();
    }
}
