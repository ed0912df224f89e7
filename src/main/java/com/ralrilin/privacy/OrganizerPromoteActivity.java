/*
 * Full-screen promotion shown from the main back launcher. It shows the blocked-notification
 * count, offers open, exit and close actions, and loads an express ad. The panel expands and the
 * ad is attached only after the one-second delay and the ad load have both reported in, in either
 * order. A first back press shakes the panel and a second closes it. The screen also finishes when
 * the system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS while it is started.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrganizerPromoteActivity extends BaseActivity {
    /**
     * Set by DelayedShowRunnable and AdLoadCallback; expandPanel checks both, so whichever
     * finishes second triggers the expansion.
     */
    boolean delayElapsed;
    boolean adLoaded;

    /**
     * Package-visible so the animation listeners can move the ad view into the layout and resize
     * the panel.
     */
    ExpressAdWrapperView adView;
    View panelView;

    /**
     * Becomes true after the first back press, and from then on back closes the screen.
     */
    private boolean backPressed;
    private BroadcastReceiver closeReceiver;
    private ValueAnimator expandAnimator;
    /**
     * Handler for the current thread's looper; onDestroy clears it so the delayed runnable never
     * touches a destroyed activity.
     */
    private final Handler delayHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba);
        EventTracker.logEventWithParams("Content_Viewed",
                new String[]{"Placement_Content", "MainBackLauncher_OrganizerPromote"});

        panelView = findViewById(R.id.ap5);
        // Small screens get 8 dp of horizontal padding on the panel.
        if (DonePageUtils.isSmallScreen()) {
            panelView.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
        }

        TextView tvTitle = findViewById(R.id.amp);
        // The count is turned into a string before it is passed to the p5 format string.
        tvTitle.setText(getString(R.string.p5, NotificationRecords.getNotificationCount() + ""));

        findViewById(R.id.a5g).setOnClickListener(new OpenOrganizerListener(this));
        findViewById(R.id.ib).setOnClickListener(new ExitClickListener(this));
        findViewById(R.id.k9).setOnClickListener(new CloseClickListener(this));

        // The chance is recorded under the same placement name that is then used to build the ad
        // view.
        ExpressAdManager.recordChance("InternalOrganizerPromote");
        adView = new ExpressAdWrapperView(this, "InternalOrganizerPromote", (byte) 0);
        adView.loadAd(new AdLoadCallback(this));
        // The delay starts together with the ad load; if the ad loads first, it waits here until
        // this runnable sets delayElapsed.
        delayHandler.postDelayed(new DelayedShowRunnable(this), 1000);

        // Created here but registered only in onStart, so it exists for every onStart/onStop pair.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    // Expands the panel only once both the delay has passed and the ad has loaded.
    final synchronized void expandPanel() {
        if (!delayElapsed || !adLoaded) {
            return;
        }

        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelView.getLayoutParams();

        // Reads the measured height, so it assumes layout has already happened; the earliest call
        // is one second after onCreate.
        final int originHeight = panelView.getHeight();
        findViewById(R.id.l0).setVisibility(View.VISIBLE);
        // Example: an origin height of 400 px plus dimensions of 120 px and 16 px gives a final
        // height of 536 px; the float sum is truncated to an int.
        int finalHeight = (int) (originHeight
                + getResources().getDimension(R.dimen.ev)
                + getResources().getDimension(R.dimen.ew)
        );
        expandAnimator = ValueAnimator.ofInt(originHeight, finalHeight);
        expandAnimator.addUpdateListener(new PanelHeightUpdateListener(this, lp));
        expandAnimator.addListener(new PanelAnimationEndListener(this));
        // PanelHeightUpdateListener applies each animated height, and PanelAnimationEndListener
        // attaches the ad when the 300 ms run ends.
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    /**
     * A first press shakes the panel and arms the flag; a second press finishes without a
     * transition.
     */
    @Override
    public void onBackPressed() {
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.s);
            findViewById(R.id.ap5).startAnimation(shakeAnim);
            backPressed = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayHandler.removeCallbacksAndMessages(null);

        // Listeners are removed before cancel because cancel still fires onAnimationEnd, which
        // would otherwise put the ad into the layout of a destroyed activity.
        if (expandAnimator != null) {
            expandAnimator.removeAllListeners();
            expandAnimator.cancel();
        }
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so the screen closes on that broadcast only
        // while it is started.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
