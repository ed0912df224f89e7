/*
 * Draws a static circular badge: a translucent full ring, a round-capped progress arc starting at
 * the top, and a centred icon whose middle band is tinted by a translucent white rectangle.
 * onSizeChanged works out the square diameter, the arc bounds and the band rectangle, and
 * prebuilds the band's alpha mask. onDraw depends on those values, so a size pass must run before
 * the first draw. onDraw also builds the icon lazily from the diameter.
 */
package com.bridazo.test.module.batterysaver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;

public class EasyBatteryCleanCircle
		extends View
{
	private Paint iconPaint;
	private Paint progressPaint;
	private Paint trackPaint;
	private Paint maskPaint;

	private Bitmap iconBitmap;
	private Bitmap maskBitmap;

	private Rect dstRect = new Rect();
	private Rect srcRect;

	private int viewWidth;
	private int viewHeight;
	private int diameter;
	/**
	 * Band height is 23% of the diameter; for example, a diameter of 200 gives 46.
	 */
	private int barHeight;

	private PorterDuffXfermode xferMode;

	private RectF arcBounds = new RectF();

	/**
	 * Sweep in degrees of the progress arc, measured clockwise from -90, the top of the circle.
	 */
	private float sweepAngle;

	public EasyBatteryCleanCircle(Context context) {
		super(context);
		initPaints();
	}

	public EasyBatteryCleanCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public EasyBatteryCleanCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		float trackWidth = getResources().getDimension(R.dimen.db);
		float progressWidth = getResources().getDimension(R.dimen.da);
		iconPaint = new Paint();
		iconPaint.setColor(Color.WHITE);
		iconPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		iconPaint.setAlpha(0xdd);

		maskPaint = new Paint();
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.WHITE);
		maskPaint.setAlpha(0x80);
		maskPaint.setAntiAlias(true);

		trackPaint = new Paint();
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.WHITE);
		trackPaint.setAlpha(0x80);
		trackPaint.setAntiAlias(true);
		trackPaint.setStrokeWidth(trackWidth);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.WHITE);
		progressPaint.setAlpha(0xff);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(progressWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);

		xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (iconBitmap == null) {
			// Built once on the first draw and sized from the diameter, 0.32075 by 0.50943 of it;
			// for example, a diameter of 212 gives 68 by 108 px. Later size changes do not rebuild
			// it.
			iconBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.bl),
			                                          (int) (diameter * 0.32075),
			                                          (int) (diameter * 0.50943));
		}

		canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
		canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
		// An offscreen layer lets the SRC_IN mask below combine only with the icon, not with the
		// rings already drawn.
		int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(iconBitmap, (viewWidth - iconBitmap.getWidth()) / 2f,
		                  (viewHeight - iconBitmap.getHeight()) / 2f, iconPaint);
		maskPaint.setXfermode(xferMode);
		// SRC_IN keeps the mask's translucent white only where the icon has alpha, so the band
		// tints the icon's shape inside dstRect. The xfermode is cleared afterwards because
		// onSizeChanged fills the mask with this same paint and must draw normally.
		canvas.drawBitmap(maskBitmap, srcRect, dstRect, maskPaint);
		maskPaint.setXfermode(null);
		canvas.restoreToCount(sc);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		diameter = Math.min(width, height);
		// The bounds are inset 4 px inside the top-left diameter square so the stroked ring is not
		// cut off. With width 300 and height 200, the square is 200 wide and sits at the left.
		arcBounds.set(4, 4, diameter - 4, diameter - 4);

		viewWidth = width;
		viewHeight = height;

		int iw = (int) (diameter * 0.13207f);
		barHeight = (int) (diameter * 0.23f);

		// The band is centred in the view and pushed 5 px down. For a 200x200 view, barHeight is
		// 46 and the width 26, giving top 82, bottom 128, left 87 and right 113.
		dstRect.top = (int) ((viewHeight - barHeight) / 2f) + 5;
		dstRect.bottom = dstRect.top + barHeight;
		dstRect.left = (int) ((viewWidth - iw) / 2f);
		dstRect.right = dstRect.left + iw;

		srcRect = new Rect(0, 0, dstRect.width(), dstRect.height());
		// An alpha-only mask the size of the band, filled with maskPaint. It stores only alpha
		// 0x80; the white colour comes from the paint at draw time.
		maskBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ALPHA_8);
		Canvas c = new Canvas(maskBitmap);
		c.drawRect(srcRect, maskPaint);
	}
}
