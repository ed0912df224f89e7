/*
 * Shows a done page that picks one of two entrance views from a remote config value, then swaps an
 * inflated promotion panel into a container when the entrance calls onShowContent. The entrance
 * view's first layout starts the entrance, and onEntranceReady finishes it. The panel's own first
 * layout then runs a 500 ms reveal that slides and fades it in while shifting a background color,
 * and the Lottie animation plays only after that. Display count, last display time and click count
 * are kept in one preference store. onDestroy stops what the panel started.
 */
package com.bridazo.test.module.safebox.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.bridazo.test.module.donepage.DonePageManager;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.TickEntranceView;
import net.vallara.autopilot.AutopilotConfig;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class SafeBoxPromoteActivity extends DonePageBaseActivity {

    /**
     * This is either a card from DonePageManager or a TickEntranceView; only the shared
     * EntranceView methods are called on it.
     */
    private EntranceView donePageView;
    private FrameLayout container;
    /**
     * Both fields are set only once the panel is inflated in onShowContent, so they stay null if
     * the page closes earlier; onDestroy checks for this.
     */
    FlashButton flashButton;
    LottieAnimationView animationView;

    @Override
    protected final String getContentName() {
        return "SafeBox";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.safe_box_promote);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        container = (FrameLayout) findViewById(R.id.ala);
        // A config value of 0.0 selects the DonePageManager card; any other value selects the tick
        // view.
        if (AutopilotConfig.getDouble("DONEPAGE_ANIMATION_TOPIC_ID", "animation_type", 0.0) == 0.0) {
            donePageView = DonePageManager.createEntranceCard(this);
        } else {
            donePageView = new TickEntranceView(this);
        }
        // Only a single title line is shown. An empty title takes the subtitle's text, and the
        // subtitle is then cleared; for example, an empty title and a subtitle of "Done" end as
        // title "Done" and an empty subtitle.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
        }
        labelSubtitle = "";
        donePageView.setLabelTitle(labelTitle);
        donePageView.setLabelSubtitle(labelSubtitle);
        donePageView.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                if (!isFinishing()) {
                    donePageView.finishEntrance();
                }
            }

            @Override
            public final void onShowContent() {
                if (!isFinishing()) {
                    // The panel is inflated without a parent, so the container supplies its layout
                    // params when it is added below.
                    final View view = LayoutInflater.from(SafeBoxPromoteActivity.this).inflate(R.layout.safe_box_promote_panel, null);
                    flashButton = (FlashButton) view.findViewById(R.id.q0);
                    flashButton.setRepeatCount(10);
                    flashButton.startFlashing();
                    flashButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Counts clicks in the same store that holds the display count and
                            // time written in onCreate; for example, a stored 4 becomes 5 before
                            // the home screen opens.
                            PreferenceStore store = PreferenceStore.get(
                                    AppContext.getContext(), "optimizer_safe_box_content_creator");
                            int count = store.getInt("PREF_KEY_CLICK_COUNT", 0);
                            store.putInt("PREF_KEY_CLICK_COUNT", count + 1);

                            // CLEAR_TOP combined with SINGLE_TOP reuses an existing
                            // SafeBoxHomeActivity instead of stacking another copy.
                            startActivity(new Intent(SafeBoxPromoteActivity.this, SafeBoxHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            // Analytics
                            AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "DonePage_SafeBox");
                            finish();
                        }
                    });

                    animationView = (LottieAnimationView) view.findViewById(R.id.ape);
                    animationView.setImageAssetsFolder("lottie/images");
                    // Waits for the panel's first layout before animating it. The listener removes
                    // itself on that call, so the reveal runs once.
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            // The two color ints are blended by ArgbEvaluator, because plain
                            // integer interpolation would mix the channel bytes and pass through
                            // unrelated colors.
                            int colorStart = getResources().getColor(R.color.jw);
                            int colorEnd = getResources().getColor(R.color.m3);
                            // The background that changes color belongs to a view in the activity
                            // layout, not to the panel.
                            ObjectAnimator backgroundAnimation = ObjectAnimator.ofInt(findViewById(R.id.aor), "backgroundColor", colorStart, colorEnd);
                            backgroundAnimation.setEvaluator(new ArgbEvaluator());

                            // The panel starts 200 dp low and fully transparent. All three
                            // animators share the set's 500 ms duration and fast-out slow-in
                            // curve.
                            ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", DimenUtils.convertDpToPx(SafeBoxPromoteActivity.this, 200), 0f);
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setDuration(500);
                            animatorSet.setInterpolator(new FastOutSlowInInterpolator());
                            animatorSet.playTogether(translation, alpha, backgroundAnimation);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(final Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The Lottie animation starts only after the reveal ends. A
                                    // playback exception is printed and ignored, so the button
                                    // flashing below still starts.
                                    try {
                                        animationView.playAnimation();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    flashButton.startFlashing();
                                }
                            });
                            animatorSet.start();
                        }
                    });

                    // The container is emptied first, so a repeated onShowContent replaces the
                    // panel rather than stacking a second one.
                    container.removeAllViews();
                    container.addView(view);
                }

            }
        });
        // This is the first step of the sequence: after the entrance view's first layout, the
        // listener removes itself and starts the entrance, unless the page is already finishing.
        donePageView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    donePageView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    donePageView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    donePageView.startEntrance();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.alh)).addView(donePageView.getEntranceView());

        // Analytics
        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", "DonePage_SafeBox");

        // Each creation raises the display count by one (0 becomes 1 on the first show) and
        // records the current wall-clock time in milliseconds. Both values go to the store the
        // click handler also uses.
        PreferenceStore store = PreferenceStore.get(AppContext.getContext(), "optimizer_safe_box_content_creator");
        int count = store.getInt("PREF_KEY_DISPLAY_COUNT", 0);
        store.putInt("PREF_KEY_DISPLAY_COUNT", count + 1);

        PreferenceStore.get(AppContext.getContext(), "optimizer_safe_box_content_creator")
                .putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != flashButton) {
            flashButton.isFlashing = false;
        }
        if (null != animationView) {
            // Stops any animation that is still playing or that the reveal would still start, then
            // clears the field.
            animationView.cancelAnimation();
            animationView.removeCallbacks(null);
            animationView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        // The up arrow finishes the page and consumes the event; any other item is passed to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
