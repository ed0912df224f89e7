/*
 * Base frame layout for ad views, holding the context, image view, init-success flag and ad type
 * as protected fields for subclasses to fill in; nothing in this class assigns them.
 */
package com.ad.adcaffe.adview.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrilin.privacy.AdType;

/**
 * Basic Views of all AdCaffeViews.
 */

public class AdCaffeView extends FrameLayout {

	protected Context mContext;

	protected ImageView imageView;

	/** judge whether init ok **/
	protected boolean isInitSuccess = true;

	public AdCaffeView(Context context) {
		this(context, null);
	}

	public AdCaffeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdCaffeView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Stays null until a subclass sets it, so getType can return null.
	 */
	protected AdType type;

	/***
	 * Ad type of this view
	 */

	public AdType getType() {
		return type;
	}
}
