/*
 * Plays a timed result animation after a scan and then replaces itself with a done page. onCreate
 * sets the toolbar title from the virus type extra and adds a tinted up icon. It finds the views
 * and schedules a chain of animators. First the shield and texts fade and slide in. Then the
 * shield's progress reveal runs with the Lottie clip and a small bounce. After a pause, everything
 * fades out. The end of that chain and the resumed flag, kept by onPause and onResume, together
 * decide when reportAndFinish runs, so the done page opens only while the activity is in the
 * foreground.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bridazo.test.module.security.view.SecurityShieldView;
import com.bridazo.test.module.security.view.SecurityShieldProgressListener;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.view.LottieView;

public class VirusResultActivity extends BaseActivity2 {

    private Toolbar toolbar;
    TextView primaryText;
    LottieView lottieView;
    View footerView;
    SecurityShieldView shieldView;
    /**
     * True between onResume and onPause; read when the fade-out ends.
     */
    boolean resumed;
    /**
     * Set once the fade-out ends; if the activity was paused then, onResume launches the done page
     * instead.
     */
    boolean animationFinished;
    TextView secondaryText;
    /**
     * 0 selects the security variant and any other value the file scan; it picks both the toolbar
     * title and the done page.
     */
    private int virusType;

    /**
     * Launches the done page labelled "Security" for type 0 or "ScanFile" otherwise, with the
     * matching title and two shared strings. It then finishes with the a5 transition.
     */
    final void reportAndFinish() {

        if (virusType == 0) {
            DonePageLauncher.launch(this, "Security", this.getString(R.string.a1w), this
                    .getString(R.string.a4p), this.getString(R.string.a4o));
        } else {
            DonePageLauncher.launch(this, "ScanFile", this.getString(R.string.so), this
                    .getString(R.string
                            .a4p), this.getString(R.string.a4o));
        }

        this.finish();
        this.overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.cj);
        toolbar = (Toolbar) this.findViewById(R.id.and);
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.cd));

        // A missing extra defaults to 0, the security variant.
        this.virusType = getIntent().getIntExtra("EXTRA_KEY_VIRUS_TYPE", 0);

        if (virusType == 0) {
            toolbar.setTitle(this.getString(R.string.a1w));
        } else {
            toolbar.setTitle(this.getString(R.string.so));
        }

        Drawable drawable;
        drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.fj, null);
        // SRC_ATOP recolours only the icon's drawn pixels with colour c_.
        drawable.setColorFilter(this.getResources().getColor(R.color.c_), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);

        this.setToolbar(toolbar);
        // The up arrow's click arrives as android.R.id.home in onOptionsItemSelected.
        this.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lottieView = (LottieView) this.findViewById(R.id.ajb);
        lottieView.setLottieRawRes(R.raw.g);
        shieldView = (SecurityShieldView) this.findViewById(R.id.aff);
        footerView = this.findViewById(R.id.ah8);
        primaryText = (TextView) this.findViewById(R.id.afh);
        secondaryText = (TextView) this.findViewById(R.id.afg);

        // Timeline from onCreate: a 500 ms post, then a 500 ms start delay and a 300 ms fade-in,
        // ending near 1300 ms. The 300 ms bounce then ends near 1600 ms. A 1200 ms post plus a 900
        // ms delay and a 225 ms fade-out finish near 3925 ms.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public final void onAnimationUpdate(ValueAnimator animator) {
                        float value = animator.getAnimatedFraction();
                        shieldView.setAlpha(value);
                        // The shield rises from 50 px below its place; at fraction 0.4 it sits 30
                        // px low.
                        shieldView.setTranslationY(50.0f * (1.0f - value));
                        footerView.setAlpha(value);
                        primaryText.setAlpha(value);
                        secondaryText.setAlpha(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    public final void onAnimationEnd(Animator animation) {
                        SecurityShieldView view = shieldView;
                        // The shield's animating field is set directly before its 800 ms linear
                        // progress animator starts; SecurityShieldProgressListener feeds that
                        // animator's updates to the shield.
                        view.animating = true;
                        ValueAnimator revealAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                        revealAnimator.setDuration(800L);
                        revealAnimator.setInterpolator(new LinearInterpolator());
                        revealAnimator.addUpdateListener(new SecurityShieldProgressListener(view));
                        revealAnimator.start();
                        lottieView.playAnimation();
                        // Three keyframes lift the shield 10 px and return it over 300 ms, taking
                        // over the translation the fade-in left at 0.
                        ValueAnimator bounceAnimator = ValueAnimator.ofFloat(0.0F, -10.0F, 0.0F);
                        bounceAnimator.setDuration(300L);
                        bounceAnimator.setInterpolator(new LinearInterpolator());
                        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public final void onAnimationUpdate(ValueAnimator animator) {
                                shieldView.setTranslationY((Float) animator.getAnimatedValue());
                            }
                        });
                        bounceAnimator.addListener(new AnimatorListenerAdapter() {
                            public final void onAnimationEnd(Animator animation) {
                                (new Handler()).postDelayed(new Runnable() {
                                    public final void run() {
                                        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            public final void onAnimationUpdate(ValueAnimator
                                                                                        animator) {
                                                float value = animator.getAnimatedFraction();
                                                // The fade-out mirrors the fade-in and also fades
                                                // the Lottie view, which the fade-in never changed.
                                                shieldView.setAlpha(1.0f - value);
                                                footerView.setAlpha(1.0f - value);
                                                primaryText.setAlpha(1.0f - value);
                                                secondaryText.setAlpha(1.0f - value);
                                                lottieView.setAlpha(1.0f - value);
                                            }
                                        });
                                        animator.addListener(new AnimatorListenerAdapter() {
                                            public final void onAnimationEnd(Animator animation) {
                                                // Recording completion before checking resumed lets
                                                // onResume launch the done page if the activity is
                                                // paused at this moment.
                                                animationFinished = true;
                                                if (resumed) {
                                                    VirusResultActivity.this
                                                            .reportAndFinish();
                                                }

                                            }
                                        });
                                        animator.setStartDelay(900L);
                                        animator.setDuration(225L).start();
                                    }
                                }, 1200L);
                            }
                        });
                        bounceAnimator.start();
                    }
                });
                animator.setDuration(300L);
                animator.setStartDelay(500L);
                animator.start();
            }
        }, 500L);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes without the done page; the call still falls through to
                // super.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // Cleared so the end of the fade-out does not launch the done page while another screen is
        // in front.
        resumed = false;
    }

    protected void onResume() {
        super.onResume();
        resumed = true;
        // If the chain ended while paused, the done page opens now that the activity is visible
        // again.
        if (this.animationFinished) {
            this.reportAndFinish();
        }
    }
}
