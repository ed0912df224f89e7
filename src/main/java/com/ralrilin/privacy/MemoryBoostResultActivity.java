/*
 * A boost result screen that can appear over the lock screen. It shows a FastBoostView, then scans
 * memory and, on success, sets a cooling message and starts cleaning the scanned apps. When the
 * view reports it has finished, any content URI passed in the intent is notified of a change and
 * the screen closes. The primary button also closes the screen, back presses do nothing, and
 * onDestroy stops the view.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.tormerio.device.clean.memory.HSAppMemory;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.List;
import java.util.Random;

public class MemoryBoostResultActivity extends BaseActivity {

    /**
     * Set in onCreate before the scan starts, so the scan callbacks and onDestroy can use it.
     */
    FastBoostView resultView;

    @Override
    public void finish() {
        super.finish();
        // Remove default window animation
        overridePendingTransition(0, 0);
    }

    @Override
    public final int getThemeResId() {
        return R.style.ll;
    }

    @Override
    public void onBackPressed() {
        // NOP
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this window appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        resultView = new FastBoostView(this);
        resultView.setAdListener(new FastBoostView.FastBoostAdListener() {
            @Override
            public void onFinished() {
                final String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                // Only a non-empty URI is notified; without the extra the screen just finishes.
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                // Finishing here is the normal way out, since onBackPressed is empty.
                finish();
            }
        });
        setContentView(resultView);

        String pendingText = getString(R.string.w3);
        String title = getString(R.string.j7);
        resultView.start(getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM"), title, pendingText, new FastBoostView.FastBoostCallback() {
            @Override
            public void onPrimaryClick() {
                finish();
            }

            @Override
            public void onSecondaryClick() {
                // NOP
            }
        });

        MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
        MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
            @Override
            public void onStarted() {
                // NOP
            }

            @Override
            public void onProgressUpdated(int finished, int total, HSAppMemory appMemory) {
                // NOP
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // On failure the pending text is cleared rather than left at the initial w3
                // string.
                resultView.setPendingText("");
            }

            @Override
            public void onSucceeded(List<HSAppMemory> cleaned, long savedMemory) {
                String pendingText;
                if (CpuCoolerManager.isCooledDown()) {
                    pendingText = getString(R.string.a90);
                } else {
                    boolean isCelsius = SettingProvider.isCelsiusTemperatureUnit(MemoryBoostResultActivity.this);
                    int temperature = CpuCoolerManager.getCooledDegrees();

                    // For Fahrenheit the cooled amount is multiplied by 1.8, so 5 cooled degrees
                    // shows as 9. The last format argument is 50 plus nextInt(20), a value from 50
                    // to 69.
                    Integer realTemperature = Integer.valueOf(Math.round(isCelsius ? temperature : 1.8f*temperature));
                    pendingText = getString(R.string.a8t, realTemperature, getString(isCelsius ? R.string.a_x : R.string.a_y), 50 + new Random().nextInt(20));
                }

                resultView.setPendingText(pendingText);

                // The scanned list is passed straight to startClean. Its listener ignores every
                // result, so cleaning does not change the text.
                MemoryCleaner.getInstance().startClean(cleaned, new MemoryCleaner.CleanListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgressUpdated(int finished, int total, HSAppMemory appMemory) {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> cleaned, long savedMemory) {
                    }
                }, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultView.stop();
    }
}
