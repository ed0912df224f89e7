/*
 * Shows a guide screen where the user picks apps to lock: suggested apps come first and are
 * preselected, and the remaining launchable apps follow in alphabetical order below a header view.
 * onCreate builds the header and list and starts a looping Lottie animation whose first repeat
 * scrolls the list once. It also loads the app list on a background AsyncTask, which hands three
 * Serializable collections to onPostExecute in a Bundle. The selection lives in the adapter's
 * selectedPackages set, and every tap on an item changes it and then calls refreshProtectButton
 * and refreshDescription, which read its size. The protect button saves the selection and starts
 * WhiteGuidePasswordSetActivity, sometimes after a fingerprint choice dialog, while back and
 * toolbar navigation go through handleExit.
 */
package com.bridazo.test.module.appprotect.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.tormerio.app.framework.AppFramework;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.utils.ConfigMapUtils;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.device.common.utils.DeviceUtils;
import com.bridazo.test.AppExecutors;
import com.bridazo.test.appinfo.AppInfoCatalog;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.dialog.AppLockExitGuide;
import com.ralrilin.privacy.FingerprintAvailability;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WhiteGuideAppProtectedActivity extends AppLockBaseActivity {
    /**
     * Session id for which the exit dialog was last shown. It is static so it outlives this
     * activity instance, and -1 means no dialog has been shown since the process started.
     */
    private static int lastVersion = -1;
    /**
     * Cap on how many config-suggested apps are kept, read in onCreate before the background task
     * starts.
     */
    private int suggestLimit;
    private AppListAdapter adapter;
    private FlashButton protectButton;
    private ImageView arrowView;
    private TextView descriptionView;
    private TextView subtitleView;
    private boolean scrollHintShown = false;
    /**
     * Running sum of vertical scroll deltas in pixels, where 0 means the list is at its top. It
     * drives the arrow rotation and the direction of the header tap.
     */
    private int scrollOffset;
    private LottieAnimationView lottieView;
    /**
     * Set on the first non-zero vertical scroll. smoothScrollBy also reports through onScrolled,
     * so the automatic scroll sets it too.
     */
    private boolean userScrolled;
    /**
     * True until the animation first repeats. Before that, a header tap at the top does nothing,
     * because the automatic scroll is still pending.
     */
    private boolean canAutoScroll = true;
    private Handler handler = new Handler();
    /**
     * Rebuilt on each protect tap. The dialog buttons read this field when clicked, so they start
     * the intent from the latest tap.
     */
    private Intent nextIntent;

    /**
     * Orders the non-suggested apps by label, ignoring case, so "camera" sorts before "Maps".
     * Entries with missing info or labels compare as -1.
     */
    private Comparator<AppEntry> appNameComparator = new Comparator<AppEntry>() {
        @Override
        public int compare(AppEntry o1, AppEntry o2) {
            if (o1 == null || o2 == null || o1.appInfo == null || o2.appInfo == null) {
                return -1;
            } else {
                String name1 = AppInfoCatalog.AppInfoManager.getInstance().getAppLabel(o1.appInfo);
                String name2 = AppInfoCatalog.AppInfoManager.getInstance().getAppLabel(o2.appInfo);

                if (name1 == null || name2 == null) {
                    return -1;
                } else {
                    return name1.compareToIgnoreCase(name2);
                }
            }
        }
    };
    /**
     * Orders suggested apps by ascending order value, which is 1, 2, 3… in the sequence they were
     * found, so config suggestions come before intent suggestions.
     */
    private Comparator<AppEntry> priorityComparator = new Comparator<AppEntry>() {
        @Override
        public int compare(AppEntry entry1, AppEntry entry2) {
            if (entry1 == null || entry2 == null || entry1.appInfo == null
                    || entry2.appInfo == null || entry1.appInfo.packageName == null
                    || entry2.appInfo.packageName == null) {

                return -1;
            } else {
                // Same result as Integer.compare on the two order values.
                if (entry1.order == entry2.order) {
                    return 0;
                } else if (entry1.order < entry2.order) {
                    return -1;
                } else if (entry1.order > entry2.order) {
                    return 1;
                }

                return 0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.hz);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleExit();
            }
        });
        // Hidden until onPreExecute shows it, and hidden again in onPostExecute.
        final ProgressBar bar = this.findViewById(R.id.a3t);
        bar.setVisibility(View.INVISIBLE);

        // Inflated with no parent, so layout params are set by hand and the header fills the
        // screen width.
        View header = View.inflate(this, R.layout.id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DimenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        descriptionView = header.findViewById(R.id.a3x);
        subtitleView = header.findViewById(R.id.a3w);
        arrowView = header.findViewById(R.id.a3m);

        adapter = new AppListAdapter();
        // The header is set before the adapter is attached, so getItemCount counts it as position
        // 0 and app entries start at position 1.
        adapter.headerView = header;
        adapter.notifyItemInserted(0);

        final RecyclerView recyclerView = this.findViewById(R.id.a3u);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 213dp is the scroll distance used everywhere on this screen; at density 3 it is
                // 639px. Past that offset the arrow flips to point up.
                scrollOffset += dy;
                if (scrollOffset >= DimenUtils.dpToPx(213)) {
                    arrowView.setRotation(180);
                } else {
                    arrowView.setRotation(0);
                }

                if (!userScrolled && dy != 0) {
                    userScrolled = true;
                }
            }
        });

        // Scrolls down 213dp only when the list is at its top and the automatic scroll has already
        // fired. It scrolls back up only when the offset is exactly 213dp; any other offset does
        // nothing.
        header.findViewById(R.id.fo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollOffset == 0 && !canAutoScroll) {
                    recyclerView.smoothScrollBy(0, DimenUtils.dpToPx(213), new AccelerateDecelerateInterpolator());
                } else if (scrollOffset == DimenUtils.dpToPx(213)) {
                    recyclerView.smoothScrollBy(0, -DimenUtils.dpToPx(213), new AccelerateDecelerateInterpolator());
                }
            }
        });


        // The composition loads asynchronously, so lottieView stays null until this callback runs,
        // which is why onDestroy checks it.
        LottieComposition.Factory.fromAssetFileName(this, "lottie/app_lock_guide_animation.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieView = (LottieAnimationView) findViewById(R.id.d7);
                lottieView.setImageAssetsFolder("lottie/images");
                lottieView.setComposition(composition);
                lottieView.loop(true);
                lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // Scroll the list once on the first repeat unless the user already scrolled
                        if (!userScrolled && canAutoScroll) {
                            recyclerView.smoothScrollBy(0, DimenUtils.dpToPx(213), new AccelerateDecelerateInterpolator());
                        }

                        // Cleared on the first repeat whether or not a scroll happened, so later
                        // repeats never scroll.
                        canAutoScroll = false;
                    }
                });

                lottieView.playAnimation();
            }

        });

        protectButton = findViewById(R.id.a3r);
        protectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the tap does nothing; refreshProtectButton also makes the
                // button unclickable in that state.
                if (adapter.getSelectedCount() != 0) {
                    // A new HashSet is passed, so taps made after this one do not change the set
                    // that was handed over.
                    AppLockGuideManager.getInstance().saveSelectedPackages(new HashSet<>(adapter.selectedPackages));
                    // Each tap builds a fresh intent but copies in all extras from the one built
                    // by the previous tap.
                    Intent previousIntent = nextIntent;
                    nextIntent = new Intent(WhiteGuideAppProtectedActivity.this, WhiteGuidePasswordSetActivity.class);
                    if (previousIntent != null) {
                        nextIntent.putExtras(previousIntent);
                    }
                    String pkgFromTheme = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                    if (!TextUtils.isEmpty(pkgFromTheme)) {
                        nextIntent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", pkgFromTheme);
                        // Forwarded extras are removed from this activity's intent so they are
                        // read from it only once; a later tap keeps them from the previous intent.
                        getIntent().removeExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                    }

                    // Forwarded once, the same way as the theme package extra above.
                    String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                    if (!TextUtils.isEmpty(entrance)) {
                        nextIntent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                        getIntent().removeExtra("INTENT_EXTRA_ENTRANCE");
                    }

                    // The dialog appears only when the remote flag (default false) is on and
                    // fingerprint is supported. Each button records the user's choice, starts
                    // nextIntent and finishes; the afb button also adds the fingerprint extra.
                    if (HSConfig.getBoolean(false, "Application", "Modules", "AppLock", "FingerPrint", "GuideAlert", "IfShow")
                            && FingerprintAvailability.isFingerprintSupported()) {
                        View view = View.inflate(WhiteGuideAppProtectedActivity.this, R.layout.jz, null);

                        view.findViewById(R.id.l8).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLockProvider.setUserAgreeUseFingerprint(false);
                                startActivity(nextIntent);
                                finish();
                            }
                        });

                        view.findViewById(R.id.afb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLockProvider.setUserAgreeUseFingerprint(true);
                                nextIntent.putExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", true);
                                startActivity(nextIntent);
                                finish();
                                AnalyticsLogger.logEvent("AppLock_FingerPrint_GuideAlert_Clicked");
                            }
                        });

                        // The dialog-shown event is logged as soon as the dialog is displayed,
                        // before the user picks anything.
                        showDialog(new AlertDialog.Builder(WhiteGuideAppProtectedActivity.this)
                                .setView(view)
                                .create());
                        AnalyticsLogger.logEvent("AppLock_FingerPrint_GuideAlert_Viewed");

                    } else {
                        // Without the dialog, the password screen starts at once.
                        startActivity(nextIntent);
                        finish();
                    }


                    // These events are logged on every tap with a non-empty selection, whether or
                    // not the dialog was shown.
                    AutopilotEvents.logTopicEvent("APPLOCKER_NEWUSERS_GUIDE_TOPIC_ID", "protect_clicked");
                    AutopilotEvents.logTopicEvent("APPLOCKER_FUNCDESCRIPTION_CONTENT_TOPIC_ID", "protect_button_clicked");
                    AnalyticsLogger.logEvent("AppLock_PageGuide_BtnLock_Clicked");
                    // The parameter only records whether getGoogleAccount returned null.
                    AnalyticsLogger.logEventWithParams("Started_Check_GoogleAccount", "type", AppLockManager2.getGoogleAccount() == null ? "NoGoogleAccount" : "WithGoogleAccount");
                }
            }
        });
        protectButton.setRepeatCount(5);

        // Called before any data has loaded, so the selection is still empty: the button starts
        // unclickable and the texts show a count of 0.
        refreshProtectButton();
        refreshDescription();
        // May be null. The background task removes entries from this list in place.
        final List<String> suggestPackages = getIntent().getStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST");
        suggestLimit = AppLockManager2.getMaxSuggestLockCount();
        new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected void onPreExecute() {
                bar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bundle doInBackground(Void... params) {
                // Only launchable apps are kept. packageMap lets the config entries below be
                // matched by package name.
                List<ApplicationInfo> packageList = new ArrayList<>();
                List<ApplicationInfo> installedAppInfoList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                for (ApplicationInfo appInfo : installedAppInfoList) {
                    if (appInfo != null && DeviceUtils.isLaunchable(appInfo.packageName)) {
                        packageList.add(appInfo);
                    }
                }
                Map<String, ApplicationInfo> packageMap = new HashMap<>();
                for (ApplicationInfo appInfo : packageList) {
                    packageMap.put(appInfo.packageName, appInfo);
                }

                List<Map<String, String>> configSuggestLockMapList = AppLockManager2.getSuggestLockConfigList();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onCreate()doInBackground() configSuggestLockMapList.size() = ");
                stringBuilder.append(configSuggestLockMapList.size());

                // Shared by the config pass and the intent pass, so intent-only suggestions are
                // numbered after the config ones.
                int order = 1;
                Map<String, Map<String, String>> configSuggestLockMap = new HashMap<>();
                Set<String> guideSuggestApps = new HashSet<>();
                List<AppEntry> guideSuggestAppInfos = new ArrayList<>();
                for (Map<String, String> item : configSuggestLockMapList) {
                    String pkgName = ConfigMapUtils.optString(item, "", "PackageName");
                    // Config entries whose package is missing or not launchable are skipped and
                    // use up no order number. A missing PackageName falls back to an empty string.
                    if (!packageMap.containsKey(pkgName)) {
                        continue;
                    }

                    ApplicationInfo appInfo = packageMap.get(pkgName);
                    if (appInfo != null) {
                        // This map is filled for every matching config entry, even those past the
                        // limit. An intent-suggested package can therefore still reuse its
                        // DescriptionType when the config pass skipped it.
                        if (suggestPackages != null && suggestPackages.size() > 0) {
                            configSuggestLockMap.put(pkgName, item);
                        }

                        // `order` starts at 1, so this keeps at most `suggestLimit` config
                        // entries. For example, a limit of 3 keeps orders 1, 2 and 3 and skips
                        // later matches. A limit of 0 or less keeps none.
                        if (order > suggestLimit) {
                            continue;
                        }

                        guideSuggestApps.add(pkgName);
                        // DescriptionType defaults to 0 when the config entry lacks it.
                        guideSuggestAppInfos.add(new AppEntry(appInfo, ConfigMapUtils.optInt(item, 0, "DescriptionType"), order));
                        order++;
                    }
                }

                // Packages already taken by the config pass are removed first, so no package is
                // added twice.
                if (suggestPackages != null && suggestPackages.size() > 0) {
                    Iterator<String> iterator = suggestPackages.iterator();
                    while (iterator.hasNext()) {
                        String pkg = iterator.next();
                        if (guideSuggestApps.contains(pkg)) {
                            iterator.remove();
                        }
                    }

                    // Remaining intent suggestions are looked up through AppInfoCatalog rather
                    // than packageMap, and suggestLimit does not apply to them. For example, with
                    // a limit of 3 and three config matches (orders 1 to 3), two new intent
                    // packages get orders 4 and 5, and all five end up preselected. Packages with
                    // no info are dropped.
                    if (suggestPackages.size() > 0) {
                        for (String pkg : suggestPackages) {
                            ApplicationInfo appInfo = AppInfoCatalog.AppInfoManager.getInstance().getApplicationInfo(pkg);
                            if (appInfo != null) {
                                guideSuggestApps.add(pkg);
                                if (configSuggestLockMap.containsKey(pkg)) {
                                    Map<String, String> configMap = configSuggestLockMap.get(pkg);
                                    guideSuggestAppInfos.add(new AppEntry(appInfo, ConfigMapUtils.optInt(configMap, 0, "DescriptionType"), order));
                                    order++;
                                } else {
                                    // With no config entry the description type is -1, so the row
                                    // shows no description.
                                    guideSuggestAppInfos.add(new AppEntry(appInfo, -1, order));
                                    order++;
                                }
                            }
                        }
                    }
                }

                // Every launchable app that is not suggested is given order Integer.MAX_VALUE; the
                // name sort decides its position later.
                List<AppEntry> guideNormalAppInfos = new ArrayList<>();
                for (ApplicationInfo appInfo : packageList) {
                    if (!guideSuggestApps.contains(appInfo.packageName)) {
                        guideNormalAppInfos.add(new AppEntry(appInfo, -1, Integer.MAX_VALUE));
                    }
                }

                // Removes this app's own package from the normal list, stopping at the first
                // match.
                Iterator<AppEntry> normalIterator = guideNormalAppInfos.iterator();
                while (normalIterator.hasNext()) {
                    AppEntry normalApp = normalIterator.next();
                    if (TextUtils.equals(normalApp.appInfo.packageName, WhiteGuideAppProtectedActivity.this.getPackageName())) {
                        normalIterator.remove();
                        break;
                    }
                }

                // The Bundle only carries the three results in memory to onPostExecute. HashSet
                // and ArrayList are Serializable, which is what the casts rely on.
                Bundle b = new Bundle();
                b.putSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET", (Serializable) guideSuggestApps);
                b.putSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST", (Serializable) guideSuggestAppInfos);
                b.putSerializable("EXTRA_NORMAL_APP_INFO_LIST", (Serializable) guideNormalAppInfos);

                return b;
            }

            @Override
            protected void onPostExecute(Bundle b) {
                bar.setVisibility(View.INVISIBLE);

                // Suggested entries are sorted by order and normal ones by label, and the
                // suggestions go first in the combined list.
                List<AppEntry> guideSuggestAppInfos = (List<AppEntry>) b.getSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST");
                List<AppEntry> guideNormalAppInfos = (List<AppEntry>) b.getSerializable("EXTRA_NORMAL_APP_INFO_LIST");
                if (guideSuggestAppInfos != null && guideNormalAppInfos != null) {
                    Collections.sort(guideSuggestAppInfos, priorityComparator);
                    Collections.sort(guideNormalAppInfos, appNameComparator);

                    List<AppEntry> appEntryList = new ArrayList<>();
                    appEntryList.addAll(guideSuggestAppInfos);
                    appEntryList.addAll(guideNormalAppInfos);

                    // The item list is replaced as a whole, then a single notifyDataSetChanged
                    // redraws the rows.
                    adapter.items.clear();
                    adapter.items.addAll(appEntryList);

                    // When AppLockGuideManager already holds a non-empty selection, that selection
                    // is restored; otherwise every suggested package is preselected.
                    if (AppLockGuideManager.getInstance().getSelectedPackages().size() == 0) {
                        adapter.setSelectedPackages((Set<String>) b.getSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET"));
                    } else {
                        adapter.setSelectedPackages(AppLockGuideManager.getInstance().getSelectedPackages());
                    }

                    adapter.notifyDataSetChanged();
                    // Refreshed again now that the selection is known.
                    refreshProtectButton();
                    refreshDescription();

                    // Log for app lock guide new user
                    if (WhiteGuideAppProtectedActivity.this.getIntent() != null) {
                        AnalyticsLogger.logEventWithParams("AppLock_PageGuide_Viewed", "Entrance", WhiteGuideAppProtectedActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "AppNumber", String.valueOf(guideSuggestAppInfos.size()));
                    } else {
                        AnalyticsLogger.logEventWithParams("AppLock_PageGuide_Viewed", "Entrance", "Error", "AppNumber", String.valueOf(guideSuggestAppInfos.size()));
                    }
                }
            }
        }.executeOnExecutor(AppExecutors.getInstance().executor, new Void[0]);

        // Written at the end of onCreate, before the background task finishes loading.
        PreferenceStore.getInstance(this, "optimizer_app_lock_ui").putBoolean("PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED", true);
    }

    /**
     * Chooses the header text from a remote double "content" (default 0), matching within 0.1 of
     * 4, 3, 2 or 1, so 3.95 picks the 4 branch. Any other value, including the default 0, uses the
     * last branch. appText is the plural string for the selected count.
     */
    private void refreshDescription() {
        String appText = getResources().getQuantityString(R.plurals.c, adapter.getSelectedCount(), adapter.getSelectedCount());
        double topic = AutopilotConfig.getDouble("APPLOCKER_FUNCDESCRIPTION_CONTENT_TOPIC_ID", "content", 0);
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);
        if (Math.abs(topic - 4) < 0.1) {
            String originalText = this.getResources().getString(R.string.qh, brand, appText);
            highlightBrand(originalText, appText);
        } else if (Math.abs(topic - 3) < 0.1) {
            String originalText = this.getResources().getString(R.string.qg, appText);
            highlightBrand(originalText, appText);
        } else if (Math.abs(topic - 2) < 0.1) {
            String originalText = this.getResources().getString(R.string.qf, brand);
            highlightBrand(originalText, appText);
        } else if (Math.abs(topic - 1) < 0.1) {
            String originalText = this.getResources().getString(R.string.qg, appText);
            // Only this branch shows the subtitle, with a 4dp top margin, and sets the description
            // without any highlight.
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(this.getResources().getString(R.string.qe, brand));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subtitleView.getLayoutParams();
            params.setMargins(params.leftMargin, DimenUtils.dpToPx(4), params.rightMargin, params.bottomMargin);
            subtitleView.setLayoutParams(params);

            descriptionView.setText(originalText);
        } else {
            String originalText = this.getResources().getString(R.string.qd, appText);
            highlightBrand(originalText, appText);
        }

        // getLineCount reflects the layout at call time and is 0 before the first layout, so the
        // first call from onCreate leaves gravity unchanged. Nothing sets gravity back once it is
        // left-aligned.
        if (descriptionView.getLineCount() > 1) {
            descriptionView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * A selection of zero gives an unclickable button with the uz background and no flashing; any
     * other count gives a clickable button with the tv background that starts flashing. The label
     * shows the count either way.
     */
    private void refreshProtectButton() {
        if (adapter.getSelectedCount() == 0) {
            protectButton.setClickable(false);
            protectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.uz));
            protectButton.flashEnabled = false;
        } else {
            protectButton.setClickable(true);
            protectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv));
            protectButton.startFlash();
        }

        protectButton.setText(String.format(getResources().getString(R.string.qb), adapter.getSelectedCount()));
    }

    /**
     * Colors the brand together with one character on each side, and only colors appText when the
     * brand is not found after index 0. Requiring index > 0 keeps the span start from becoming -1.
     * For example, a 5-letter brand at index 10 gets a span from 9 to 16.
     */
    private void highlightBrand(String originalText, String appText) {
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);
        int brandIndex = originalText.indexOf(brand);
        int appIndex = originalText.indexOf(appText);
        SpannableString spannableString = new SpannableString(originalText);
        if (brandIndex > 0) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.h4)),
                    brandIndex - 1, brandIndex + brand.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ((appIndex > 0)) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.h4)),
                    appIndex, appIndex + appText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        descriptionView.setText(spannableString);
    }

    /**
     * Stops the looping animation so its repeat listener no longer fires after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }

    /**
     * The back key is consumed and routed through handleExit, the same path as the toolbar up
     * arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Later getIntent reads, such as the extras forwarded by the protect button, see the new
     * intent. The app list is not reloaded, and a null intent is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * When the remote flag (default true) is on, the first exit in a session shows
     * AppLockExitGuide, whose runnable finishes the activity. lastVersion is set before the dialog
     * appears, so the next exit in the same session finishes directly even if the dialog was
     * dismissed.
     */
    private void handleExit() {
        if (HSConfig.getBoolean(true, "Application", "Modules", "AppLock", "RecommendEntrance", "BackButtonAlert")) {
            if (lastVersion == AppFramework.getSessionId()) {
                finish();
            } else {
                lastVersion = AppFramework.getSessionId();
                showDialog(new AppLockExitGuide(this, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }));
            }
        } else {
            finish();
        }

    }

    /**
     * One list row. descType selects the description text (-1 for none), and order is the sort
     * key: 1 upward for suggestions, Integer.MAX_VALUE for the rest.
     */
    private final class AppEntry {

        ApplicationInfo appInfo;
        int descType;
        int order;

        public AppEntry(ApplicationInfo appInfo, int descType, int order) {
            this.appInfo = appInfo;
            this.descType = descType;
            this.order = order;
        }
    }

    /**
     * Serves the header as view type 1 at position 0 and app rows as type 0, with item indexes
     * shifted by one. selectedPackages is the screen's selection state.
     */
    private final class AppListAdapter extends RecyclerView.Adapter {

        List<AppEntry> items = new ArrayList<>();
        Set<String> selectedPackages = new HashSet<>();
        View headerView;

        int getSelectedCount() {
            return selectedPackages.size();
        }

        /**
         * Copies into the adapter's own set, so taps never change the caller's set. packages must
         * not be null, since addAll throws NullPointerException on null.
         */
        void setSelectedPackages(Set<String> packages) {
            this.selectedPackages.clear();
            this.selectedPackages.addAll(packages);
        }

        @Override
        public int getItemCount() {
            // One extra position for the header when there is one.
            return headerView == null ? items.size() : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The header row binds nothing; its views are filled by onCreate and
            // refreshDescription.
            if (getItemViewType(position) == 1) {
                /* header */
            } else if (holder instanceof AppItemHolder) {
                final AppItemHolder appItemHolder = (AppItemHolder) holder;
                // Undoes the header shift: adapter position 1 maps to items[0].
                final AppEntry entry = items.get(headerView != null ? position - 1 : position);
                final String appName = AppInfoCatalog.AppInfoManager.getInstance().getAppLabel(entry.appInfo);
                appItemHolder.nameView.setText(appName);
                ImageLoader.with(WhiteGuideAppProtectedActivity.this).load(entry.appInfo.packageName).into(appItemHolder.iconView);

                String desc;
                // Maps descType to a string. -1 gives an empty text, 0, 10 and unknown values
                // share ad0, and 11, 12 and 23 insert the app name.
                switch (entry.descType) {
                    case -1:
                        desc = "";
                        break;
                    case 0:
                        desc = getString(R.string.ad0);
                        break;
                    case 1:
                        desc = getString(R.string.ad9);
                        break;
                    case 2:
                        desc = getString(R.string.ad5);
                        break;
                    case 3:
                        desc = getString(R.string.adc);
                        break;
                    case 4:
                        desc = getString(R.string.ad_);
                        break;
                    case 10:
                        desc = getString(R.string.ad0);
                        break;
                    case 11:
                        desc = getString(R.string.ad4, appName);
                        break;
                    case 12:
                        desc = getString(R.string.ad8, appName);
                        break;
                    case 13:
                        desc = getString(R.string.acy);
                        break;
                    case 14:
                        desc = getString(R.string.add);
                        break;
                    case 15:
                        desc = getString(R.string.acz);
                        break;
                    case 16:
                        desc = getString(R.string.ad3);
                        break;
                    case 17:
                        desc = getString(R.string.ada);
                        break;
                    case 18:
                        desc = getString(R.string.ad7);
                        break;
                    case 19:
                        desc = getString(R.string.adb);
                        break;
                    case 20:
                        desc = getString(R.string.ad2);
                        break;
                    case 21:
                        desc = getString(R.string.ade);
                        break;
                    case 22:
                        desc = getString(R.string.ad1);
                        break;
                    case 23:
                        desc = getString(R.string.ad6, appName);
                        break;

                    default:
                        desc = getString(R.string.ad0);
                        break;
                }

                // Empty descriptions hide the view. Holders are recycled, so the text is also
                // reset to avoid showing a previous row's value.
                if (TextUtils.isEmpty(desc)) {
                    appItemHolder.descView.setText("");
                    appItemHolder.descView.setVisibility(View.GONE);
                } else {
                    appItemHolder.descView.setText(desc);
                    appItemHolder.descView.setVisibility(View.VISIBLE);
                }

                // The check icon is set on each bind because recycled holders keep the icon of
                // their previous row.
                appItemHolder.checkView.setImageDrawable(selectedPackages.contains(entry.appInfo.packageName)
                        ? getResources().getDrawable(R.drawable.z6) : getResources().getDrawable(R.drawable.z7));

                // A new listener on each bind captures this row's entry and holder. It toggles the
                // set and the icon directly without notifying the adapter, then refreshes the
                // button and the description.
                appItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedPackages.contains(entry.appInfo.packageName)) {
                            appItemHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.z7));
                            selectedPackages.remove(entry.appInfo.packageName);
                            AnalyticsLogger.logEvent("AppLock_PageGuide_BtnUnlock_Clicked");

                        } else {
                            appItemHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.z6));
                            selectedPackages.add(entry.appInfo.packageName);
                        }

                        refreshProtectButton();
                        refreshDescription();

                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header holder wraps the single shared header view instead of inflating a new
            // one.
            if (headerView != null && viewType == 1) {
                return new AppItemHolder(headerView);
            } else {
                View contentView = View.inflate(WhiteGuideAppProtectedActivity.this, R.layout.iy, null);
                return new AppItemHolder(contentView);
            }
        }

        private final class AppItemHolder extends RecyclerView.ViewHolder {

            AppCompatImageView iconView;
            TextView nameView;
            TextView descView;
            AppCompatImageView checkView;

            public AppItemHolder(View itemView) {
                super(itemView);

                // The header holder leaves these fields null; binding never reads them for view
                // type 1.
                if (itemView != headerView) {
                    iconView = itemView.findViewById(R.id.a3o);
                    nameView = itemView.findViewById(R.id.a3p);
                    descView = itemView.findViewById(R.id.a3n);
                    checkView = itemView.findViewById(R.id.a3q);
                }
            }
        }
    }
}
