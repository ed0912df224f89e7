/*
 * Relative layout that reports touch-down and touch-up to an optional listener as each event
 * enters dispatch, before any child handles it. Every event then continues through normal
 * dispatch, so the reporting never changes which view consumes a touch.
 */
package com.bridazo.test.module.systemshortcutcenter.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DispatchRelativeLayout
  extends RelativeLayout
{
  private OnDispatchTouchListener touchListener;
  
  public DispatchRelativeLayout(Context context)
  {
    super(context);
  }
  
  public DispatchRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public DispatchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // Only down and up produce callbacks; move, cancel and all other actions pass through
    // silently.
    switch (event.getAction())
    {
    // ACTION_DOWN
    case 0:
      if (this.touchListener != null) {
        this.touchListener.onTouchDown();
      }
      break;
    // ACTION_UP
    case 1:
      if (this.touchListener != null) {
        this.touchListener.onTouchUp();
      }
      break;
    default:
      break;
    }
    // The result comes from normal dispatch, so the listener cannot consume or block the event.
    return super.dispatchTouchEvent(event);
  }
  
  /**
   * Passing null stops the callbacks, and a later call replaces the earlier listener.
   */
  public void setOnDispatchTouchListener(OnDispatchTouchListener listener)
  {
    this.touchListener = listener;
  }
  
  public static abstract interface OnDispatchTouchListener
  {
    public abstract void onTouchDown();
    
    public abstract void onTouchUp();
  }
}
