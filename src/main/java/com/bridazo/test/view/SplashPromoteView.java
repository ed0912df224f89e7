/*
 * Splash ad view that inflates its layout, picks one of three exit controls from a config value,
 * and renders a native ad into a container once one is supplied. The chosen exit may leave a
 * pendingRunnable that setAcbNativeAd runs once, so timed exits begin only after the ad arrives.
 * Close and ad-click events go to the ViewStateListener and are logged through Analytics. The
 * listener can be set at any time, since every use checks it for null.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ConfigUtils;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.NativeAdView;
import com.ralrilin.privacy.Analytics;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class SplashPromoteView extends RelativeLayout {
    private CountDownView countDownView;
    private ViewGroup adContainer;
    private ViewStateListener viewStateListener;

    private NativeAd acbNativeAd;
    private boolean stopped;
    /**
     * Deferred start of a timed exit; stays null for the cross exit and is cleared after its
     * single run.
     */
    private Runnable pendingRunnable;

    public SplashPromoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SplashPromoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The ad is rendered before the pending start runs, so the countdown begins with the ad in
     * place. A null ad renders nothing but still starts the countdown. Later calls re-render but
     * don't restart it, because the runnable was cleared.
     */
    public void setAcbNativeAd(NativeAd acbNativeAd) {
        this.acbNativeAd = acbNativeAd;
        renderAd();
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    private void renderAd() {
        if (acbNativeAd != null) {
            NativeAdView nativeAdView = new NativeAdView(getContext());
            // With a null parent, the root's XML layout params are not applied when inflating; the
            // root is then handed to NativeAdView as its content.
            final View root = LayoutInflater.from(getContext()).inflate(R.layout.kl, null);
            nativeAdView.setContentView(root);
            nativeAdView.setAdTitleView((TextView) root.findViewById(R.id.aa8));
            nativeAdView.setAdBodyView((TextView) root.findViewById(R.id.a_k));
            AcbNativeAdPrimaryView primaryView = root.findViewById(R.id.aa6);
            // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
            primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            nativeAdView.setAdPrimaryView(primaryView);
            AcbNativeAdIconView iconView = root.findViewById(R.id.b8);
            iconView.setBitmapConfig(Bitmap.Config.RGB_565);
            nativeAdView.setAdIconView(iconView);
            nativeAdView.setAdChoiceView((ViewGroup) root.findViewById(R.id.a_n));
            nativeAdView.setAdActionView((Button) root.findViewById(R.id.a_l));

            acbNativeAd.setClickListener(new NativeAd.ClickListener() {
                @Override
                public void onAdClicked() {
                    if (viewStateListener != null) {
                        viewStateListener.onAdClicked();
                    }
                    Analytics.logEvent("SplashAds_Ads_Clicked");
                }
            });

            // Clearing first leaves only the latest ad view in the container when an ad is set
            // again.
            adContainer.removeAllViews();
            adContainer.addView(nativeAdView);
            nativeAdView.bindAd(acbNativeAd);
            Analytics.logEvent("SplashAds_Ads_Viewed");
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.kk, this);
        adContainer = findViewById(R.id.amk);

        // The first argument is the fallback, so a missing key gives 0. Like any value other than
        // 1 or 2, it selects the cross exit.
        int exitType = ConfigUtils.getInt(0, "Application", "Splash", "SplashAds", "AdsExitType");
        switch (exitType) {
            case 1:
                countDownView = findViewById(R.id.amp);
                countDownView.setVisibility(VISIBLE);
                countDownView.setCountDownListener(new CountDownView.CountDownListener() {
                    @Override
                    public void onExit() {
                        if (viewStateListener != null) {
                            viewStateListener.onClosed();
                        }
                        Analytics.logEventWithParams("SplashAds_Exit_Clicked", "Key", "CountDown");
                    }
                });
                // The countdown length (fallback 3) is read only when this runs, that is, when the
                // ad is set.
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        countDownView.startCountDown(ConfigUtils.getInt(3, "Application", "Splash", "SplashAds", "CountDownSec"));
                    }
                };
                break;
            case 2:
                View skipLayout = findViewById(R.id.amv);
                skipLayout.setVisibility(VISIBLE);
                skipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopped = true;
                        if (viewStateListener != null) {
                            viewStateListener.onClosed();
                        }
                        Analytics.logEventWithParams("SplashAds_Exit_Clicked", "Key", "CountDownSkip");
                    }
                });
                final TextView skipCountText = findViewById(R.id.amu);
                // Counts down once per second, showing 3, 2, 1 for the default of 3; at zero it
                // shows 0 and closes a second later. Setting stopped, as the skip button does,
                // halts it.
                pendingRunnable = new Runnable() {
                    // Read once when the runnable is built during initView, not at each tick.
                    private int remainingSeconds = ConfigUtils.getInt(3, "Application", "Splash", "SplashAds", "CountDownSkipSec");

                    @Override
                    public void run() {
                        if (!stopped) {
                            if (remainingSeconds <= 0) {
                                skipCountText.setText(String.valueOf(0));
                                // The final close is posted separately, so 0 stays on screen for a
                                // second before closing.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rechecking stopped means a skip tap during that last
                                        // second produces one onClosed, not two.
                                        if (!stopped && viewStateListener != null) {
                                            viewStateListener.onClosed();
                                        }
                                    }
                                }, 1000);
                            } else {
                                skipCountText.setText(String.valueOf(remainingSeconds--));
                                postDelayed(this, 1000);
                            }
                        }
                    }
                };
                break;
            default:
                View crossLayout = findViewById(R.id.amo);
                crossLayout.setVisibility(VISIBLE);
                crossLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewStateListener != null) {
                            viewStateListener.onClosed();
                        }
                        Analytics.logEventWithParams("SplashAds_Exit_Clicked", "Key", "Cross");
                    }
                });
                break;
        }
    }

    public void setViewStateListener(ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }

    public interface ViewStateListener {
        void onAdClicked();

        void onClosed();
    }
}
