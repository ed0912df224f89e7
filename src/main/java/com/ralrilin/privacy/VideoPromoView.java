/*
 * Adds video playback to the promo card. onPlay hides the pager and puts a VideoPlayer into the
 * pager's container. Completion, skipping, a play failure or onPlayerFinished each bring the pager
 * back through showImage. The player is created after the parent constructor, so it doesn't exist
 * yet while buildLayout runs.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class VideoPromoView extends PromoCardView {

    public VideoPromoView(Context context, String axis, String screenOrientation) {
        super(context,axis,screenOrientation);

        videoPlayer = new VideoPlayer();
    }

    @Override
    public void onPlay(double bufferTime) {
        // Without a video URI, onPlay does nothing and the pager stays visible.
        if (videoUri != null) {
            // Hide the pager in favor of the video
            pager.setVisibility(View.GONE);

            attachPlayer();

            try {
                videoPlayer.play(videoUri,bufferTime);
                videoPlayer.setOnCompleteListener(new VideoPlayer.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        showImage();        // This sets the pager visible again
                    }
                });

                videoPlayer.setOnSkipListener(new VideoPlayer.OnSkipListener() {
                    @Override
                    public void onSkip() {
                        showImage();        // This sets the pager visible again
                    }
                });
            }
            catch (AdException e) {
                // When play fails, the pager is shown again.
                e.printStackTrace();
                showImage();
            }
        }
    }

    @Override
    protected final void attachPlayer() {
        videoPlayer.init(contentLayout.getContext());

        // Video player
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The player's container fills the pager container, and the video view inside it is
        // centred at the same full size.
        videoPlayer.container.setLayoutParams(layoutParams1);

        // Inner player
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams) layoutParams1);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoPlayer.videoView.setLayoutParams(layoutParams2);

        // Added after the pager, so in the FrameLayout the player draws over it.
        pagerContainer.addView(videoPlayer.container);
    }

    @Override
    public final void onPlayerFinished() {
        showImage();
    }

    @Override
    protected final void showImage() {
        // Playback is stopped before the player is hidden, so it doesn't keep running out of
        // sight.
        videoPlayer.stop();
        videoPlayer.container.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    public final VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    protected final void refresh() {
        super.refresh();

        // refresh re-adds a visible new pager after the player in the same container, which would
        // cover the video. The pager is hidden again while the player is showing.
        if (videoPlayer.container.getVisibility() == View.VISIBLE) {
            pager.setVisibility(View.GONE);
        }
    }
}
