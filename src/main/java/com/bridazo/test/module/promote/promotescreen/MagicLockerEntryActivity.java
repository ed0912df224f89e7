/*
 * Plays a completion screen. onCreate sets up the toolbar and two labels, then a posted task
 * starts the TickView and leaves the rest to its listener. When the tick starts, the tick and both
 * labels are made visible and the labels slide up and fade in. When it ends, all three fade out,
 * and unless the screen is already finishing, NewPromoteMagicLockerActivity is opened and this
 * activity finishes. The toolbar up arrow can finish the activity at any time along this sequence.
 */
package com.bridazo.test.module.promote.promotescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.bridazo.test.module.promote.view.TickView;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

/**
 * Magic locker entrance. Shows the done page tick animation, then opens the magic locker promotion screen.
 */
public class MagicLockerEntryActivity extends DonePageBaseActivity  {

    private TextView titleView, scoreView;

    /**
     * The base step runs first, so the R.color.hc status bar colour set afterwards is the one that
     * stays.
     */
    @Override
    protected final void applyStatusBarPadding() {
        super.applyStatusBarPadding();
        StatusBarUtils.setStatusBarColor(MagicLockerEntryActivity.this, getResources().getColor(R.color.hc));
    }

    @Override
    protected final String getContentName() {
        return "FullMagicLocker";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ia);
        // The title text comes from the inherited toolbarTitle field, and R.color.lh colours both
        // the title and the back arrow.
        Toolbar toolbar = (Toolbar) findViewById(R.id.eh);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.lh));
        toolbar.setTitle(toolbarTitle);
        // The vector arrow is tinted with SRC_ATOP so it matches the title colour; if creation
        // returns null, the navigation icon is set to null and no arrow is shown.
        Drawable back = VectorDrawableCompat.create(getResources(), R.drawable.fk, null);
        if (back != null) {
            back.setColorFilter(ContextCompat.getColor(this, R.color.lh), PorterDuff.Mode.SRC_ATOP);
        }

        toolbar.setNavigationIcon(back);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected through android.R.id.home.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        titleView = (TextView) findViewById(R.id.aep);
        titleView.setText(labelTitle);
        scoreView = (TextView) findViewById(R.id.aeo);
        scoreView.setText(labelSubtitle);
        // Posting runs the tick setup later on the UI thread, after onCreate has returned and the
        // content view is in place.
        scoreView.post(new Runnable() {
            @Override
            public void run() {
                final TickView tickView = (TickView) findViewById(R.id.aem);
                tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
                    @Override
                    public void onTickStart() {
                        // The tick and labels are only made visible here, when the tick begins.
                        tickView.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.VISIBLE);
                        scoreView.setVisibility(View.VISIBLE);
                        // Each label moves from 50 px below its laid-out position back to 0 while
                        // its alpha goes from 0 to 1, and all four animators share the set's 200
                        // ms duration.
                        ObjectAnimator titleYAnimator = ObjectAnimator.ofFloat(titleView, "translationY", 50, 0);
                        ObjectAnimator scoreYAnimator = ObjectAnimator.ofFloat(scoreView, "translationY", 50, 0);
                        ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(titleView, "alpha", 0, 1);
                        ObjectAnimator scoreAlphaAnimator = ObjectAnimator.ofFloat(scoreView, "alpha", 0, 1);
                        AnimatorSet contentViewAnimatorSet = new AnimatorSet();
                        contentViewAnimatorSet.setDuration(200);
                        contentViewAnimatorSet.playTogether(scoreAlphaAnimator, scoreYAnimator, titleAlphaAnimator, titleYAnimator);
                        contentViewAnimatorSet.start();
                    }

                    @Override
                    public void onTickEnd() {
                        // The fade waits 500 ms after the tick ends and then runs linearly for 400
                        // ms, so the promotion opens about 900 ms after onTickEnd; at value 0.5
                        // all three views are half transparent.
                        ValueAnimator outAnimator = ValueAnimator.ofFloat(1, 0);
                        outAnimator.setInterpolator(new LinearInterpolator());
                        outAnimator.setDuration(400);
                        outAnimator.setStartDelay(500);
                        outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (Float) animation.getAnimatedValue();
                                tickView.setAlpha(value);
                                titleView.setAlpha(value);
                                scoreView.setAlpha(value);
                            }
                        });
                        outAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The up arrow or back may have closed the screen during the tick
                                // or fade; the promotion is then not opened.
                                if (isFinishing()) {
                                    return;
                                }
                                // The same a6 transition is applied after starting the promotion
                                // and again after finish, so both the new screen's entry and this
                                // screen's exit use it.
                                startActivity(new Intent(MagicLockerEntryActivity.this, NewPromoteMagicLockerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.a6, R.anim.a6);
                                finish();
                                overridePendingTransition(R.anim.a6, R.anim.a6);
                            }
                        });
                        outAnimator.start();
                    }
                });
                // The listener registered above drives everything that happens after this call.
                tickView.startAnimation(0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled here; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
