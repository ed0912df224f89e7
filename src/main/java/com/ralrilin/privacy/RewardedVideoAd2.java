/*
 * Shows a rewarded house video in a landscape-locked overlay inside the hosting AdActivity. load()
 * parses video and carousel creatives, but only for the "in_app" and "in_app_horizontal" ad types,
 * and routes every asset load to the base class through onAssetReady or onAssetFailed. show()
 * needs both isReady() and a video; it builds a RewardPromoView, fills in reward text and assets,
 * and keeps the close button hidden until the video completes or is skipped, each of which
 * dispatches "onRewardedVideoCompleted". A player error falls back to the carousel layout when
 * images exist, otherwise it notifies the listener or closes the activity. destroy() releases
 * presenter, player and overlay before the base class teardown.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RewardedVideoAd2 extends AdBase implements AdVariant {
    protected VideoPlayer videoView;
    /**
     * Created in show() for one of the two in-app ad types and cleared in destroy().
     */
    protected RewardPromoView presenter;
    protected AdLayout overlay;

    protected AdController icon100Loader;
    protected AdController icon200Loader;
    /**
     * Created in load() only when a video creative exists; null otherwise.
     */
    protected VideoLoader videoLoader;
    protected ArrayList<AdController> assetLoaders = new ArrayList<>();
    /**
     * Set only inside load()'s in-app branch, so when true adType is one of the two values the
     * switch in show() handles.
     */
    private boolean hasVideo;
    private double videoDuration;
    /**
     * Built from extras in show(); it keeps the signed amount, while the presenter receives its
     * absolute value.
     */
    private Reward reward;
    private String orientation;

    /**
     * Unlike the interstitial, creatives are not parsed here but in load(), since that parsing
     * depends on adType.
     */
    public RewardedVideoAd2(String placement, JSONObject adData, JSONObject extras) {
        super(placement, adData, extras);
        icon100Loader = new AdController();
        icon200Loader = new AdController();
    }

    private boolean hasValue(String key) {
        return adData.has(key) && !adData.opt(key).equals(JSONObject.NULL);
    }

    /**
     * Must run after show() creates the presenter. It finishes the activity on a carousel asset
     * with no URI or an http(s) URI; the isFinishing() check in show() then skips the rest.
     */
    private void bindAssets() {
        ArrayList<Uri> images = new ArrayList<>(this.assetLoaders.size());
        for (AdController loader : this.assetLoaders) {
            Uri imageUri = loader.getUri();
            if (imageUri == null) {
                activity.finish();
                return;
            }
            String scheme = imageUri.getScheme();
            // contains("http") matches both http and https schemes.
            if (scheme != null && scheme.contains("http")) {
                new StringBuilder("RewardedVideo is not yet ready in placement ").append(placement);
                activity.finish();
                return;
            }
            images.add(imageUri);
        }
        presenter.setImageUris(images);

        if (hasValue("icon200")) {
            presenter.setImageUri(icon200Loader.getUri());
        } else {
            presenter.setImageUri(icon100Loader.getUri());
        }
        presenter.setTitle(adData.optString("appName"));
        // optDouble without a default gives NaN when "rating" is missing.
        presenter.setRating((float) adData.optDouble("rating"));
        presenter.setButtonText(adData.optString("callToAction"));
        // No hasVideo check is needed here because show() reaches bindAssets() only when hasVideo
        // is true.
        presenter.setVideoUri(videoLoader.getUri());
    }

    @Override
    protected final void onClickThrough() {
        try {
            // getString throws when "clickUrl" is absent; the exception is printed and nothing is
            // opened.
            String clickUrl = adData.getString("clickUrl");
            openUrl(clickUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void load() {
        // Other ad types get no video or carousel, so hasVideo stays false and show() will close
        // the activity.
        if ((adType.equals("in_app") || adType.equals("in_app_horizontal")) && adData.has("creatives")) {
            JSONObject creatives = adData.optJSONObject("creatives");
            if (creatives.has("video")) {
                hasVideo = true;
                JSONArray creativeArray = creatives.optJSONArray("video");
                // Only the first video creative is used.
                JSONObject creative = creativeArray.optJSONObject(0);
                videoLoader = new VideoLoader(creative.optString("creativeUrl"));
                videoDuration = creative.optDouble("duration", 0);
            }

            if (creatives.has("carousel")) {
                JSONArray creativeArray = creatives.optJSONArray("carousel");
                for (int i = 0; i < creativeArray.length(); i++) {
                    JSONObject creative = creativeArray.optJSONObject(i);
                    AdController loader = new AdController();
                    loader.url = creative.optString("creativeUrl");
                    // The first carousel creative alone sets orientation, e.g. 360 by 640 gives
                    // "portrait"; missing sizes read as 0 and also give "portrait".
                    if (orientation == null) {
                        int width = creative.optInt("width");
                        int height = creative.optInt("height");
                        orientation = width > height ? "landscape" : "portrait";
                    }
                    this.assetLoaders.add(loader);
                }
            }
        }

        // The count matches the loads started below, e.g. 2 carousel images plus icon100 and a
        // video gives 2 + 1 + 1 = 4.
        int readyCount = this.assetLoaders.size();
        if (hasValue("icon100")) readyCount += 1;
        if (hasValue("icon200")) readyCount += 1;
        if (hasVideo) readyCount += 1;
        assetCount = readyCount;

        for (AdController loader : this.assetLoaders) {
            loader.openCallback = new AdController.AdOpenCallback() {
                @Override
                public void onReady() {
                    onAssetReady();
                }
            };
            loader.failCallback = new AdController.AdFailCallback() {
                @Override
                public void onFailed() {
                    onAssetFailed();
                }
            };
            loader.load();
        }

        if (hasValue("icon100")) {
            String icon1x = adData.optString("icon100");
            String url = !icon1x.isEmpty() && !icon1x.contains("http:") && !icon1x.contains("https:") ? "http:" + icon1x : icon1x;
            icon100Loader.url = url;
            icon100Loader.openCallback = new AdController.AdOpenCallback() {
                @Override
                public void onReady() {
                    onAssetReady();
                }
            };
            icon100Loader.failCallback = new AdController.AdFailCallback() {
                @Override
                public void onFailed() {
                    onAssetFailed();
                }
            };
            icon100Loader.load();
        }

        if (hasValue("icon200")) {
            String icon2x = adData.optString("icon200");
            String url = !icon2x.isEmpty() && !icon2x.contains("http:") && !icon2x.contains("https:") ? "http:" + icon2x : icon2x;
            icon200Loader.url = url;
            icon200Loader.openCallback = new AdController.AdOpenCallback() {
                @Override
                public void onReady() {
                    onAssetReady();
                }
            };
            icon200Loader.failCallback = new AdController.AdFailCallback() {
                @Override
                public void onFailed() {
                    onAssetFailed();
                }
            };
            icon200Loader.load();
        }

        if (hasVideo) {
            // Video success and failure feed the same base-class counters as the images.
            videoLoader.listener = new VideoLoader.OnVideoLoadListener() {
                @Override
                public void onVideoLoaded() {
                    onAssetReady();
                }

                @Override
                public void onVideoFailed() {
                    onAssetFailed();
                }
            };
            videoLoader.load();
        }
    }

    @Override
    public final void show(Context context) {
        // The context must be an AdActivity, or this cast throws.
        activity = (AdActivity) context;
        contextRef = new WeakReference<>(context);

        // A rewarded ad without video is closed just like one that is not ready.
        if (!isReady() || !hasVideo) {
            new StringBuilder("RewardedVideo is not yet ready in placement ").append(placement);
            activity.finish();
        } else {
            // The activity is locked to landscape, matching getOrientation().
            activity.lockOrientation("landscape");
            overlay = new AdLayout(context);
            overlay.setOption("closeButton", true);
            // No close-button delay is set here; the button is hidden after layout and shown only
            // on completion or skip.
            overlay.setOption("rotate", false);
            overlay.setOption("margins", 0);
            overlay.showListener = new AdLayout.ShowListener() {
                @Override
                public void onShown() {
                    shownAt = System.currentTimeMillis();
                    fireImpression();
                }
            };
            overlay.closeListener = new AdLayout.CloseListener() {
                @Override
                public void onClose() {
                    activity.finish();
                }
            };


            // hasVideo guarantees adType is one of these two cases, so presenter is non-null after
            // the switch.
            switch (adType) {
                case "in_app":
                    presenter = new RewardPromoView(activity, "vertical", orientation);
                    break;
                case "in_app_horizontal":
                    presenter = new RewardPromoView(activity, "horizontal", orientation);
                    break;
                default:
                    break;
            }

            // Reward name and amount come from extras, with "" and 0 when keys are missing.
            if (extras != null) {
                String name = extras.optString("rewardName");
                int amount = extras.optInt("rewardAmount");
                presenter.rewardName = name;
                // The display uses the absolute value, e.g. an amount of -10 shows as 10 while
                // Reward keeps -10.
                presenter.rewardAmount = Math.abs(amount);
                this.reward = new Reward(name, amount);
            }
            // Reward text is laid out after the name and amount fields are set, and before the
            // assets are bound.
            presenter.layoutRewardText();

            bindAssets();
            presenter.setActionListener(new PromoCardBase.ActionListener() {
                @Override
                public void onAction() {
                    onClickThrough();
                }
            });

            // bindAssets() may have finished the activity; then no player, overlay or content is
            // set up.
            if (!activity.isFinishing()) {
                videoView = presenter.getVideoPlayer();
                if (videoView != null) {
                    // set skip duration if available
                    int skippableIn = adData.optInt("skippableIn", 0);
                    // The skip offset must be positive and below the video duration, e.g. 5 with a
                    // 30 duration allows skipping after 5.
                    if (skippableIn > 0 && skippableIn < videoDuration) {
                        videoView.setOption("skippable", true);
                        videoView.setOption("skipAfter", skippableIn);
                    }
                    videoView.setOption("showTimer", true);
                    videoView.setOption("soundControl", true);
                    videoView.setOption("continuous", true);
                    // Autoplay is off; show() ends with presenter.onPlay(videoDuration).
                    videoView.setAutoPlay(false);
                    videoView.setOnCompleteListener(new VideoPlayer.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // force ready flag
                            if (activity != null) activity.ready = true;
                            // Completion reveals the close button hidden after layout and reports
                            // the reward event for this placement.
                            if (overlay.closeButtonContainer != null) {
                                overlay.closeButtonContainer.setVisibility(View.VISIBLE);
                            }
                            AdManager.getInstance().dispatchPlacementEvent("onRewardedVideoCompleted", placement);
                        }
                    });
                    videoView.setOnSkipListener(new VideoPlayer.OnSkipListener() {
                        @Override
                        public void onSkip() {
                            // force ready flag
                            if (activity != null) activity.ready = true;
                            if (overlay.closeButtonContainer != null) {
                                overlay.closeButtonContainer.setVisibility(View.VISIBLE);
                            }
                            // A skip is reported with the same "onRewardedVideoCompleted" event as
                            // a full view, then the skip beacon fires if "skipBeacon" is
                            // non-empty.
                            AdManager.getInstance().dispatchPlacementEvent("onRewardedVideoCompleted", placement);
                            new StringBuilder("Calling skip beacon for ad in placement ").append(placement);
                            String beaconUrl = adData.optString("skipBeacon");
                            if (!beaconUrl.isEmpty()) {
                                fireBeacon(beaconUrl);
                            }
                        }
                    });
                    videoView.setOnErrorListener(new VideoPlayer.OnErrorListener() {
                        @Override
                        public void onError(int what, int extra, String url) {
                            JSONObject detail = new JSONObject();
                            try {
                                detail.put("placement", placement);
                                detail.put("demand", "house");
                                detail.put("rewardedVideo", true);
                                // A URL starting with "/" is treated as a local file, so its
                                // readability, size and modification time are added to the report.
                                if (url.startsWith("/")) {
                                    File file = new File(url);
                                    detail.put("readable", file.canRead());
                                    detail.put("size", file.length());
                                    detail.put("ctime", file.lastModified());
                                }
                            } catch (JSONException ignored) {
                            }
                            // E.g. what 1 and extra -110 give "video error no.1--110 when loading
                            // url ..." followed by the URL.
                            AdManager.getInstance().reportError("video error no." + Integer.toString(what) + "-" + Integer.toString(extra) + " when loading url " + url, "", detail);
                            // With carousel images the presenter switches back to its image
                            // layout; otherwise the ad listener is told of the failure, or the
                            // activity closes when there is none.
                            if (assetLoaders.size() > 0) {
                                // force ready flag
                                if (activity != null) activity.ready = true;
                                presenter.restoreLayout();
                            } else {
                                if (adListener != null) {
                                     adListener.onFailed();
                                } else {
                                    activity.finish();
                                }
                            }
                        }
                    });
                }

                overlay.adView = presenter.getContentView();
                overlay.rootLayout.setBackgroundColor(presenter.getBackgroundColor());
                overlay.setUpLayout();
                // The close button stays invisible until the video completes or is skipped.
                if (overlay.closeButtonContainer != null) {
                    overlay.closeButtonContainer.setVisibility(View.INVISIBLE);
                }

                // Cleared here; the complete, skip and error callbacks set it back to true.
                activity.ready = false;
                activity.content = presenter;
                activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                activity.setContentView(overlay.rootLayout);

                // Playback is handed to the presenter with the duration read from the creative.
                presenter.onPlay(videoDuration);
            }
        }
    }

    @Override
    public final String getOrientation() {
        return "landscape";
    }

    @Override
    public final void destroy() {
        // Playback is stopped before the presenter is released; fields are nulled so a second call
        // skips these releases.
        if (presenter != null) {
            presenter.onPlayerFinished();
            presenter.release();
        }
        if (videoView != null) {
            videoView.release();
        }
        videoView = null;
        presenter = null;
        if (overlay != null) {
            overlay.release();
        }
        overlay = null;
        super.destroy();
    }

    /**
     * Holds the reward name and signed amount read from extras in show().
     */
    public final class Reward {
        private String name;
        private int amount;

        public Reward(String rewardName, int rewardAmount) {
            this.name = rewardName;
            this.amount = rewardAmount;
        }
    }

    @Override
    protected final void fireImpression() {
        new StringBuilder("Calling impression beacon for ad in placement ").append(placement);
        // Each impression beacon fires only when its key is a non-empty string, then "onAdShown"
        // is dispatched with buildEventData().
        String beaconUrl = adData.optString("impressionBeacon");
        if (!beaconUrl.isEmpty()) {
            fireBeacon(beaconUrl);
        }

        String altUrl = adData.optString("extraImpBeacon");
        if (!altUrl.isEmpty()) {
            fireBeacon(altUrl);
        }
        AdManager.getInstance().dispatchEvent("onAdShown", buildEventData());
    }
}
