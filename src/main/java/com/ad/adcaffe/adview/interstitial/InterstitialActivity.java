/*
 * Shows an interstitial ad full screen. InterstitialView.showAd puts the view in the static
 * currentView and starts this activity. onCreate then moves that view into its container, wires
 * the close button and asks the view to render its preloaded ad. The static field is the only
 * handoff between the two, so it must be set before the activity is created. onStart and onStop
 * use the view's ad-choice flag so that leaving the screen closes the ad, except while the
 * ad-choice page is open. onDestroy tears the view down and clears the field.
 */
package com.ad.adcaffe.adview.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ad.adcaffe.network.AdCaffeManager;
import com.ralrilin.privacy.AdCaffeConstants;
import com.ad.adcaffe.network.EventTracker;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.TrackingEvent;

public class InterstitialActivity extends Activity {

    /**
     * Written by InterstitialView.showAd just before startActivity and cleared in onDestroy. It is
     * static because an Intent cannot carry a live View; RedirectTimeoutHandler reads it too.
     */
    public static InterstitialView currentView;
    public Context activityContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityContext = this;
        FrameLayout container = (FrameLayout) findViewById(R.id.container);

        if (currentView != null) {
            currentView.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A close event is tracked only while the view holds a RedirectHelper,
                        // which the image-ad click path creates.
                        if (currentView.getHelper() != null) {
                            TrackingEvent tp = new TrackingEvent(activityContext);
                            tp.setEventType(AdCaffeConstants.TRACKING_EVENT_TYPE);
                            tp.setCategory("close").setAction("close").setCode("5001");
                            currentView.getTracker().trackEvent(tp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InterstitialActivity.this.finish();
                }
            });

            // A View may have only one parent; adding it while still attached elsewhere throws
            // IllegalStateException, so it is detached first.
            if (((ViewGroup) currentView.getParent()) != null)
                ((ViewGroup) currentView.getParent()).removeView(currentView);
            container.addView(currentView);
            currentView.showPreloadedAd(currentView.getmPlacementID());


        } else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Redirect callbacks and loading are stopped first. The listener is told of the dismissal
        // before release(), because release swaps the app's listener for the logging default.
        if (currentView != null) {
            currentView.cancelHandlerCallback();
            currentView.stopRedirectLoading();
            if (currentView.getInterstitialAdListener() != null)
                currentView.getInterstitialAdListener().onAdDismissed(currentView);
            currentView.release();
        }

        Log.i("InterstitialActivity", "Destroy");
        currentView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("InterstitialActivity", "Resume");
    }

    @Override
    protected void onStart() {
        // Coming back from the ad-choice page clears the flag, so the next stop closes the ad
        // again.
        if (currentView != null && currentView.isAdChoiceClicked())
            currentView.setAdChoiceClicked(false);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Any stop not caused by opening the ad-choice link finishes the activity. Pressing home
        // or leaving for the click-through app both count.
        if (currentView != null && !currentView.isAdChoiceClicked()) {
            finish();
        }
        super.onStop();
        Log.i("InterstitialActivity", "Stop");
    }

    /**
     * Acts only on message code 0 while a view is showing. It hides the spinner, shows a failure
     * hint and resets clickCount to 0 so the ad can be tapped again. It then stops the redirect
     * and tracks a redirect-fail event, attaching the advertising ID only when GDPR consent is
     * granted.
     */
    public static class RedirectTimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (currentView != null) {
                if (msg.what == 0) {
                    currentView.hideProgressSpinner();
                    currentView.setRedirectHint("Failed to Redirect");
                    currentView.setClickCount(0);
                    currentView.stopRedirectLoading();

                    Log.i("AdCaffe2", "Redirect Time out");
                    TrackingEvent tp = new TrackingEvent(currentView.getContext().getApplicationContext());
                    tp.setEventType(AdCaffeConstants.TRACKING_EVENT_TYPE);
                    tp.setCategory("redirect").setAction("redirectfail").setCode("4002");
                    if (AdCaffeManager.getInstance(currentView.getContext().getApplicationContext())
                            .isGDPRGranted()) {
                        tp.setGaid(
                                AdCaffeManager.getInstance(currentView.getContext().getApplicationContext())
                                        .getGaid()
                        );
                    }
                    new EventTracker(currentView.getContext().getApplicationContext()).trackEvent(tp);
                }
            }

        }
    }
}
