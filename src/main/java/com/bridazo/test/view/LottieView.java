package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** An animation view that plays a Lottie file of the assets, named by its path. */
public class LottieView extends LottieAnimationView {
    public LottieView(Context context) {
        super(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLottiePath(String assetPath) {
        setAnimation(assetPath);
    }

    /** Plays a Lottie file of the raw resources. */
    public void setLottieRawRes(int rawRes) {
        setAnimation(rawRes);
    }
}
