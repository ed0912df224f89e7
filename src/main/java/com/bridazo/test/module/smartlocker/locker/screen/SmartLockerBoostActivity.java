/*
 * Shows a boost view over the lock screen and runs a cleaning job chosen by the
 * EXTRA_KEY_BOOST_TYPE extra, which defaults to 1. Type 2 reads recent app usage, shows the total
 * usage time and cleans those apps. Every other type scans memory, shows a result message (freed
 * size for 1, a cooling result for 3) and then cleans the scanned processes. When the view's ad
 * closes, the content URI from the intent is notified and the activity finishes. Dismissing the
 * view also finishes the activity, and onDestroy cancels the view.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.common.HSAppFilter;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.fastboost.FastBoostView;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.utils.FileSizeFormatter;
import com.ralrilin.privacy.AppUsageMonitor;
import com.ralrilin.privacy.CpuCoolerManager;
import com.ralrilin.privacy.MemoryCleaner;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmartLockerBoostActivity extends BaseActivity {

	/**
	 * Set once in onCreate from the intent. It picks both the label text and which job runs.
	 */
	private int boostType;
	FastBoostView boostView;

	@Override
	public final int getThemeResId() {
		return R.style.mu;
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 removes the exit animation, so the boost screen disappears at once.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		//don't quit by BACK
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		boostView = new FastBoostView(SmartLockerBoostActivity.this);
		boostView.setAdListener(new FastBoostView.AdListener() {
			@Override
			public final void onAdClosed() {
				// Observers of the URI passed as EXTRA_KEY_CONTENT_URI are notified with no
				// observer excluded (null), then the screen closes.
				getContentResolver().notifyChange(Uri.parse(getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI")), null);
				finish();
			}
		});
		setContentView(boostView);
		// Types 2 and 3 get their own label; 1 and any other value get the memory label.
		boostType = getIntent().getIntExtra("EXTRA_KEY_BOOST_TYPE", 1);
		int boostIconResId = R.string.yu, actionStringResId;
		switch (boostType) {
			case 2:
				actionStringResId = R.string.vr;
				break;
			case 3:
				actionStringResId = R.string.vt;
				break;
			default:
				actionStringResId = R.string.smart_locker_boosting_memory;
				break;
		}
		boostView.show("SmartLock_Tips", getString(actionStringResId), getString(boostIconResId), new FastBoostView.DismissListener() {
			@Override
			public final void onDismiss() {
				finish();
			}

			@Override
			public final void onBackPressed() {
			}
		});
		switch (boostType) {
			case 2:
				// The filter is set before the listener is added, so the usage report uses the
				// queried app list.
				AppUsageMonitor.SingletonHolder.getInstance().setFilter(new HSAppFilter().a(AppUsageQueryUtils.queryAppList(false)));
				AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new AppUsageMonitor.AppUsageListener() {
					@Override
					public final void onAppUsage(List<HSAppUsageInfo> list) {
						// Durations are summed and split by 60. For example, 125 gives 2 and 5 and
						// uses abt. 120 gives 2 and 0 and uses abs. 45 gives 0 and 45 and uses
						// abr. An empty list gives 0 and uses abr.
						long usageTotalInSeconds = 0L;
						List<HSAppMemory> allRecentAppList = new ArrayList<>();
						for (HSAppUsageInfo usage : list) {
							usageTotalInSeconds += usage.getUsageDuration();
							// Each used package is wrapped as an HSAppMemory so the same list can
							// be passed to startClean.
							allRecentAppList.add(new HSAppMemory(usage.getPackageName()));
						}
						long minutes = usageTotalInSeconds / 60;
						long seconds = usageTotalInSeconds % 60;
						String hibernateDesc;
						if (minutes > 0) {
							if (seconds > 0) {
								hibernateDesc = getString(R.string.abt, minutes, seconds);
							} else {
								hibernateDesc = getString(R.string.abs, minutes);
							}
						} else {
							hibernateDesc = getString(R.string.abr, seconds);
						}
						boostView.setMessage(hibernateDesc);
						// The usage message is already shown before cleaning starts; the cleaning
						// callbacks do nothing.
						MemoryCleaner.getInstance().startClean(allRecentAppList, new MemoryCleaner.CleanListener() {
							@Override
							public final void onSucceeded(List<HSAppMemory> processList, long boostedMemorySize) {
							}

							@Override
							public final void onProgressUpdated(int clearPercentage, int boostedProcessCount, HSAppMemory processInfo) {
							}

							@Override
							public final void onStarted() {
							}

							@Override
							public final void onFailed(int errorCode, String errorMsg) {
							}
						}, null);
					}

					@Override
					public final void onError(int errorCode, String errorMsg) {
						// On error the message is cleared instead of showing a partial result.
						boostView.setMessage("");
					}
				});
				break;
			default:
				// This branch runs for type 1, type 3 and any other value. The filter must be on
				// the cleaner before startScan.
				MemoryCleaner.getInstance().setFilter(new HSAppFilter().a(AppUsageQueryUtils.queryAppList(false)));
				// A final local copy lets the anonymous listener read the type captured when the
				// scan starts.
				final int type = boostType;
				MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
					@Override
					public final void onSucceeded(List<HSAppMemory> processList, long boostedMemorySize) {
						// Types other than 1 and 3 keep this empty message.
						CharSequence resultTip = "";
						if (type == 1) {
							String boostedSizeTips = new FileSizeFormatter(boostedMemorySize).sizeWithUnit;
							SpannableString boostedSizeAndTips = new SpannableString(boostedSizeTips + getString(R.string.abz));
							// Only the size text is bold. If the size text is 6 characters long,
							// characters 0 to 5 are bold and the suffix from abz stays plain.
							boostedSizeAndTips.setSpan(new StyleSpan(Typeface.BOLD), 0, boostedSizeTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							resultTip = boostedSizeAndTips;
						} else if (type == 3) {
							if (CpuCoolerManager.isCooledDown()) {
								resultTip = getString(R.string.abx);
							} else {
								boolean isCelsius = SettingProvider.isCelsiusTemperatureUnit(SmartLockerBoostActivity.this);
								// The degrees the last cool down took off: a difference, so Fahrenheit
								// only scales it by 1.8.
								int temperature = CpuCoolerManager.getCooledDegrees();
								// For example, 10 degrees shows as 18 in Fahrenheit, and 7 becomes
								// 12.6, which rounds to 13.
								temperature = Math.round(isCelsius ? temperature : temperature * 1.8F);
								// nextInt(20) returns 0 to 19, so the score is between 50 and 69.
								int scorePercentage = (new Random()).nextInt(20) + 50;
								resultTip = getString(R.string.abq, temperature, isCelsius ? getString(R.string.adw) : getString(R.string.adx), scorePercentage);
							}
						}
						boostView.setMessage(resultTip);
						// The processes found by the scan are cleaned after the message is set;
						// the callbacks of this clean do nothing.
						MemoryCleaner.getInstance().startClean(processList, new MemoryCleaner.CleanListener() {
							@Override
							public final void onSucceeded(List<HSAppMemory> processList, long boostedMemorySize) {
							}

							@Override
							public final void onProgressUpdated(int clearPercentage, int boostedProcessCount, HSAppMemory processInfo) {
							}

							@Override
							public final void onStarted() {
							}

							@Override
							public final void onFailed(int errorCode, String errorMsg) {
							}
						}, null);
					}

					@Override
					public final void onProgressUpdated(int clearPercentage, int boostedProcessCount, HSAppMemory processInfo) {
					}

					@Override
					public final void onStarted() {
					}

					@Override
					public final void onFailed(int errorCode, String errorMsg) {
						// A failed scan clears the message and starts no clean.
						boostView.setMessage("");
					}
				});
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// boostView is created in onCreate, so it is non-null here. Cancelling it stops the view's
		// work when the activity goes away.
		boostView.cancel();
	}
}
