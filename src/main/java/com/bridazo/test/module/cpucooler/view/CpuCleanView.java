/*
 * Draws a round badge with a diagonal band and a hollow center square inside an offscreen layer,
 * then an outer ring and a progress arc on top. The progress comes from sweepAngle, which
 * CpuCleanUpdateListener writes. CpuCleanEndListener changes fillColor and calls the
 * AnimatorFinishedListener set here. All sizes come from the height, so the width only places the
 * center.
 */
package com.bridazo.test.module.cpucooler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ThemeUtils2;

public class CpuCleanView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	/**
	 * Degrees of the progress arc, clockwise from the top; 360 closes the ring.
	 */
	float sweepAngle = 0;
	AnimatorFinishedListener animatorFinishedListener;
	
	private Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	int fillColor = getContext().getResources().getColor(R.color.c2);

	public CpuCleanView(Context context) {
		super(context);
	}

	public CpuCleanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CpuCleanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(getWidth() / 2, getHeight() / 2);
		/*
		在离屏图层中画圆形和旋转的矩形，并挖空中心方块
		 */
		int save = canvas.saveLayer(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2, null, Canvas.ALL_SAVE_FLAG);
		
		paint.setColor(ThemeUtils2.getThemeColor());
		paint.setStyle(Paint.Style.FILL);
		// Example for a height of 200: the radius is 100, the band spans x 0 to 140 and y about
		// ±60 before its 45 degree turn, and the center square spans ±41.
		float radius = (getHeight() / 2) * 1;
		canvas.drawCircle(0, 0, radius, paint);
		
		rect.set(0, -getHeight() * 0.5f * 1.4f * 0.43f, getHeight() * 0.5f * 1.4f, getHeight() * 0.5f * 1.4f * 0.43f);
		canvas.rotate(45);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		// SRC_ATOP keeps the band only where the disc already has pixels, so it never extends past
		// the circle.
		paint.setXfermode(srcAtopMode);
		canvas.drawRect(rect, paint);
		canvas.rotate(-45);
		
		rect.set(-getHeight() * 0.5f * 0.41f, -getHeight() * 0.5f * 0.41f, getHeight() * 0.5f * 0.41f, getHeight() * 0.5f * 0.41f);
		paint.setXfermode(clearMode);
		canvas.drawRect(rect, paint);
		
		paint.setColor(getContext().getResources().getColor(R.color.lb));
		paint.setStyle(Paint.Style.FILL);
		// This SRC_ATOP pass recolors every pixel left in the layer with lb, while the cleared
		// square stays transparent.
		paint.setXfermode(srcAtopMode);
		canvas.drawCircle(0, 0, (getHeight() / 2) * 1, paint);	
		// Restoring draws the layer onto the canvas; the shared paint still carries SRC_ATOP and
		// is reset next, before anything is drawn straight onto the canvas.
		canvas.restoreToCount(save);
		
		/*
		画外圈和进度弧
		 */
		paint.setXfermode(null);
		paint.setColor(getResources().getColor(R.color.li));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BitmapUtils.dpToPx(4));
		canvas.drawCircle(0, 0, getHeight() / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BitmapUtils.dpToPx(4));
		
		rect.set(-getHeight() / 2, -getHeight() / 2, getHeight() / 2, getHeight() / 2);
		paint.setColor(getResources().getColor(R.color.lg));
		// The arc starts at -90 degrees (the top) on the same circle as the ring, so the progress
		// covers the ring stroke.
		canvas.drawArc(rect, -90, sweepAngle, false, paint);
		
	}
	
	public void setAnimatorFinishedListener(AnimatorFinishedListener animatorFinishedListener) {
		this.animatorFinishedListener = animatorFinishedListener;
	}
	
	public interface AnimatorFinishedListener {
		void onAnimationFinished();
	}

	
}
