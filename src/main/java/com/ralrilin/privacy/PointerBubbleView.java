/*
 * A tooltip-style bubble with an upper and a lower pointer image that places itself next to an
 * anchor view. On its first pre-draw it removes that listener, records the content width, fixes
 * its own width to it and, if config is set, calls updatePosition. updatePosition puts the bubble
 * above the anchor when it fits, otherwise below, keeps it inside the visible frame horizontally
 * and slides the pointer to the anchor's centre. It expects a RelativeLayout parent, because
 * onPreDraw and dismiss cast its layout params to RelativeLayout.LayoutParams.
 */
package com.ralrilin.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PointerBubbleView extends LinearLayout implements View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener {

    /**
     * Only style 2 gets its position set through ViewAnimator and is removed from its parent on
     * dismiss.
     */
    public DisplayInfo config;
    public TextView titleView;
    /**
     * Must be set before updatePosition runs, which dereferences it.
     */
    public View anchorView;
    /**
     * Becomes true once the first pre-draw pass has run.
     */
    public boolean preDrawn;
    /**
     * Width of the content container, 0 until the first pre-draw.
     */
    private int contentWidth;
    private ImageView upperPointer;
    private ViewGroup contentContainer;
    private ImageView lowerPointer;

    public PointerBubbleView(Context context) {
        super(context);

        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.dr, this, true);

        upperPointer = (ImageView) findViewById(R.id.anm);
        contentContainer = (ViewGroup) findViewById(R.id.ank);
        contentContainer.setBackgroundResource(R.drawable.sl);
        titleView = (TextView) findViewById(R.id.ann);
        lowerPointer = (ImageView) findViewById(R.id.anl);
        setOnClickListener(this);
        // Positioning waits for the pre-draw pass, because widths are only known after layout.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Example: parent at screen (0,100), anchor at (300,400) sized 200×80, bubble height 150,
     * contentWidth 400, frame right 720. This gives left 300, top 300, pointer centre 400,
     * upperTop 150 and lowerTop 380. The bubble goes at x 200 and, since 150 ≥ 0, above the anchor
     * with the lower pointer visible.
     */
    public final void updatePosition() {
        final int[] anchorLocationOnScreen = new int[2];
        anchorView.getLocationOnScreen(anchorLocationOnScreen);

        final Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);

        int[] selfLocationOnScreen = new int[2];
        View parent = ((View) getParent());
        // With no parent the offset stays (0,0), so anchor coordinates are used as screen
        // coordinates.
        if (parent != null) {
            parent.getLocationOnScreen(selfLocationOnScreen);
        }
        int anchorViewWidth = anchorView.getWidth();
        int anchorViewHeight = anchorView.getHeight();

        int left = anchorLocationOnScreen[0] - selfLocationOnScreen[0];
        int top = anchorLocationOnScreen[1] - selfLocationOnScreen[1];
        int pointerCenterX = left + anchorViewWidth / 2;
        int upperTop = top - getHeight();
        int lowerTop = Math.max(0, top + anchorViewHeight);

        // Clamped at both edges. Example: pointer centre 650 gives 450, but 450 + 400 > 720, so
        // the left edge becomes 320.
        int widthLeft = Math.max(0, pointerCenterX - contentWidth / 2);
        if (widthLeft + contentWidth > rect.right) {
            widthLeft = rect.right - contentWidth;
        }
        setX(widthLeft);
        // setPointerCenterX reads getX, which setX has just set to widthLeft.
        setPointerCenterX(pointerCenterX);

        // Not enough room above the anchor: show the bubble below it
        final boolean change = (upperTop < 0);
        // Before Honeycomb the pointers are swapped by alpha instead of visibility, so both keep
        // their space in the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ViewAnimator.setAlpha(upperPointer, change ? 1 : 0);
            ViewAnimator.setAlpha(lowerPointer, change ? 0 : 1);
        } else {
            upperPointer.setVisibility(change ? VISIBLE : GONE);
            lowerPointer.setVisibility(change ? GONE : VISIBLE);
        }

        int requiredHeight = change ? lowerTop : upperTop;
        // For other styles only x is set here; y is left unchanged.
        if (config.style == 2) {
            ViewAnimator.setPositionY(this, requiredHeight);
            ViewAnimator.setPositionX(this, widthLeft);
        }
   }

    /**
     * Before Honeycomb it moves the margins into x/y and zeroes the margins. Only style 2 is
     * detached from its parent.
     */
    public final void dismiss() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            setX(layoutParams.leftMargin);
            setY(layoutParams.topMargin);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            setLayoutParams(layoutParams);
        }
        if (config.style == 2 && getParent() != null) {
            ((ViewManager) getParent()).removeView(this);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final float getX() {
        // Before Honeycomb the position is the translation stored by ViewAnimator.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? super.getX() : ViewAnimator.getTranslationX(this);
    }

    @Override
    @SuppressLint("NewApi")
    public final float getY() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? super.getY() : ViewAnimator.getTranslationY(this);
    }

    @Override
    public final void onClick(View v) {
        dismiss();
    }

    @Override
    public final boolean onPreDraw() {
        // The listener is removed first so that this setup runs once; returning true lets the
        // frame draw.
        getViewTreeObserver().removeOnPreDrawListener(this);
        preDrawn = true;

        contentWidth = contentContainer.getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = contentWidth;
        setLayoutParams(layoutParams);
        if (config != null) {
            try {
                // Errors are only printed, so a failed positioning does not stop drawing.
                updatePosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public final void setColor(int color) {
        // MULTIPLY tints the pointer images with the given colour.
        upperPointer.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        lowerPointer.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public final void setPointerCenterX(int px) {
        // Uses the wider pointer so that both shift by the same amount. The offset is relative to
        // the bubble's own x, e.g. 400 − w/2 − 200 in the example above.
        int pointerWidth = Math.max(upperPointer.getMeasuredWidth(),
                lowerPointer.getMeasuredWidth());
        ViewAnimator.setTranslationX(upperPointer,
                px - pointerWidth / 2 - (int) getX());
        ViewAnimator.setTranslationX(lowerPointer,
                px - pointerWidth / 2 - (int) getX());
   }

    @Override
    @SuppressLint("NewApi")
    public final void setX(float x) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.setX(x);
        } else {
            ViewAnimator.setTranslationX(this, x);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void setY(float y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.setY(y);
        } else {
            ViewAnimator.setTranslationY(this, y);
        }
    }
}
