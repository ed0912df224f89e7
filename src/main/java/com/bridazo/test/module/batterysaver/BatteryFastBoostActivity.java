/*
 * Shows a full-screen boost view, even over the lock screen, that reports how long a set of apps
 * has been used and then cleans their memory. The app list comes from an intent extra when
 * present; otherwise an app usage query supplies it. Either way, the usage minutes are summed,
 * formatted as hours and minutes for the view, and the package names are passed to the memory
 * cleaner. The activity finishes when the boost finishes or when the view's ad closes. Closing the
 * ad first notifies a content URI from the intent. The view is released in onDestroy.
 */
package com.bridazo.test.module.batterysaver;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.query.AppUsageListener;
import com.tormerio.device.monitor.usage.query.AppUsageMonitor;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.module.fastboost.FastBoostView;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryFastBoostActivity extends BaseActivity {
     /**
      * Assigned in onCreate before any callback that uses it, and released in onDestroy.
      */
     FastBoostView boostView;

     /**
      * Each package is wrapped in an HSAppMemory and handed to the clean manager. The listener
      * ignores progress, success and failure, so the screen does not change when the clean ends.
      */
     private void cleanAppMemory(List<HSAppMemory> runningAppList) {
          com.tormerio.device.clean.memory.cleaner.MemoryCleanManager.getInstance().startClean(runningAppList, new com.tormerio.device.clean.memory.cleaner.MemoryCleanListener() {
               @Override
               public void onStarted() {

               }

               @Override
               public void onProgressUpdated(int progress, int totalCount, HSAppMemory runningAppProcessInfo) {
               }

               @Override
               public void onSucceeded(List<HSAppMemory> cleanedApps, long totalCachedSize) {
               }

               @Override
               public void onFailed(int errorCode, String errorMsg) {
               }
          }, null);
     }

     @Override
     public void onBackPressed() {
     }

     @Override
     public void finish() {
          super.finish();
          // Zero animation resources turn off the closing transition; this must follow
          // super.finish().
          overridePendingTransition(0, 0);
     }

     @Override
     protected int getThemeResId() {
          return R.style.mu;
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          // This flag lets the window appear above the keyguard.
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
          boostView = new FastBoostView(this);
          boostView.setAdListener(new FastBoostView.AdListener() {
               @Override
               public void onAdClosed() {
                    // Observers of the caller-supplied URI are notified before closing; a missing
                    // or empty extra skips the notification.
                    String contentUriStr = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                    if (!TextUtils.isEmpty(contentUriStr)) {
                         getContentResolver().notifyChange(Uri.parse(contentUriStr), null);
                    }
                    finish();
               }
          });
          setContentView(boostView);
          String buttonText = getString(R.string.yu);
          String titleText = getString(R.string.vr);
          String typeFrom = getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM");
          // The boost starts before usage data is known, and the usage text is filled in later,
          // possibly from the asynchronous query.
          boostView.startBoost(typeFrom, titleText, buttonText, new FastBoostView.BoostActionListener() {
               @Override
               public void onBoostFinished() {
                    finish();
               }

               @Override
               public void onBoostStarted() {

               }
          });
          ArrayList<HSAppUsageInfo> appUsageInfoList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
          // A null or empty list falls through to the live usage query.
          if (appUsageInfoList != null && !appUsageInfoList.isEmpty()) {
               long totalMinuteUsage = 0;
               List<HSAppMemory> runningAppList = new ArrayList<>();
               for (HSAppUsageInfo info : appUsageInfoList) {
                    totalMinuteUsage += info.getUsageMinutes();
                    runningAppList.add(new HSAppMemory(info.getPackageName()));
               }
               // Example: 125 minutes gives 2 h 5 min and uses the hours-and-minutes string. 120
               // gives 2 h 0 min and uses the hours-only string. 45 gives 0 h and uses the
               // minutes-only string, which also covers a total of 0.
               long hours = totalMinuteUsage / 60;
               long minutes = totalMinuteUsage % 60;
               String appLastUsageTime = "";
               if (hours > 0) {
                    if (minutes > 0) {
                         appLastUsageTime = getString(R.string.abt, hours, minutes);
                    } else {
                         appLastUsageTime = getString(R.string.abs, hours);
                    }
               } else {
                    appLastUsageTime = getString(R.string.abr, minutes);
               }
               boostView.setUsageText(appLastUsageTime);
               cleanAppMemory(runningAppList);
          } else {
               // The filter is set on the shared monitor before the query starts, so this query
               // uses it.
               AppUsageMonitor.getInstance().setUsageFilter(AppUsageQueryUtils.createUsageFilter(false));
               AppUsageMonitor.getInstance().startQuery(new AppUsageListener() {
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                         // On failure the usage text is cleared and no memory clean runs.
                         boostView.setUsageText("");
                    }

                    @Override
                    public void onSucceeded(List<HSAppUsageInfo> usageInfos) {
                         // Sums and formats the same way as the intent-extra path.
                         long totalMinuteUsage = 0;
                         List<HSAppMemory> runningAppList = new ArrayList<>();
                         for (HSAppUsageInfo info : usageInfos) {
                              totalMinuteUsage += info.getUsageMinutes();
                              runningAppList.add(new HSAppMemory(info.getPackageName()));
                         }
                         long hours = totalMinuteUsage / 60;
                         long minutes = totalMinuteUsage % 60;
                         String appLastUsageTime = "";
                         if (hours > 0) {
                              if (minutes > 0) {
                                   appLastUsageTime = getString(R.string.abt, hours, minutes);
                              } else {
                                   appLastUsageTime = getString(R.string.abs, hours);
                              }
                         } else {
                              appLastUsageTime = getString(R.string.abr, minutes);
                         }
                         boostView.setUsageText(appLastUsageTime);
                         cleanAppMemory(runningAppList);
                    }
               });
          }
     }

     @Override
     protected void onDestroy() {
          super.onDestroy();
          // Frees the view created in onCreate.
          boostView.release();
     }
}
