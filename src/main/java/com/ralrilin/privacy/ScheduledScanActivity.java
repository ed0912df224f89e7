/*
 * Runs the scheduled security scan screen. It starts a real scan through SecurityScanner, and the
 * scan listener counts threats into threatCount. Meanwhile ProgressUpdater drives a fixed-speed
 * progress bar and, at 100, shows the count. The progress bar becomes the action button once
 * finished, opening MainActivity on its security function. Back is swallowed, so the screen closes
 * only through the X button, the home key, or that action. onDestroy undoes the receiver, the scan
 * listener, the pending progress runs and the ad view.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScheduledScanActivity extends BaseActivity {
    /**
     * Incremented only by ProgressUpdater, from 0 up to 100.
     */
    int progress;
    Handler handler = new Handler();
    TextView statusText;
    /**
     * Starts at 0 and is increased first by the extra count from ScanUtils, then once per
     * qualifying scanned item.
     */
    int threatCount;
    /**
     * The home key is detected through the CLOSE_SYSTEM_DIALOGS broadcast carrying reason
     * "homekey". The screen finishes with the same animation used by its buttons.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                if (TextUtils.equals("homekey", intent.getStringExtra("reason"))) {
                    ScheduledScanActivity.this.finish();
                    ScheduledScanActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
                }
            }
        }
    };
    private ExpressAdWrapperView adView;
    private SecurityScanner.SecurityScanListener scanListener;

    @Override
    public final int getThemeResId() {
        return R.style.lo;
    }

    /**
     * Left empty so the back key does nothing while the scan screen is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ch);

        LottieAnimationView anim = (LottieAnimationView) findViewById(R.id.acn);
        anim.setAnimation("lottie/schedule_scan_scanning_shield.json");
        anim.playAnimation();

        findViewById(R.id.ah6).setVisibility(View.VISIBLE);
        findViewById(R.id.ah6).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScheduledScanActivity.this.startActivity(new Intent(ScheduledScanActivity.this, ScheduledScanActivity2.class));
                EventTracker.logEvent("Scheduled_Btn_Other_Click", "Btn", "Settings");
                ScheduledScanActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });

        String virusItemsCount = getResources().getString(R.string.c4);
        ((TextView) findViewById(R.id.a7e)).setText(getString(R.string.x4, virusItemsCount));
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        registerReceiver(this.homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        statusText = (TextView) findViewById(R.id.a7v);
        findViewById(R.id.kc).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScheduledScanActivity.this.finish();
                ScheduledScanActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
                EventTracker.logEvent("Scheduled_Btn_Other_Click", "Btn", "X");
            }
        });
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.a7s);
        // Clickable only after ProgressUpdater reaches 100. The logged button label depends on
        // whether any threat was counted.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ScheduledScanActivity.this.threatCount > 0) {
                    EventTracker.logEvent("Scheduled_Btn_Done_Click", "Btn", "FIX");
                } else {
                    EventTracker.logEvent("Scheduled_Btn_Done_Click", "Btn", "DEEPLY SCAN");
                }
                Intent intent = new Intent(ScheduledScanActivity.this, MainActivity.class);
                // The NEW_TASK, SINGLE_TOP and CLEAR_TOP flags reuse an existing MainActivity at
                // the top of its task rather than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_ORIGIN_NAME", "UserPresentScheduledScan");
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                ScheduledScanActivity.this.startActivity(intent);
                ScheduledScanActivity.this.finish();
                ScheduledScanActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        // Kept unclickable while progress is running. ProgressUpdater enables it at 100.
        progressBar.setClickable(false);

        // Holds the names of the threat types whose remote-config value is true.
        final List<String> threatTypes = new ArrayList<>();
        // If the map is missing or a value is not a Boolean, the exception stops the loop. The
        // list keeps whatever was added so far, possibly nothing.
        try {
            Map<String, ?> result = RemoteConfig.getMap("Application", "Modules", "Security", "VirusType");
            for (Map.Entry<String, ?> entryData : result.entrySet()) {
                if ((Boolean) entryData.getValue()) {
                    threatTypes.add(entryData.getKey());
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        threatCount += ScanUtils.getExtraThreatCount(this);

        // Packages on this list never add to threatCount, even when they qualify as threats.
        final List<String> ignoreList = ScanUtils.getIgnoredPackages(this);

        this.scanListener = new SecurityScanner.SecurityScanListener() {
            @Override
            public final void onScanStarted(int i) {
                statusText.setText(getString(R.string.a1e, 0));
            }

            @Override
            public final void onItemScanned(int i, HSSecurityInfo hsSecurityInfo) {
                // A risky app counts when all risk types are reported or its type is enabled remotely
                boolean isThreat = false;
                if (hsSecurityInfo.g != 0) {
                    if (ScanUtils.shouldCountAllRisks(ScheduledScanActivity.this)) {
                        isThreat = true;
                    } else {
                        for (String threatType : threatTypes) {
                            if (hsSecurityInfo.f().equalsIgnoreCase(threatType)) {
                                isThreat = true;
                                break;
                            }
                        }
                    }
                }
                if (isThreat) {
                    // Each qualifying callback adds one, so an item reported twice is counted
                    // twice.
                    if (!ignoreList.contains(hsSecurityInfo.getPackageName())) {
                        threatCount++;
                    }
                }
            }

            @Override
            public final void onScanError(int i, String str) {
            }

            @Override
            public final void onScanFinished(List<HSSecurityInfo> list) {
            }
        };
        SecurityScanner.Holder.getInstance().startScan(ScanOptions.getDefault(), this.scanListener);

        RemoveAdsManager.getInstance();
        // The ad is set up only when the remove-ads purchase is absent. Otherwise adView stays
        // null, which onDestroy checks before releasing.
        if (!RemoveAdsManager.isRemoveAdsPurchased()) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.acp);
            adContainer.setVisibility(View.VISIBLE);
            String adPlacementName = "ScheduleScan";
            this.adView = new ExpressAdWrapperView(this, adPlacementName, (byte) 0);
            this.adView.setAutoSwitchAd(0);
            this.adView.setExpressAdViewListener(new ScheduledScanAdListener(this));
            adContainer.removeAllViews();
            adContainer.addView(this.adView, -2, -2);
            ExpressAdManager.recordChance("ScheduleScan");
            this.adView.resetAdViewed();
        }

        EventTracker.logEvent("Scheduled_Scan_Start");

        ProgressUpdater progressUpdater = new ProgressUpdater(this, progressBar);

        // The first progress step runs 100 ms after creation. ProgressUpdater schedules each later
        // step itself.
        handler.postDelayed(
                progressUpdater,
                100);
        // Stored at creation rather than when the scan completes. UserPresentScanTrigger compares
        // this time with the current day to allow at most one scan a day.
        ScheduledScanPrefs.PrefsStore.putLong("PREF_KEY_LAST_SCAN_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        SecurityScanner.Holder.getInstance().removeListener(scanListener);
        // Passing null removes every pending callback, which stops ProgressUpdater from running
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.release();
        }
    }
}
