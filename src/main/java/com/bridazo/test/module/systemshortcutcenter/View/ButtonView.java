/*
 * Draws a rounded rectangle in one color and repaints its lower part, from a fractional progress
 * line down to the bottom, in a second color clipped to the rounded outline. setProgress stores
 * the fraction and requests a redraw. onSizeChanged supplies the size that onDraw uses.
 */
package com.bridazo.test.module.systemshortcutcenter.View;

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

public class ButtonView
  extends View
{
  /**
   * Width and height stay zero until onSizeChanged runs, so nothing visible is drawn before
   * layout.
   */
  private int height;
  private Paint paint = new Paint();
  /**
   * Fraction of the height where the second color begins: 0 fills the whole shape and 1 fills
   * none. For example, height 100 and progress 0.3 fill from y=30 to y=100.
   */
  private float progress;
  private RectF rect = new RectF();
  private int width;
  /**
   * SRC_IN keeps new pixels only where the rounded shape already has pixels, so the fill gets
   * rounded lower corners.
   */
  private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  
  public ButtonView(Context context)
  {
    super(context);
  }
  
  public ButtonView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public ButtonView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    this.rect.set(0.0F, 0.0F, this.width, this.height);
    // The offscreen layer makes SRC_IN composite against the rounded shape alone rather than
    // against whatever is already on the canvas. The restore at the end merges the layer back.
    canvas.saveLayerAlpha(0.0F, 0.0F, getWidth(), getHeight(), 255, 31);
    this.paint.setColor(getResources().getColor(R.color.ck));
    this.paint.setAntiAlias(true);
    canvas.drawRoundRect(this.rect, BitmapUtils.dpToPx(19), BitmapUtils.dpToPx(19), this.paint);
    // fill the part of the rounded shape below the progress line
    this.rect.set(0.0F, this.progress * this.height, this.width, this.height);
    this.paint.setXfermode(this.xfermode);
    this.paint.setColor(getResources().getColor(R.color.p8));
    canvas.drawRect(this.rect, this.paint);
    // Cleared so that the next onDraw paints the rounded base normally.
    this.paint.setXfermode(null);
    canvas.restore();
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    this.height = h;
    this.width = w;
  }
  
  public final void setProgress(float progress)
  {
    this.progress = progress;
    invalidate();
  }
}
