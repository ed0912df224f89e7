package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Video card that, once the video ends, shows a translucent banner announcing the reward.
 */
public final class RewardPromoView extends VideoPromoView {

    public int rewardAmount;
    public String rewardName;

    private TextView rewardText;
    private FrameLayout rewardBanner;
    private FrameLayout wrapper;
    private View divider;
    private int bannerHeight;

    public RewardPromoView(Context context, String axis, String screenOrientation) {
        super(context, axis, screenOrientation);
    }

    @Override
    protected final void buildLayout() {
        // Runs while the superclass constructor is still executing, so these views are created
        // before the subclass constructor body runs.
        super.buildLayout();
        // The wrapper stacks the reward banner over the content, which is why getContentView()
        // returns the wrapper.
        wrapper = new FrameLayout(contentLayout.getContext());
        rewardBanner = new FrameLayout(contentLayout.getContext());
        rewardText = new TextView(contentLayout.getContext());
        divider = new View(contentLayout.getContext());

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapper.setLayoutParams(layoutParams1);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardBanner.setLayoutParams(layoutParams2);
        rewardBanner.addView(rewardText);

        // The divider is one dp high and pinned to the bottom. It is given layout params here but
        // never added.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1 * density);
        layoutParams3.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(layoutParams3);
        divider.setBackgroundColor(Color.WHITE);

        wrapper.addView(contentLayout);
    }

    @Override
    public final void onPlay(double bufferTime) {
        // The banner is added only when a reward name exists. With an amount of 3 and a name of
        // "coin", the text reads "YOU JUST EARNED 3 COINS!"; an amount of 1 or less keeps the name
        // singular.
        if (rewardName != null && !rewardName.isEmpty()) {
            rewardText.setText(((rewardAmount > 1) ? String.format(Locale.US, "You just earned %d %ss!", rewardAmount, rewardName) : String.format(Locale.US, "You just earned %d %s!", rewardAmount, rewardName)).toUpperCase());
            rewardText.setGravity(Gravity.CENTER);
            rewardText.setTextColor(Color.WHITE);
            rewardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rewardText.setTypeface(Typeface.DEFAULT_BOLD);
            rewardText.setBackgroundColor(Color.BLACK);
            // An alpha of 127 is about 50%, so the content behind the banner stays visible.
            rewardText.getBackground().setAlpha(127);

            wrapper.addView(rewardBanner);

            // The banner stays INVISIBLE until the video ends or is skipped.
            rewardBanner.setVisibility(View.INVISIBLE);
        }

        // Hide the pager in favor of the video
        pager.setVisibility(View.GONE);

        attachPlayer();

        try {
            // Unlike the parent class, this calls play even when videoUri is null.
            videoPlayer.play(videoUri,bufferTime);
            videoPlayer.setOnCompleteListener(new VideoPlayer.OnCompleteListener() {
                @Override
                public void onComplete() {
                    showRewardBanner();        // This sets the pager visible again
                }
            });

            videoPlayer.setOnSkipListener(new VideoPlayer.OnSkipListener() {
                @Override
                public void onSkip() {
                    showRewardBanner();        // This sets the pager visible again
                }
            });
        }
        catch (AdException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void layoutPager() {
        // PAGER
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pagerContainer.setLayoutParams(layoutParams5);
    }

    @Override
    public final View getContentView() {
        return wrapper;
    }

    @Override
    public final void release() {
        rewardBanner = null;
        wrapper = null;
        super.release();
    }

    protected final void showRewardBanner() {
        showImage();            // This brings back the pager
        ((android.widget.LinearLayout.LayoutParams)pagerContainer.getLayoutParams()).weight = 1;
        rewardBanner.setVisibility(View.VISIBLE);
    }

    public final void layoutRewardText() {
        // The banner is 42 dp high, which is 84 px at density 2.
        bannerHeight = 42 * density;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);              // Width   // Height
        rewardText.setLayoutParams(layoutParams);
    }

    public final void restoreLayout() {
        showImage();
        ((android.widget.LinearLayout.LayoutParams)pagerContainer.getLayoutParams()).weight = 1;             // 1 = Weight
    }
}
