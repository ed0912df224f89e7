/*
 * Compound view that inflates its own layout into itself from the constructor. Then, in
 * onFinishInflate (after XML inflation), it finds the check image, hides it and keeps its drawable
 * as an Animatable.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.R;

public class SmartLockerScanCheckMarkView extends RelativeLayout {
    private ImageView checkImageView;
    private Animatable checkAnimation;

    public SmartLockerScanCheckMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public SmartLockerScanCheckMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.o0, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkImageView = findViewById(R.id.jw);
        checkImageView.setVisibility(INVISIBLE);
        // The cast throws ClassCastException unless the image's drawable implements Animatable. If
        // the layout lacks that id, the setVisibility call above fails first.
        checkAnimation = (Animatable) checkImageView.getDrawable();
    }

}
