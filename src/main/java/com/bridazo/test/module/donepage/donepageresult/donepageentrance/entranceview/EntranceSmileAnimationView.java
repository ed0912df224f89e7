/*
 * Shows a label whose subtitle slides up and fades in, while one or two Lottie views play a
 * sequence. SmileAnimationEndListener and SmileResultCallback drive that sequence and reach the
 * package-private lottieView and config fields. Those callbacks end in scheduleNextAnimation,
 * selectAnimation or animateLabel. scheduleNextAnimation arms pendingAction and hands control to
 * SmileAnimationManager, whose completion also calls animateLabel. animateLabel runs once through
 * started, so whichever path reaches it first wins and later calls do nothing.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilin.privacy.AnimationConfig;
import com.ralrilin.privacy.DonePageConfig;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SlowOutInterpolator;
import com.ralrilin.privacy.SmileAnimationManager;

public class EntranceSmileAnimationView extends PercentRelativeLayout implements EntranceView {

    private TextView titleView;
    private TextView subtitleView;
    private View containerView;
    private EntranceListener listener;
    private boolean dismissed;
    private boolean started;
    private Runnable pendingAction;
    /**
     * Package-private so that SmileAnimationEndListener and SmileResultCallback can load, clear
     * and watch the first animation.
     */
    LottieAnimationView lottieView;
    private LottieAnimationView secondLottieView;
    /**
     * Created on the constructing thread, which must have a Looper; dismiss clears everything
     * queued on it.
     */
    private Handler handler = new Handler();
    private Context context;
    /**
     * Set only by the two-argument constructor and null with the XML constructors;
     * SmileAnimationEndListener passes it to SmileAnimationManager.requestResult.
     */
    AnimationConfig config;


    public EntranceSmileAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public EntranceSmileAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EntranceSmileAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EntranceSmileAnimationView(Context context,AnimationConfig config) {
        super(context);
        this.config=config;
        initView(context);
    }


    private void initView(Context context) {
        // Kept for the SmileAnimationManager.start call in scheduleNextAnimation.
        this.context = context;
        inflate(context, R.layout.mp, this);
        titleView = (TextView) findViewById(R.id.aa0);
        subtitleView = (TextView) findViewById(R.id.a_z);
        // Hidden until the reveal animator starts, so the subtitle is not seen at its final place
        // before it slides in.
        subtitleView.setVisibility(INVISIBLE);
        containerView = findViewById(R.id.a_y);
        lottieView = (LottieAnimationView) findViewById(R.id.a39);
        //used to show smile animation
        secondLottieView = (LottieAnimationView) findViewById(R.id.a3_);

    }

    /**
     * Arms pendingAction so runPendingAction can go straight to the label, then lets
     * SmileAnimationManager run; on completion the label animates and the manager is finished. If
     * runPendingAction fired first, the completion's animateLabel does nothing.
     */
    final void scheduleNextAnimation() {
        pendingAction = new Runnable() {
            @Override
            public void run() {
                animateLabel();
            }
        };


        SmileAnimationManager.getInstance().start(context, new SmileAnimationManager.CompleteCallback() {
            @Override
            public void onComplete() {
                animateLabel();
                SmileAnimationManager.getInstance().finish();
            }
        });



    }
    final void selectAnimation(){
        // The config value is a double truncated to int. Only 6 and 7 load an asset into the
        // second view; any other type keeps whatever animation it already holds.
        int type = (int) DonePageConfig.getDouble("DONEPAGE_ANIMATION_TOPIC_ID", "animation_type", 0.0);
        switch (type) {
            case 6:
                secondLottieView.setAnimation("lottie/smile_animation_yellow_first.json");
                break;
            case 7:
                secondLottieView.setAnimation("lottie/smile_animation_yellow_second.json");
                break;

        }
        secondLottieView.c();
        // The first Lottie view is hidden when the second animation starts, and the flow moves to
        // scheduleNextAnimation when it ends.
        secondLottieView.a(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {


                scheduleNextAnimation();

            }


            @Override
            public void onAnimationStart(Animator animation) {
                lottieView.setVisibility(GONE);

            }


        });

    }

    @Override
    public void startEntrance() {
        if (dismissed)
            return;
        // Only the subtitle is animated here; the container and the Lottie views are not touched.
        subtitleView.setPadding(0, 30, 0, 0);
        // Factor goes from 0 to 1 over 600 ms after a 600 ms delay. At 0.5 the subtitle is 25 px
        // low, half opaque, with 15 px of top padding.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.setDuration(600);
        valueAnimator.setStartDelay(600);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                subtitleView.setVisibility(VISIBLE);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (dismissed)
                    return;

                float factor = (float) animation.getAnimatedValue();

                subtitleView.setTranslationY(50.0F * (1.0F - factor));
                subtitleView.setAlpha(factor);
                subtitleView.setPadding(0, (int) (30F * (1f - factor)), 0, 0);

            }
        });
        valueAnimator.start();

    }

    @Override
    public void animateLabel() {
        if (dismissed || started) {
            return;
        }

        started = true;
        pendingAction = null;

        // Distance from the container's current y, which includes any translation, up to the
        // dimension, less 20 dp. Example: y 900 px, dimension 150 px and density 3 give 900 - 150
        // + 60 = 810, so the container moves to -810.
        int endTranslationY = (int) (containerView.getY() - getResources().getDimensionPixelSize(com.ralrilin.privacy.R.dimen.id) + 20f * (getResources().getDisplayMetrics().density));

        ObjectAnimator animatorContainer = ObjectAnimator.ofFloat(containerView, "translationY", 0, -endTranslationY);
        animatorContainer.setInterpolator(new SlowOutInterpolator());
        animatorContainer.setDuration(480);
        animatorContainer.setStartDelay(400);
        // Both Lottie views are hidden as the move begins, whether or not the view was dismissed.
        animatorContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lottieView.setVisibility(GONE);
                secondLottieView.setVisibility(GONE);
                if (!dismissed && null != listener) {
                    listener.onLabelAnimationStart();
                }
            }
        });

        animatorContainer.start();
    }

    @Override
    public void dismiss() {
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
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
        subtitleView.setText(subtitle);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void runPendingAction() {
        // Does nothing before scheduleNextAnimation has armed it, and nothing after animateLabel
        // has run.
        if (null != pendingAction) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
