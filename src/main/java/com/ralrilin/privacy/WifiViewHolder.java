package com.ralrilin.privacy;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bridazo.test.module.wifi.wifispeedmonitor.WifiAnimatedView;

/**
 * Holds the views and animators of the WiFi animation. state selects which sequence
 * WifiViewHolder$1 plays when the animated view finishes, and it starts at 0.
 */
final class WifiViewHolder {
    Activity activity;
    View contentView;
    ValueAnimator colorAnimator;
    ValueAnimator rotateAnimator;
    ValueAnimator alphaAnimator;
    WifiAnimatedView animatedView;
    ImageView ringIconFour;
    ImageView ringIconOne;
    ImageView ringIconTwo;
    ImageView ringIconThree;
    int state;

    WifiViewHolder(Activity parent) {
        state = 0;
        activity = parent;
        contentView = parent.getLayoutInflater().inflate(R.layout.na, null);
    }
}
