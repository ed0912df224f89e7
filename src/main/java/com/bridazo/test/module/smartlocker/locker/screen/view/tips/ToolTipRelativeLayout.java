package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.DisplayInfo;
import com.ralrilin.privacy.PointerBubbleView;

/** The locker's layer for tips: shows a pointer bubble with the given text next to an anchor view. */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointerBubbleView showToolTip(DisplayInfo info, View anchor) {
        PointerBubbleView bubble = new PointerBubbleView(getContext());
        bubble.config = info;
        bubble.anchorView = anchor;
        bubble.titleView.setText(info.text);
        bubble.titleView.setTextColor(info.textColor);
        bubble.titleView.setMaxLines(info.maxLines);
        bubble.setColor(info.backgroundColor);
        addView(bubble);
        return bubble;
    }
}
