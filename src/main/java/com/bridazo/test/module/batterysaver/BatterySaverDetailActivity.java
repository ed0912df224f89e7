/*
 * Shows the battery saver detail screen. The shared app usage list from BatterySaverManager is
 * split into two checkable groups, the total saved minutes of the checked apps set the optimize
 * button, and tapping the button runs a clean. onCreate wires the views, the header collapse
 * effects and the click handling, and builds the adapter. onResume either plays a slide-in and
 * then a color fade-in when the intent's need_animation extra is set, or shows everything at once
 * and attaches the adapter. startCleanProgress animates the list away, then force-stops apps
 * through the accessibility clean agent (mode 0) or runs a memory clean (mode 1), removing each
 * finished app from the shared list and reporting to CleanProgress. updateView and showDonePage
 * rebuild the screen or hand off to the done page once nothing is left.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.device.clean.accessibility.AccessibilityCleanManager;
import com.tormerio.device.clean.accessibility.AccessibilityTaskService;
import com.tormerio.device.clean.accessibility.agent.AccessibilityCleanAgent;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.manager.AppMemoryCleanListener;
import com.tormerio.device.clean.memory.manager.AppMemoryCleanManager;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.common.battery.BatteryTimeEstimator;
import com.tormerio.device.common.service.ServiceBinder;
import com.tormerio.device.common.utils.ServiceUtils;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.batterysaver.item.AppGroupItem;
import com.bridazo.test.module.batterysaver.item.AppItem;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.permission.PermissionManager;
import com.bridazo.test.utils.ColorUtils;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotConfig;
import net.vallara.common.analytics.AppcloudAnalytics;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatterySaverDetailActivity extends BaseActivity2 {
	private RelativeLayout contentLayout;
	private ViewGroup rootLayout;
	AppBarLayout appBarLayout;
	private Toolbar toolbar;
	RecyclerView recyclerView;
	/**
	 * Both groups are recreated by every buildItems call, and the other methods read their checked
	 * AppItems, so buildItems must run before updateOptimizeButton or startCleanProgress.
	 */
	AppGroupItem groupOneAdapter;
	AppGroupItem groupTwoAdapter;
	private FlexibleAdapter adapter;
	/**
	 * Created anew for each clean; its state field is checked so that no new clean starts while
	 * the current one has state 1.
	 */
	CleanProgress cleanProgress;
	RelativeLayout headerLayout;
	private RelativeLayout bottomLayout;
	private TextView summaryView;
	private RelativeLayout footerLayout;
	private View dividerView;
	private FlashButton optimizeButton;
	/**
	 * Kept so onPause can cancel an unfinished slide-in.
	 */
	private AnimatorSet animatorSet;
	/**
	 * Kept so onPause can cancel an unfinished fade-in.
	 */
	private ObjectAnimator alphaAnimator;
	/**
	 * Runs the delayed mode 0 clean after the permission alert; onPause drops anything still
	 * queued on it.
	 */
	private Handler handler = new Handler();
	/**
	 * Posted by onResume 250 ms after the slide-in; fades the content in while blending the page
	 * colors from R.color.c2 to the color SavedTimeFormatter picks for the number of grouped apps.
	 */
	private Runnable fadeInRunnable = new Runnable() {
		@Override
		public final void run() {
			alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f);
			alphaAnimator.setDuration(100).setInterpolator(new LinearInterpolator());
			final int startColor = getResources().getColor(R.color.c2);
			final int endColor = SavedTimeFormatter.getColorForAppCount(groupOneAdapter.getAppItemCount() + groupTwoAdapter.getAppItemCount());
			alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				int startRed = Color.red(startColor);
				int startGreen = Color.green(startColor);
				int startBlue = Color.blue(startColor);
				int endRed = Color.red(endColor);
				int endGreen = Color.green(endColor);
				int endBlue = Color.blue(endColor);

				@Override
				public final void onAnimationUpdate(ValueAnimator animation) {
					// Each channel moves linearly with the animated fraction. For example, start
					// red 200 and end red 100 at fraction 0.5 give 200 + (int)(-100 * 0.5) = 150.
					// All three views and the status bar get the same blended color.
					int newRed = startRed + (int) ((endRed - startRed) * (float) animation.getAnimatedValue());
					int newGreen = startGreen + (int) ((endGreen - startGreen) * (float) animation.getAnimatedValue());
					int newBlue = startBlue + (int) ((endBlue - startBlue) * (float) animation.getAnimatedValue());
					rootLayout.setBackgroundColor(Color.rgb(newRed, newGreen, newBlue));
					appBarLayout.setBackgroundColor(Color.rgb(newRed, newGreen, newBlue));
					toolbar.setBackgroundColor(Color.rgb(newRed, newGreen, newBlue));
					StatusBarUtils.setStatusBarColor(BatterySaverDetailActivity.this, Color.rgb(newRed, newGreen, newBlue));
				}
			});
			alphaAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public final void onAnimationEnd(Animator animation) {
					// When the fade ends, only the root turns white; the app bar, toolbar and
					// status bar keep the final blended color.
					rootLayout.setBackgroundColor(Color.WHITE);
				}
			});
			alphaAnimator.start();
		}
	};
	/**
	 * Posted by onResume when the animation extra is set; both layouts start one list height below
	 * their place and slide up together over 300 ms.
	 */
	private Runnable slideInRunnable = new Runnable() {
		@Override
		public final void run() {
			// Made visible here because onResume hid them before posting this runnable.
			contentLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);

			ObjectAnimator animator1 = ObjectAnimator.ofFloat(contentLayout, "translationY", recyclerView.getHeight(), 0f);
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(recyclerView, "translationY", recyclerView.getHeight(), 0f);
			// Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
			// cancelled slide-in, such as one stopped by onPause, from attaching the adapter or
			// showing the button.
			animator2.addListener(new AnimatorListenerAdapter() {
				private boolean cancelled = false;

				@Override
				public final void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
					cancelled = true;
				}

				@Override
				public final void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					cancelled = false;
				}

				@Override
				public final void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (!cancelled) {
						// The adapter is attached only after the slide finishes, so the list
						// content appears once the motion is over.
						recyclerView.setAdapter(adapter);
						optimizeButton.setVisibility(View.VISIBLE);
						// Only lists longer than 9 apps get the footer, the same threshold
						// onCreate and onResume use. It slides in over 200 ms, starting offset by
						// its own width, and becomes visible as the slide starts.
						if (BatterySaverManager.getInstance().appUsageInfos.size() > 9) {
							ObjectAnimator animatorFooter = ObjectAnimator.ofFloat(footerLayout, "translationY", footerLayout.getWidth(), 0);
							animatorFooter.setDuration(200);
							animatorFooter.addListener(new AnimatorListenerAdapter() {
								@Override
								public final void onAnimationStart(Animator animation) {
									super.onAnimationStart(animation);
									footerLayout.setVisibility(View.VISIBLE);
								}
							});
							animatorFooter.start();
						}
					}
				}
			});

			animatorSet = new AnimatorSet();
			animatorSet.playTogether(animator1, animator2);
			animatorSet.setDuration(300);
			animatorSet.start();
		}
	};

	/**
	 * Starts a clean of the checked apps: mode 0 force-stops them through the accessibility clean
	 * agent, mode 1 runs a memory clean, and any other mode only plays the exit animation. The
	 * clean itself begins in the end callback of the 300 ms list slide. Meanwhile the app bar
	 * fades, the header lifts and the progress view is shown at once.
	 */
	private void startCleanProgress(final int mode) {
		if (cleanProgress == null || cleanProgress.state != 1) {
			// Number of checked apps across both groups
			int selectedCount = 0;
			for (AppItem item : groupOneAdapter.getAppItems()) {
				if (item.checked) {
					selectedCount++;
				}
			}
			for (AppItem item : groupTwoAdapter.getAppItems()) {
				if (item.checked) {
					selectedCount++;
				}
			}
			// The number of checked apps sizes the new progress view; it may be zero, in which
			// case both mode branches go straight to the done page.
			cleanProgress = new CleanProgress(BatterySaverDetailActivity.this, selectedCount);
			final ObjectAnimator animator1 = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, -100);
			animator1.setDuration(300);
			animator1.addListener(new AnimatorListenerAdapter() {
				private int totalSize = 0;

				@Override
				public final void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Resets the translations and the app bar alpha changed by the exit animation,
					// so the page looks normal again once it is shown after the clean.
					recyclerView.setTranslationY(0);
					headerLayout.setTranslationY(0);
					appBarLayout.setAlpha(1f);
					// 0: force stop through the accessibility service, 1: memory clean
					switch (mode) {
					case 0:
						// packageNames and memories are parallel lists filled in the same group
						// order, so index i in one matches index i in the other.
						final List<String> packageNames = new ArrayList<>();
						final List<Integer> memories = new ArrayList<>();
						for (AppItem item : groupOneAdapter.getAppItems()) {
							if (item.checked) {
								packageNames.add(item.appInfo.getPackageName());
								memories.add(item.appInfo.getSavedMinutes());
							}
						}

						for (AppItem item : groupTwoAdapter.getAppItems()) {
							if (item.checked) {
								packageNames.add(item.appInfo.getPackageName());
								memories.add(item.appInfo.getSavedMinutes());
							}
						}
						// With nothing checked, the done page opens with an empty saved time text
						// and no clean is started.
						if (packageNames.isEmpty()) {
							DonePageLauncher.start(BatterySaverDetailActivity.this, "BatterySaver", getString(R.string.dx), getString(R.string.yu), "");
						} else {
							// startIgnoreLockOnApp is called for the settings package before the
							// agent runs, and stopIgnoreLockOnApp is called both on success and on
							// failure, so either outcome undoes it.
							AppLockProvider.startIgnoreLockOnApp("com.android.settings");
							AccessibilityCleanManager accService = AccessibilityCleanManager.SingletonHolder.getInstance();
							AccessibilityCleanManager.CleanListener manageListener = new AccessibilityCleanManager.CleanListener() {
								@Override
								public final void onProgressUpdated(int currentBatch, int totalBatch, String packageName) {
									// Drops the finished package from the shared usage list;
									// breaking right after the removal stops the for-each loop
									// from going on over a list it has just changed.
									for (HSAppUsageInfo appUsageInfo : BatterySaverManager.getInstance().appUsageInfos) {
										if (appUsageInfo.getPackageName().equals(packageName)) {
											BatterySaverManager.getInstance().appUsageInfos.remove(appUsageInfo);
											break;
										}
									}
									// currentBatch indexes the next package, and currentBatch - 1
									// the one just finished. With 3 packages, batch 1 shows
									// package index 1 with the minutes of index 0, and batch 3 is
									// skipped because onSucceeded reports the last entry.
									if (currentBatch < totalBatch) {
										cleanProgress.updateProgress(packageNames.get(currentBatch), memories.get(currentBatch - 1));
									}
								}

								@Override
								public final void onSucceeded() {
									// Passes null as the next name with the minutes of the last
									// package, then records the optimized flags and the time.
									cleanProgress.updateProgress(null, memories.get(packageNames.size() - 1));
									BatterySaverContentProvider.setOptimized(true);
									BatterySaverContentProvider.setRecentlyOptimized(true);
									BatterySaverContentProvider.setLastOptimizeTime(System.currentTimeMillis());
									AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
								}

								@Override
								public final void onFailed(int i, String s) {
									new StringBuilder("Battery force stop clean failed i = ").append(i).append(", s = ").append(s);
									cleanProgress.onCleanFailed();
									AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
								}
							};
							new StringBuilder("start action:16 list size =  ").append(packageNames.size());
							// Start a new agent unless one is already running
							if (accService.agent == null || !accService.agent.running.get()) {
								accService.agent = new AccessibilityCleanAgent();
								final AccessibilityCleanAgent accAgent = accService.agent;
								// The compare-and-set marks the new agent as running; if it was
								// already marked, the listener is told through a posted notifier
								// instead of the agent being configured.
								if (!accAgent.running.compareAndSet(false, true)) {
									ServiceUtils.getHandler((Handler) null).post(new AccessibilityCleanAgent.AlreadyRunningNotifier(accAgent, manageListener));
								} else {
									// Sets the listener, up to 5 retries, the service handler and
									// action 16, then resets the clean list and counters before
									// binding the task service that carries out the work.
									accAgent.listener = manageListener;
									accAgent.maxRetryCount = 5;
									accAgent.handler = ServiceUtils.getHandler((Handler) null);
									accAgent.action = 16;
									if (packageNames.isEmpty()) {
										accAgent.notifyFailed(3, "clean list is empty");
									} else {
										accAgent.cleanList.clear();
										accAgent.cleanList.addAll(packageNames);
										accAgent.totalCount = packageNames.size();
										accAgent.cleanedCount = 0;
										final ServiceBinder sb = new ServiceBinder();
										Intent intent = new Intent(HSApplication.getContext(), AccessibilityTaskService.class);
										sb.bind(intent, new AccessibilityCleanAgent.TaskServiceCallback(accAgent, sb));
									}
								}
							} else {
								ServiceUtils.getHandler((Handler) null).post(new AccessibilityCleanManager.BusyNotifier(accService, manageListener));
							}
							// packageNames is non-empty in this branch, so the first package is
							// shown at once, whether the agent started or the busy path was taken.
							cleanProgress.startProgress(packageNames.get(0), true);
						}
						break;
					case 1:
						final List<HSAppMemory> packages = new ArrayList<>();
						// totalSize lives on the listener object and is reset here so the sum
						// covers only the apps checked for this clean; for example, 30 and 45
						// saved minutes give 75 for the final update.
						totalSize = 0;
						for (AppItem item : groupOneAdapter.getAppItems()) {
							if (item.checked) {
								HSAppMemory hsAppMemory = new HSAppMemory(item.appInfo.getPackageName());
								totalSize += item.appInfo.getSavedMinutes();
								packages.add(hsAppMemory);
							}
						}

						for (AppItem item : groupTwoAdapter.getAppItems()) {
							if (item.checked) {
								HSAppMemory hsAppMemory = new HSAppMemory(item.appInfo.getPackageName());
								totalSize += item.appInfo.getSavedMinutes();
								packages.add(hsAppMemory);
							}
						}
						if (packages.isEmpty()) {
							DonePageLauncher.start(BatterySaverDetailActivity.this, "BatterySaver", getString(R.string.dx), getString(R.string.yu), "");
						} else {
							AppMemoryCleanManager memoryCleanManager = AppMemoryCleanManager.getInstance();
							// Unlike mode 0, progress starts in onStarted rather than right away.
							memoryCleanManager.startClean(packages, new AppMemoryCleanListener() {
								@Override
								public final void onProgressUpdated(int currentBatch, int totalBatch, HSAppMemory appMemory) {
									for (HSAppUsageInfo appUsageInfo : BatterySaverManager.getInstance().appUsageInfos) {
										if (appUsageInfo.getPackageName().equals(appMemory.getPackageName())) {
											BatterySaverManager.getInstance().appUsageInfos.remove(appUsageInfo);
											break;
										}
									}
									// As in mode 0, currentBatch indexes the next package; these
									// per-app updates carry 0 minutes, and the whole total arrives
									// in onSucceeded.
									if (currentBatch < totalBatch) {
										cleanProgress.updateProgress(packages.get(currentBatch).getPackageName(), 0);
									}
								}

								@Override
								public final void onSucceeded(List<HSAppMemory> scannedMemorys, long totalMemory) {
									cleanProgress.updateProgress(null, totalSize);
									BatterySaverContentProvider.setOptimized(true);
									BatterySaverContentProvider.setRecentlyOptimized(true);
									BatterySaverContentProvider.setLastOptimizeTime(System.currentTimeMillis());
								}

								@Override
								public final void onFailed(int i, String s) {
									new StringBuilder("Battery clean failed i = ").append(i).append("string = ").append(s);
									cleanProgress.onCleanFailed();
								}

								@Override
								public final void onStarted() {
									cleanProgress.startProgress(packages.get(0).getPackageName(), false);
								}
							}, null);
						}
						break;
					default:
						break;
					}
				}
			});
			animator1.start();

			final ObjectAnimator animator2 = ObjectAnimator.ofFloat(appBarLayout, "alpha", 1f, 0f);
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(headerLayout, "translationY", 0, -100);
			AnimatorSet animatorSet2 = new AnimatorSet();
			animatorSet2.setDuration(200);
			animatorSet2.playTogether(animator2, animator3);
			animatorSet2.start();

			cleanProgress.show();
		}
	}

	/**
	 * Rebuilds both groups from the shared usage list and returns only the non-empty ones, group
	 * one first; a null list finishes the activity and returns null.
	 */
	private List<eu.davidea.flexibleadapter.b.c_2> buildItems() {
		if (BatterySaverManager.getInstance().appUsageInfos == null) {
			finish();
			return null;
		}
		List<eu.davidea.flexibleadapter.b.c_2> items = new ArrayList<>();
		groupOneAdapter = new AppGroupItem(this, 1, true);
		groupTwoAdapter = new AppGroupItem(this, 2, false);

		AppWhitelist whitelist = new AppWhitelist();
		for (HSAppUsageInfo appUsageInfo : BatterySaverManager.getInstance().appUsageInfos) {
			// The first matching rule decides. A force-protected package goes to group two even if
			// it is also force-cleanable, and a force-cleanable one goes to group one even if it
			// is recent, an input method, a launcher or an alarm app. A true flag puts the app in
			// group two, otherwise group one.
			boolean hasBackgroundUsage = false;
			if (whitelist.forceProtectedPackages.contains(appUsageInfo.getPackageName())) {
				hasBackgroundUsage = true;
			} else if (whitelist.forceCleanablePackages.contains(appUsageInfo.getPackageName())) {
				hasBackgroundUsage = false;
			} else if (appUsageInfo.isRecentApp()) {
				hasBackgroundUsage = true;
			} else if (whitelist.protectedPackages.contains(appUsageInfo.getPackageName())) {
				hasBackgroundUsage = true;
			} else if (appUsageInfo.isInputApp()) {
				hasBackgroundUsage = true;
			} else if (appUsageInfo.isLauncherApp()) {
				hasBackgroundUsage = true;
			} else if (appUsageInfo.isAlarmApp()) {
				hasBackgroundUsage = true;
			} else if (appUsageInfo.isMusicPlayer() && whitelist.protectMusicPlayers) {
				hasBackgroundUsage = true;
			} else if (appUsageInfo.isSysApp() && !appUsageInfo.isLaunchable()) {
				hasBackgroundUsage = true;
			}
			// Each AppItem gets the same number as the group it joins and is linked back to that
			// group with setGroup.
			if (hasBackgroundUsage) {
				AppItem item = new AppItem(BatterySaverDetailActivity.this, 2, appUsageInfo);
				groupTwoAdapter.addAppItem(item);
				item.setGroup(groupTwoAdapter);
			} else {
				AppItem item = new AppItem(BatterySaverDetailActivity.this, 1, appUsageInfo);
				groupOneAdapter.addAppItem(item);
				item.setGroup(groupOneAdapter);
			}
		}
		if (groupOneAdapter.getAppItemCount() > 0) {
			items.add(groupOneAdapter);
		}
		if (groupTwoAdapter.getAppItemCount() > 0) {
			items.add(groupTwoAdapter);
		}
		return items;
	}

	/**
	 * Called with the minutes saved so far. An empty shared list means every app was handled, so
	 * the done page opens; otherwise the page is recolored for the remaining count, the list
	 * rebuilt and the button text recomputed.
	 */
	public final void updateView(int savedBatteryInMinutes) {
		if (BatterySaverManager.getInstance().appUsageInfos.isEmpty()) {
			showDonePage(savedBatteryInMinutes);
		} else {
			int endColor = SavedTimeFormatter.getColorForAppCount(BatterySaverManager.getInstance().appUsageInfos == null ? 0 : BatterySaverManager.getInstance().appUsageInfos.size());
			rootLayout.setBackgroundColor(endColor);
			appBarLayout.setBackgroundColor(endColor);
			toolbar.setBackgroundColor(endColor);
			StatusBarUtils.setStatusBarColor(BatterySaverDetailActivity.this, endColor);
			adapter.a(buildItems());
			updateOptimizeButton();
		}
	}

	/**
	 * Formats the saved minutes twice: a short text stored through BatterySaverContentProvider and
	 * a localized text passed to the done page, after which this activity finishes. For 125
	 * minutes, hour is 2 and minutes 5, giving "2h 5m"; 60 gives "1h"; for 45 the hour part is
	 * empty, so the stored text is " 45m" with a leading space; 0 gives an empty string.
	 */
	public final void showDonePage(int savedBatteryInMinutes) {
		findViewById(R.id.o0).setVisibility(View.VISIBLE);
		String hourText = "";
		int hour = savedBatteryInMinutes / 60;
		if (hour > 0) {
			hourText = hour + "h";
		}
		int minutes = savedBatteryInMinutes % 60;
		if (minutes > 0) {
			hourText = hourText + " " + minutes + "m";
		}
		BatterySaverContentProvider.setSavedTimeText(hourText);
		rootLayout.setBackgroundColor(ColorUtils.getPrimaryColor());
		toolbar.setVisibility(View.GONE);
		optimizeButton.setVisibility(View.GONE);

		String savedTimeText = "";
		// The done page text picks a resource by which parts are non-zero; with hour 0 the minutes
		// resource is used even when minutes is 0.
		if (hour > 0) {
			if (minutes > 0) {
				savedTimeText = getString(R.string.dn, hour, minutes);
			} else {
				savedTimeText = getString(2131820706, hour);
			}
		} else {
			savedTimeText = getString(R.string.dq, minutes);
		}
		DonePageLauncher.start(BatterySaverDetailActivity.this, "BatterySaver", getString(R.string.dx), getString(R.string.yu), savedTimeText);
		finish();
	}

	/**
	 * Sums the saved minutes of the checked apps in both groups and sets the button text,
	 * background and clickability; with none checked it shows R.string.dk and turns off clicks.
	 * Does nothing when the shared list is null.
	 */
	public final void updateOptimizeButton() {
		if (BatterySaverManager.getInstance().appUsageInfos != null) {
			boolean hasSelected = false;
			int usedTimeMinutes = 0;
			for (AppItem item : groupOneAdapter.getAppItems()) {
				if (item.checked) {
					hasSelected = true;
					usedTimeMinutes += item.appInfo.getSavedMinutes();
				}
			}
			for (AppItem item : groupTwoAdapter.getAppItems()) {
				if (item.checked) {
					hasSelected = true;
					usedTimeMinutes += item.appInfo.getSavedMinutes();
				}
			}
			if (hasSelected) {
				// For example, 90 minutes gives hour 1 and minutes 30 and uses R.string.dm; 120
				// gives hour 2, minutes 0 and R.string.dl; 40 gives hour 0 and R.string.dp.
				// Locale.ENGLISH keeps the number formatting the same whatever the device locale.
				int hour = usedTimeMinutes / 60;
				int minutes = usedTimeMinutes % 60;
				String optimizeButtonText;
				if (hour == 0) {
					optimizeButtonText = String.format(Locale.ENGLISH, getString(R.string.dp), minutes);
					optimizeButton.setText(optimizeButtonText);
				} else if (minutes == 0) {
					optimizeButtonText = String.format(Locale.ENGLISH, getString(R.string.dl), hour);
					optimizeButton.setText(optimizeButtonText);
				} else {
					optimizeButtonText = String.format(Locale.ENGLISH, getString(R.string.dm), hour, minutes);
					optimizeButton.setText(optimizeButtonText);
				}
				optimizeButton.setBackgroundResource(R.drawable.tv);
				optimizeButton.setClickable(true);
			} else {
				optimizeButton.setText(getString(R.string.dk));
				optimizeButton.setBackgroundResource(R.drawable.d6);
				optimizeButton.setClickable(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq);
		DonePageLauncher.prepare();
		// With the window background cleared, the root layout's color, set at the end of onCreate,
		// is the visible background.
		getWindow().setBackgroundDrawable(null);
		toolbar = findViewById(com.facebook.ads.R.id.toolbar);
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
		toolbar.setTitle(getString(R.string.dx));
		setSupportActionBar(toolbar);
		rootLayout = findViewById(R.id.gg);
		appBarLayout = findViewById(R.id.gh);
		contentLayout = findViewById(R.id.dh);
		headerLayout = findViewById(R.id.aqj);
		bottomLayout = findViewById(R.id.y4);
		summaryView = findViewById(R.id.y3);
		footerLayout = findViewById(R.id.hg);
		dividerView = findViewById(R.id.h3);
		// The footer starts hidden. It is shown here only for lists over 9 apps opened without the
		// animation extra; otherwise the slide-in or onResume shows it.
		footerLayout.setVisibility(View.INVISIBLE);
		if (BatterySaverManager.getInstance().appUsageInfos != null && BatterySaverManager.getInstance().appUsageInfos.size() <= 9) {
			int offsetDistance = getResources().getDimensionPixelSize(R.dimen.bs);
			// Short lists of 9 or fewer apps push the header, bottom section and divider down by
			// half of R.dimen.bs; a 120 px dimension gives 60 px.
			headerLayout.setTranslationY(offsetDistance / 2);
			bottomLayout.setTranslationY(offsetDistance / 2);
			dividerView.setTranslationY(offsetDistance / 2);
		} else if (!getIntent().getBooleanExtra("need_animation", false)) {
			footerLayout.setVisibility(View.VISIBLE);
		}
		appBarLayout.a(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// Shrinks and fades the header area as the app bar collapses, reaching 0 once the
				// offset passes (range - 100) / 1.8. With a scroll range of 400, offset -100 gives
				// 1 - 180 / 300 = 0.4, and offset -200 gives a negative value clamped to 0.
				float ratio = 1.0f - (Math.abs(verticalOffset) * 1.8f / (appBarLayout.getTotalScrollRange() - 100));
				if (ratio < 0) {
					ratio = 0;
				}
				if (ratio >= 0) {
					headerLayout.setScaleX(ratio);
					headerLayout.setScaleY(ratio);

					headerLayout.setAlpha(ratio);
					bottomLayout.setAlpha(ratio);
					footerLayout.setAlpha(ratio);
					dividerView.setAlpha(ratio);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// On Lollipop and later, the toolbar gets a 4 dp elevation only when the app
					// bar is fully collapsed.
					if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
						toolbar.setElevation(DimenUtils.dpToPx(4));
					} else {
						toolbar.setElevation(0);
					}
				}
			}
		});

		recyclerView = findViewById(R.id.anp);
		optimizeButton = findViewById(R.id.afw);

		// The button flashes 5 times only on the first visit; the preference is then set so later
		// visits skip the flash.
		if (!PreferenceStore.getInstance(this, "optimizer_battery_saver").getBoolean("PREF_KEY_FIRST_COME_IN_BATTERY_DETAIL", false)) {
			optimizeButton.setRepeatCount(5);
			optimizeButton.startFlash();
			PreferenceStore.getInstance(this, "optimizer_battery_saver").putBoolean("PREF_KEY_FIRST_COME_IN_BATTERY_DETAIL", true);
		}

		optimizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Without the permission, the alert is offered only while it has been shown fewer
				// times than the remote limit (default 2), alerts are enabled for
				// BATTERY_SAVER_CLICK and no request is in progress; every other path falls back
				// to the memory clean (mode 1). With the permission, mode 0 runs at once.
				if (!PermissionManager.getInstance().isPermissionGranted()) {
					PreferenceStore sf = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_battery_saver");
					int alertedTimes = sf.getInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", 0);
					new StringBuilder("acc_battery_limit_time:").append((int) AutopilotConfig.getDouble("topic-1522824274331-132",
							"acc_battery_limit_time", 2.0));
					if (alertedTimes < (int) AutopilotConfig.getDouble("topic-1522824274331-132", "acc_battery_limit_time", 2.0)) {
						if (PermissionManager.getInstance().isAlertEnabled("BATTERY_SAVER_CLICK")) {
							if (!PermissionManager.getInstance().isRequesting()) {
								// The shown count is saved before the alert opens, so it counts
								// toward the limit whatever the user picks.
								alertedTimes++;
								sf.putInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", alertedTimes);
								PermissionManager.getInstance().showPermissionAlert(BatterySaverDetailActivity.this, new Runnable() {
									@Override
									public final void run() {
										// This first runnable brings the activity back to the top
										// with CLEAR_TOP and SINGLE_TOP, then waits 500 ms before
										// the force-stop clean; the second runnable runs the
										// memory clean instead.
										startActivity(new Intent(BatterySaverDetailActivity.this, BatterySaverDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
												Intent.FLAG_ACTIVITY_SINGLE_TOP));
										handler.postDelayed(new Runnable() {
											@Override
											public final void run() {
												startCleanProgress(0);
											}
										}, 500);
									}
								}, new Runnable() {
									@Override
									public final void run() {
										startCleanProgress(1);
									}
								}, getString(R.string.dt), getString(R.string.ds, getString(R.string.ct)), getString(R.string.dt),"BatterySaver");
							} else {
								startCleanProgress(1);
							}
						} else {
							startCleanProgress(1);
						}
					} else {
						startCleanProgress(1);
					}
				} else {
					startCleanProgress(0);
				}

				// Click analytics stop after 100 clicks: the event is logged with the stored count
				// plus one, and the new count is saved until it reaches 100.
				int clickTimes = PreferenceStore.getInstance(BatterySaverDetailActivity.this, "optimizer_battery_saver").getInt("OPTIMIZE_BUTTON_CLICK", 0);
				if (clickTimes < 100) {
					AppcloudAnalytics.logEvent("Battery_DetailPage_BtnOptimize_Clicked", "Times", String.valueOf(clickTimes + 1));
					PreferenceStore.getInstance(BatterySaverDetailActivity.this, "optimizer_battery_saver").putInt("OPTIMIZE_BUTTON_CLICK", clickTimes + 1);
				}
			}
		});

		TextView batteryHourTextView = findViewById(R.id.h6);
		TextView batteryHourTextUnitView = findViewById(R.id.h7);
		TextView batteryMinuteTextView = findViewById(R.id.h8);
		TextView batteryMinuteTextUnitView = findViewById(R.id.h9);
		// The hour and minute parts of the estimated remaining time are shown only when positive;
		// a zero part hides both its number and its unit.
		if (BatteryTimeEstimator.getInstance().getRemainingHours() > 0) {
			batteryHourTextView.setText(String.valueOf(BatteryTimeEstimator.getInstance().getRemainingHours()));
		} else {
			batteryHourTextView.setVisibility(View.GONE);
			batteryHourTextUnitView.setVisibility(View.GONE);
		}
		if (BatteryTimeEstimator.getInstance().getRemainingMinutes() > 0) {
			batteryMinuteTextView.setText(String.valueOf(BatteryTimeEstimator.getInstance().getRemainingMinutes()));
		} else {
			batteryMinuteTextView.setVisibility(View.GONE);
			batteryMinuteTextUnitView.setVisibility(View.GONE);
		}

		// buildItems also creates both groups, which updateOptimizeButton reads just below.
		adapter = new FlexibleAdapter<>(buildItems());
		adapter.b().b = 375;
		adapter.b().a(true).a(new android.support.v4.view.b.b_2());

		recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
		// Returns false so the touch is not consumed and the list still scrolls.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				adapter.a(false);
				return false;
			}
		});
		updateOptimizeButton();

		// The starting page color comes from the number of listed apps, or 0 when the list is
		// null.
		int endColor = SavedTimeFormatter.getColorForAppCount(BatterySaverManager.getInstance().appUsageInfos == null ? 0 : BatterySaverManager.getInstance().appUsageInfos.size());
		rootLayout.setBackgroundColor(endColor);
		appBarLayout.setBackgroundColor(endColor);
		toolbar.setBackgroundColor(endColor);
		StatusBarUtils.setStatusBarColor(BatterySaverDetailActivity.this, endColor);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up navigation logs the exit as a soft back before closing.
			AppcloudAnalytics.logEvent("Battery_DetailPage_Disappear", "DisappearWay", "Softback");
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending slide-in and fade-in runnables and running animations are stopped so none fires
		// while paused; clearing need_animation makes the next onResume show the page directly
		// instead of replaying the entrance.
		appBarLayout.removeCallbacks(slideInRunnable);
		appBarLayout.removeCallbacks(fadeInRunnable);
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
		if (alphaAnimator != null && alphaAnimator.isRunning()) {
			alphaAnimator.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		getIntent().putExtra("need_animation", false);
		// The leave time is stored each time the page is paused.
		BatterySaverContentProvider.setDetailPageLeaveTime(System.currentTimeMillis());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With the extra set and a list present, the content, list and button are hidden and the
		// slide-in is posted, with the fade-in 250 ms later; otherwise all transforms are reset
		// and the adapter is attached at once.
		if (getIntent().getBooleanExtra("need_animation", false) && BatterySaverManager.getInstance().appUsageInfos != null) {
			contentLayout.setVisibility(View.INVISIBLE);
			recyclerView.setVisibility(View.INVISIBLE);
			optimizeButton.setVisibility(View.INVISIBLE);
			appBarLayout.post(slideInRunnable);
			appBarLayout.postDelayed(fadeInRunnable, 250);
		} else {
			contentLayout.setTranslationY(0);
			contentLayout.setAlpha(1);
			contentLayout.setVisibility(View.VISIBLE);
			recyclerView.setTranslationY(0);
			recyclerView.setVisibility(View.VISIBLE);
			optimizeButton.setVisibility(View.VISIBLE);
			if (BatterySaverManager.getInstance().appUsageInfos != null && BatterySaverManager.getInstance().appUsageInfos.size() > 9) {
				footerLayout.setVisibility(View.VISIBLE);
			}

			recyclerView.setAdapter(adapter);
		}
		// Logged on every resume, with or without the entrance animation.
		HSAnalytics.logEvent("Battery_DetailPage_Viewed");
	}
}
