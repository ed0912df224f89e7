package com.bridazo.test.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.util.DimenUtils;

/**
 * A guide laid over the current screen: a picture of the step to take and what to do. A tap
 * takes it away.
 */
public class GuideView extends FrameLayout {
    private final Activity activity;
    private final TextView descriptionView;
    private final ImageView guideImage;

    public GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(0xCC000000);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        guideImage = new ImageView(activity);
        box.addView(guideImage, new LinearLayout.LayoutParams(DimenUtils.dpToPx(160), DimenUtils.dpToPx(160)));
        descriptionView = new TextView(activity);
        descriptionView.setTextColor(0xFFFFFFFF);
        descriptionView.setGravity(Gravity.CENTER);
        int padding = DimenUtils.dpToPx(16);
        descriptionView.setPadding(padding, padding, padding, padding);
        box.addView(descriptionView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDescriptionText(CharSequence text) {
        descriptionView.setText(text);
    }

    public void setGuideDrawable(Drawable drawable) {
        guideImage.setImageDrawable(drawable);
    }

    public void show() {
        if (getParent() == null && !activity.isFinishing()) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
