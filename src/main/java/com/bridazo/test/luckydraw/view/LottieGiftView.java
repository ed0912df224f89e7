/*
 * Wraps one Lottie animation view inflated from a layout. setLottiePath loads a composition from
 * an asset file and rewinds it when the load arrives, and playAnimation shows the container and
 * inner view and plays from the start.
 */
package com.bridazo.test.luckydraw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.ralrilin.privacy.R;

import java.util.concurrent.RejectedExecutionException;

public class LottieGiftView extends FrameLayout {

    /**
     * Assigned by initViews in every constructor, so the public methods use it without a null
     * check.
     */
    private LottieAnimationView lottieView;

    public LottieGiftView(Context context) {
        super(context);
        initViews(context);
    }

    public LottieGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LottieGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.lottie_gift, this);
        lottieView = (LottieAnimationView) findViewById(R.id.aik);
    }

    public final void playAnimation() {
        setVisibility(VISIBLE);
        lottieView.setVisibility(VISIBLE);
        // Rewinding first makes each call replay from the beginning, not from where an earlier run
        // stopped.
        lottieView.setProgress(0);
        lottieView.playAnimation();
    }

    public void setLottiePath(String path) {
        try {
            LottieComposition.Factory.fromAssetFileName(getContext(), path, new OnCompositionLoadedListener() {
                @Override
                public final void onCompositionLoaded(LottieComposition lottieComposition) {
                    lottieView.setComposition(lottieComposition);
                    lottieView.setProgress(0);
                }
            });
        } catch (RejectedExecutionException e) {
            // If the load task is rejected, the error is only printed and the view keeps its
            // previous composition.
            e.printStackTrace();
        }
    }

}
