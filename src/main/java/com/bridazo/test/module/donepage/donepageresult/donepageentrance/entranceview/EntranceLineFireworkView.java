/*
 * Plays an entrance in which the label container slides up and fades in while a flash plays. After
 * the flash, three line fireworks fire in a chain, and the end of the last one notifies the
 * listener. startEntrance starts the reveal animator and the flash together, each after a 600 ms
 * delay. The flash's end arms pendingAction, so runPendingAction can trigger animateLabel, which
 * runs once and lifts the container toward the top. The callbacks check dismissed, so dismiss
 * stops the chain at its next step without cancelling any animator.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.donepage.view.FlashCircleView;
import com.bridazo.test.module.donepage.view.LineFireworkView;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SlowOutInterpolator;

public class EntranceLineFireworkView extends PercentRelativeLayout implements EntranceView {

    private TextView titleView;
    private TextView subtitleView;
    private View containerView;
    private FlashCircleView flashView;
    private EntranceListener listener;
    private boolean dismissed;
    private boolean started;
    /**
     * Armed when the flash ends; animateLabel and runPendingAction clear it.
     */
    private Runnable pendingAction;


    public EntranceLineFireworkView(Context context) {
        super(context);
        initView(context);
    }

    public EntranceLineFireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EntranceLineFireworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.mn, this);

        titleView = (TextView) findViewById(R.id.aa0);
        subtitleView = (TextView) findViewById(R.id.a_z);
        containerView = findViewById(R.id.a_y);
        flashView = (FlashCircleView) findViewById(R.id.a_u);
    }

    @Override
    public void startEntrance() {
        if (dismissed)
            return;

        // Starts the subtitle 30 px lower through top padding; the update listener shrinks the
        // padding to 0.
        subtitleView.setPadding(0, 30, 0, 0);

        // Factor goes from 0 to 1 over 600 ms after a 600 ms delay. At factor 0.5 the container is
        // 25 px low at alpha 0.5 and the subtitle padding is 15 px; the int cast truncates, so the
        // padding reaches 0 just before the end.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.setDuration(600);
        valueAnimator.setStartDelay(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (dismissed)
                    return;

                float factor = (float) animation.getAnimatedValue();

                containerView.setTranslationY(50.0F * (1.0F - factor));
                containerView.setAlpha(factor);
                subtitleView.setPadding(0, (int) (30F * (1f - factor)), 0, 0);
            }
        });
        // Started here rather than after the flash, so it runs alongside the flash; nothing
        // listens for its end.
        valueAnimator.start();

        // Uses the same 600 ms delay as the reveal, so both begin together.
        flashView.setAnimDelay(600);
        flashView.setAnimationListener(new FlashCircleView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                flashView.setVisibility(GONE);

                if (dismissed)
                    return;

                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        animateLabel();
                    }
                };

                // The fireworks are looked up on each run, not kept in fields. Left-top goes first
                // with argument 0; when it ends, left-bottom (240, no listener) and right-top
                // (520) start together.
                LineFireworkView fireworkLeftTop = (LineFireworkView) findViewById(R.id.aa1);
                fireworkLeftTop.startFirework(new LineFireworkView.FireworkEndListener() {
                    @Override
                    public void onFireworkEnd() {
                        if (dismissed)
                            return;

                        LineFireworkView fireworkLeftBottom = (LineFireworkView) findViewById(R.id.aa2);
                        LineFireworkView fireworkRightTop = (LineFireworkView) findViewById(R.id.aa3);

                        fireworkLeftBottom.startFirework(null, 240);
                        fireworkRightTop.startFirework(new LineFireworkView.FireworkEndListener() {
                            @Override
                            public void onFireworkEnd() {
                                if (dismissed)
                                    return;

                                // The entrance counts as ended when the right-top firework ends;
                                // left-bottom reports nothing.
                                if (null != listener) {
                                    listener.onEntranceAnimationEnd();
                                }
                            }
                        }, 520);
                    }
                }, 0);
            }
        });

        flashView.startFlash();
    }

    @Override
    public void animateLabel() {
        // started makes this run once; repeated calls are ignored.
        if (dismissed || started)
            return;

        started = true;
        pendingAction = null;

        // End offset = -topMargin + dimension - 6 dp, truncated to int. Example: topMargin 600 px,
        // dimension 150 px and density 3 give -600 + 150 - 18 = -468.
        int endTranslationY = (int) (-((RelativeLayout.LayoutParams) containerView.getLayoutParams()).topMargin + getResources().getDimensionPixelSize(com.ralrilin.privacy.R.dimen.id) - 6f * (getResources().getDisplayMetrics().density));
        ObjectAnimator animatorContainer = ObjectAnimator.ofFloat(containerView, "translationY", 0, endTranslationY);
        animatorContainer.setInterpolator(new SlowOutInterpolator());
        animatorContainer.setDuration(480);
        // onLabelAnimationStart fires after this 400 ms delay, not at start().
        animatorContainer.setStartDelay(400);
        animatorContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (! dismissed && null != listener) {
                    listener.onLabelAnimationStart();
                }
            }
        });

        animatorContainer.start();
    }

    @Override
    public void dismiss() {
        // Sets only the flag; running animators continue, and the callbacks skip their work.
        dismissed = true;
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return containerView;
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public View getLabelTitleView() {
        return titleView;
    }

    @Override
    public void setEntranceListener(EntranceListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        // Sets the text only; the subtitle's visibility is never changed here.
        subtitleView.setText(subtitle);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void runPendingAction() {
        // Does nothing until the flash has ended, and nothing again once animateLabel has run.
        if (null != pendingAction) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
