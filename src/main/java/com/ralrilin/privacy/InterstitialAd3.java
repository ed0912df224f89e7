/*
 * Builds and shows a full-screen house ad described by a JSON object. The constructor reads an
 * optional video creative and a list of carousel images into loaders, load() starts every download
 * and routes each success or failure to the base class through onAssetReady or onAssetFailed, and
 * show() builds a presenter chosen by the "template" key, binds the loaded assets to it and places
 * it in an overlay inside the hosting AdActivity. load() must run before show(), which closes the
 * activity at once when isReady() is false. Impression, skip and error reports are sent from
 * overlay and player callbacks, and destroy() releases presenter, player and overlay before
 * handing over to the base class.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialAd3 extends AdBase implements AdVariant {
    /**
     * Both are created in show() and cleared in destroy(), so they are null before show() runs and
     * after teardown.
     */
    protected AdLayout overlay;
    protected PromoCardBase presenter;

    /**
     * Set only when the ad has video and the presenter supplies a player; destroy() releases it
     * separately from the presenter.
     */
    protected VideoPlayer videoView;
    protected VideoLoader videoLoader;
    /**
     * One loader per carousel creative, in JSON order; bindAssets() passes the images to the
     * presenter in this same order.
     */
    protected ArrayList<AdController> assetLoaders = new ArrayList<>();
    /**
     * Both icon loaders always exist, but each gets a URL and is started only when its JSON key
     * holds a non-null value.
     */
    protected AdController icon100Loader;
    protected AdController icon200Loader;
    /**
     * True only when the creatives object has a "video" entry; it gates video loading, the video
     * URI in bindAssets() and all player setup in show().
     */
    boolean hasVideo;
    /**
     * Taken from the first video creative, 0 when absent; it bounds the skip offset and is passed
     * to presenter.onPlay().
     */
    private double videoDuration;
    /**
     * Decided by the first carousel creative alone and left null when there is no carousel.
     */
    private String orientation;

    public InterstitialAd3(String placement, JSONObject adData, JSONObject extras) {
        super(placement, adData, extras);

        if (adData.has("creatives")) {
            JSONObject creatives = adData.optJSONObject("creatives");
            if (creatives.has("video")) {
                hasVideo = true;
                JSONArray creativeArray = creatives.optJSONArray("video");
                // Only index 0 of the video array is read, so any further video creatives are
                // ignored.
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
                    // Only the first creative sets this, e.g. 640 by 360 gives "landscape"; equal
                    // sizes or missing width and height (optInt gives 0) give "portrait".
                    if (orientation == null) {
                        int width = creative.optInt("width");
                        int height = creative.optInt("height");
                        orientation = width > height ? "landscape" : "portrait";
                    }
                    this.assetLoaders.add(loader);
                }
            }
        }
        // Created unconditionally so bindAssets() can call getUri() on either one without a null
        // check; their URLs are filled in only by load().
        icon100Loader = new AdController();
        icon200Loader = new AdController();
    }

    /**
     * A key present with JSON null counts as absent, e.g. {"icon200": null} returns false, while
     * adData.has() alone would return true.
     */
    private boolean hasValue(String key) {
        return adData.has(key) && !adData.opt(key).equals(JSONObject.NULL);
    }

    /**
     * Copies loaded asset URIs and text fields into the presenter, so it must run after show() has
     * created the presenter. On a carousel asset with no URI or an http(s) URI it finishes the
     * activity and binds nothing more; show() notices this through isFinishing().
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
            // contains("http") matches both http and https, so only URIs with another scheme, or
            // none, reach the presenter.
            if (scheme != null && scheme.contains("http")) {
                new StringBuilder("Interactive Ad is not yet ready in placement ").append(placement);
                activity.finish();
                return;
            }
            images.add(imageUri);
        }
        presenter.setImageUris(images);

        // Uses hasValue(), so an "icon200" set to JSON null falls back to the 100 loader.
        if (hasValue("icon200")) {
            presenter.setImageUri(icon200Loader.getUri());
        } else {
            presenter.setImageUri(icon100Loader.getUri());
        }
        presenter.setTitle(adData.optString("appName"));
        // optDouble without a default yields NaN when "rating" is missing, and the cast to float
        // keeps it NaN.
        presenter.setRating((float) adData.optDouble("rating"));
        presenter.setButtonText(adData.optString("callToAction"));

        if (hasVideo) {
            presenter.setVideoUri(videoLoader.getUri());
        }
    }

    @Override
    protected final void onClickThrough() {
        try {
            String clickUrl = adData.getString("clickUrl");
            openUrl(clickUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void load() {
        // The expected count is the number of loads started below, e.g. 3 carousel images plus
        // icon100, icon200 and a video gives 3 + 1 + 1 + 1 = 6.
        int readyCount = this.assetLoaders.size();
        if (hasValue("icon100")) readyCount += 1;
        if (hasValue("icon200")) readyCount += 1;
        if (hasVideo) readyCount += 1;
        assetCount = readyCount;

        // Every carousel loader reports to the same base-class handlers as the icon and video
        // loaders.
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

        // Same normalization as for icon100; this loader is counted above only under the same
        // hasValue() test, so the count and the started loads match.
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
            // A video load success or failure feeds the same counters as the image loaders.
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
        // The context must be an AdActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (AdActivity) context;
        // Only a weak reference to the context is kept here, so it does not hold the activity
        // alive.
        contextRef = new WeakReference<>(context);

        // When assets are not ready the activity is closed and no overlay or presenter is built.
        if (!isReady()) {
            new StringBuilder("Interactive Ad is not yet ready in placement ").append(placement);
            activity.finish();
        } else {
            overlay = new AdLayout(context);
            overlay.setOption("closeButton", true);
            // The close button appears only after this delay, unlike the rewarded variant, which
            // hides it until the video ends.
            overlay.setOption("closeButtonDelay", 5000);
            overlay.setOption("rotate", false);
            overlay.setOption("margins", 0);
            overlay.showListener = new AdLayout.ShowListener() {
                @Override
                public void onShown() {
                    // The show time is recorded before the impression beacons fire, then
                    // fireImpression() reports the display.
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
            overlay.readyListener = new AdLayout.ReadyListener() {
                @Override
                public void onReady() {
                    // The activity may be gone by the time the overlay reports ready, hence the
                    // null check.
                    if (activity != null) activity.ready = true;
                }
            };

            // Any other template has no presenter, so the activity closes as for a not-ready ad.
            switch (adData.optString("template")) {
                case "carousel":
                    presenter = new PromoCardView(activity, "vertical", orientation);
                    break;
                case "carousel_horizontal":
                    presenter = new PromoCardView(activity, "horizontal", orientation);
                    break;
                case "video":
                    presenter = new VideoPromoView(activity, "vertical", orientation);
                    break;
                case "video_horizontal":
                    presenter = new VideoPromoView(activity, "horizontal", orientation);
                    break;
                default:
                    activity.finish();
                    return;
            }

            // Binding runs right after the presenter is built; if it finishes the activity, the
            // isFinishing() check below skips the rest of the setup.
            bindAssets();
            presenter.setActionListener(new PromoCardBase.ActionListener() {
                @Override
                public void onAction() {
                    if (hasVideo) {
                        // With video, playback is stopped before leaving for the click-through
                        // URL.
                        presenter.onPlayerFinished();
                    }
                    onClickThrough();
                }
            });

            // Either bindAssets() or a missing asset may have finished the activity; then no
            // player, overlay or content view is set up.
            if (!activity.isFinishing()) {
                if (hasVideo) {
                    videoView = presenter.getVideoPlayer();
                    if (videoView != null) {
                        // set skip duration if available
                        int skippableIn = adData.optInt("skippableIn", 0);
                        // The skip offset must be positive and shorter than the video, e.g.
                        // skippableIn 5 with a duration of 15 enables skipping after 5; with
                        // duration 0 skipping is never enabled.
                        if (skippableIn > 0 && skippableIn < videoDuration) {
                            videoView.setOption("skippable", true);
                            videoView.setOption("skipAfter", skippableIn);
                        }
                        videoView.setOption("showTimer", true);
                        videoView.setOption("soundControl", true);
                        videoView.setOption("continuous", true);
                        // Autoplay is off; show() ends by calling presenter.onPlay(videoDuration).
                        videoView.setAutoPlay(false);
                        videoView.setOnErrorListener(new VideoPlayer.OnErrorListener() {
                            @Override
                            public void onError(int what, int extra, String url) {
                                // On a player error the presenter is told playback ended before
                                // the error is reported.
                                presenter.onPlayerFinished();
                                JSONObject detail = new JSONObject();
                                try {
                                    detail.put("placement", placement);
                                    detail.put("demand", "house");
                                    detail.put("interstitial", true);
                                    // A URL starting with "/" is treated as a local file path, so
                                    // its readability, size and modification time are added to the
                                    // report.
                                    if (url.startsWith("/")) {
                                        File file = new File(url);
                                        detail.put("readable", file.canRead());
                                        detail.put("size", file.length());
                                        detail.put("ctime", file.lastModified());
                                    }
                                } catch (JSONException ignored) {
                                }
                                // The message joins both error codes with a hyphen, e.g. what 1
                                // and extra -1004 give "video error no.1--1004 when loading url
                                // ...".
                                AdManager.getInstance().reportError("video error no." + Integer.toString(what) + "-" + Integer.toString(extra) + " when loading url " + url, "", detail);
                            }
                        });
                        videoView.setOnSkipListener(new VideoPlayer.OnSkipListener() {
                            @Override
                            public void onSkip() {
                                new StringBuilder("Calling skip beacon for ad in placement ").append(placement);
                                // The skip beacon fires only when "skipBeacon" is a non-empty
                                // string.
                                String beaconUrl = adData.optString("skipBeacon");
                                if (!beaconUrl.isEmpty()) {
                                    fireBeacon(beaconUrl);
                                }
                            }
                        });
                    }
                }

                // The presenter's view and background colour must be on the overlay before
                // setUpLayout() builds the layout.
                overlay.adView = presenter.getContentView();
                overlay.rootLayout.setBackgroundColor(presenter.getBackgroundColor());
                overlay.setUpLayout();

                // Cleared here and set again only by the overlay's readyListener.
                activity.ready = false;
                activity.content = presenter;
                // The window behind the overlay is painted black.
                activity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
                activity.setContentView(overlay.rootLayout);
                presenter.onPlay(videoDuration);
            }
        }
    }

    @Override
    public final void destroy() {
        // Playback is stopped before the presenter is released, then the player and overlay are
        // released in turn.
        if (presenter != null) {
            presenter.onPlayerFinished();
            presenter.release();
        }
        if (videoView != null) {
            videoView.release();
        }
        // Nulling the fields makes a second destroy() skip these releases; the base class teardown
        // runs last.
        videoView = null;
        presenter = null;
        if (overlay != null) {
            overlay.release();
        }
        overlay = null;
        super.destroy();
    }

    @Override
    protected final void fireImpression() {
        new StringBuilder("Calling impression beacon for ad in placement ").append(placement);
        // Each of the two impression beacons fires only when its key holds a non-empty string.
        String beaconUrl = adData.optString("impressionBeacon");
        if (!beaconUrl.isEmpty()) {
            fireBeacon(beaconUrl);
        }

        String altUrl = adData.optString("extraImpBeacon");
        if (!altUrl.isEmpty()) {
            fireBeacon(altUrl);
        }
        // After the beacons, an "onAdShown" event carrying buildEventData() is sent through
        // AdManager.
        AdManager.getInstance().dispatchEvent("onAdShown", buildEventData());
    }
}
