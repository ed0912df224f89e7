/*
 * Runs the cool-down step for the apps whose package names arrive in the intent: it passes them to
 * c_2 for cleaning and, 400 ms after creation, plays a 3.8 s icon spin-and-fade with a background
 * colour change. A completed clean marks the cooler as cooled through CpuCoolerManager, while the
 * end of the animation leads to showResultAndFinish, which builds a temperature text, opens the
 * done page and finishes. isInForeground and animatorSet connect the animation end to onStart, so
 * an animation that ends while the screen is stopped still produces the result once it is shown
 * again.
 */
package com.bridazo.test.module.cpucooler;

import com.ralrilin.privacy.CpuCoolerManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.a_2.a_3;
import com.tormerio.device.clean.memory.a_2.c_2;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.utils.ThemeColors;
import com.bridazo.test.module.cpucooler.view.EasyCpuCircle;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class EasyCpuCoolDownActivity extends BaseActivity {

    private View backgroundView;

    private EasyCpuCircle circleView;
    private AppCompatImageView iconView;

    private AnimatorSet animatorSet;
    /**
     * True only between onStart and onStop; the animation-end listener reads it so that the done
     * page is never launched from a stopped screen.
     */
    boolean isInForeground;

    /**
     * Created on the main thread during construction, so the posted runnables touch views on that
     * thread; onDestroy removes all of them.
     */
    private final Handler handler = new Handler();

    @Override
    protected final void tintStatusBarFromToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyTranslucentStatus(this);
            StatusBarUtils.applyStatusBarColor(this);
            // Pads the root view by the status bar height, so that with a translucent status bar
            // the toolbar sits below the bar instead of under it.
            findViewById(R.id.akv).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        getWindow().setBackgroundDrawable(null);
        backgroundView = findViewById(R.id.akv);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.o1));
        toolbar.setTitle(getString(R.string.ks));

        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.hb, null);
        drawable.setColorFilter(getResources().getColor(R.color.o1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        circleView = (EasyCpuCircle) findViewById(R.id.qs);
        iconView = (AppCompatImageView) findViewById(R.id.qq);

        ArrayList<String> packageNames = getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST");
        List<HSAppMemory> appsToClean = new ArrayList<>();
        // Each selected package name becomes one HSAppMemory entry in the list handed to c_2
        // below.
        for (String packageName : packageNames) {
            appsToClean.add(new HSAppMemory(packageName));
        }

        // Of the four callbacks, only the one receiving the cleaned list and a long acts;
        // progress, start and error are ignored, so the screen's flow depends only on the
        // animation.
        c_2.a().a(appsToClean, new a_3() {
            @Override
            public void a(int cleanedAppCount, int totalCount, HSAppMemory lastCleaned) {

            }

            @Override
            public void a() {

            }

            @Override
            public void a(int error, String errorDescription) {

            }

            @Override
            public void a(List<HSAppMemory> cleanedApps, long cleanedMemory) {
                // showResultAndFinish marks the cooler as cooled again, so the result does not
                // depend on whether the clean or the animation finishes first.
                CpuCoolerManager.markCooledDown();
            }
        }, null);

        // Runs 400 ms after onCreate; until then animatorSet stays null, which onStart uses to
        // tell that the animation has not started yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                circleView.setIsJumpLineVisible(false);
                circleView.beginAnimation();

                // 30 to 390 degrees is one full 360-degree turn that ends at the same 30-degree
                // tilt it started from.
                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 30.0f, 390.0f);
                rotationAnimator.setInterpolator(PathInterpolatorCompat.create(0.56f, 0.6f, 0.33f, 0.95f));
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0.1f, 1.0f);
                alphaAnimator.setInterpolator(new LinearInterpolator());
                animatorSet = new AnimatorSet();
                // A duration set on the AnimatorSet applies to both child animators, so the fade
                // and the rotation each take 3800 ms and end together.
                animatorSet.setDuration(3800);
                animatorSet.play(alphaAnimator).with(rotationAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isInForeground) {
                            showResultAndFinish();
                        }
                    }
                });
                animatorSet.start();

                circleView.endAnimation();

                // "BackgroundColor" drives setBackgroundColor, and ArgbEvaluator blends each
                // colour channel separately; a plain integer blend would pass through unrelated
                // colours.
                ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(backgroundView, "BackgroundColor", new int[]{getResources().getColor(R.color.j5), ThemeColors.getPrimaryColor()});
                backgroundColorAnimator.setDuration(3800);
                backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
                backgroundColorAnimator.start();
            }
        }, 400);
        // Prepares the done page ahead of the launch call in showResultAndFinish.
        DonePageLauncher.prepare();
    }

    final void showResultAndFinish() {
        CpuCoolerManager.markCooledDown();

        boolean isCelsius = SettingProvider.isCelsiusTemperatureUnit(this);
        // Example: 5 cooled degrees stays 5 in Celsius and becomes round(9.0) = 9 in Fahrenheit,
        // while 3 becomes round(5.4) = 5; the text is the number, the unit string and a label,
        // joined by single spaces.
        int temperature = CpuCoolerManager.getCooledDegrees();
        // A difference of one Celsius degree equals 1.8 Fahrenheit degrees
        Integer tempInteger = Math.round(isCelsius ? temperature : (float) temperature * 1.8f);
        String temperatureString = new StringBuilder().append(tempInteger.toString()).append(" ").append(getString(isCelsius ? R.string.ab2 : R.string.ab3)).append(" ").append(getString(R.string.kl)).toString();
        // The same "CpuCooler" tag and title strings are used by the scan screen's done-page
        // launch for an empty result.
        DonePageLauncher.launch(this, "CpuCooler", getString(R.string.ks), getString(R.string.y1), temperatureString);

        CpuContentProvider.onCoolDownDone();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the 400 ms runnable if the activity is destroyed before it runs, so it never
        // animates a released circle.
        handler.removeCallbacksAndMessages(null);
        circleView.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation finishes the screen but still returns whatever the superclass
                // reports for the item.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen is kept on only while the activity is visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isInForeground = true;

        // A non-null set that is not running has already ended, so the result is shown now.
        // Example: the user leaves 2 s into the animation, the end listener skips the result, and
        // returning calls showResultAndFinish here. On the first onStart the set is still null.
        if (animatorSet != null && !animatorSet.isRunning()) {
            showResultAndFinish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isInForeground = false;
    }
}
