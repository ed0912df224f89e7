/*
 * Shows the result of a junk scan as a list of categories, plays a cleaning animation, then opens
 * a done page. onCreate reads the wrappers from the intent and computes the sizes, initViews sets
 * the header, and createAdapterItems builds the rows; a posted chain then fades the list in, grows
 * the header, slides rows out while the header colour and size count down, and calls
 * ViewUtils.startCleaning. When that 1200 ms set ends, either a bottom-sheet dialog asks for a
 * permission (only with shouldShowFakeSystemItem and a shown system row) or showDonePage runs,
 * deferred through donePending while paused. The fields hold the sizes and flags these nested
 * callbacks share.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.utils.FileSizeFormatter;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.junkclean.item.JunkCategory;
import com.bridazo.test.module.junkclean.item.JunkGroup;
import com.bridazo.test.module.junkclean.item.JunkItem;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.view.TouchableRecycleView;
import com.bridazo.test.permission.PermissionManager;
import com.ralrilin.privacy.CleanTimeStore;
import com.ralrilin.privacy.PermissionUtils;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ViewUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果页+清理
 *
 */
public class JunkCleanActivity extends BaseActivity2 {
	/**
	 * Key of the parcelable ArrayList of JunkWrapper read in onCreate; a missing extra leaves an
	 * empty list.
	 */
	public static String junkWrappersExtraKey = "EXTRA_JUNK_WRAPPERS";
	public static String fakeSystemSubItemExtraKey ="EXTRA_SHOULD_HAVE_FAKE_SYSTEM_SUB_ITEM";

	Toolbar toolbar;
	RelativeLayout headerLayout;
	TextView sizeTextView;
	TextView unitTextView;

	/**
	 * Wrappers from the intent; onCreate replaces null with an empty list, so later loops may run
	 * zero times but never see null.
	 */
	List<JunkWrapper> junkWrappers;
    TouchableRecycleView recyclerView;

    /**
     * Header's starting figure: initViews sets it to the selected size, plus every SYSTEM_JUNK
     * wrapper's size when shouldShowFakeSystemItem holds.
     */
    long totalSize;
	/**
	 * Picks the first header colour in initViews and the start of the first colour gradient.
	 */
	long cleanableSize;
    /**
     * Sum of SYSTEM_JUNK sizes, left at 0 unless shouldShowFakeSystemItem; the first countdown
     * stops here and the second one starts from it.
     */
    long systemJunkSize;
	/**
	 * Amount taken off totalSize during the first countdown.
	 */
	long selectedSize;

	/**
	 * Built only when the system row is shown; the permission callback dismisses it if it is still
	 * showing.
	 */
	BottomSheetDialog authorizationDialog;
	/**
	 * Final and set in the constructor, so it keeps the state seen when the instance was created.
	 * It lets SYSTEM_JUNK rows in even when not cleanable, adds their size to totalSize and, with
	 * systemCategoryShown, keeps the first row from sliding out.
	 */
	final boolean shouldShowFakeSystemItem;
	/**
	 * Together with cleanClicked, reset each time the dialog is built; the dismiss listener reads
	 * both so that a button dismissal does not log "Others" or open the done page a second time.
	 */
	boolean notNowClicked;
	boolean cleanClicked;
	/**
	 * Set when the animation ends while the activity is paused; onResume then opens the done page.
	 */
	boolean donePending;
	/**
	 * True only between an onResume with nothing pending and the next onPause.
	 */
	boolean isResumed;
    private TextView titleTextView;
    /**
     * Set by createAdapterItems when the system category has a positive size.
     */
    boolean systemCategoryShown;

    /**
     * The condition is evaluated once per instance: the permission flow is enabled, the
     * accessibility service is off, and the stored clean count is 0 or 1.
     */
    public JunkCleanActivity() {
		shouldShowFakeSystemItem = ViewUtils.isPermissionFlowEnabled()
		            && !PermissionUtils.isAccessibilityServiceEnabled()
		            && CleanTimeStore.getCleanTimes() < 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2);
		// getParcelableArrayListExtra returns null when the extra is absent, hence the fallback
		// below.
		junkWrappers = getIntent().getParcelableArrayListExtra(junkWrappersExtraKey);
		if (junkWrappers == null) {
			junkWrappers = new ArrayList<>();
		}

		// Both fields come from the same call; one drives colour, the other the countdown.
		cleanableSize = ViewUtils.getSelectedSize(junkWrappers);
		selectedSize = ViewUtils.getSelectedSize(junkWrappers);

		// initViews must run after junkWrappers is set, since it sums their sizes into totalSize
		// and systemJunkSize.
		initViews();

        // createAdapterItems also sets systemCategoryShown, which the posted animation reads
        // later.
        FlexibleAdapter adapter = new FlexibleAdapter<>(createAdapterItems());
		adapter.setAnimationOnForwardScrolling(true).setAnimationDuration(175L).setAnimationInterpolator(new FastOutSlowInInterpolator());
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		// setTouchable(false) is not reversed anywhere in this class.
		recyclerView.setTouchable(false);
		// Starting state for the entry animation: list transparent, header collapsed toward its
		// top edge, and the three texts scaled from their top-left corners.
		recyclerView.setAlpha(0f);
		headerLayout.setScaleY(0f);
		headerLayout.setPivotY(0f);
		sizeTextView.setPivotX(0f);
		sizeTextView.setPivotY(0f);
		unitTextView.setPivotX(0f);
		unitTextView.setPivotY(0f);
		titleTextView.setPivotX(0f);
		titleTextView.setPivotY(0f);

		// Posted so it runs after layout, when the rows exist and have widths for the slide-out.
		recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                recyclerView.animate().alpha(1f).setDuration(375).start();
                // One animator drives the header's Y scale and both scales of the three texts from
                // 0 to 1 over 375 ms, matching the list fade.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(375);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        headerLayout.setScaleY(scale);
                        sizeTextView.setScaleX(scale);
                        sizeTextView.setScaleY(scale);
                        unitTextView.setScaleX(scale);
                        unitTextView.setScaleY(scale);
                        titleTextView.setScaleX(scale);
                        titleTextView.setScaleY(scale);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Waits 500 ms after the header has grown before cleaning starts.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Spreads the row starts over about one second: with 4 visible
                                // rows the delay is 250 ms and the rows start at 0, 250, 500 and
                                // 750 ms. A count of zero gives delay 0 and avoids dividing by
                                // zero.
                                long delay = recyclerView.getChildCount() == 0 ? 0 : 1000 / recyclerView.getChildCount();
                                // Starting at 1 leaves child 0, the system category that
                                // createAdapterItems puts first, on screen for the permission
                                // step; row i still waits i times the delay.
                                for (int i = (shouldShowFakeSystemItem && systemCategoryShown) ? 1 : 0; i < recyclerView.getChildCount(); i++) {
                                    View child = recyclerView.getChildAt(i);
                                    // Both calls reach the view's single ViewPropertyAnimator, so
                                    // the slide and the fade share the 500 ms duration and the
                                    // start delay.
                                    child.animate().translationX(-child.getWidth()).setDuration(500).setStartDelay(i * delay).start();
                                    child.animate().alpha(0).setDuration(500).setStartDelay(i * delay).start();
                                }

                                // Blends from the colour level of cleanableSize to that of
                                // systemJunkSize; for example 80 MB to 0 passes high, medium, low.
                                ValueAnimator headerAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) getGradientColors(cleanableSize, systemJunkSize));
                                headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        int value = (int) animation.getAnimatedValue();
                                        headerLayout.setBackgroundColor(value);
                                        toolbar.setBackgroundColor(value);
                                        StatusBarUtils.setStatusBarColor(JunkCleanActivity.this, value);
                                    }
                                });

                                // Counts down to the system junk that stays. For example,
                                // sumTotalSize 50 MB plus 20 MB of fake system junk goes from 70
                                // MB to 20 MB. Without the fake row, totalSize equals selectedSize
                                // and the count ends at 0.
                                ValueAnimator sizeAnimator = ValueAnimator.ofFloat(totalSize, totalSize - selectedSize);
                                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        // The float from the animator is cut to whole bytes before
                                        // FileSizeFormatter splits it into number and unit.
                                        long size = (long)(float) animation.getAnimatedValue();
                                        FileSizeFormatter formatter = new FileSizeFormatter(size);
                                        sizeTextView.setText(formatter.sizeText);
                                        unitTextView.setText(formatter.unitText);
                                    }
                                });

                                // Cleaning starts at the same time as the countdown; nothing in
                                // this chain waits for it to finish.
                                ViewUtils.startCleaning(junkWrappers);

                                AnimatorSet set = new AnimatorSet();
                                // AnimatorSet.setDuration applies to every child, so the colour
                                // blend and the count both run 1200 ms.
                                set.setDuration(1200).addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        if (shouldShowFakeSystemItem && systemCategoryShown) {
                                            authorizationDialog = new BottomSheetDialog(JunkCleanActivity.this);
                                            // Touching outside does not cancel the sheet; other
                                            // dismissals, such as the back key, reach the dismiss
                                            // listener and count as "Others".
                                            authorizationDialog.setCanceledOnTouchOutside(false);
                                            notNowClicked = false;
                                            cleanClicked = false;
                                            View dialogLayout = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.en, null);
                                            TextView textView = (TextView) dialogLayout.findViewById(R.id.vz);
                                            textView.setText(getString(R.string.hf,getString(R.string.aaw)));
                                            dialogLayout.findViewById(R.id.adc).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View v) {
                                                    // The flag is set before dismiss() so the dismiss
                                                    // listener skips its own log and done-page call.
                                                    AnalyticsLogger.logEvent("CleanDetail_AuthorizationBanner_Disappear", "Ways", "Not Now");
                                                    notNowClicked = true;
                                                    authorizationDialog.dismiss();
                                                    showDonePage();
                                                }
                                            });
                                            dialogLayout.findViewById(R.id.nx).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View v) {
                                                    AnalyticsLogger.logEvent("CleanDetail_AuthorizationBanner_Disappear", "Ways", "Clean");
                                                    // Set before the request, so any later dismissal,
                                                    // including the one in the callback below, does not
                                                    // open the done page through the listener.
                                                    cleanClicked = true;
                                                    PermissionManager.getInstance().requestPermission(JunkCleanActivity.this, new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            // SINGLE_TOP with CLEAR_TOP brings the existing
                                                            // instance to the front and clears anything above
                                                            // it, rather than stacking a new one.
                                                            Intent intent = new Intent(JunkCleanActivity.this, JunkCleanActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);

                                                            if (authorizationDialog != null && authorizationDialog.isShowing()) {
                                                                authorizationDialog.dismiss();
                                                            }

                                                            // After 300 ms the remaining row and the header
                                                            // finish their own animation.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    // With no children nothing animates, and
                                                                    // showDonePage is not called from this path.
                                                                    if (recyclerView.getChildCount() > 0) {
                                                                        final View firstChild = recyclerView.getChildAt(0);
                                                                        // Slides the kept row left by its full width while
                                                                        // fading it: at 540 of a 1080 px width the alpha is
                                                                        // 1 - 540/1080 = 0.5.
                                                                        ValueAnimator itemAnimator = ValueAnimator.ofFloat(0, firstChild.getWidth());
                                                                        itemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                            @Override
                                                                            public final void onAnimationUpdate(ValueAnimator animation) {
                                                                                float value = (float) animation.getAnimatedValue();
                                                                                firstChild.setTranslationX(-value);
                                                                                firstChild.setAlpha(1f - value / firstChild.getWidth());
                                                                            }
                                                                        });
                                                                        itemAnimator.addListener(new AnimatorListenerAdapter() {
                                                                            @Override
                                                                            public final void onAnimationEnd(Animator animation) {
                                                                                // The done page follows only once the row has left
                                                                                // the screen.
                                                                                showDonePage();
                                                                            }
                                                                        });
                                                                        itemAnimator.setDuration(500);
                                                                        itemAnimator.start();

                                                                        // Second colour pass, from the level of
                                                                        // systemJunkSize down to the level of 0.
                                                                        ValueAnimator headerAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) getGradientColors(systemJunkSize, 0));
                                                                        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                            @Override
                                                                            public final void onAnimationUpdate(ValueAnimator animation) {
                                                                                int value = (int) animation.getAnimatedValue();
                                                                                headerLayout.setBackgroundColor(value);
                                                                                toolbar.setBackgroundColor(value);
                                                                                StatusBarUtils.setStatusBarColor(JunkCleanActivity.this, value);
                                                                            }
                                                                        });
                                                                        headerAnimator.setDuration(500);
                                                                        headerAnimator.start();

                                                                        // Second count, from systemJunkSize to 0 over the
                                                                        // same 500 ms as the slide.
                                                                        ValueAnimator sizeAnimator = ValueAnimator.ofFloat(systemJunkSize, 0);
                                                                        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                            @Override
                                                                            public final void onAnimationUpdate(ValueAnimator animation) {
                                                                                float size = (float) animation.getAnimatedValue();
                                                                                FileSizeFormatter formatter = new FileSizeFormatter((long) size);
                                                                                sizeTextView.setText(formatter.sizeText);
                                                                                unitTextView.setText(formatter.unitText);
                                                                            }
                                                                        });
                                                                        sizeAnimator.setDuration(500);
                                                                        sizeAnimator.start();
                                                                    }
                                                                }
                                                            }, 300);
                                                        }
                                                    }, getString(R.string.hg), "JunkClean");

                                                }
                                            });
                                            authorizationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public final void onDismiss(DialogInterface dialog) {
                                                    // Only dismissals not caused by either button land
                                                    // here.
                                                    if (!notNowClicked && !cleanClicked) {
                                                        AnalyticsLogger.logEvent("CleanDetail_AuthorizationBanner_Disappear", "Ways", "Others");
                                                        showDonePage();
                                                    }
                                                }
                                            });
                                            authorizationDialog.setContentView(dialogLayout);
                                            JunkCleanActivity.this.showDialog(authorizationDialog);
                                        } else {
                                            // Without a dialog the done page opens now if resumed,
                                            // otherwise onResume opens it.
                                            if (isResumed) {
                                                showDonePage();
                                            } else {
                                                donePending = true;
                                            }
                                        }
                                    }
                                });
                                set.playTogether(headerAnimator, sizeAnimator);
                                set.start();
                            }
                        }, 500);
                    }
                });
                animator.start();
            }
        });

		DonePageLauncher.prepare();
	}

	/**
	 * The summary uses CleanTimeStore.getLastCleanedSize rather than this page's fields; finish()
	 * removes this page so back does not return to it.
	 */
	final void showDonePage() {
		FileSizeFormatter formatter = new FileSizeFormatter(CleanTimeStore.getLastCleanedSize());
		DonePageLauncher.launch(this, "JunkClean", getString(R.string.hd), getString(R.string.yu), getString(R.string.t_, formatter.summary));
		finish();
	}

	/**
	 * Sorts wrappers into categories and returns the rows in order: system, residual, APK, then
	 * one cache category per installed app, ad entries and memory entries, the last three sharing
	 * a cap.
	 */
	private List<eu.davidea.flexibleadapter.items.IFlexible> createAdapterItems() {
		List<eu.davidea.flexibleadapter.items.IFlexible> items = new ArrayList<>();

		JunkCategory systemCategory = new JunkCategory(this, "CATEGORY_SYSTEM_JUNK");
		JunkCategory residualCategory = new JunkCategory(this, "CATEGORY_RESIDUAL_JUNK");
		JunkCategory apkCategory = new JunkCategory(this, "CATEGORY_APK_JUNK");
		JunkGroup appGroup = new JunkGroup("CATEGORY_APP_JUNK");
		List<JunkCategory> cacheCategories = new ArrayList<>();
		JunkGroup adGroup = new JunkGroup("CATEGORY_AD_JUNK");
		JunkGroup processJunkGroup = new JunkGroup("CATEGORY_MEMORY_JUNK");

		for (JunkWrapper junkWrapper : junkWrappers) {
			// Non-cleanable wrappers are dropped, except SYSTEM_JUNK when shouldShowFakeSystemItem
			// holds; a type matching no case passes the filter but adds nothing.
			if ((shouldShowFakeSystemItem && junkWrapper.getType().equals("SYSTEM_JUNK")) || junkWrapper.isCleanable()) {
				switch (junkWrapper.getType()) {
					case "SYSTEM_JUNK":
						JunkItem item = new JunkItem(this, junkWrapper);
						systemCategory.addItem(item);
						item.category = systemCategory;
						break;
					case "APP_JUNK": {
						AppJunkWrapper wrapper = (AppJunkWrapper) junkWrapper;
						// Installed apps' junk is merged per app name into a cache category; junk
						// of apps not installed goes to the residual category.
						if (wrapper.installed) {
							JunkItem junkItem = new JunkItem(this, junkWrapper);
							boolean added = false;
							// A new category is made only when none matches, so at most one
							// category matches a name and the loop never adds an item twice.
							for (JunkCategory junkCategory : cacheCategories) {
								// TextUtils.equals treats two null names as equal, so wrappers
								// with no name share one category.
								if (TextUtils.equals(junkCategory.wrapper.getName(), junkWrapper.getName())) {
									junkCategory.addItem(junkItem);
									junkItem.category = junkCategory;
									added = true;
								}
							}

							if (!added) {
								JunkCategory junkCategory = new JunkCategory(this, "CATEGORY_CACHE_JUNK");
								junkCategory.setWrapper(junkWrapper);
								junkCategory.addItem(junkItem);
								junkItem.category = junkCategory;
								cacheCategories.add(junkCategory);
							}

						} else {
							JunkItem junkItem = new JunkItem(this, junkWrapper);
							residualCategory.addItem(junkItem);
							junkItem.category = residualCategory;
						}
						break;
					}
					case "APK_JUNK":
						JunkItem junkItem = new JunkItem(this, junkWrapper);
						apkCategory.addItem(junkItem);
						junkItem.category = apkCategory;
						break;
					case "AD_JUNK":
						// Each ad wrapper becomes its own category; unlike app cache, nothing is
						// merged. Memory entries below work the same way.
						JunkCategory adCategory = new JunkCategory(this, "CATEGORY_AD_JUNK");
						adCategory.setWrapper(junkWrapper);
						adGroup.addCategory(adCategory);
						adCategory.group = adGroup;
						break;
					case "MEMORY_JUNK":
						JunkCategory processJunkCategory = new JunkCategory(this, "CATEGORY_MEMORY_JUNK");
						processJunkCategory.setWrapper(junkWrapper);
						processJunkGroup.addCategory(processJunkCategory);
						processJunkCategory.group = processJunkGroup;
						break;
				}
			}
		}

		int numOfCategories = 0;
        systemCategoryShown = false;

		// The first three categories appear only when their total size is positive and do not
		// count toward the cap.
		if (systemCategory.getTotalSize() > 0) {
			systemCategory.expanded = false;
			items.add(systemCategory);
			// Added first, so this row is the list's first child that the slide-out skips.
			systemCategoryShown = true;
		}

		if (residualCategory.getTotalSize() > 0) {
			residualCategory.expanded = false;
			items.add(residualCategory);
		}

		if (apkCategory.getTotalSize() > 0) {
			apkCategory.expanded = false;
			items.add(apkCategory);
		}

		for (JunkCategory junkCategory : cacheCategories) {
			appGroup.addCategory(junkCategory);
			junkCategory.group = appGroup;
		}

		// at most 10 app, ad and memory entries are listed in total
		for (JunkCategory junkCategory : appGroup.getCategories()) {
			// The check runs before adding, and returning skips the later groups: with 8 app
			// caches and 5 ad entries, all 8 apps and 2 ads are added and no memory entries.
			if (numOfCategories >= 10) {
				return items;
			}
			numOfCategories++;
			junkCategory.expanded = false;
			items.add(junkCategory);
		}

		for (JunkCategory junkCategory : adGroup.getCategories()) {
			if (numOfCategories >= 10) {
				return items;
			}
			numOfCategories++;
			junkCategory.expanded = false;
			items.add(junkCategory);
		}

		for (JunkCategory junkCategory : processJunkGroup.getCategories()) {
			if (numOfCategories >= 10) {
				return items;
			}
			numOfCategories++;
			junkCategory.expanded = false;
			items.add(junkCategory);
		}

		return items;
	}

	/**
	 * Binds the views, computes totalSize and systemJunkSize, and colours the header, toolbar and
	 * status bar.
	 */
	private void initViews() {
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
		toolbar.setTitle(getString(R.string.hd));
        // The back arrow is tinted with the same colour as the title.
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.hz, null);
        drawableCompat.setColorFilter(getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(drawableCompat);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.anp);
		titleTextView = (TextView) findViewById(R.id.ah2);
        sizeTextView = (TextView) findViewById(R.id.ah3);
        unitTextView = (TextView) findViewById(R.id.ah4);

		totalSize = ViewUtils.getSelectedSize(junkWrappers);
		systemJunkSize = 0;
		// For example, a selected size of 50 MB and system wrappers of 15 and 5 MB give totalSize
		// 70 MB and systemJunkSize 20 MB.
		if (shouldShowFakeSystemItem) {
			for (JunkWrapper wrapper : junkWrappers) {
				if (wrapper.getType().equals("SYSTEM_JUNK")) {
					totalSize += wrapper.getSize();
					systemJunkSize += wrapper.getSize();
				}
			}
		}

        FileSizeFormatter formatter = new FileSizeFormatter(totalSize);
        sizeTextView.setText(formatter.sizeText);
        unitTextView.setText(formatter.unitText);

		headerLayout = findViewById(R.id.a9e);
		// Header, toolbar and status bar take the same colour, as they do in each gradient
		// animator.
		headerLayout.setBackgroundColor(ViewUtils.getColorForSize(cleanableSize));
		toolbar.setBackgroundColor(ViewUtils.getColorForSize(cleanableSize));
		StatusBarUtils.setStatusBarColor(this, ViewUtils.getColorForSize(cleanableSize));
	}

	// thresholds: 70 MB and 10 MB
	static Integer[] getGradientColors(long startValue, long endValue) {
		if (startValue > 73400320L) {
			if (endValue > 73400320L) {
				return new Integer[] {ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_HIGH), ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_HIGH)};
			} else if (endValue > 10485760L) {
				return new Integer[] {ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_HIGH), ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_MEDIUM)};
			} else {
				return new Integer[] {ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_HIGH), ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_MEDIUM), ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_LOW)};
			}
		} else if (startValue > 10485760L) {
			if (endValue > 10485760L) {
				return new Integer[] {ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_MEDIUM), ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_MEDIUM)};
			} else {
				return new Integer[]{ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_MEDIUM), ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_LOW)};
			}
		} else {
			return new Integer[] {ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_LOW), ViewUtils.getColorForLevel(ViewUtils.SIZE_LEVEL_LOW)};
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the page and still falls through to the super call, whose result is
		// returned.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that an animation ending in the background sets donePending instead of
		// opening the done page.
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When pending, isResumed stays false and showDonePage finishes the activity.
		if (donePending) {
			showDonePage();
		} else {
			isResumed = true;
		}
	}
}
