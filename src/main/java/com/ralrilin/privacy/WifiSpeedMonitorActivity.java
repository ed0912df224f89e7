/*
 * Screen that runs a timed WiFi speed test and animates a scan while it runs. When the test ends
 * it shows the network name, whether the network is open or secured, and a good or slow verdict.
 * onCreate builds the views, starts the scan animations after the first layout, starts the test
 * through initWifiTest, prepares an ad and registers for WiFi state broadcasts. Results arrive
 * through the SpeedListener set in initWifiTest; a disconnect broadcast instead stops the monitor
 * and shows the slow result at once. goodSpeed and adLoaded are shared by the result and ad
 * callbacks, and whichever of the two runs second expands the container and shows the ad.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import com.bridazo.test.BaseActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.wifi.wifispeedmonitor.WifiAnimatedView;
import com.bridazo.test.module.wifi.wifispeedmonitor.FinishListener;
import com.bridazo.test.module.wifi.wifispeedmonitor.AlphaUpdateListener;

import net.vallara.ads.expressad.ExpressAdView;

import java.util.List;

public class WifiSpeedMonitorActivity extends BaseActivity {

    /**
     * Built with the byte constructor, which sets a 5000 ms timeout.
     */
    private WifiSpeedMonitor speedMonitor;
    TextView speedText;
    ScanRing leftRing;
    ScanRing rightRing;
    /**
     * Result views; its state is set to 1 for a good result and 2 for a slow one.
     */
    WifiViewHolder wifiViews;
    /**
     * The activity's own handler for the initWifiTest retry and the delayed ad expand. It is
     * separate from speedMonitor.handler, so speedMonitor.stop does not clear these callbacks.
     */
    Handler handler = new Handler();
    WifiManager wifiManager;
    /**
     * Set once the ad finishes loading; onSpeedFinish reads it to decide whether to expand the ad
     * itself.
     */
    boolean adLoaded;
    String statusText;
    String ssidText;
    /**
     * Verdict of the finished test; onAdLoaded reads it, so a late ad still gets shown after a
     * good result.
     */
    boolean goodSpeed;
    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        // Starts as CONNECTED, so a first broadcast that already reports DISCONNECTED counts as a
        // drop.
        private NetworkInfo.State lastState = NetworkInfo.State.CONNECTED;

        @Override
        public final void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            // Acts only on the change into DISCONNECTED, so repeated disconnected broadcasts do
            // not replay the result.
            if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED && lastState != NetworkInfo.State.DISCONNECTED) {
                // Drops the pending retry and ad-expand runnables. The stop on the next line also
                // removes the monitor's timeout, so onSpeedFinish is not reached through it.
                handler.removeCallbacksAndMessages(null);
                speedMonitor.stop();
                // Forced false, so holder state becomes 2, the slow message is shown and
                // onAdLoaded will not expand the ad.
                goodSpeed = false;
                statusText = getString(R.string.aco);
                ssidText = getString(R.string.aco);

                // Resets the speed readout to the formatter's text for zero.
                speedText.setText(new NetworkSpeedFormatter(0).displayText);

                // Same result sequence as in onSpeedFinish, without the ad and analytics steps.
                WifiViewHolder holder = wifiViews;
                holder.state = goodSpeed ? 1 : 2;
                holder.animatedView.finishing = true;
                leftRing.stopAnimation();
                rightRing.stopAnimation();

                // arc and arh are the frames given to the two ScanRings in onCreate; they are
                // hidden once scanning stops.
                final View viewRingMask = findViewById(R.id.arc);
                final View viewNeedleMask = findViewById(R.id.arh);
                viewRingMask.setVisibility(View.INVISIBLE);
                viewNeedleMask.setVisibility(View.INVISIBLE);
                TextView statusTextView = (TextView) findViewById(R.id.ara);
                statusTextView.setText(statusText);
                // A single animation instance is started on the status, SSID and suggestion views.
                Animation animation = AnimationUtils.loadAnimation(WifiSpeedMonitorActivity.this, R.anim.k);

                statusTextView.startAnimation(animation);
                TextView ssidTextView = (TextView) findViewById(R.id.arf);
                ssidTextView.setText(ssidText);
                ssidTextView.startAnimation(animation);

                TextView suggestionText = (TextView) findViewById(R.id.ark);
                suggestionText.setText(goodSpeed ? getString(R.string.act) : getString(R.string.wifi_monitor_slow));
                if (goodSpeed) {
                    suggestionText.setTextColor(getResources().getColor(R.color.m_));
                }

                // Slides the suggestion in from 30 dp to its laid-out position over 500 ms while
                // the shared animation also runs on it.
                ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(suggestionText, "translationX", BitmapUtils.dpToPx(30), 0);
                slideInAnimator.setInterpolator(new EaseInOutInterpolator());
                slideInAnimator.setDuration(500);
                slideInAnimator.start();
                suggestionText.startAnimation(animation);

                // Fades ard from full opacity to 27 percent.
                ObjectAnimator.ofFloat(findViewById(R.id.ard), "alpha", 1, 0.27f).start();
            }
            // Saved after handling, so the next broadcast is compared with this one.
            lastState = networkInfo.getState();
        }
    };

    @Override
    public final int getThemeResId() {
        return R.style.it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero transition animations on entry, matched by the close button on exit.
        overridePendingTransition(0, 0);
        setContentView(R.layout.cx);
        final View adContainer = findViewById(R.id.ap5);
        // On small screens the ad container gets 8 dp of padding on each side.
        if (DonePageUtils.isSmallScreen()) {
            adContainer.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
        }
        speedMonitor = new WifiSpeedMonitor((byte) 0);
        speedText = (TextView) findViewById(R.id.ari);
        // Opens the WiFi settings screen, kept out of recents, and logs the tap.
        findViewById(R.id.ar_).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(WifiSpeedMonitorActivity.this, WifiSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                Analytics2.logEventWithParams("WiFiMonitor_Btn_Other_Click", "Btn", "Settings");
            }
        });

        findViewById(R.id.ar9).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                Analytics2.logEventWithParams("WiFiMonitor_Btn_Other_Click", "Btn", "X");
            }
        });
        // The holder's content view is added to arp before its child views are looked up inside
        // it.
        wifiViews = new WifiViewHolder(this);

        ((FrameLayout) findViewById(R.id.arp)).addView(wifiViews.contentView);
        wifiViews.animatedView = (WifiAnimatedView) wifiViews.contentView.findViewById(R.id.arq);
        wifiViews.ringIconOne = (ImageView) wifiViews.contentView.findViewById(R.id.ar7);
        wifiViews.ringIconTwo = (ImageView) wifiViews.contentView.findViewById(R.id.ar3);
        wifiViews.ringIconThree = (ImageView) wifiViews.contentView.findViewById(R.id.ar6);

        leftRing = new ScanRing(this, (FrameLayout) findViewById(R.id.arc));
        rightRing = new ScanRing(this, (FrameLayout) findViewById(R.id.arh));

        final RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.abr);
        // Runs once, after the first layout pass gives the views their sizes; removing the
        // listener inside the callback stops later layouts from restarting the animations. Before
        // Jelly Bean only the older removal method exists.
        backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    backgroundLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                WifiViewHolder holder = wifiViews;
                holder.animatedView.setAnimationListener(new WifiViewHolder.ResultAnimationListener(holder));
                WifiAnimatedView animatedView = holder.animatedView;
                // Animates from 0 to 30 over 1200 ms, decelerating and restarting each cycle.
                animatedView.alphaAnimator = ValueAnimator.ofFloat(0.0f, 30.0f);
                animatedView.alphaAnimator.setDuration(1200);
                animatedView.alphaAnimator.setInterpolator(new DecelerateInterpolator());
                animatedView.alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
                // This runs until it is cancelled in onDestroy.
                animatedView.alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                animatedView.alphaAnimator.addUpdateListener(new AlphaUpdateListener(animatedView));
                animatedView.alphaAnimator.addListener(new FinishListener(animatedView));
                animatedView.alphaAnimator.start();

                leftRing.startAnimation();
                rightRing.startAnimation();

                Analytics2.logEvent("WiFiMonitor_Scan_Start");
            }
        });

        // Starts the test now, or schedules a retry if the configured networks cannot be read yet.
        initWifiTest();

        // The ad is only prepared when external ads are off for this placement. Otherwise adView
        // stays null, which onDestroy checks, and the ad branches in the callbacks are skipped by
        // the same test.
        if (!ExternalAdsUtils.isExternalAdsEnabled("WifiSpeedMonitor")) {
            adView = new ExpressAdWrapperView(this, "WifiSpeedMonitor", (byte) 0);
            adView.prepareAd( new ExpressAdView.AdEventListener() {
                @Override
                public final void onAdLoaded() {
                    // Set before the check, so a test that finishes later sees it and shows the ad
                    // itself; if goodSpeed is already true, the expand happens here.
                    adLoaded = true;
                    if (goodSpeed && adLoaded && !ExternalAdsUtils.isExternalAdsEnabled("WifiSpeedMonitor")) {
                        // After 500 ms, grows the container by two dimensions over 300 ms and then
                        // places the ad inside it.
                        handler.postDelayed(new Runnable() {
                            public final void run() {
                                View contentView = findViewById(R.id.ap5);
                                int height = contentView.getHeight();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                                findViewById(R.id.ar8).setVisibility(View.VISIBLE);
                                // Target height is the current height plus the ev and ew
                                // dimensions: for example 200 px + 40 + 60 gives 300 px.
                                heightAnimator = ValueAnimator.ofInt(height, (int) ((float) height + getResources().getDimension(R.dimen.ev) + getResources().getDimension(R.dimen.ew)));
                                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        // ofInt yields Integer values; each frame writes the new
                                        // height back through the layout params so the layout is
                                        // redone.
                                        layoutParams.height = (Integer)animation.getAnimatedValue();
                                        contentView.setLayoutParams(layoutParams);
                                    }
                                });
                                heightAnimator.addListener(new AnimatorListenerAdapter() {

                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        adView.setAutoSwitchAd(0);
                                        adView.setBackgroundResource(R.drawable.b3);
                                        adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                                            @Override
                                            public final void onAdShown() {
                                                Analytics2.logEvent("WiFiMonitor_AD_Show");
                                            }

                                            @Override
                                            public final void onAdClicked() {
                                                Analytics2.logEvent("WiFiMonitor_AD_Click");
                                            }
                                        });
                                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ax);
                                        // Clears whatever ax held so only the ad view remains.
                                        layout.removeAllViews();
                                        // -1 for both width and height is MATCH_PARENT, so the ad
                                        // fills ax.
                                        layout.addView(adView, -1, -1);
                                        ExpressAdManager.recordChance("WifiSpeedMonitor");
                                        adView.resetAdViewed();
                                    }

                                });
                                heightAnimator.setDuration(300);
                                heightAnimator.start();

                            }
                        }, 500);
                    }
                    // Logged for every successful load, whether or not the expand runs.
                    Analytics2.logEventWithParams("WiFiMonitor_Request", "result", "true");

                }

                @Override
                public final void onAdFailed(AdError2 error) {
                    new StringBuilder("PrepareAdFailed : ").append(error.message);
                    // A failed load leaves adLoaded false, so neither path ever expands the
                    // container.
                    Analytics2.logEventWithParams("WiFiMonitor_Request", "result", "false");
                }
            } );
        }
        // Unregistered either in onSpeedFinish, which also nulls the field, or in onDestroy if the
        // field is still set, so it is unregistered only once.
        registerReceiver(wifiStateReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));

        // Daily counter: if the last stamp falls today the count goes up by one, otherwise it
        // restarts at 1; then the stamp is set to now. With two shows already today, this makes it
        // 3.
        PreferenceStore store = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_wifi_speed_monitor");
        if (TimeUtils.isToday(store.getLong("PREF_KEY_LAST_ALERT_SHOW_TIME")) ) {
            store.putInt("PREF_KEY_ALERT_SHOW_COUNT_TODAY", store.getInt("PREF_KEY_ALERT_SHOW_COUNT_TODAY", 0) + 1);
        } else {
            store.putInt("PREF_KEY_ALERT_SHOW_COUNT_TODAY", 1);
        }
        store.putLong("PREF_KEY_LAST_ALERT_SHOW_TIME", System.currentTimeMillis());
    }

    private void initWifiTest() {
        // The application context is used to get the WifiManager.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> supplicantNetworks = null;

        try {
            supplicantNetworks = wifiManager.getConfiguredNetworks();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // A null result or an exception both end up here, and the whole setup is retried every
        // 1000 ms until a list comes back; onDestroy clears the retry through handler.
        if (supplicantNetworks == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    initWifiTest();
                }
            }, 1000);
            return;
        }

        // Set before the test starts, so no update is lost.
        speedMonitor.listener = new WifiSpeedMonitor.SpeedListener() {
            @Override
            public final void onSpeedUpdate(long bytesPerSecond, int testNumber) {
                // Gets the running sum and count, so this shows the mean. The count is at least 1
                // here, because the monitor increments it before each call: samples of 20000 and
                // 40000 give 60000 / 2 = 30000.
                speedText.setText(
                        new NetworkSpeedFormatter(bytesPerSecond / testNumber).displayText);
            }

            @Override
            public final void onSpeedFinish(long totalBytesPerSecond, int testNumber) {

                // Nulling the field keeps onDestroy from unregistering the receiver a second time,
                // which Android rejects with an IllegalArgumentException.
                if (wifiStateReceiver != null) {
                    unregisterReceiver(wifiStateReceiver);
                    wifiStateReceiver = null;
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = "";
                if (wifiInfo != null) {
                    // The SSID can come back wrapped in double quotes; the quotes are stripped for
                    // display below but kept for the comparison and the stored value.
                    ssid = wifiInfo.getSSID();
                    int networkId = wifiInfo.getNetworkId();

                    // The last tested network's id and raw SSID are stored under these keys.
                    PreferenceStore store = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_wifi_speed_monitor");
                    store.putInt("PREF_KEY_LAST_WIFI_NETWORK_ID", networkId);
                    store.putString("PREF_KEY_LAST_WIFI_SSID", ssid);
                }
                ssidText = ssid.replace("\"", "");

                // Defaults to secure; it changes only when the matching configured network turns
                // out to be open.
                statusText = getString(R.string.wifi_monitor_secure);
                try {
                    List<WifiConfiguration> supplicantNetworks = wifiManager.getConfiguredNetworks();
                    if (supplicantNetworks != null) {
                        for (WifiConfiguration supplicantNetwork : supplicantNetworks) {
                            // The configured network must match on both SSID and network id.
                            if (TextUtils.equals(supplicantNetwork.SSID, ssid) &&
                                    wifiInfo.getNetworkId() == supplicantNetwork.networkId) {
                                // key management NONE without a WEP key: an open network
                                boolean noPassword = supplicantNetwork.allowedKeyManagement.get(0) &&
                                        supplicantNetwork.wepKeys[0] == null;
                                if (noPassword) {
                                    statusText = getString(R.string.wifi_monitor_open);
                                }
                                // Only the first matching configured network is checked.
                                break;
                            }
                        }
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                // Mean speed across samples; with zero samples it is 0 instead of dividing by
                // zero.
                long bytesPerSecond = testNumber != 0 ? totalBytesPerSecond / testNumber : 0;

                // Remote threshold, default 20, scaled by 1024 / 8: the default gives 20 * 1024 /
                // 8 = 2560 bytes per second.
                goodSpeed = bytesPerSecond >= RemoteConfig.getInt(20,
                        "Application", "Modules", "WiFiMonitor", "BoundaryValue") * 1024 / 8;

                // Same result sequence as the disconnect path, but with the real verdict.
                WifiViewHolder holder = wifiViews;
                holder.state = goodSpeed ? 1 : 2;
                holder.animatedView.finishing = true;
                leftRing.stopAnimation();
                rightRing.stopAnimation();

                final View viewRingMask = findViewById(R.id.arc);
                final View viewNeedleMask = findViewById(R.id.arh);
                viewRingMask.setVisibility(View.INVISIBLE);
                viewNeedleMask.setVisibility(View.INVISIBLE);
                TextView statusTextView = (TextView) findViewById(R.id.ara);
                statusTextView.setText(statusText);
                Animation animation = AnimationUtils.loadAnimation(WifiSpeedMonitorActivity.this, R.anim.k);

                statusTextView.startAnimation(animation);
                TextView ssidTextView = (TextView) findViewById(R.id.arf);
                ssidTextView.setText(ssidText);
                ssidTextView.startAnimation(animation);

                TextView suggestionText = (TextView) findViewById(R.id.ark);
                suggestionText.setText(goodSpeed ? getString(R.string.act) : getString(R.string.wifi_monitor_slow));
                if (goodSpeed) {
                    suggestionText.setTextColor(getResources().getColor(R.color.m_));
                }

                ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(suggestionText, "translationX", BitmapUtils.dpToPx(30), 0);
                slideInAnimator.setInterpolator(new EaseInOutInterpolator());
                slideInAnimator.setDuration(500);
                slideInAnimator.start();
                suggestionText.startAnimation(animation);

                ObjectAnimator.ofFloat(findViewById(R.id.ard), "alpha", 1, 0.27f).start();
                // Expands here only if the ad has already loaded; otherwise onAdLoaded does it
                // once the load arrives, since goodSpeed is already set.
                if (goodSpeed && adLoaded && !ExternalAdsUtils.isExternalAdsEnabled("WifiSpeedMonitor")) {
                    handler.postDelayed(new Runnable() {
                        public final void run() {
                            View contentView = findViewById(R.id.ap5);
                            int height = contentView.getHeight();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                            findViewById(R.id.ar8).setVisibility(View.VISIBLE);
                            heightAnimator = ValueAnimator.ofInt(height, (int) ((float) height + getResources().getDimension(R.dimen.ev) + getResources().getDimension(R.dimen.ew)));
                            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public final void onAnimationUpdate(ValueAnimator animation) {
                                    layoutParams.height = (Integer)animation.getAnimatedValue();
                                    contentView.setLayoutParams(layoutParams);
                                }
                            });
                            heightAnimator.addListener(new AnimatorListenerAdapter() {

                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    adView.setAutoSwitchAd(0);
                                    adView.setBackgroundResource(R.drawable.b3);
                                    adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                                        @Override
                                        public final void onAdShown() {
                                            Analytics2.logEvent("WiFiMonitor_AD_Show");
                                        }

                                        @Override
                                        public final void onAdClicked() {
                                            Analytics2.logEvent("WiFiMonitor_AD_Click");
                                        }
                                    });
                                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.ax);
                                    layout.removeAllViews();
                                    layout.addView(adView, -1, -1);
                                    ExpressAdManager.recordChance("WifiSpeedMonitor");
                                    adView.resetAdViewed();
                                }

                            });
                            heightAnimator.setDuration(300);
                            heightAnimator.start();

                        }
                    }, 500);
                }

                String speedValue;
                // Each bound is n * 1024 / 8 bytes, that is n * 128: 5000 bytes per second is at
                // least 3840 and below 6400, so it is reported as "30KB~50KB".
                long bytesPerSecond2 = testNumber != 0 ? totalBytesPerSecond / testNumber : 0;
                if (bytesPerSecond2 < 1024 * 30 / 8) {
                    speedValue = "0KB~30KB";
                } else if (bytesPerSecond2 < 1024 * 50 / 8) {
                    speedValue = "30KB~50KB";
                } else if (bytesPerSecond2 < 1024 * 100 / 8) {
                    speedValue = "50KB~100KB";
                } else if (bytesPerSecond2 < 1024 * 400 / 8) {
                    speedValue = "100KB~400KB";
                } else if (bytesPerSecond2 < 1024 * 800 / 8) {
                    speedValue = "400KB~800KB";
                } else if (bytesPerSecond2 < 1024 * 1024 / 8) {
                    speedValue = "800KB~1024KB";
                } else if (bytesPerSecond2 < 1024 * 1024 * 2 / 8) {
                    speedValue = "1024KB~2048KB";
                }  else {
                    speedValue = "2048KB+";
                }

                // The verdict and speed bucket go to analytics; a good result also logs that this
                // screen could show an ad when external ads are off.
                if (goodSpeed) {
                    Analytics2.logEventWithParams("WiFiMonitor_Scan_Finish", "result", "good", "NetSpeed", speedValue);
                    if(!ExternalAdsUtils.isExternalAdsEnabled("WifiSpeedMonitor")) {
                        Analytics2.logEvent("WiFiMonitor_ScanPage_SupportShowAD");
                    }
                } else {
                    Analytics2.logEventWithParams("WiFiMonitor_Scan_Finish", "result", "bad", "NetSpeed", speedValue);
                }
            }
        };

        // Clears any leftover timeout and cache file before a new run.
        speedMonitor.stop();
        List<String> list = RemoteConfig.getStringList("Application", "Modules", "WiFiSpeedTest");
        // With an empty list nothing is posted or started, so onSpeedFinish is never called.
        if (!list.isEmpty()) {
            // The timeout is posted before the first URL starts and ends the test after
            // delayMillis, however many URLs have finished by then.
            speedMonitor.handler.postDelayed(new SpeedTimeoutTask(speedMonitor), speedMonitor.delayMillis);
            speedMonitor.startSpeedTest(list, 0);
        }
    }
    /**
     * Created only inside the delayed expand runnable, so it is null until an ad expand has
     * started.
     */
    ValueAnimator heightAnimator;
    ExpressAdWrapperView adView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null here once onSpeedFinish has already unregistered it.
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
        }
        leftRing.stopAnimation();
        rightRing.stopAnimation();
        WifiViewHolder holder = wifiViews;
        if (holder.animatedView != null) {
            WifiAnimatedView animatedView = holder.animatedView;
            if (animatedView.alphaAnimator != null) {
                animatedView.alphaAnimator.cancel();
            }
        }
        // Listeners are removed before cancel, so the end and cancel callbacks that cancel fires
        // do not run against a destroyed activity.
        if (holder.alphaAnimator != null) {
            holder.alphaAnimator.removeAllListeners();
            holder.alphaAnimator.cancel();
        }
        if (holder.colorAnimator != null) {
            holder.colorAnimator.removeAllListeners();
            holder.colorAnimator.cancel();
        }
        if (holder.rotateAnimator != null) {
            holder.rotateAnimator.removeAllListeners();
            holder.rotateAnimator.cancel();
        }
        // Drops the monitor's timeout, so onSpeedFinish cannot run after destroy.
        speedMonitor.stop();
        if (heightAnimator != null) {
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }
        // Removes the initWifiTest retry and a delayed ad expand that has not run yet.
        handler.removeCallbacksAndMessages(null);

        if (adView != null) {
            adView.destroy();
        }
    }


}
