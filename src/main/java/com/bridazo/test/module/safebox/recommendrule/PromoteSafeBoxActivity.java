/*
 * Shows a done page that plays an entrance card and then reveals a promotion panel whose flashing
 * button opens SafeBoxHomeActivity. onCreate builds the card and wires three callbacks that run in
 * order: the first layout of the card's view starts the entrance, onEntranceReady finishes it, and
 * onShowContent fades and slides the panel in and sets up the button. Each callback checks
 * isFinishing, so a page that is closing does not continue the sequence. The toolbar and label
 * texts come from fields of DonePageBaseActivity, and the page logs a viewed event and, on a
 * click, a clicked event.
 */
package com.bridazo.test.module.safebox.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.EntranceListener;
import android.support.v4.content.ContextCompat;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class PromoteSafeBoxActivity extends DonePageBaseActivity {

    private EntranceView entranceCard;

    @Override
    protected final String getContentName() {
        return "SafeBox";
    }

    /**
     * On KitKat and later, the status bar is made transparent and the content is laid out beneath
     * it. The root container is therefore padded by the status bar height to keep its children
     * below the bar. The height is added to the existing top padding rather than replacing it.
     * Below KitKat nothing changes.
     */
    @Override
    protected final void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            StatusBarUtils.makeStatusBarTransparent(this);
            StatusBarUtils.setStatusBarLayoutFullscreen(this);
            RelativeLayout layoutContainer = (RelativeLayout) findViewById(R.id.aan);
            layoutContainer.setPadding(layoutContainer.getPaddingLeft(), layoutContainer.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    layoutContainer.getPaddingRight(), layoutContainer.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promote_safe_box);

        // The toolbar id is taken from the com.facebook.ads R class, and the title is the
        // toolbarTitle field inherited from the base activity.
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The up arrow's press arrives as android.R.id.home in onOptionsItemSelected, which
            // closes the page.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((RelativeLayout) findViewById(R.id.aan)).setBackgroundColor(ContextCompat.getColor(this, R.color.k7));
        // The card's view is added to the layout only at the end of onCreate, after both listeners
        // below are attached, so they are in place before its first layout pass.
        entranceCard = DonePageManager.createEntranceCard(this);
        entranceCard.setLabelTitle(labelTitle);
        entranceCard.setLabelSubtitle(labelSubtitle);
        entranceCard.setEntranceListener(new EntranceListener() {
            // This is the second step of the sequence started by the layout listener below: once
            // the card reports ready, it is told to finish its entrance.
            @Override
            public final void onEntranceReady() {
                if (!isFinishing()) {
                    entranceCard.finishEntrance();
                }
            }

            @Override
            public final void onShowContent() {
                if (!isFinishing()) {
                    final PercentRelativeLayout contentLayout = (PercentRelativeLayout) findViewById(R.id.apc);
                    final FlashButton buttonEnter = (FlashButton) findViewById(R.id.a51);
                    // The button stays unclickable until the 200 ms reveal ends, so it cannot be
                    // tapped while the panel is still moving in.
                    buttonEnter.setClickable(false);
                    contentLayout.setAlpha(0f);
                    contentLayout.setVisibility(View.VISIBLE);
                    // The panel starts 300 dp below its laid-out position at zero alpha, and the
                    // position and alpha animate together to their final values.
                    ObjectAnimator translation = ObjectAnimator.ofFloat(contentLayout, "translationY", DimenUtils.dpToPx(300), 0f);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.play(translation).with(alpha);
                    animatorSet.start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            buttonEnter.setClickable(true);
                        }
                    });
                    // Flashing starts at once, while the reveal is still running, with a repeat
                    // count of 10.
                    buttonEnter.setRepeatCount(10);
                    buttonEnter.startFlashing();
                    buttonEnter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Analytics
                            AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "DonePage_SafeBox");

                            // Opens SafeBoxHomeActivity and finishes this page, so pressing back
                            // does not return to the promotion.
                            startActivity(new Intent(PromoteSafeBoxActivity.this, SafeBoxHomeActivity.class));
                            finish();
                        }
                    });

                    // Only a non-empty module name from the launching intent is recorded as having
                    // shown its done page; a missing or empty extra records nothing.
                    String moduleName = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                    if (!TextUtils.isEmpty(moduleName)) {
                        DonePageManager.recordDonePageViewed(moduleName);
                    }
                }

            }
        });
        // This is the first step of the sequence: it waits for the card's first layout so the
        // entrance runs on a measured view. The listener removes itself on that first call, using
        // the older method name before Jelly Bean, so the entrance starts only once.
        entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entranceCard.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    entranceCard.startEntrance();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.y2)).addView(entranceCard.getEntranceView());

        // Analytics
        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", "DonePage_SafeBox");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        // The up arrow finishes the page and reports the item as handled; any other item is passed
        // to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
