/*
 * Splash screen. When started with one of three known function extras, it may show a "Splash"
 * interstitial ad and then open the requested feature screen. Otherwise it waits one second on
 * resume and opens MainActivity. onCreate fetches the ad and posts its show after a delay taken
 * from RemoteConfig, and the ad listener calls dispatchFunction when the ad closes or fails.
 * onPause cancels pending posts and clears adReady, so a later onResume falls back to the main
 * screen. Analytics events trace each stage.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

import java.util.List;

public class SplashActivity extends BaseActivity2 {
    /**
     * Intent extra naming which feature to open; the three EXTRA_VALUE constants below are the
     * only values acted on.
     */
    private static final String EXTRA_KEY_FUNCTION_NAME_JUMP_TO = "EXTRA_KEY_FUNCTION_NAME_JUMP_TO";
    private static final String EXTRA_VALUE_SECURITY = "EXTRA_VALUE_SECURITY";
    private static final String EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL = "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL";
    private static final String EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE = "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE";
    /**
     * The ad chosen in onCreate, released in onDestroy.
     */
    private InterstitialAdWrapper interstitialAd;
    private Handler handler;
    /**
     * True only from a successful ad fetch until the next onPause; while true, onResume does not
     * schedule the jump to MainActivity.
     */
    private boolean adReady;

    /**
     * Starts the screen for the given function, swallowing any exception, then always finishes
     * this activity without a transition animation. An unrecognised name only finishes, and a null
     * name would throw inside the switch and be swallowed as well.
     */
    private void dispatchFunction(final String functionName) {
        try {
            switch (functionName) {
                case EXTRA_VALUE_SECURITY:
                    ContentNavigator.launch(this);
                    break;
                case EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL:
                    Intent organizerIntent = new Intent(SplashActivity.this, OrganizerBlockedActivity.class);
                    organizerIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                    // Forwards the origin name from the incoming intent, so the organizer screen
                    // receives it unchanged.
                    organizerIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME",
                            getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                    startActivity(organizerIntent);
                    break;
                case EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE:
                    Intent privateMsgIntent = new Intent(this, PrivateMessageActivity.class);
                    privateMsgIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                    startActivity(privateMsgIntent);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle intent) {
        super.onCreate(intent);

        handler = new Handler();
        setContentView(R.layout.cs);

        LinearLayout topBackgroundLayout = findViewById(R.id.aix);
        topBackgroundLayout.setVisibility(View.GONE);

        Intent onCreateIntent = getIntent();
        if (onCreateIntent != null) {
            final String functionName = onCreateIntent.getStringExtra(EXTRA_KEY_FUNCTION_NAME_JUMP_TO);
            // Any other or missing value skips the ad entirely and leaves adReady false, so
            // onResume later opens MainActivity.
            if (EXTRA_VALUE_SECURITY.equals(functionName) || EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL.equals(functionName)
                    || EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE.equals(functionName)) {
                // The security function is logged under the clipboard manager label instead of its
                // own extra value.
                if (EXTRA_VALUE_SECURITY.equals(functionName)) {
                    Analytics2.logEventWithParams("OpenScreenAd", new String[]{"SplashViewed", "EXTRA_VALUE_CLIPBOARD_MANAGER"});
                } else {
                    Analytics2.logEventWithParams("OpenScreenAd", new String[]{"SplashViewed", functionName});
                }

                // Only the first fetched ad is used; an empty list sends the user straight to the
                // target.
                List<InterstitialAdWrapper> list = InterstitialAdManager.fetchAds("Splash");
                if (!list.isEmpty()) {
                    if (EXTRA_VALUE_SECURITY.equals(functionName)) {
                        Analytics2.logEventWithParams("OpenScreenAd", new String[]{"FetchSuccess", "EXTRA_VALUE_CLIPBOARD_MANAGER"});
                    } else {
                        Analytics2.logEventWithParams("OpenScreenAd", new String[]{"FetchSuccess", functionName});
                    }

                    // Set here in onCreate, before onResume runs, which keeps onResume from
                    // scheduling the MainActivity fallback.
                    adReady = true;
                    interstitialAd = list.get(0);
            try {
                // The listener is registered before show is posted so that close and failure
                // callbacks reach dispatchFunction; if registration throws, the show is still
                // posted.
                interstitialAd.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener2() {
                    // Click and display callbacks only log analytics for each function and never
                    // navigate.
                    @Override
                    public void onAdClicked() {
                        switch (functionName) {
                            case EXTRA_VALUE_SECURITY:
                                Analytics2.logEventWithParams("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "clipboard"});
                                break;
                            case EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL:
                                Analytics2.logEventWithParams("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "noticenter"});

                                break;
                            case EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE:
                                Analytics2.logEventWithParams("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "noticenter_private"});
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Target navigation happens after the ad closes, or when the ad fails
                        // to display.
                        dispatchFunction(functionName);
                    }

                    @Override
                    public void onAdDisplayed() {
                        switch (functionName) {
                            case EXTRA_VALUE_SECURITY:
                                EventTracker.logTopicEvent("topic-1535115067092-615", "clipboard_interstitial_viewed");
                                Analytics2.logEventWithParams("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "clipboard"});
                                break;
                            case EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL:
                                EventTracker.logTopicEvent("topic-1535115067092-615", "notiorganizer_interstitial_viewed");
                                Analytics2.logEventWithParams("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "notiorganizer"});
                                break;
                            case EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE:
                                EventTracker.logTopicEvent("topic-1535115067092-615", "noticenter_private_interstitial_viewed");
                                Analytics2.logEventWithParams("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "noticenter_private"});
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAdDisplayFailed() {
                        if (EXTRA_VALUE_SECURITY.equals(functionName)) {
                            Analytics2.logEventWithParams("OpenScreenAd", new String[]{"DisplayFailed", "EXTRA_VALUE_CLIPBOARD_MANAGER"});
                        } else {
                            Analytics2.logEventWithParams("OpenScreenAd", new String[]{"DisplayFailed", functionName});
                        }
                        // A failed display still reaches the target screen, after recording the
                        // failure.
                        dispatchFunction(functionName);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
                    // The show waits for a delay read from RemoteConfig, with 500 passed as the
                    // default. onPause removes this callback, so leaving the screen before it
                    // fires cancels the ad.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                interstitialAd.show();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                // If show throws, the target opens at once; the PendingToShow
                                // event below is logged either way.
                                dispatchFunction(functionName);
                            }

                            if (EXTRA_VALUE_SECURITY.equals(functionName)) {
                                Analytics2.logEventWithParams("OpenScreenAd", new String[]{"PendingToShow", "EXTRA_VALUE_CLIPBOARD_MANAGER"});
                            } else {
                                Analytics2.logEventWithParams("OpenScreenAd", new String[]{"PendingToShow", functionName});
                            }
                        }
                    }, RemoteConfig.getLong(500, new String[]{"Application", "OpenScreenAd", "SplashDuration"}));
                } else {
                    // The fetch came back empty, so go to the target without an ad.
                    dispatchFunction(functionName);
                }
            }

            // Removes the function extra, so later reads of this intent no longer see a jump
            // request.
            onCreateIntent.removeExtra(EXTRA_KEY_FUNCTION_NAME_JUMP_TO);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (interstitialAd != null) {
            // Releases the ad whether or not it was shown.
            interstitialAd.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        adReady = false;
        // Drops any pending ad show or MainActivity jump; with adReady cleared, the next onResume
        // falls back to MainActivity instead of waiting for the ad.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!adReady) {
            // Clears earlier posts first, so repeated resumes leave only one pending jump.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After one second, opens MainActivity flagged as started from this screen and
                    // finishes with a custom transition.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.a4, R.anim.y);
                    finish();
                }
            }, 1000L);
        }
    }
}
