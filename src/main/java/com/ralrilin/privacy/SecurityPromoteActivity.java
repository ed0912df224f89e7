/*
 * Shows a full-screen security promotion whose title and text depend on the threat and
 * vulnerability counts from IgnoreListStore, then grows a container to fit an ad. Two separate
 * events gate the ad: a one-second handler delay sets delayElapsed, and the ad's load callback
 * sets adReady. Each one calls startHeightAnimation, which acts only when both are set, so
 * whichever arrives second starts it. After the 300 ms animation the ad is put into its frame. The
 * exit button can also close the launching screen through a binder passed in the intent.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.vallara.ads.expressad.ExpressAdView;

public class SecurityPromoteActivity extends BaseActivity2 {
    /**
     * Key of the intent extra naming the placement; "_SecurityPromote" is appended for analytics,
     * so a missing extra gives "null_SecurityPromote".
     */
    public static String placementExtraKey;
    ExpressAdWrapperView expressAdView;
    View adContainer;
    boolean delayElapsed;
    boolean adReady;

    private boolean exitRequested;
    private BroadcastReceiver closeDialogsReceiver;
    private ValueAnimator heightAnimator;
    private final Handler delayHandler = new Handler();

    static {
        placementExtraKey = "EXTRA_KEY_PLACEMENT";
    }

    // Expands the container to make room for the ad once both the delay has passed and the ad is loaded.
    final synchronized void startHeightAnimation() {
        // Both flags must be true, so the ad never appears before one second has passed or before
        // it has loaded; synchronized keeps the two callers from reading a half-updated pair.
        if (delayElapsed && adReady) {
            int beginHeight = adContainer.getHeight();
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            findViewById(R.id.l0).setVisibility(View.VISIBLE);
            // The target is the current height plus two dimension resources; for example, 400 px
            // plus 120 and 16 animates from 400 to 536.
            heightAnimator = ValueAnimator.ofInt(beginHeight, (int) (beginHeight + getResources().getDimension(R.dimen.ev) + getResources().getDimension(R.dimen.ew)));
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the new height into the same LayoutParams and sets them
                    // again so that the layout pass picks it up.
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    adContainer.setLayoutParams(layoutParams);
                }
            });
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    // The ad is attached only when the animation ends, so it never sits in a
                    // container still too short for it.
                    expressAdView.setAutoSwitchAd(0);
                    expressAdView.setBackgroundResource(R.drawable.b3);
                    expressAdView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                        @Override
                        public final void onAdShown() {
                            Analytics2.logEventWithParams("MainBackLauncher_PromoteContentAD_Viewed", "WhichContent", "security");
                        }

                        @Override
                        public final void onAdClicked() {
                            Analytics2.logEventWithParams("MainBackLauncher_PromoteContentAD_Clicked", "WhichContent", "security");
                        }
                    });
                    FrameLayout frameLayout = ((FrameLayout) findViewById(R.id.ko));
                    // The frame is emptied so that the ad fills it alone; -1, -1 is MATCH_PARENT
                    // for both width and height.
                    frameLayout.removeAllViews();
                    frameLayout.addView(expressAdView, -1, -1);

                    ExpressAdManager.recordChance("InternalSecurityPromote");
                    expressAdView.resetAdViewed();
                }
            });
            heightAnimator.setDuration(300L);
            heightAnimator.start();
        }
    }

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    public void onBackPressed() {
        // The first back press only shakes the container and arms exitRequested, and a later press
        // finishes with no transition. Nothing resets the flag, so every press after the first one
        // exits.
        if (exitRequested) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.s);
            findViewById(R.id.ap5).startAnimation(shakeAnim);
            exitRequested = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_promote_page);
        adContainer = findViewById(R.id.ap5);
        if (DonePageUtils.isSmallScreen()) {
            adContainer.getLayoutParams();
            adContainer.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
        }

        ((android.widget.ImageView) findViewById(R.id.x1)).setImageResource(R.drawable.dv);

        TextView securePromoteTitleView = ((TextView) findViewById(R.id.amp));
        TextView securePromoteContentView = ((TextView) findViewById(R.id.kl));

        boolean secure = IgnoreListStore.isSecure(this);
        int threatCount = IgnoreListStore.getThreatCount(this);
        int vulnerabilityCount = IgnoreListStore.getVulnerabilityCount(this);
        // Inside, at least one count is positive, and the string depends on which counts are zero,
        // one or more. For example, 2 vulnerabilities and 1 threat uses a25 with the vulnerability
        // count alone, while 2 and 3 uses a26 with both counts.
        if (threatCount > 0 || vulnerabilityCount > 0) {
            securePromoteTitleView.setText(R.string.security_promote_title);
            String promoteContentText = null;
            if (vulnerabilityCount > 0 || threatCount > 0) {
                if (vulnerabilityCount <= 0) {
                    if (threatCount == 1) {
                        promoteContentText = getString(R.string.a1z);
                    } else {
                        promoteContentText = getString(R.string.a20, threatCount);
                    }
                } else if (threatCount <= 0) {
                    if (vulnerabilityCount == 1) {
                        promoteContentText = getString(R.string.a21);
                    } else {
                        promoteContentText = getString(R.string.a24, vulnerabilityCount);
                    }
                } else if (vulnerabilityCount == 1) {
                    if (threatCount == 1) {
                        promoteContentText = getString(R.string.a22);
                    } else {
                        promoteContentText = getString(R.string.a23, threatCount);
                    }
                } else if (threatCount == 1) {
                    promoteContentText = getString(R.string.a25, vulnerabilityCount);
                } else {
                    promoteContentText = getString(R.string.a26, vulnerabilityCount, threatCount);
                }
            }
            // An empty result leaves the layout's own text in place.
            if (!TextUtils.isEmpty(promoteContentText)) {
                securePromoteContentView.setText(promoteContentText);
            }
        } else {
            // With no counts and a state that is not secure, a fixed title and text are used; when
            // secure, the layout's texts stay.
            if (!secure) {
                securePromoteTitleView.setText(R.string.a28);
                securePromoteContentView.setText(R.string.a27);
            }
        }

        findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Analytics2.logEventWithParams("MainBackLauncher_PromoteContent_Exit_Clicked", "WhichContent", "security");
                finish();
                overridePendingTransition(0, 0);
                // Besides finishing, the exit button asks the launching activity to close itself
                // through the binder passed in the intent; if no extra or binder was passed the
                // call is skipped.
                Bundle bundle = getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
                MainBackLauncherCloseAidl closeMainActivityAidl = bundle == null ? null : MainBackLauncherCloseAidl.Stub.asInterface(BundleCompat.getBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY"));
                if (closeMainActivityAidl != null) {
                    try {
                        closeMainActivityAidl.close();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Opens the content through ContentNavigator and logs the click under the same placement
        // name as the view event below, then finishes without animation.
        findViewById(R.id.a5g).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContentNavigator.launch(SecurityPromoteActivity.this);
                Analytics2.logEventWithParams("Content_Clicked", "Placement_Content", getIntent().getStringExtra(SecurityPromoteActivity.placementExtraKey) + "_SecurityPromote");
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Logged on every onCreate, so a recreated activity logs the view again.
        Analytics2.logEventWithParams("Content_Viewed", "Placement_Content", getIntent().getStringExtra(SecurityPromoteActivity.placementExtraKey) + "_SecurityPromote");
        findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // onAdFailed does nothing, so a failed ad leaves adReady false and the container at its
        // first height.
        expressAdView = new ExpressAdWrapperView(this, "InternalSecurityPromote", (byte) 0);
        expressAdView.setAdEventListener(new ExpressAdView.AdEventListener() {
            @Override
            public final void onAdLoaded() {
                adReady = true;
                startHeightAnimation();
            }

            @Override
            public final void onAdFailed(AdError2 error) {
            }
        });

        // If the ad loaded within this second, this call is the one that starts the animation.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                delayElapsed = true;
                startHeightAnimation();
            }
        }, 1000);

        // Created here but registered in onStart and unregistered in onStop, so a
        // CLOSE_SYSTEM_DIALOGS broadcast finishes the page only while it is started.
        closeDialogsReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks are removed so that the delay runnable cannot run against a destroyed
        // activity, and the animator's end listener is removed so it cannot attach the ad
        // afterwards.
        delayHandler.removeCallbacksAndMessages(null);
        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
        }

        if (expressAdView != null) {
            expressAdView.destroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(closeDialogsReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (closeDialogsReceiver != null) {
            unregisterReceiver(closeDialogsReceiver);
        }
    }
}
