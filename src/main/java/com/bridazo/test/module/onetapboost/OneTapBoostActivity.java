/*
 * Activity opened from a one-tap boost entry. Depending on a remote config flag, it either
 * forwards to MainActivity's memory page or shows a FastBoostView that scans memory with
 * MemoryCleaner and then cleans whatever the scan found. It finishes itself whenever it stops,
 * ignores the back key, and logs a click event on every create.
 */
package com.bridazo.test.module.onetapboost;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.AppFilters;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.FastBoostView;
import com.ralrilin.privacy.FileSize;
import com.ralrilin.privacy.MemoryBoostProvider;
import com.ralrilin.privacy.MemoryCleaner;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RemoteConfig;

import java.util.List;

public class OneTapBoostActivity extends BaseActivity {

    /**
     * Stays null when onCreate takes the forwarding branch, which is why onDestroy checks it.
     */
    FastBoostView boostView;

    @Override
    public final int getThemeResId() {
        return R.style.r;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.a5, R.anim.a5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.kf));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.kf));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Only this activity's own intent is tagged; the intent built for MainActivity below does
        // not carry the origin.
        Intent intent = getIntent();
        if (null != intent) {
            intent.putExtra("EXTRA_ORIGIN_NAME", "OneTapBoost");
        }


        if (RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "OneTapBoost", "IfintoMainPage"})) {
            // The config value is in seconds and is multiplied by 1000 to compare with elapsed
            // milliseconds. With 120, a last real clean 150000 ms ago exceeds 120000, so the
            // current-session clean is marked invalid before MainActivity opens.
            if (System.currentTimeMillis() - MemoryBoostProvider.getMemoryRealCleanTime() > RemoteConfig.getInt(120, new String[]{"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000L) {
                MemoryBoostProvider.setCleanValidInCurrentSession(false);
            }
            // This activity is not finished here; onStop finishes it once MainActivity covers it.
            Intent mainIntent = new Intent(OneTapBoostActivity.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mainIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
            startActivity(mainIntent);
        } else {
            // boost
            boostView = new FastBoostView(this);
            setContentView(boostView);
            // The primary click ends the activity; the secondary click does nothing.
            boostView.start("onetapboost", getString(R.string.w2), getString(R.string.w3), new FastBoostView.FastBoostCallback() {

                @Override
                public void onPrimaryClick() {
                    finish();
                }

                @Override
                public void onSecondaryClick() {
                }
            });

            // The filter is set on the shared cleaner before the scan starts, so the scan uses it.
            MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
            MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onProgressUpdated(int done, int total, HSAppMemory hsAppMemory) {
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    new StringBuilder("scan onFailed, i ").append(errorCode).append(", s ").append(message);
                    // On scan failure the pending text is cleared and no clean is started.
                    boostView.setPendingText("");
                }

                @Override
                public void onSucceeded(List<HSAppMemory> list, long totalSize) {
                    CharSequence labelText = "";
                    // An empty scan result leaves the label empty. Otherwise, for a display size
                    // of "45 MB", the span makes the first five characters bold and leaves the
                    // appended string regular.
                    if (!list.isEmpty()) {
                        String displaySize = new FileSize(totalSize).display;
                        labelText = new SpannableStringBuilder(displaySize +
                                " " + getResources().getString(R.string.w1));
                        ((SpannableStringBuilder) labelText).setSpan(new StyleSpan(Typeface.BOLD), 0, displaySize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    boostView.setPendingText(labelText);
                    // Cleaning starts right after the label is shown, on the list the scan
                    // returned; its callbacks are all empty, so the view is not updated from the
                    // clean's result.
                    MemoryCleaner.getInstance().startClean(list, new MemoryCleaner.CleanListener() {
                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onProgressUpdated(int done, int total, HSAppMemory hsAppMemory) {
                        }

                        @Override
                        public void onFailed(int errorCode, String message) {
                        }

                        @Override
                        public void onSucceeded(List<HSAppMemory> list, long totalSize) {
                        }
                    }, null
                    );
                }
            });
        }

        // Logged on every create, whichever branch runs.
        EventTracker.logEvent("OneTapBoost_Icon_Clicked");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means this activity never stays in the back stack once it is hidden.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != boostView) {
            // Stops the boost view only if the boost branch created it.
            boostView.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the screen can only be left by the primary click or by
        // leaving it, which triggers onStop.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
