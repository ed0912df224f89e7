/*
 * Plays a staged entrance: the circle spreads and a flash plays, then an optional module icon
 * spreads, then the label container slides up and fades in, and on request the label moves up to
 * its resting place. startEntrance wires this as a chain of callbacks. The flash's end arms
 * pendingAction, spreads the icon if one is set, and starts the reveal animator, whose end
 * notifies the listener. animateLabel runs once only, guarded by started, and can be reached
 * through runPendingAction once the flash has ended. dismiss only sets a flag that the callbacks
 * check; it cancels no animator.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.donepage.view.FlashCircleView;
import com.bridazo.test.util.DisplayUtils;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SlowOutInterpolator;

public class EntranceIconCircleView extends PercentRelativeLayout implements EntranceView {

    private TextView titleView;
    private TextView subtitleView;
    private View containerView;
    private FlashCircleView flashView;
    private EntranceListener listener;
    private CircleSpreadView circleView;
    private SpreadIconView iconView;
    /**
     * Set only by the two-argument constructor. When true, animateLabel adds a term based on
     * screen aspect to the end offset.
     */
    private boolean compact;
    private boolean dismissed;
    private boolean started;
    /**
     * Armed when the flash ends and cleared by animateLabel or runPendingAction; null means there
     * is nothing to run.
     */
    private Runnable pendingAction;
    /**
     * 0 means no module icon, so when the flash ends the icon spread is skipped and the reveal
     * animator starts at once.
     */
    private int moduleIconId = 0;

    public EntranceIconCircleView(Context context) {
        super(context);
        initView(context, false);
    }

    public EntranceIconCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, false);
    }

    public EntranceIconCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, false);
    }

    /**
     * Only constructor that can set compact; the XML-inflation constructors always pass false.
     */
    public EntranceIconCircleView(Context context, boolean compact) {
        super(context);
        initView(context, compact);
    }

    private void initView(Context context, boolean compact) {
        inflate(context, R.layout.ml, this);
        titleView = (TextView) findViewById(R.id.aa0);
        subtitleView = (TextView) findViewById(R.id.a_z);
        containerView = findViewById(R.id.a_y);
        flashView = (FlashCircleView) findViewById(R.id.a_u);
        circleView = (CircleSpreadView) findViewById(R.id.k5);
        iconView = (SpreadIconView) findViewById(R.id.an0);

        this.compact = compact;
    }

    @Override
    public void startEntrance() {
        if (dismissed)
            return;

        circleView.startSpread();

        // Reveal animator: factor goes from 0 to 1 over 520 ms after a 400 ms delay. At factor 0.5
        // the icon sits 35 dp above its start, and the container is 25 dp below its final spot at
        // half alpha.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.setDuration(520);
        valueAnimator.setStartDelay(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (dismissed)
                    return;

                float factor = (float) animation.getAnimatedValue();

                iconView.setTranslationY(-DisplayUtils.dpToPx(70) * factor);
                containerView.setTranslationY(DisplayUtils.dpToPx(50) * (1.0F - factor));
                containerView.setAlpha(factor);
            }
        });
        // The end of the reveal is what the listener sees as the end of the entrance.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (null != listener) {
                    listener.onEntranceAnimationEnd();
                }
            }
        });

        // The flash waits 440 ms, and its end, not the call to startEntrance, starts the reveal,
        // so the reveal never begins before the flash is done.
        flashView.setAnimDelay(440);
        flashView.setAnimationListener(new FlashCircleView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Hidden before the dismissed check, so the flash disappears in either case.
                flashView.setVisibility(GONE);

                if (dismissed) {
                    return;
                }

                // From here on, runPendingAction can start animateLabel even while the icon spread
                // or the reveal is still running.
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        animateLabel();
                    }
                };

                // setModuleIcon must be called before the flash ends for the icon to take part.
                if (moduleIconId != 0) {
                    iconView.setBitmapId(moduleIconId);
                    iconView.setAlpha(1.0f);
                    iconView.startSpread(new SpreadIconView.SpreadEndListener() {
                        @Override
                        public void onSpreadEnd() {
                            valueAnimator.start();
                        }
                    });
                } else {
                    valueAnimator.start();
                }
            }
        });

        flashView.startFlash();
    }

    @Override
    public void animateLabel() {
        // started makes the label move happen once; later calls, direct or through
        // runPendingAction, are ignored.
        if (dismissed || started)
            return;

        started = true;
        pendingAction = null;

        iconView.animate().alpha(0).setStartDelay(400).setDuration(280).start();

        // The end offset lifts the container from its top margin to 81 dp from the top (Lollipop
        // and up) or 57 dp (below). Example: topMargin 400 px, with 81 dp = 243 px at density 3,
        // gives -(400 - 243) = -157.
        int endTranslationY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            endTranslationY = -(((RelativeLayout.LayoutParams) containerView.getLayoutParams()).topMargin - DisplayUtils.dpToPx(81));
        } else {
            endTranslationY = -(((RelativeLayout.LayoutParams) containerView.getLayoutParams()).topMargin - DisplayUtils.dpToPx(57));
        }
        // screens taller than 640:360 move the label further up
        if (compact) {
            // Width is multiplied before the division. Example at 1080x2160: 1080*640/360 = 1920,
            // and (2160 - 1920)/3 = 80, so -157 becomes -77; at 1080x1920 the term is 0.
            endTranslationY += (DisplayUtils.getScreenHeight() - DisplayUtils.getScreenWidth() * 640 / 360) / 3;
        }

        ObjectAnimator animatorContainer = ObjectAnimator.ofFloat(containerView, "translationY", 0, endTranslationY);
        animatorContainer.setInterpolator(new SlowOutInterpolator());
        animatorContainer.setDuration(480);
        animatorContainer.setStartDelay(400);
        // onLabelAnimationStart fires when the 400 ms start delay has elapsed, not when start() is
        // called.
        animatorContainer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (!dismissed && null != listener) {
                    listener.onLabelAnimationStart();
                }
            }
        });

        animatorContainer.start();
    }

    @Override
    public void dismiss() {
        // Running animators keep going; only the callbacks that check this flag stop.
        dismissed = true;
    }

    public CircleSpreadView getCircleView() {
        return circleView;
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
        // An empty or null subtitle hides the view; a later non-empty call sets the text but does
        // not make it visible again.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(subtitle);
        }
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setModuleIcon(int resId) {
        moduleIconId = resId;
    }

    @Override
    public void runPendingAction() {
        // Does nothing before the flash has ended or after animateLabel has run, because
        // pendingAction is null then.
        if (null != pendingAction) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
