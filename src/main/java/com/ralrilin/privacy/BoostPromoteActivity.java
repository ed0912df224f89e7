/*
 * Shows a dialog-styled promotion for memory boost with the current memory usage and three
 * buttons: open the boost page, exit, or just close. It also loads an express ad, and the card
 * grows to hold that ad only once both a one-second timer has fired and the ad has loaded. Each of
 * those two events sets its own flag and then calls startHeightAnimation, so the later of the two
 * starts the animation. A receiver for system-dialog closing is registered in onStart and removed
 * in onStop, and it finishes the activity while it is registered.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BoostPromoteActivity extends DialogActivity {

	/**
	 * Set true by the one-second delayed runnable posted in onCreate, and read in
	 * startHeightAnimation.
	 */
	boolean timerElapsed;
	/**
	 * Set true by the ad listener's onAdLoaded, and read in startHeightAnimation.
	 */
	boolean adLoaded;
	ExpressAdWrapperView adView;
	View cardView;

	/**
	 * The first back press only plays an animation on the card and sets this flag. The second back
	 * press finishes the activity.
	 */
	private boolean backPressedOnce;
	/**
	 * Created in onCreate, registered in onStart and unregistered in onStop, so it only runs while
	 * the activity is started.
	 */
	private BroadcastReceiver closeDialogReceiver;

	private ValueAnimator heightAnimator;
	private final Handler delayHandler = new Handler();

	// Once the delay has passed and the ad is loaded, grows the card and then shows the ad in it.
	final synchronized void startHeightAnimation() {
		final RelativeLayout.LayoutParams layoutParams;
		// Both flags must be set. Whichever caller sets its flag second passes this check, so the
		// animation does not start before the delay has passed or before there is an ad.
		if (timerElapsed && adLoaded) {
			int cardHeight = cardView.getHeight();
			layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
			View adTag = findViewById(R.id.l0);
			adTag.setVisibility(View.VISIBLE);
			// The target height is the current height plus two dimension resources. For example, a
			// 600px card with dimensions of 40px and 200px animates from 600 to 840 over 300 ms.
			int maxHeight = (int) (cardHeight + getResources().getDimension(R.dimen.ev) + getResources().getDimension(R.dimen.ew));
			heightAnimator = ValueAnimator.ofInt(cardHeight, maxHeight);
			heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// Each frame writes the height into the same params object and assigns it
					// again, because changing the height field alone does not trigger a new
					// layout.
					layoutParams.height = (int) valueAnimator.getAnimatedValue();
					cardView.setLayoutParams(layoutParams);
				}
			});
			heightAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The ad is configured and placed only after the animation ends, so it appears
					// in the fully grown card.
					adView.setAutoSwitchAd(0);
					adView.setBackgroundResource(R.drawable.b3);
					adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
						@Override
						public void onAdShown() {
							EventTracker.logEventWithParams("MainBackLauncher_PromoteContentAD_Viewed", new String[]{"WhichContent", "boost"});
						}

						@Override
						public void onAdClicked() {
							EventTracker.logEventWithParams("MainBackLauncher_PromoteContentAD_Clicked", new String[]{"WhichContent", "boost"});
						}
					});
					FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ko);
					// The container is emptied first, so the ad view is its only child and fills
					// it.
					frameLayout.removeAllViews();
					frameLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					adView.resetAdViewed();
				}
			});

			heightAnimator.setDuration(300);
			heightAnimator.start();
		}
	}

	@Override
	protected final int getDialogThemeResId() {
		return R.style.iu;
	}

	@Override
	public void onBackPressed() {
		// The first press plays an animation and keeps the dialog open. A second press closes it
		// with no transition animation.
		if (backPressedOnce) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			Animation am = AnimationUtils.loadAnimation(this, R.anim.s);
			findViewById(R.id.ap5).startAnimation(am);
			backPressedOnce = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.b9);

		EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "MainBackLauncher_BoostPromote"});

		cardView = findViewById(R.id.ap5);

		// On small screens, the card's horizontal padding is set to 8dp on each side.
		if (DonePageUtils.isSmallScreen()) {
			cardView.getLayoutParams();
			cardView.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
		}

		TextView subTitleTxt = (TextView) findViewById(R.id.amp);
		// The used percentage is computed in long integer math, so it truncates. For example, with
		// 1500 of 4000 units available: 1500*100/4000 = 37, and 100 - 37 = 63.
		String subTitle = getString(R.string.lg, 100L - MemoryUtils.getAvailableMemory() * 100L / MemoryUtils.readTotalMemory());
		subTitleTxt.setText(subTitle);

		// The primary action logs a click, opens the boost page, and closes this dialog.
		findViewById(R.id.a5g).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "MainBackLauncher_BoostPromote"});
				NotificationRouter.openMemoryBoostPage(BoostPromoteActivity.this);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		// The exit button logs a click, closes this dialog, and then asks the launching activity
		// to close as well.
		findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.logEventWithParams("MainBackLauncher_PromoteContent_Exit_Clicked", new String[]{"WhichContent", "boost"});
				finish();
				overridePendingTransition(0, 0);

				// After closing, the activity that launched this one is asked to close through a
				// binder passed in the intent bundle. If no bundle or binder was supplied, the call
				// is skipped.
				Bundle bundle = getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
				MainBackLauncherCloseAidl aidlCloseActivity = bundle == null ? null : MainBackLauncherCloseAidl.Stub.asInterface(BundleCompat.
					getBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY"));
				if (aidlCloseActivity != null) {
					try {
						aidlCloseActivity.close();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Closes the dialog with the default transition and logs nothing.
		findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The ad chance is recorded for this placement before the ad view is created.
		ExpressAdManager.recordChance("InternalBoostPromote");
		adView = new ExpressAdWrapperView(this, "InternalBoostPromote");
		adView.setAdEventListener(new net.vallara.ads.expressad.ExpressAdView.AdEventListener() {
			@Override
			public void onAdLoaded() {
				adLoaded = true;
				startHeightAnimation();
			}

			// A failed load leaves adLoaded unchanged, so this callback never starts the card
			// animation.
			@Override
			public void onAdFailed(AdError2 error) {

			}
		});

		// After 1000 ms, the timer half of the two-part condition is marked as met.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timerElapsed = true;
				startHeightAnimation();
			}
		}, 1000);

		// Finishes the dialog when the system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS.
		closeDialogReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
				overridePendingTransition(0, 0);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delay runnable, so it cannot call startHeightAnimation after
		// destruction.
		delayHandler.removeCallbacksAndMessages(null);
		if (heightAnimator != null) {
			// Removes the end listener, so a running animation cannot attach the ad view after it
			// has been destroyed below.
			heightAnimator.removeAllListeners();
		}
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter closeDialogIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registration here pairs with the unregister call in onStop.
		registerReceiver(closeDialogReceiver, closeDialogIntentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (closeDialogReceiver != null) {
			unregisterReceiver(closeDialogReceiver);
		}
	}
}
