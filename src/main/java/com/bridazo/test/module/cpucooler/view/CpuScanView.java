/*
 * Animated CPU scan badge made of a pulsing outer ring, a disc with a diagonal band and a hollow
 * center, and a rotating wedge. The static start methods build the animators, and the listener
 * classes write ring sizes, startAngle and sweepAngle into these package-private fields and
 * redraw. The listeners fix the order. startScanAnimation spins the wedge for 1000 ms, and the
 * start of that spin launches startRingAnimation. 50 ms after the spin ends,
 * startFinalSweepAnimation sweeps a full pie from the top. ScanListener gets onSweepComplete after
 * the spin and onScanFinished after the final sweep.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilin.privacy.EaseOutInterpolator;
import com.ralrilin.privacy.InterpolatorFactory;
import com.ralrilin.privacy.R;

public class CpuScanView extends View {

	private Paint ringPaint;
	private Paint innerPaint;
	private Paint sweepPaint;
	private Paint fillPaint;
	private Paint maskPaint;
	
	private RectF rect = new RectF();
	
	/**
	 * Half the view height, set in onSizeChanged; the pulse ring grows outward from this radius.
	 */
	float baseRadius;
	/**
	 * Current radius and stroke of the pulse ring; both stay 0 until the ring animation first
	 * updates them.
	 */
	float outerRadius;
	float ringWidth;
	float maxRingWidth = getContext().getResources().getDimension(R.dimen.f2);
	/**
	 * Ring alpha out of 255; CpuScanRingEndListener sets it to 0 when the pulse ends.
	 */
	int ringAlpha = 80;
	
	/**
	 * Angles in degrees, clockwise, with 0 at the right side, as Canvas.drawArc uses them.
	 */
	float startAngle;
	float sweepAngle;
	
	private Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	ScanListener scanListener;
	
	public CpuScanView(Context context) {
		super(context);
		initPaints();
	}

	public CpuScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CpuScanView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}
	
	private void initPaints() {
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(getResources().getColor(R.color.lj));
		ringPaint.setStyle(Paint.Style.STROKE);
		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setColor(getResources().getColor(R.color.li));
		innerPaint.setStyle(Paint.Style.FILL);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(getContext().getResources().getColor(R.color.ca));
		// CLEAR zeroes pixels whatever the paint color, so this paint punches holes in the layer.
		maskPaint.setXfermode(clearMode);
		sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);
		sweepPaint.setStyle(Paint.Style.FILL);
		sweepPaint.setColor(getContext().getResources().getColor(R.color.c8));
		// SRC_ATOP draws only over pixels already present in the layer.
		sweepPaint.setXfermode(srcAtopMode);
	}
	
	/**
	 * The grow animator runs from 0 to 363 ms. The shrink animator starts at 363 ms and runs 637
	 * ms, so the wedge peaks at 126 degrees and ends together with the 1000 ms rotation. Both
	 * sweep animators write the same sweepAngle, and the start delay keeps them from overlapping.
	 */
	static void startScanAnimation(final CpuScanView view) {
		final ValueAnimator startAngleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		startAngleAnimator.setDuration(1000L);
		startAngleAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0.0f, 0.67f, 1.0f));
		startAngleAnimator.addUpdateListener(new CpuScanStartAngleUpdateListener(view));
		final ValueAnimator sweepGrowAnimator = ValueAnimator.ofFloat(0.0f, 0.35f);
		sweepGrowAnimator.setDuration(363L);
		sweepGrowAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0.0f, 0.67f, 1.0f));
		sweepGrowAnimator.addUpdateListener(new CpuScanSweepUpdateListener(view));
		final ValueAnimator sweepShrinkAnimator = ValueAnimator.ofFloat(0.35f, 0.0f);
		sweepShrinkAnimator.setStartDelay(363L);
		sweepShrinkAnimator.setDuration(637L);
		sweepShrinkAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0.0f, 0.67f, 1.0f));
		sweepShrinkAnimator.addUpdateListener(new CpuScanSweepFadeUpdateListener(view));
		final AnimatorSet set = new AnimatorSet();
		set.play(startAngleAnimator).with(sweepGrowAnimator).with(sweepShrinkAnimator);
		set.addListener(new CpuScanSweepEndListener(view));
		set.start();
	}
	
	/**
	 * One 1000 ms pass of the pulse ring; its end listener hides the ring afterwards.
	 */
	static void startRingAnimation(final CpuScanView view) {
		final ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
		ofFloat.setDuration(1000L);
		ofFloat.setInterpolator(InterpolatorFactory.create(0.33f, 0.0f, 0.67f, 1.0f));
		ofFloat.addUpdateListener(new CpuScanRingUpdateListener(view));
		ofFloat.addListener(new CpuScanRingEndListener(view));
		ofFloat.start();
	}
	
	/**
	 * Holds the wedge's start at the top while the final sweep opens it from 0 to 360 degrees.
	 */
	static void startFinalSweepAnimation(final CpuScanView view) {
		view.startAngle = -90.0f;
		final ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 360.0f);
		ofFloat.setDuration(1000L);
		ofFloat.setInterpolator(new EaseOutInterpolator());
		ofFloat.addUpdateListener(new CpuScanAngleUpdateListener(view));
		ofFloat.addListener(new CpuScanFinishListener(view));
		ofFloat.start();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(getWidth() / 2, getHeight() / 2);
		ringPaint.setStrokeWidth(ringWidth);
		ringPaint.setAlpha(ringAlpha);
		// The pulse ring is drawn outside both layers, so the CLEAR passes below cannot erase it.
		canvas.drawCircle(0, 0, outerRadius, ringPaint);
		
		// First layer: the center square is cleared before the SRC_ATOP band is drawn, so the band
		// does not fill the hole again.
		int editSaveCount = canvas.saveLayer(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawCircle(0, 0, getHeight() / 2, innerPaint);
		rect.set(-getHeight() * 0.5f * 0.41f, -getHeight() * 0.5f * 0.41f, 
				getHeight() * 0.5f * 0.41f, getHeight() * 0.5f * 0.41f);
		canvas.drawRect(rect, maskPaint);
		rect.set(0, -getHeight() * 0.5f * 1.4f * 0.43f, getHeight() * 0.5f * 1.4f, getHeight() * 0.5f * 1.4f * 0.43f);
		// restoreToCount also restores the matrix, so this rotation does not carry into the second
		// layer.
		canvas.rotate(45);
		canvas.drawRect(rect, sweepPaint);
		
		canvas.restoreToCount(editSaveCount);
		
		editSaveCount = canvas.saveLayer(-getWidth() / 2, -getHeight() / 2, getWidth() / 2, getHeight() / 2, null, Canvas.ALL_SAVE_FLAG);
		// A sweep that rounds to 0, such as 0.4 degrees, gets an empty rectangle so that no sliver
		// of pie is drawn.
		int sweep = Math.round(sweepAngle);
		if (sweep == 0) {
			rect.set(0, 0, 0, 0);
		} else {
			rect.set(-getHeight() / 2, -getHeight() / 2, getHeight() / 2, getHeight() / 2);
		}
		fillPaint.setColor(getResources().getColor(R.color.lj));
		fillPaint.setStyle(Paint.Style.FILL);
		// useCenter true draws a filled pie slice rather than an open arc.
		canvas.drawArc(rect, startAngle, sweepAngle, true, fillPaint);
		rect.set(-getHeight() * 0.5f * 0.41f, -getHeight() * 0.5f * 0.41f, 
				getHeight() * 0.5f * 0.41f, getHeight() * 0.5f * 0.41f);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(getContext().getResources().getColor(R.color.ca));
		fillPaint.setXfermode(clearMode);
		// Clearing the same center square keeps the wedge out of the hollow middle, matching the
		// first layer.
		canvas.drawRect(rect, fillPaint);
		canvas.restoreToCount(editSaveCount);
		// fillPaint is reused on the next frame for the pie, so its CLEAR mode must be dropped
		// here. The grandparent invalidate that follows needs the view to sit two ViewGroup levels
		// deep; otherwise the cast or the call throws.
		fillPaint.setXfermode(null);
		
		((ViewGroup) getParent().getParent()).invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Integer division: a height of 201 gives a baseRadius of 100.
		baseRadius = h / 2;
	}
	
	public void setCpuScanViewListener(ScanListener scanListener) {
		this.scanListener = scanListener;
	}
	
	/**
	 * Phase callbacks for the scan sequence; each is called only when a listener has been set.
	 */
	public interface ScanListener {
		void onSweepComplete();
		void onScanFinished();
	}
	
}
