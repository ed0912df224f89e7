/*
 * Shows a full-charging done page: the toolbar and labels are filled from Intent extras, then a
 * staged animation plays before a flashing action button is revealed. Once contentView runs its
 * posted task, the tick animation starts. Its start callback fades and slides the content in. Its
 * end callback waits 500 ms, then shrinks and fades the tick while the content and header move and
 * three result views are revealed. The field animatorSet is written in onTickStart and cancelled
 * when the content move begins, so the tick's start callback must run before its hide sequence.
 * onDestroy drops pending Handler posts and the reveal set's listeners.
 */
package com.bridazo.test.module.promote.promotescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.vallara.autopilot.AutopilotEvents;
import com.ralrilin.privacy.Analytics;
import com.ralrilin.privacy.AppContext;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.main.recommendrule.helper.RecommendRuleHelper;
import com.bridazo.test.module.chargingreport.ChargingReportConfig;
import com.bridazo.test.module.promote.PromoteConfig;
import com.bridazo.test.module.promote.PromoteManager;
import com.bridazo.test.module.promote.data.PromoteItem;
import com.bridazo.test.module.promote.recommendrule.donepagealert.DonePageAlertHelper;
import com.bridazo.test.module.promote.recommendrule.donepagealert.DonePageAlertPlacementActivity;
import com.bridazo.test.module.promote.view.TickView;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class PromoteChargingActivity extends BaseActivity {
    /**
     * Kept as a field so the reveal set's end listener can start the flash and onDestroy can clear
     * its flashing flag.
     */
    FlashButton flashButton;
    View contentView;
    /**
     * The content entrance set built in onTickStart; the content animator's start listener cancels
     * it.
     */
    AnimatorSet animatorSet;
    /**
     * Rebuilt each time the tick hide set starts; kept so onDestroy can strip its listeners and
     * cancel it.
     */
    AnimatorSet revealSet;
    /**
     * Created while the activity is constructed, so its posts run on the main thread; it holds the
     * delayed start of the tick hide set.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc);
        // Defaults to 0 when the extra is missing; it is the lookup key into
        // PromoteConfig.entranceLabels for both analytics events.
        final int entranceType = getIntent().getIntExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.i9);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The Up arrow reaches onOptionsItemSelected as android.R.id.home, which finishes the
            // activity.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.va)).setText(getIntent().getStringExtra("EXTRA_KEY_LABEL_TITLE"));
        ((TextView) findViewById(R.id.vb)).setText(getIntent().getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        contentView = findViewById(R.id.v_);
        // The label keeps its layout text unless ChargingReportConfig.isEnabled() is true.
        if (ChargingReportConfig.isEnabled()) {
            ((TextView) findViewById(R.id.v4)).setText(R.string.tq);
        }
        flashButton = (FlashButton) findViewById(R.id.v5);
        // The medium sans-serif family can be requested by name from API 21; older versions fall
        // back to the plain sans-serif face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setRepeatCount(10);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // When no item is returned, nothing is launched, but the page still finishes,
                // shows the toast and logs both events.
                PromoteItem promoteAction = PromoteManager.getItem(1);
                if (promoteAction != null) {
                    promoteAction.launch(AppContext.getContext());
                }
                finish();
                Toast.makeText(AppContext.getContext(), getString(R.string.ts), Toast.LENGTH_LONG).show();
                // The click event passes an empty-string fallback for an unknown entrance type,
                // while the viewed event at the end of onCreate uses the one-argument lookup.
                Analytics.logEvent("DoneFullPage_Clicked", "Entrance", PromoteConfig.entranceLabels.get(entranceType, ""), "Content", "FullCharging");
                Analytics.logEvent("Content_Clicked", "Placement_Content", "DonePage_SmartLock");
            }
        });
        final TickView tickView = (TickView) findViewById(R.id.v9);
        tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
            @Override
            public final void onTickStart() {
                tickView.setVisibility(View.VISIBLE);
                // Translation is in pixels: the content rises 50 px to its resting place while
                // fading from 0 to 1 over 300 ms.
                final ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", new float[]{50.0f, 0.0f});
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(contentView, "alpha", new float[]{0.0f, 1.0f});
                animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);
                animatorSet.playTogether(new Animator[]{fadeInAnimator, animator});
                animatorSet.start();
            }

            @Override
            public final void onTickEnd() {
                // The hide set built below is not started here; the Handler post at the end of
                // this method starts it 500 ms later.
                final ObjectAnimator tickFadeAnimator = ObjectAnimator.ofFloat(tickView, "alpha", new float[]{1.0f, 0.0f});
                tickFadeAnimator.setDuration(200);
                tickFadeAnimator.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                ObjectAnimator tickScaleXAnimator = ObjectAnimator.ofFloat(tickView, "scaleX", new float[]{1.0f, 0.3f});
                ObjectAnimator tickScaleYAnimator = ObjectAnimator.ofFloat(tickView, "scaleY", new float[]{1.0f, 0.3f});
                // The tick ends height/10 below the content's target top. For example, with the
                // dimension at 200 px, contentView.getY() at 600 and a height of 405, this gives
                // 200 - 600 + 40 = -360 px. The integer division turns 405/10 into 40.
                ObjectAnimator tickMoveAnimator = ObjectAnimator.ofFloat(tickView, "translationY", new float[]{0.0f, ((float) getResources().getDimensionPixelSize(R.dimen.cy)) - contentView.getY() + ((float) (contentView.getHeight() / 10))});
                final AnimatorSet tickHideSet = new AnimatorSet();
                tickHideSet.playTogether(new Animator[]{tickFadeAnimator, tickScaleXAnimator, tickScaleYAnimator, tickMoveAnimator});
                // AnimatorSet applies its interpolator and 360 ms duration to every child,
                // replacing the fade's own 200 ms and LinearOutSlowIn settings.
                tickHideSet.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                tickHideSet.setDuration(360);
                tickHideSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public final void onAnimationStart(Animator animator) {
                        // tickFadeAnimator also belongs to tickHideSet, so starting it here as well
                        // restarts the tick fade when the set begins.
                        tickFadeAnimator.start();
                        // Moves the content down and reveals the result views
                        View headerView = findViewById(R.id.v0);
                        // getY() is top plus current translation. With the entrance set finished,
                        // the translation is 0, so the content's top ends exactly at the dimension
                        // value. With 200 px and y = 600, it moves by -400.
                        final float translationDistance = ((float) PromoteChargingActivity.this.getResources().getDimensionPixelSize(R.dimen.cy)) - contentView.getY();
                        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentView, "translationY", new float[]{0.0f, translationDistance});
                        contentAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        contentAnimator.setDuration(360);
                        contentAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                // Pins the computed end value so the content stays in place after
                                // the animator finishes.
                                contentView.setTranslationY(translationDistance);
                            }

                            @Override
                            public final void onAnimationStart(Animator animator) {
                                super.onAnimationStart(animator);
                                // The entrance set may still be running. Cancelling leaves its
                                // values where they stopped, so alpha is forced to full to avoid a
                                // half-faded content view.
                                PromoteChargingActivity.this.animatorSet.cancel();
                                contentView.setAlpha(1.0f);
                            }
                        });
                        contentAnimator.start();
                        final View slideInView = findViewById(R.id.v2);
                        final View fadeInView = findViewById(R.id.v1);
                        final View scaleInView = findViewById(R.id.v7);
                        // The header moves by minus the fade-in view's height plus half the
                        // scale-in view's height. With heights of 120 and 80 this gives -120 + 40
                        // = -80 px.
                        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerView, "translationY", new float[]{0.0f, (float) (-fadeInView.getHeight() + scaleInView.getHeight() / 2)});
                        headerAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        headerAnimator.setDuration(360);
                        headerAnimator.start();
                        ObjectAnimator slideInTranslation = ObjectAnimator.ofFloat(slideInView, "translationY", new float[]{90.0f, 0.0f});
                        ObjectAnimator slideInAlpha = ObjectAnimator.ofFloat(slideInView, "alpha", new float[]{0.0f, 1.0f});
                        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(scaleInView, "scaleX", new float[]{0.3f, 1.0f});
                        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(scaleInView, "scaleY", new float[]{0.3f, 1.0f});
                        ObjectAnimator scaleInAlpha = ObjectAnimator.ofFloat(scaleInView, "alpha", new float[]{0.0f, 1.0f});
                        ObjectAnimator fadeInAlpha = ObjectAnimator.ofFloat(fadeInView, "alpha", new float[]{0.0f, 1.0f});
                        revealSet = new AnimatorSet();
                        revealSet.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                        revealSet.setDuration(200);
                        revealSet.playTogether(new Animator[]{slideInTranslation, slideInAlpha, scaleInX, scaleInY, scaleInAlpha, fadeInAlpha});
                        // The reveal begins 1080 ms after the hide set starts and runs for 200 ms.
                        revealSet.setStartDelay(1080);
                        revealSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                // End values are set explicitly so the views are left fully shown
                                // however the animators stopped.
                                slideInView.setTranslationY(0.0f);
                                slideInView.setAlpha(1.0f);
                                scaleInView.setScaleX(1.0f);
                                scaleInView.setScaleY(1.0f);
                                scaleInView.setAlpha(1.0f);
                                fadeInView.setAlpha(1.0f);
                                flashButton.startFlash();
                                // Skips the alert when the page is already closing, for example
                                // after a button click or Up.
                                if (!isFinishing()) {
                                    DonePageAlertPlacementActivity.launchIfAvailable();
                                }
                            }
                        });
                        revealSet.start();
                    }
                });
                // The tick stays visible for 500 ms after its own animation ends, then the hide
                // sequence runs. Pending posts on this Handler are removed in onDestroy.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        tickHideSet.start();
                    }
                }, 500);
            }
        });
        // Posting to the view delays the tick start until after onCreate returns and the view is
        // attached.
        contentView.post(new Runnable() {
            @Override
            public final void run() {
                tickView.startAnimation(0L);
            }
        });
        // These counters are notified on every onCreate, including when the activity is
        // re-created.
        DonePageAlertHelper.DonePageAlertPlacement.onDonePageViewed();
        DonePageAlertHelper.onDonePageViewed();
        RecommendRuleHelper.RecommendRuleSubHelper.onDonePageViewed();
        RecommendRuleHelper.onDonePageViewed();
        Analytics.logEvent("DonePage_Viewed", "Entrance", PromoteConfig.entranceLabels.get(entranceType), "Content", "FullCharging");
        AutopilotEvents.logTopicEvent("topic-1510821891833", "donepage_viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including the delayed start of the tick
        // hide set.
        handler.removeCallbacksAndMessages(null);
        if (revealSet != null) {
            // Listeners are removed before cancel because cancelling a running set calls
            // onAnimationEnd, which would start the flash and possibly launch the alert.
            revealSet.removeAllListeners();
            revealSet.cancel();
        }
        if (flashButton != null) {
            // The flash is stopped by clearing the button's flashing field directly.
            flashButton.flashing = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the Up item is handled here; it finishes the activity and reports the event as
        // consumed.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
