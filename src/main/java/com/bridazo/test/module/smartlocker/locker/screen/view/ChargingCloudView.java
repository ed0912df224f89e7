/*
 * Draws a rotating ring of cloud bitmaps and plays a one-shot intro. On the first draw with
 * nonzero cloud sizes, it starts a fade-in and a scale-up from 5%. When the fade-in ends, it
 * starts the spin and drift rotations and uses a Handler to chain a hold phase and then a
 * fade-out. onMeasure sets the view and cloud sizes that onDraw depends on, and the two bitmaps
 * are scaled to that size on the first draw.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.InterpolatorFactory;
import com.ralrilin.privacy.R;

public class ChargingCloudView extends View {

	private Bitmap outerCloud;
	private Bitmap innerCloud;
	private Paint paint;

	private int cloudWidth;
	private int cloudHeight;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Holds the delayed steps of the chain; each end listener clears it before posting, so only
	 * one step is pending at a time.
	 */
	private Handler handler = new Handler();

	/**
	 * Private and assigned only here, so the fade-in and hold end listeners always chain on to the
	 * next step.
	 */
	private boolean animating = true;

	/**
	 * Last step of the chain: alpha from 1 to 0, linear, over 1240 ms, with no listener, so
	 * nothing follows it.
	 */
	ObjectAnimator fadeOutAnimator;

	private ObjectAnimator fadeInAnimator;
	ObjectAnimator holdAnimator;
	private ObjectAnimator scaleXAnimator;
	private ObjectAnimator scaleYAnimator;

	private ValueAnimator spinAnimator;
	/**
	 * Current spin in degrees, 0 to 200, applied to the inner ring of clouds.
	 */
	float spinAngle;

	private ValueAnimator driftAnimator;
	/**
	 * Current drift in degrees, 0 to 60, applied to the outer ring of clouds.
	 */
	float driftAngle;

	/**
	 * Set on the first draw with usable sizes, so the intro animators start only once.
	 */
	boolean started = false;

	public ChargingCloudView(Context context) {
		super(context);
		setupAnimators();
	}

	public ChargingCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAnimators();
	}

	public ChargingCloudView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAnimators();
	}

	private void setupAnimators() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
		fadeInAnimator.setInterpolator(InterpolatorFactory.create(0.17f, 0.0f, 0.2f, 1.0f));
		fadeInAnimator.setDuration(720);
		fadeInAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Timeline from the start of the intro: the fade-in ends at 720 ms, spin and drift
				// run from 720 to 3920 ms, the hold runs from 2720 to 3960 ms, and the fade-out
				// runs from 5960 to 7200 ms.
				if (animating) {
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							holdAnimator.start();
						}
					}, 2000);
					spinAnimator.start();
					driftAnimator.start();
				}

			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

		});

		// Animates alpha from 1 to 1, so nothing visible changes; it serves as a 1240 ms timer
		// between the two 2000 ms delays.
		holdAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 1.0f);
		holdAnimator.setDuration(1240);
		holdAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (animating) {
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							fadeOutAnimator.start();
						}
					}, 2000);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
		fadeOutAnimator.setInterpolator(new LinearInterpolator());
		fadeOutAnimator.setDuration(1240);

		scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.05f, 1.0f);
		scaleXAnimator.setInterpolator(InterpolatorFactory.create(0.17f, 0.0f, 0.2f, 1.0f));
		// 2360 ms, so the scale-up outlasts the 720 ms fade-in and reaches full size during the
		// pause before the hold.
		scaleXAnimator.setDuration(720 + 1240 + 400);

		scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.05f, 1.0f);
		scaleYAnimator.setInterpolator(InterpolatorFactory.create(0.17f, 0.0f, 0.2f, 1.0f));
		scaleYAnimator.setDuration(720 + 1240 + 400);

		spinAngle = 0;
		spinAnimator = ValueAnimator.ofFloat(0.0f, 200f);
		spinAnimator.setDuration(3200);
		spinAnimator.setInterpolator(InterpolatorFactory.create(0.07f, 0.0f, 0.29f, 0.39f));
		spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// Each new value invalidates the view, which makes onDraw redraw the ring at the
				// new angle.
				spinAngle = (float) animator.getAnimatedValue();
				invalidate();
			}
		});

		driftAngle = 0;
		driftAnimator = ValueAnimator.ofFloat(0.0f, 60f);
		driftAnimator.setDuration(3200);
		driftAnimator.setInterpolator(InterpolatorFactory.create(0.07f, 0.0f, 0.32f, 0.54f));
		driftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				driftAngle = (float) animator.getAnimatedValue();
				invalidate();
			}
		});

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// onMeasure sets these sizes; a view under 5 px in either dimension gets a cloud size of 0
		// and draws nothing, which also holds back the intro animators.
		if (cloudWidth <= 0 || cloudHeight <= 0) {
			return;
		}

		if (!started) {
			started = true;
			fadeInAnimator.start();
			scaleXAnimator.start();
			scaleYAnimator.start();
		}

		// Scaled once, to the cloud size from the measure in effect at the first usable draw; a
		// later size change keeps the old bitmaps.
		if (outerCloud == null) {
			outerCloud = BitmapUtils.getScaledBitmap(getResources().getDrawable(R.drawable.d4),
				cloudWidth, cloudHeight);
		}
		if (innerCloud == null) {
			innerCloud = BitmapUtils.getScaledBitmap(getResources().getDrawable(R.drawable.d5),
				cloudWidth, cloudHeight);
		}

		// Rotations accumulate on the canvas around the view center; the five inner copies sit at
		// spinAngle minus 60, plus 0, plus 60, plus 160 and plus 200 degrees, each placed at the
		// right edge and centered vertically.
		canvas.rotate(-60f, getWidth() / 2, getHeight() / 2);
		canvas.rotate(spinAngle, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(innerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(60f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(innerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(60f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(innerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(100f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(innerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(40f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(innerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);

		// Removes the accumulated spinAngle + 200 and subtracts 105 more, so the seven outer
		// copies sit at driftAngle plus -105, -75, -15, 45, 75, 125 and 145 degrees.
		canvas.rotate(-(spinAngle + 305f), getWidth() / 2, getHeight() / 2);
		canvas.rotate(driftAngle, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(outerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(30f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(outerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(60f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(outerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(60f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(outerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(30f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(outerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(50f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(outerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);
		canvas.rotate(20f, getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(outerCloud, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2, paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// A 500x400 view gives 100x320 clouds; the division truncates before the multiply, so a
		// height of 7 gives 4, not 5.
		cloudWidth = viewWidth / 5;
		cloudHeight = viewHeight / 5 * 4;
	}

}
