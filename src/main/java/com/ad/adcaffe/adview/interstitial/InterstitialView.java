/*
 * Loads and shows an interstitial ad in three steps. requestBid gets a bid from AdLoader and
 * stores the Ad, price and request ID. preload prepares it by buyer type and buyer ID: buyer type
 * 2 with buyer ID 1 builds a Facebook InterstitialAd from the bid markup, and every other accepted
 * combination only marks the ad loaded. showAd either lets the Facebook SDK show its ad, or hands
 * this view to InterstitialActivity through the static currentView, using the web view for type 2
 * or the image view for type 3. release resets per-ad state, so each new ad needs a new bid and
 * listener.
 */
package com.ad.adcaffe.adview.interstitial;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.utils.AdCaffeView;
import com.ad.adcaffe.network.AdCaffeManager;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.ralrilin.privacy.AdCaffeConstants;
import com.ad.adcaffe.network.AdLoader;
import com.ralrilin.privacy.AdType;
import com.ralrilin.privacy.AdViewController;
import com.ralrilin.privacy.BidRequestListener;
import com.ralrilin.privacy.BiddableAdView;
import com.ad.adcaffe.network.EventTracker;
import com.bumptech.glide.Glide;
import com.ralrilin.privacy.NetworkUtils;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RedirectHelper;
import com.ralrilin.privacy.TrackingEvent;

import java.util.ArrayList;
import java.util.UUID;

public class InterstitialView extends AdCaffeView implements BiddableAdView {

    /**
     * Self reference for anonymous listeners, where this would mean the listener object.
     */
    private InterstitialView mInterstitialView = this;
    /**
     * Starts null and is called without null checks. setInterstitialAdListener must therefore come
     * before loadAd, preload or showAd; release replaces it with the logging default.
     */
    private InterstitialViewListener mInterstitialAdListener;
    private BidRequestListener mBidRequestListener;
    private WebView imageWebView;
    private ImageView imageView;
    /**
     * Set only by the Facebook preload path and destroyed on dismissal or release. showAd uses its
     * presence to choose the SDK's own show.
     */
    private InterstitialAd faceBookInterstitialAd;
    private ImageButton close_button;
    private ImageView ad_choice_button;
    private RedirectHelper mHelper;
    private EventTracker mTracker;

    /**
     * Guards image clicks: a tap acts only while this is 0, so repeated taps do not start a second
     * redirect. The redirect failure callback, the activity's timeout handler and release set it
     * back to 0.
     */
    private int clickCount = 0;
    private Ad adDisplayed;
    private double price;
    /**
     * A fresh UUID on each loadAd and showAd call. The impression, show-request and show-no-ad
     * events for one showing share it.
     */
    private String showReqID = "";
    private String mPlacementID = "";
    private AdLoader mLoader;
    private AdViewController mInterstitialViewController;
    /**
     * Set when the ad-choice link opens, so InterstitialActivity.onStop keeps the ad instead of
     * finishing it.
     */
    private boolean isAdChoiceClicked = false;
    /**
     * Set by preload once the bid is usable, or by the Facebook onAdLoaded callback. showAd
     * refuses to show while it is false.
     */
    private boolean isAdLoaded = false;
    /**
     * Limits the web view's click tracker to the first navigation the creative triggers.
     */
    private int web_click_count = 0;
    /**
     * Copied from the bid and set again by preload. showAd branches on it: 2 plus a Facebook ad
     * uses the SDK, other 2 uses the web view, and 3 uses the image view.
     */
    private int buyerType;
    private ImageView progressBarImage;
    private TextView info;
    private RelativeLayout progressBarContainer;
    private Gson mGson;
    /**
     * Request ID of the bid held in adDisplayed, passed to trackLoss by notifyLoss.
     */
    private String requestID = "";


    /**
     * Handles image clicks for bids of buyer type 3. With buyer ID 1 it fires the first click URL
     * and opens ctaurl straight in an external app. Otherwise, for an http or https ctaurl, it
     * shows the progress overlay, lets a RedirectHelper follow the second click URL, tracks the
     * first, and reports onAdClicked2. Exceptions are only printed.
     */
    View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (adDisplayed != null && clickCount == 0) {
                    clickCount++;
                    if (adDisplayed.buyertype == 3 && adDisplayed.buyerid == 1) {
                        if (adDisplayed.ad.ctaurl != null
                                && adDisplayed.ad.ctaurl.length() > 0) {
                            // getClickUrls is used by position: index 0 goes straight to the
                            // tracker, index 1 is what a redirect follows.
                            ArrayList<String> urls = TrackingEvent.getClickUrls(adDisplayed, mContext, mPlacementID);
                            mTracker.trackUrl(urls.get(0));

                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(adDisplayed.ad.ctaurl));

                            // NEW_TASK is required because mContext is the application context,
                            // not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);

                        }
                    } else if (adDisplayed.buyertype == 3 && ((adDisplayed.ad.ctaurl != null
                            && URLUtil.isHttpUrl(adDisplayed.ad.ctaurl))
                            || URLUtil.isHttpsUrl(adDisplayed.ad.ctaurl))) {

                        progressBarContainer.setVisibility(View.VISIBLE);
                        info.setText("");
                        showProgressSpinner();

                        ArrayList<String> urls = TrackingEvent.getClickUrls(adDisplayed, mContext, mPlacementID);

                        // On failure the overlay stays up with a failure hint and no spinner.
                        // clickCount returns to 0 so the user can retry, and the helper is
                        // cancelled and dropped, so getHelper returns null afterwards.
                        RedirectHelper.FailureCallback progress = new RedirectHelper.FailureCallback() {
                            @Override
                            public void onFailed() {
                                hideProgressSpinner();
                                info.setText("Failed to Redirect");
                                clickCount = 0;
                                mHelper.cancel();
                                mHelper = null;
                            }
                        };

                        mHelper = new RedirectHelper(mContext, mTracker, adDisplayed, progress);
                        mHelper.startRedirect(urls.get(1), true, mPlacementID);
                        Log.i("Clicked", "URL: " + urls.get(1));
                        mTracker.trackUrl(urls.get(0));
                        mInterstitialAdListener.onAdClicked2(mInterstitialView);

                }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives AdLoader's result and stores the Ad, its price and buyer type, and the request ID.
     * It then reports success to the listener that requestBid stored. Anything thrown while
     * reading the Ad, or by the app's onBidSuccess, ends in onBidFailed.
     */
    private AdLoader.LoadListener loaderListener = new AdLoader.LoadListener() {
        @Override
        public void onSuccess(Ad ad, String reqID) {
            try {

                adDisplayed = ad;
                price = adDisplayed.price;
                buyerType = adDisplayed.buyertype;
                requestID = reqID;
                mBidRequestListener.onBidSuccess(mInterstitialView);
            } catch (Exception e) {
                e.printStackTrace();
                mBidRequestListener.onBidFailed(e);
            }
        }

        @Override
        public void onFailed(Exception e) {
            mBidRequestListener.onBidFailed((e));

        }
    };

    /**
     * Takes every navigation the web creative attempts out of the WebView. The first fires the
     * click tracker once, file: and content: URLs are dropped, and anything else opens as a
     * browsable VIEW intent in a new task. Returning true each time keeps the WebView on the
     * creative.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("adcaffe", "Redirect to" + url);

            if (web_click_count == 0) {
                ArrayList<String> urls = TrackingEvent.getClickUrls(adDisplayed, mContext, mPlacementID);
                mTracker.trackUrl(urls.get(0));
                web_click_count++;
            }

            if (url == null || URLUtil.isFileUrl(url) || URLUtil.isContentUrl(url)) {
                return true;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, the intent resolves only through its action,
            // BROWSABLE category and URL.
            intent.setComponent(null);
            intent.setSelector(null);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i("AdCaffe2", "ssl error");
            // The load with the SSL error is cancelled; the page is not shown.
            handler.cancel();
        }

    };

    public InterstitialView(Context context) {
        this(context, null);
    }

    /**
     * The one- and two-argument constructors mark the view as an interstitial and run init.
     */
    public InterstitialView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        type = AdType.INTERSTITIAL;
        init(context, attributeSet);
    }

    public InterstitialView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the view against the application context and starts it hidden (GONE). Inflating and
     * wiring the layout runs inside a try; any exception leaves isInitSuccess false, which
     * requestBid, preload and showAd check first. A failed Glide load of the spinner image is
     * logged and does not fail init.
     */
    private void init(Context context, AttributeSet attributeSet) {
        if (context == null) {
            // The message names BannerView, but this is the interstitial's own check for a null
            // context.
            throw new NullPointerException("Context cannot be null when Initialize a BannerView");
        }
        mContext = context.getApplicationContext();
        mTracker = new EventTracker(mContext);
        mGson = new Gson();
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setVisibility(GONE);
        mLoader = new AdLoader(mContext);
        try {

            View view = inflate(context, R.layout.interstitial_layout, this);

            imageView = (ImageView) view.findViewById(R.id.interstitial_View);
            imageView.setOnClickListener(mOnclickListener);

            imageWebView = (WebView) view.findViewById(R.id.interstitial_webview);
            imageWebView.getSettings().setJavaScriptEnabled(true);
            // 100 * 1024 * 1024 = 104,857,600 bytes of app cache.
            imageWebView.getSettings().setAppCacheMaxSize(100 * 1024 * 1024);
            imageWebView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
            // JavaScript and DOM storage are on for the creative, but it may not read files by any
            // route.
            imageWebView.getSettings().setAllowFileAccess(false);
            imageWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            imageWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            imageWebView.getSettings().setAppCacheEnabled(true);
            imageWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            imageWebView.getSettings().setDomStorageEnabled(true);
            imageWebView.setWebViewClient(webViewClient);


            close_button = (ImageButton) view.findViewById(R.id.interstitial_close_button);

            ad_choice_button = (ImageView) view.findViewById(R.id.interstitial_ad_choice_button);
            ad_choice_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before leaving, so InterstitialActivity.onStop does not
                    // finish the ad while the ad-choice page is open.
                    isAdChoiceClicked = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AdCaffeConstants.AD_CHOICE_URL));

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            progressBarImage = (ImageView) view.findViewById(R.id.progress_image);

            info = (TextView) view.findViewById(R.id.progress_info);

            progressBarContainer = (RelativeLayout) view.findViewById(R.id.progress_bar_container);

            try {
                Glide.with(mContext).load(Integer.valueOf(R.drawable.loading)).into(progressBarImage);
            } catch (Exception e) {
                e.printStackTrace();
            }


            isInitSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
            isInitSuccess = false;
        }
    }

    /**
     * Does nothing unless a redirect has been started.
     */
    public void cancelHandlerCallback() {
        if (mHelper != null) {
            mHelper.cancel();
        }
    }

    public Ad getAdDisplayed() {
        return adDisplayed;
    }

    public ImageButton getCloseButton() {
        return close_button;
    }

    public RedirectHelper getHelper() {
        return mHelper;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public WebView getImageWebView() {
        return imageWebView;
    }

    public InterstitialViewListener getInterstitialAdListener() {
        return mInterstitialAdListener;
    }

    public double getPrice() {
        return price;
    }

    public EventTracker getTracker() {
        return mTracker;
    }

    public String getmPlacementID() {
        return mPlacementID;
    }

    public void hideProgressSpinner() {
        progressBarImage.setVisibility(View.GONE);
    }

    public boolean isAdChoiceClicked() {
        return isAdChoiceClicked;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    /**
     * Requests and shows through AdViewController instead of the bid flow. With no network, the
     * failure goes straight to the listener and no request is made.
     */
    public void loadAd(String placementID) {
        mPlacementID = placementID;

        showReqID = UUID.randomUUID().toString();
        if (mInterstitialViewController == null)
            mInterstitialViewController = new AdViewController(mContext, this);

        if (NetworkUtils.isNetworkAvailable(mContext))
            mInterstitialViewController.requestAd(showReqID, placementID);
        else
            mInterstitialAdListener.onAdFailed(new Exception("No Internet Connection"));
    }

    /**
     * Reports an auction loss for the held bid with the winning bidder, adjusted price and auction
     * ID. It does nothing before a bid arrives, and tracker errors are only logged.
     */
    public void notifyLoss(String reason, String auctionBidder, double adjustedPrice, String auctionId) {
        try{
            if (adDisplayed != null)
                mTracker.trackLoss(adDisplayed, reason, auctionBidder, requestID, adjustedPrice, auctionId);
        }catch (Exception e){
            Log.d("Adcaffe", "notify loss failed");
            e.printStackTrace();
        }
    }

    /**
     * Must follow a successful requestBid. Every path reports to the listener. Type 2 needs isadm
     * == 1: buyer ID 1 loads a Facebook ad and hears back later through the SDK callbacks, buyer
     * ID 3 reports loaded and tracks the load, and other IDs report loaded without tracking. Type
     * 3 reports loaded at once, and any other type fails with "no bid attached".
     */
    public void preload() {
        if (!isInitSuccess) {
            Log.e(AdCaffeConstants.LOG_TAG, "Interstitial View init failed.");
            mInterstitialAdListener.onAdFailed(new Exception("interstitial view init failed"));
            return;
        }
        if (adDisplayed == null) {
            Log.e("Adcaffe2", "Bid not attached. Call requestBid() before preload.");
            mInterstitialAdListener.onAdFailed(new Exception("no bid attached"));

            return;
        }

        if (adDisplayed.buyertype == 2) {
            buyerType = 2;
            if (adDisplayed.buyerid == 1) {

                if (adDisplayed.isadm == 1) {
                    // Bridges SDK callbacks to this view's listener. Display tracks an impression
                    // with showReqID and the placement; dismissal destroys the SDK ad and resets
                    // this view; load sets isAdLoaded.
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                            // Interstitial ad displayed callback
                            Log.d("Adcaffe2", "FB Interstitial Displayed");
                            mInterstitialView.getTracker().trackImpression(adDisplayed, showReqID, mPlacementID);
                            mInterstitialAdListener.onAdDisplayed(mInterstitialView);
                        }

                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                            // Interstitial dismissed callback
                            Log.d("Adcaffe2", "Interstitial Dismissed");
                            if (faceBookInterstitialAd != null) {
                                faceBookInterstitialAd.destroy();
                                faceBookInterstitialAd = null;
                            }
                            release();
                            mInterstitialAdListener.onAdDismissed(mInterstitialView);

                        }

                        @Override
                        public void onError(com.facebook.ads.Ad ad, AdError adError) {
                            // Ad error callback
                            mInterstitialAdListener.onAdFailed(new Exception(adError + ""));
                            Log.d("Adcaffe2", "Interstitial failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Log.d("Adcaffe2", "facebook Interstitial loaded");
                            isAdLoaded = true;

                            mInterstitialAdListener.onAdLoaded2(mInterstitialView);
                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {
                            Log.d("Adcaffe2", "Interstitial clicked!");

                            // The click tracker fires only when the first click tracer is
                            // non-empty.
                            if (adDisplayed.clicktracers.get(0) != null
                                    && adDisplayed.clicktracers.get(0).length() > 0) {
                                String clickUrl = TrackingEvent.getClickTrackerUrl(adDisplayed, mContext, mPlacementID);
                                mInterstitialView.getTracker().trackUrl(clickUrl);
                            }
                            mInterstitialAdListener.onAdClicked2(mInterstitialView);
                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {
                            Log.d("Adcaffe2", "Interstitial impression logged!");
                        }
                    };

                    faceBookInterstitialAd = new InterstitialAd(mContext, adDisplayed.buyerplacementid);
                    // Set a listener to get notified on changes or when the user interact with the ad.
                    faceBookInterstitialAd.setAdListener(interstitialAdListener);
                    // The SDK renders the bid's own markup instead of requesting its own ad.
                    // trackLoad records the load as started, before onAdLoaded arrives.
                    faceBookInterstitialAd.loadAdFromBid(adDisplayed.adm);

                    mTracker.trackLoad(adDisplayed);

                } else {
                    mInterstitialAdListener.onAdFailed(new Exception("facebook adm missing"));
                }
            } else if (adDisplayed.buyerid == 3) {

                if (adDisplayed.isadm == 1) {
                    Log.d("Adcaffe2", "Interstitial loaded");
                    isAdLoaded = true;

                    mTracker.trackLoad(adDisplayed);
                    mInterstitialAdListener.onAdLoaded2(mInterstitialView);
                } else {
                    mInterstitialAdListener.onAdFailed(new Exception("conversant adm missing"));
                }

            } else {
                if (adDisplayed.isadm == 1) {
                    Log.d("Adcaffe2", "Interstitial loaded");
                    isAdLoaded = true;
                    mInterstitialAdListener.onAdLoaded2(mInterstitialView);
                } else {
                    mInterstitialAdListener.onAdFailed(new Exception("other bidder adm missing"));
                }
            }
        } else if (adDisplayed.buyertype == 3) {
            buyerType = 3;
            isAdLoaded = true;
            mInterstitialAdListener.onAdLoaded2(mInterstitialView);
        } else {
            mInterstitialAdListener.onAdFailed(new Exception("no bid attached"));
        }
    }

    /**
     * Resets everything tied to one ad so the view can take the next bid. It clears the Ad, price,
     * loaded flag, both click counters, request ID and hint text, destroys any Facebook ad, and
     * installs both logging default listeners. buyerType and mPlacementID keep their values until
     * the next bid.
     */
    public void release() {
        mInterstitialView.hideProgressSpinner();
        adDisplayed = null;
        price = 0;
        isAdLoaded = false;
        clickCount = 0;
        web_click_count = 0;
        requestID = "";
        info.setText("");
        if (faceBookInterstitialAd != null) {
            faceBookInterstitialAd.destroy();
            faceBookInterstitialAd = null;
        }
        mInterstitialAdListener = defaultInterstitialAdListener;
        mBidRequestListener = defaultBidRequestListener;
    }

    /**
     * On failed init the caller's listener gets onBidFailed at once and nothing is stored.
     * Otherwise the listener is kept, and the bid arrives later in loaderListener.
     */
    public void requestBid(String placerid, BidRequestListener bidRequestListener) {
        if (!isInitSuccess) {
            Log.e(AdCaffeConstants.LOG_TAG, "Interstitial View init failed.");
            bidRequestListener.onBidFailed(new Exception("interstitial view init failed"));
            return;
        }
        mBidRequestListener = bidRequestListener;
        mLoader.loadAd(loaderListener, placerid);
        mPlacementID = placerid;
    }

    public void setAdChoiceClicked(boolean adChoiceClicked) {
        isAdChoiceClicked = adChoiceClicked;
    }

    public void setAdDisplayed(Ad adDisplayed) {
        this.adDisplayed = adDisplayed;
    }

    public void setClickCount(int count){
        clickCount = count;
    }

    public void setInterstitialAdListener(InterstitialViewListener listener) {
        mInterstitialAdListener = listener;
    }

    public void setRedirectHint(String hint) {
        info.setText(hint);
    }

    /**
     * Logging placeholder that release installs, so callbacks after release still reach a
     * listener.
     */
    private final BidRequestListener defaultBidRequestListener = new BidRequestListener() {
        @Override
        public void onBidSuccess(BiddableAdView adView) {
            Log.e(AdCaffeConstants.LOG_TAG, "Please set a bid request listener");
        }

        @Override
        public void onBidFailed(Exception e) {
            Log.e(AdCaffeConstants.LOG_TAG, "Please set a bid request listener");
        }
    };

    /**
     * A fresh showReqID and a show request carrying the screen size are tracked before any check,
     * so failed attempts are counted too. Failed init or no loaded ad gives onAdNotReady. A loaded
     * ad is shown as its buyerType dictates; any other type gives onAdNotReady plus a show-no-ad
     * event, with the advertising ID only under GDPR consent. Exceptions are printed and
     * swallowed.
     */
    public void showAd() {

        showReqID = UUID.randomUUID().toString();
        try {
            int h = AdCaffeManager.getInstance(mContext).getScreenHeight();
            int w = AdCaffeManager.getInstance(mContext).getScreenWidth();

            mTracker.trackShowRequest(0, w, h, showReqID, mPlacementID);
            if (!isInitSuccess) {
                Log.e(AdCaffeConstants.LOG_TAG, "Interstitial View init failed.");
                mInterstitialAdListener.onAdNotReady(mInterstitialView);
                return;
            }

            if (!isAdLoaded) {
                Log.e("AdCaffe2", "No Ad Loaded. Please load Ad before invoke show method.");
                mInterstitialAdListener.onAdNotReady(mInterstitialView);
                return;
            }

            if (mInterstitialViewController == null)
                mInterstitialViewController = new AdViewController(mContext, this);

            if (buyerType == 2 && faceBookInterstitialAd != null) {
                faceBookInterstitialAd.show();
            } else if (buyerType == 2) {

                imageView.setVisibility(GONE);
                imageWebView.setVisibility(VISIBLE);

                // Must be set before startActivity: InterstitialActivity.onCreate reads it and
                // finishes at once when it is null.
                InterstitialActivity.currentView = mInterstitialView;

                Intent intent = new Intent(mContext, InterstitialActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } else if (buyerType == 3) {
                imageWebView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);

                InterstitialActivity.currentView = mInterstitialView;

                Intent intent = new Intent(mContext, InterstitialActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } else {
                mInterstitialAdListener.onAdNotReady(mInterstitialView);
                TrackingEvent tp = new TrackingEvent(mContext);
                tp.setEventType(AdCaffeConstants.TRACKING_EVENT_TYPE);
                tp.setCategory("show");
                tp.setAction("shownoad");
                tp.setCode("3102");
                tp.setRequestId(showReqID);
                if (AdCaffeManager.getInstance(mContext).isGDPRGranted()) {
                    tp.setGaid(
                            AdCaffeManager.getInstance(mContext)
                                    .getGaid()
                    );
                }
                mTracker.trackEvent(tp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by InterstitialActivity.onCreate once this view sits in its container. It creates the
     * controller if needed and passes the showReqID that showAd has just renewed.
     */
    public void showPreloadedAd(String placementID) {
        if (mInterstitialViewController == null)
            mInterstitialViewController = new AdViewController(mContext, this);

        mInterstitialViewController.showPreloadedAd(showReqID, placementID);
    }

    public void showProgressSpinner() {
        progressBarImage.setVisibility(View.VISIBLE);
    }

    public void stopRedirectLoading() {
        if (mHelper != null)
            mHelper.stopLoading();

    }

    /**
     * Callbacks to the app. onAdLoaded2 follows a successful preload and onAdFailed reports load
     * errors. onAdClicked2 reports click-throughs and onAdDisplayed comes from the Facebook
     * display callback. onAdDismissed reports a close, and onAdNotReady means showAd could not
     * show.
     */
    public static interface InterstitialViewListener {

        void onAdLoaded2(InterstitialView adView);

        void onAdFailed(Exception e);

        void onAdClicked2(InterstitialView adView);

        void onAdDisplayed(InterstitialView adView);

        void onAdDismissed(InterstitialView adView);

        void onAdNotReady(InterstitialView adView);


    }

    /**
     * Logs each callback instead of acting on it; release installs it in place of the app's
     * listener.
     */
    private final InterstitialViewListener defaultInterstitialAdListener = new InterstitialViewListener() {
        @Override
        public void onAdNotReady(InterstitialView adView) {
            Log.e(AdCaffeConstants.LOG_TAG, "Please set a interstitial ad listener");
        }

        @Override
        public void onAdLoaded2(InterstitialView adView) {
            Log.e(AdCaffeConstants.LOG_TAG, "Please set a interstitial ad listener");
        }

        @Override
        public void onAdFailed(Exception e) {
            Log.e(AdCaffeConstants.LOG_TAG, "Please set a interstitial ad listener");
        }

        @Override
        public void onAdClicked2(InterstitialView adView) {
            Log.e(AdCaffeConstants.LOG_TAG, "Please set a interstitial ad listener");
        }

        @Override
        public void onAdDisplayed(InterstitialView adView) {
            Log.e(AdCaffeConstants.LOG_TAG, "Please set a interstitial ad listener");
        }

        @Override
        public void onAdDismissed(InterstitialView adView) {
            Log.e(AdCaffeConstants.LOG_TAG, "Please set a interstitial ad listener");
        }

    };
}
