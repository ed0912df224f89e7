/*
 * Shows a done-page screen that first plays an entrance card and then reveals a private-message
 * promotion with a slide-and-fade animation. onCreate builds the toolbar and the entrance card,
 * waits for the card's first layout pass to start it, and registers a listener that finishes the
 * entrance when it is ready and sets up the promotion content when asked to show it. The content
 * animator moves the animation view, and the text block too when textStay is true, up from below
 * while fading the entrance out. Once it ends, the message animation starts; when textStay is
 * false, the text gets its own slide after that animation ends. The protect button enables the
 * feature according to availability, opens the guide screen, logs the click and closes this
 * screen.
 */
package com.bridazo.test.module.messagesecurity.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.commons.config.HSConfig;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.EntranceListener;
import com.bridazo.test.module.messagesecurity.MessageSecurityUtils;
import com.bridazo.test.module.messagesecurity.activity.MessageSecurityGuideActivity;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.bridazo.test.module.messagesecurity.view.PromotePrivateMessageAnimationView;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvents;
import net.vallara.common.analytics.AnalyticsTracker;

public class PromoteMessageWithAnimationActivity extends DonePageBaseActivity {

    @Override
    protected final String getContentName() {
        return "FullPrivateMessage";
    }

    /**
     * Created in onCreate and shared by the layout listener, the entrance callbacks and both
     * animators; onDestroy releases it.
     */
    EntranceView donePageEntrance;
    /**
     * Chooses whether the text slides in together with the animation view (true) or only after the
     * message animation ends (false); onShowContent replaces it from Autopilot, defaulting to
     * true.
     */
    boolean textStay = true;
    /**
     * Both views are looked up only in onShowContent, so they stay null until that callback runs;
     * that is why onDestroy checks animationView for null.
     */
    RelativeLayout contentLayout;
    PromotePrivateMessageAnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv);

        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // return it and show the up arrow handled in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FrameLayout container = (FrameLayout) findViewById(R.id.gi);
        container.setBackgroundColor(ContextCompat.getColor(this, R.color.jb));

        donePageEntrance = DonePageManager.createEntranceCard(this);
        donePageEntrance.setLabelTitle(labelTitle);
        donePageEntrance.setLabelSubtitle(labelSubtitle);
        donePageEntrance.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceReady() {
                // Every entrance callback checks isFinishing because the card can report back
                // after finish() was called by the button or the home item, when touching views
                // would be pointless.
                if (!PromoteMessageWithAnimationActivity.this.isFinishing()) {
                    donePageEntrance.finishEntrance();
                }
            }

            @Override
            public void onShowContent() {
                if (!PromoteMessageWithAnimationActivity.this.isFinishing()) {
                    // Read once per onShowContent call, before any animator is built, so every
                    // listener below sees the same value.
                    textStay = AutopilotConfig.getBoolean("topic-1513824471687-34", "animation_textstay", true);
                    contentLayout = (RelativeLayout) findViewById(R.id.dn);
                    animationView = (PromotePrivateMessageAnimationView) findViewById(R.id.afb);
                    TextView titleText = (TextView) findViewById(R.id.dq);
                    TextView subTitleText = (TextView) findViewById(R.id.dp);
                    Button button = (Button) findViewById(R.id.dm);

                    String title;
                    // Values 2 and 3 from the config path each pick their own title string; any
                    // other value, including an absent one, falls through to the default title.
                    switch (HSConfig.optInteger(1, new String[]{"Application", "Modules", "PrivateMessage", "FeatureName"})) {
                        case 2:
                            title = PromoteMessageWithAnimationActivity.this.getString(R.string.a0k);
                            break;
                        case 3:
                            title = PromoteMessageWithAnimationActivity.this.getString(R.string.a0l);
                            break;
                        default:
                            title = PromoteMessageWithAnimationActivity.this.getString(R.string.a0m);
                    }

                    titleText.setText(title);
                    subTitleText.setText(getString(R.string.vc));
                    button.setText(getString(R.string.message_security_protect));

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The enabled flag simply mirrors whether the feature is available, so
                            // an unavailable feature is stored as disabled rather than left
                            // unchanged.
                            if (MessageSecurityUtils.isFeatureAvailable()) {
                                MessageSecurityProvider.setEnabled(true);
                            } else {
                                MessageSecurityProvider.setEnabled(false);
                            }
                            // The guide is started before finish() so the next screen is already
                            // queued when this one closes; the click is logged to both analytics
                            // and Autopilot in between.
                            startActivity(new Intent(PromoteMessageWithAnimationActivity.this, MessageSecurityGuideActivity.class));
                            AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", "DonePage_PrivateMessage");
                            onContentClicked();
                            AutopilotEvents.logTopicEvent("topic-1513824471687-34", "done_clicked");
                            finish();
                        }
                    });

                    // Animates from the content height down to zero; with a height of 400 px the
                    // views start 400 px below their place and end at 0. The 50 ms delay plus 300
                    // ms duration makes the slide finish about 350 ms after start().
                    ValueAnimator contentAnimator = ValueAnimator.ofFloat(contentLayout.getHeight(), 0);
                    contentAnimator.setStartDelay(50);
                    contentAnimator.setDuration(300);
                    contentAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                    contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            float animatedValue = (float) animation.getAnimatedValue();
                            // This is the interpolated fraction, so it tracks the value: at
                            // fraction 0.25 the translation is 400 × 0.75 = 300 px and alpha is
                            // 0.25.
                            float animatedFraction = animation.getAnimatedFraction();
                            animationView.setTranslationY(animatedValue);
                            animationView.setAlpha(animatedFraction);
                            if (textStay) {
                                contentLayout.setTranslationY(animatedValue);
                                contentLayout.setAlpha(animatedFraction);
                            }
                            // The entrance card fades in step with the incoming content, so at
                            // fraction 0.25 its alpha is 0.75 and it is fully transparent at the
                            // end.
                            donePageEntrance.getEntranceView().setAlpha(1 - animatedFraction);
                        }
                    });

                    contentAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The views are made visible only at animation start, after the first
                            // update has already placed them off-screen at alpha 0 (or during the
                            // start delay), so they never flash in their final position.
                            animationView.setVisibility(View.VISIBLE);
                            if (textStay) {
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (!PromoteMessageWithAnimationActivity.this.isFinishing()) {
                                // startAnimation is posted to the view's message queue so it runs
                                // after the current animation callback returns and after any
                                // pending layout.
                                animationView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        animationView.startAnimation();
                                    }
                                });
                                // Without text stay, the text slides in only once the message animation is done
                                if (!textStay) {
                                    animationView.setMessageAnimationListener(new PromotePrivateMessageAnimationView.MessageAnimationListener() {
                                        @Override
                                        public void onMessageAnimationEnd() {
                                            // Same offset, delay, duration and interpolator as the
                                            // first slide, so the delayed text moves exactly like
                                            // the animation view did.
                                            ValueAnimator contentAnimator = ValueAnimator.ofFloat(contentLayout.getHeight(), 0);
                                            contentAnimator.setStartDelay(50);
                                            contentAnimator.setDuration(300);
                                            contentAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                                            contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(final ValueAnimator animation) {
                                                    float animatedValue = (float) animation.getAnimatedValue();
                                                    float animatedFraction = animation.getAnimatedFraction();
                                                    // If textStay is true when an update runs, the
                                                    // animator cancels itself and leaves the text
                                                    // untouched, since the first animator already moved
                                                    // it.
                                                    if (textStay) {
                                                        contentAnimator.cancel();
                                                    } else {
                                                        contentLayout.setTranslationY(animatedValue);
                                                        contentLayout.setAlpha(animatedFraction);
                                                    }
                                                }
                                            });
                                            contentAnimator.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    // The text stays hidden until this second slide
                                                    // begins, which is what keeps it off screen for the
                                                    // whole message animation.
                                                    contentLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            contentAnimator.start();
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // Started only inside onShowContent, so contentLayout already has a
                    // measured height and the slide starts from the right offset.
                    contentAnimator.start();
                }
            }
        });

        // Starting the entrance waits for this first global layout so the card has real
        // dimensions; the listener removes itself first so later layouts cannot start it again.
        donePageEntrance.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the only removal method before Jelly Bean;
                // removeOnGlobalLayoutListener replaces it from that level on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    donePageEntrance.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    donePageEntrance.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!PromoteMessageWithAnimationActivity.this.isFinishing()) {
                    donePageEntrance.startEntrance();
                }
            }
        });
        ViewGroup resultContainer = (ViewGroup) findViewById(R.id.xo);
        // Adding the card to the container is what leads to the layout pass that fires the
        // listener registered above.
        resultContainer.addView(donePageEntrance.getEntranceView());

        // Pairs with the done_clicked event in the button handler under the same topic, so shows
        // and clicks can be compared.
        AutopilotEvents.logTopicEvent("topic-1513824471687-34", "done_showed");
    }

    @Override
    protected void onDestroy() {
        // Releases the entrance card and stops the message animation so neither keeps running
        // after the screen is gone; animationView is null if content was never shown.
        super.onDestroy();
        if (donePageEntrance != null) {
            donePageEntrance.release();
        }
        if (animationView != null) {
            animationView.stopAnimation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int id = item.getItemId();

        // The up arrow simply closes this screen; all other items go to the base class and its
        // result is returned unchanged.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class behaviour.
        super.onResume();
    }
}
