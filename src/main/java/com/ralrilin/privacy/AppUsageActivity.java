/*
 * Shows a boost screen over the lock screen, closes background apps and displays how long they had
 * been running. The usage list comes from the launching intent or, if that list is absent or
 * empty, from the AppUsageMonitor singleton. In both cases the run times are summed, formatted as
 * hours and minutes, and shown as pending text on the FastBoostView. The package names are then
 * passed to MemoryCleaner. When the view reports it has finished, the activity notifies an
 * optional content URI taken from the intent and then closes.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUsageActivity extends BaseActivity {
    /**
     * Created in onCreate. The listeners and onDestroy use it later, so nothing may touch it
     * before onCreate runs.
     */
    FastBoostView contentView;


    @Override
    public final int getThemeResId() {
        // Theme resource that BaseActivity applies to this screen.
        return R.style.lp;
    }

    @Override
    public void onBackPressed() {
        // disable back key
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after super.finish() removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the activity appear above the keyguard without the device being unlocked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        contentView = new FastBoostView(this);
        contentView.setAdListener(new FastBoostView.FastBoostAdListener() {
            @Override
            public void onFinished() {
                // The intent may carry a URI. A null or empty extra skips the change notification,
                // but the activity still finishes.
                String uri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(uri)) {
                    getContentResolver().notifyChange(Uri.parse(uri), null);
                }
                finish();
            }
        });
        setContentView(contentView);

        final String rightBtnStr = getString(R.string.w3);
        String titleStr = getString(R.string.d7);
        // The pressed-key handler closes the screen directly; the other button does nothing.
        contentView.start(getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM"), titleStr, rightBtnStr, new FastBoostView.FastBoostCallback() {

            @Override
            public void onPrimaryClick() {
                finish();
            }

            @Override
            public void onSecondaryClick() {

            }

        });
        // A null or empty extra sends control to the else branch, which asks the monitor for live
        // usage data instead.
        ArrayList<HSAppUsageInfo> appInfoList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        if (appInfoList != null && !appInfoList.isEmpty()) {
            List<HSAppMemory> memInfoList = new ArrayList<HSAppMemory>();
            long totalRunTimeMinutes = 0;
            for (HSAppUsageInfo appUsageInfo : appInfoList) {
                // d() values are summed and then split by 60 below. For example, 50 and 85 give
                // 135, which becomes 2 hours and 15 minutes.
                totalRunTimeMinutes += appUsageInfo.d();
                HSAppMemory memInfo = new HSAppMemory(appUsageInfo.getPackageName());
                memInfoList.add(memInfo);
            }

            long hours = totalRunTimeMinutes / 60;
            long minutes = totalRunTimeMinutes % 60;
            String resultStr;
            // 135 selects a8w with (2, 15), 120 selects a8v with 2, and 45 or 0 selects a8u with
            // the minutes alone.
            if (hours > 0) {
                if (minutes > 0) {
                    resultStr = getString(R.string.a8w, hours, minutes);
                } else {
                    resultStr = getString(R.string.a8v, hours);
                }
            } else {
                resultStr = getString(R.string.a8u, minutes);
            }
            contentView.setPendingText(resultStr);
            killApps(memInfoList);
        } else {
            // The filter is set before the listener is added, so the results this listener
            // receives are built with it.
            AppUsageMonitor.SingletonHolder.getInstance().setFilter(AppFilters.createCustomFilter(false));
            AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new AppUsageMonitor.AppUsageListener() {
                @Override
                public void onAppUsage(List<HSAppUsageInfo> appUsageInfos) {
                    List<HSAppMemory> memInfoList = new ArrayList<HSAppMemory>();
                    long totalRunTimeMinutes = 0;
                    for (HSAppUsageInfo appUsageInfo : appUsageInfos) {
                        totalRunTimeMinutes += appUsageInfo.d();
                        HSAppMemory memInfo = new HSAppMemory(appUsageInfo.getPackageName());
                        memInfoList.add(memInfo);
                    }

                    long hours = totalRunTimeMinutes / 60;
                    long minutes = totalRunTimeMinutes % 60;
                    String resultStr;
                    if (hours > 0) {
                        if (minutes > 0) {
                            resultStr = getString(R.string.a8w, hours, minutes);
                        } else {
                            resultStr = getString(R.string.a8v, hours);
                        }
                    } else {
                        resultStr = getString(R.string.a8u, minutes);
                    }
                    contentView.setPendingText(resultStr);
                    killApps(memInfoList);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // On failure the pending text is cleared and no apps are passed to the
                    // cleaner.
                    contentView.setPendingText("");
                }
            });
        }
    }

    private void killApps(List<HSAppMemory> memInfoList) {
        // All callbacks are empty, so the result of the clean is ignored. The activity closes only
        // through the view's finish or the pressed-key handler.
        MemoryCleaner.getInstance().startClean(memInfoList, new MemoryCleaner.CleanListener() {

            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int current, int total, HSAppMemory item) {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> cleanedList, long totalCleaned) {

            }

            @Override
            public void onFailed(int errorCode, String message) {

            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the view's own work when the activity is destroyed.
        contentView.stop();
    }
}
