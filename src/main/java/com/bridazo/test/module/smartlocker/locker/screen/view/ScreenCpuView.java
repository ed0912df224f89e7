/*
 * Draws a round badge made of a stroked ring, a filled disc inside it, an icon bitmap and one
 * centered line of text, all laid out as fractions of the view width. Paints, colors and the icon
 * are set once at construction, and a remote config flag picks the disc color. onSizeChanged
 * derives the ring square, the icon box and the text baseline that onDraw uses, and setText only
 * swaps the string and repaints.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RemoteConfig;

public class ScreenCpuView extends View {

	private float strokeWidth;
	private Paint ringPaint;
	private Paint fillPaint;
	private Paint bitmapPaint;
	private Paint textPaint;

	private RectF ringBounds;
	private RectF iconBounds;

	private Bitmap icon;

	private String text = "";
	private float textBaseline;

	public ScreenCpuView(Context context) {
		super(context);
		initPaints();
	}

	public ScreenCpuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public ScreenCpuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		strokeWidth = AppContext.getContext().getResources().getDimension(R.dimen.ih);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(AppContext.getContext().getResources().getColor(R.color.c3));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		// The flag picks one of two fill colors; it is read only here, so a later change does not
		// affect a view that already exists.
		if (RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "SmartLock", "TransparentSmartLock",
			"EnableTransparentSmartLock"})) {
			fillPaint.setColor(AppContext.getContext().getResources().getColor(R.color.li));
		} else {
			fillPaint.setColor(AppContext.getContext().getResources().getColor(R.color.kh));
		}

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.ii));
		textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		icon = BitmapUtils.getBitmap(getContext().getResources().getDrawable(R.drawable.nv));

		ringBounds = new RectF();
		iconBounds = new RectF();
	}

	public final void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A full 360-degree arc over the w x w square set in onSizeChanged, so the view height
		// plays no part.
		canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
		// The disc radius is half the width minus two thirds of the stroke width; for example, w =
		// 120 and a stroke of 6 give a radius of 56, and both center coordinates use the width.
		canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - strokeWidth / 3 * 2, fillPaint);
		canvas.drawBitmap(icon, null, iconBounds, bitmapPaint);

		// The text paint is center-aligned, so x is the ring's horizontal center.
		canvas.drawText(text, ringBounds.centerX(), textBaseline, textPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		ringBounds.set(0, 0, w, w);

		// The icon box runs from 38% to 64% of the width across and from 18% to 60% down; for
		// example, w = 100 gives (38, 18, 64, 60), and the bitmap is stretched to fill it.
		iconBounds.set(w * 0.38f, w * 0.18f, w * 0.64f, w * 0.60f);

		// Baseline at 83% of the width, for example 83 when w = 100, which puts the text below the
		// icon's bottom edge at 60%.
		textBaseline = w * 0.83f;
	}

}
