/*
 * Draws an animated scanning circle: a translucent ring, a progress arc from the top, a horizontal
 * band that moves vertically but is clipped to the inner disc, and a centred icon whose alpha
 * pulses while the band moves. Three animators form a loop through their end listeners: fall,
 * pause, rise, pause, fall again. Each end checks stopRequested before going on, and state records
 * which phase ran last so the pause knows what comes next. onSizeChanged builds the disc and band
 * bitmaps that onDraw needs. The package-visible fields let the separate listener classes drive
 * the arc and report completion.
 */
package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;

public class EasyBatteryScanCircle
		extends View
{
	public Paint fillPaint;
	private Paint trackPaint;
	private Paint waveFillPaint;
	public Paint progressPaint;
	private Paint maskPaint;

	private Bitmap iconBitmap;
	private Bitmap waveBitmap;
	private Bitmap waveMaskBitmap;

	private Canvas maskCanvas;
	private Canvas waveCanvas;

	// width and height of view
	private int viewWidth;
	private int viewHeight;
	private int diameter;

	private float startAngle;
	/**
	 * Vertical position in view coordinates that the animators move the band along.
	 */
	private float waveY;
	float sweepAngle;
	float lastSweep;

	private PorterDuffXfermode xferMode;

	private RectF arcBounds = new RectF();

	ValueAnimator riseAnimator;
	public ValueAnimator fallAnimator;
	private ValueAnimator pauseAnimator;

	/**
	 * Set by animator callbacks: fallAnimator start sets 1 and end sets 2; riseAnimator start sets
	 * 3 and end sets 4. The pause end runs riseAnimator on 1 or 2 and fallAnimator otherwise, so
	 * the initial 4 sends a first pause into fallAnimator.
	 */
	int state = 4; // animator states = 1 -> first rise, 2 -> first stop, 3 -> fall, 4 -> stop

	ScanCompleteListener listener;

	/**
	 * Checked at each animator end; once it is true, the loop starts no further wave animator.
	 */
	public boolean stopRequested;

	public EasyBatteryScanCircle(Context context) {
		super(context);
		initPaints();
	}

	public EasyBatteryScanCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public EasyBatteryScanCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		float trackWidth = getResources().getDimension(R.dimen.db);
		float progressWidth = getResources().getDimension(R.dimen.da);
		float waveFillStrokeWidth = getResources().getDimension(R.dimen.de);
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setAlpha(0xdd);

		trackPaint = new Paint();
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.WHITE);
		trackPaint.setAlpha(0x80);
		trackPaint.setAntiAlias(true);
		trackPaint.setStrokeWidth(trackWidth);

		maskPaint = new Paint();
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setAntiAlias(true);
		maskPaint.setAlpha(0xFF);
		maskPaint.setColor(Color.WHITE);

		waveFillPaint = new Paint();
		waveFillPaint.setColor(Color.WHITE);
		waveFillPaint.setStyle(Paint.Style.FILL);
		waveFillPaint.setStrokeWidth(waveFillStrokeWidth);
		waveFillPaint.setAntiAlias(true);
		waveFillPaint.setAlpha(0xb3);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.WHITE);
		progressPaint.setAlpha(0xff);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(progressWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);

		startAngle = -90;
		sweepAngle = 0;

		xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

		fallAnimator = ValueAnimator.ofFloat(0, 1);
		fallAnimator.setDuration(1200);
		fallAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1));
		fallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				// This alpha is |1 - 2v|, a V shape: 1 at v=0, 0 at v=0.5 and 1 at v=1. The icon
				// alpha therefore runs 221 (0xdd), down to 76, and back to 221.
				float alpha = 1 - value * 2;
				float negatedAlpha = alpha * -1;
				alpha = (alpha > negatedAlpha) ? alpha : negatedAlpha;
				// Moves the band up from the arc's bottom by a full diameter, ending at about -4.
				waveY = arcBounds.bottom - value * diameter;
				fillPaint.setAlpha(76 + (int) (145 * alpha));
				invalidate();
			}
		});
		fallAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				state = 1;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				state = 2;
				// The loop only goes on when no stop was asked for; otherwise everything stays
				// where this run ended.
				if (!stopRequested) {
					pauseAnimator.start();
				}
			}
		});

		pauseAnimator = ValueAnimator.ofFloat(0, 1);
		pauseAnimator.setDuration(1000);
		pauseAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!stopRequested) {
					// States 1 and 2 mean fallAnimator ran last, so the rise comes next; 3 and 4
					// go back to the fall.
					if (state == 1 || state == 2) {
						riseAnimator.start();
					} else {
						fallAnimator.start();
					}
				}
			}
		});

		riseAnimator = ValueAnimator.ofFloat(0, 1);
		riseAnimator.setDuration(1600);
		riseAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1));
		riseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				float alpha = 1 - value * 2;
				float negatedAlpha = alpha * -1;
				alpha = (alpha > negatedAlpha) ? alpha : negatedAlpha;
				// Moves the band down from the arc's top (4) by a full diameter, ending at
				// diameter + 4.
				waveY = arcBounds.top + value * diameter;
				fillPaint.setAlpha(76 + (int) (145 * alpha));
				invalidate();
			}
		});
		riseAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				state = 3;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				state = 4;
				if (!stopRequested) {
					pauseAnimator.start();
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The icon is built once, on the first draw, from the diameter set in onSizeChanged.
		if (iconBitmap == null) {
			iconBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.bl),
			                                          (int) (diameter * 0.32075),
			                                          (int) (diameter * 0.50943) );
		}

		canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);

		// The layer first takes the opaque disc, then the band is drawn SRC_IN so only its part
		// inside the disc survives. Restoring the layer lays that result over the rings.
		int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(waveBitmap, 0, 0, maskPaint);
		waveFillPaint.setXfermode(xferMode);
		// The band bitmap is drawn diameter px above waveY, and its line sits at arcBounds.bottom
		// (diameter - 4), so the line shows at waveY - 4. For example, diameter 200 and waveY 100
		// put it at y 96.
		canvas.drawBitmap(waveMaskBitmap, 0, waveY - diameter, waveFillPaint);
		waveFillPaint.setXfermode(null);
		canvas.restoreToCount(sc);

		if (iconBitmap != null) {
			// The icon is centred in the diameter square, not the whole view, and uses fillPaint,
			// whose alpha the animators pulse.
			canvas.drawBitmap(iconBitmap, (diameter - iconBitmap.getWidth()) / 2f,
			                  (diameter - iconBitmap.getHeight()) / 2f, fillPaint);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		diameter = Math.min(width, height);
		viewWidth = width;
		viewHeight = height;
		arcBounds.set(4, 4, diameter - 4, diameter - 4);

		// The disc mask is a filled pie over the arc bounds, stored as alpha only and drawn in
		// white by maskPaint at draw time.
		waveBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ALPHA_8);
		maskCanvas = new Canvas(waveBitmap);
		maskCanvas.drawArc(arcBounds, 0, 360, true, maskPaint);

		// Twice the view height; it holds one horizontal line across the diameter at
		// arcBounds.bottom, using waveFillPaint's stroke width.
		waveMaskBitmap = Bitmap.createBitmap(viewWidth, (int) viewHeight * 2, Bitmap.Config.ALPHA_8);
		waveCanvas = new Canvas(waveMaskBitmap);

		// Clears any xfermode so the line is drawn plainly into the bitmap.
		waveFillPaint.setXfermode(null);
		waveCanvas.drawLine(0, arcBounds.bottom, diameter, arcBounds.bottom, waveFillPaint);
	}

	/**
	 * ScanEndListener calls this listener when its animation ends after a stop was requested.
	 */
	public void setListener(ScanCompleteListener l) {
		listener = l;
	}

	public interface ScanCompleteListener
	{
		void onComplete();
	}
}
