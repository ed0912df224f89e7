/*
 * Builds a detail list from the shared scan result held by BoostTaskManager. onCreate wraps system
 * caches, memory items, ad caches and app caches into JunkWrapper objects in junkItems, merging
 * duplicates and sorting each group by size. buildGroups then turns that flat list into a tree of
 * category items for the ItemAdapter. A data observer recounts the selected size on every full
 * adapter change and relabels the clean button. The button shows a confirm dialog, asks for the
 * overlay permission first, or hands junkItems to JunkCleanActivity and finishes. After a
 * permission request returns, onActivityResult waits for a new scan and animates the header total
 * upward, rebuilding the list through updateSummary.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.junkmanager.JunkScanResult;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;
import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CleanDetailActivity extends DialogActivity {
    /**
     * Flat list of every wrapper on screen; buildGroups reads it, the shared removal listener
     * shrinks it, and the clean button sends it as a parcelable list extra, which is why it is an
     * ArrayList.
     */
    public ArrayList<JunkWrapper> junkItems = new ArrayList<>();
    public TouchableRecycleView recyclerView;
    public FlashButton cleanButton;
    /**
     * Header total in bytes; set once from junkItems in onCreate, then overwritten on every frame
     * of the count animator after a rescan.
     */
    public long totalSize;
    ItemAdapter<AbstractItem> adapter;
    TextView sizeLargeText, unitText, collapsingTitle;
    private TextView headerTitle;
    private AppCompatImageView logoView;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    /**
     * Kept as a field so onDestroy can detach its frame callbacks and cancel it.
     */
    ValueAnimator countAnimator;
    /**
     * Size reported by the scan awaited in onActivityResult; stays 0 until that scan finishes, and
     * while 0 the observer adds nothing to the selected size.
     */
    long fakeSize;
    private View animatedPanel;
    /**
     * Set on the first touch of the list so adapter animations are switched off once and never
     * re-enabled.
     */
    private boolean userScrolled;
    /**
     * Static, so it is shared by all instances for the life of the process; once cleared through
     * disableFirstLaunch it stays false.
     */
    private static boolean firstLaunch = true;
    /**
     * Held so the same instance can be unregistered in onDestroy.
     */
    private RecyclerView.AdapterDataObserver sizeObserver;
    /**
     * Only created in onActivityResult, so it is null unless a rescan was awaited; onDestroy
     * checks for that.
     */
    private BoostTaskManager.JunkScanListener scanListener;

    /**
     * Creates a new tree on every call, so refreshAdapter replaces all items. Top-level order is
     * system (or the pending category when there is no system junk), residual, app, ad, memory,
     * and any group left empty is omitted.
     */
    private List<AbstractItem> buildGroups() {
        List<AbstractItem> categories = new ArrayList<>();

        // The system group can hold two subgroups, system caches and APK files; both are created
        // up front and attached only if they end up with children.
        final CategoryChangeListener systemJunkCategory = new CategoryChangeListener("CATEGORY_SYSTEM_JUNK");
        final JunkCategoryItem2 systemCategory = new JunkCategoryItem2(this, "CATEGORY_SYSTEM_JUNK");
        final JunkCategoryItem2 apkCategory = new JunkCategoryItem2(this, "CATEGORY_APK_JUNK");

        // While the permission flow is on and accessibility or overlay permission is missing,
        // touches on the system group and its cache subgroup are intercepted. The check repeats
        // inside consumeTouch because permissions may be granted after the list is built; true
        // consumes the touch after starting the request, false lets it through.
        if (ViewUtils.isPermissionFlowEnabled() && (!PermissionUtils.isAccessibilityServiceEnabled() || !OverlayPermissionUtils.hasOverlayPermission())) {
            systemJunkCategory.touchInterceptor = new TouchInterceptor() {
                @Override
                public boolean consumeTouch() {
                    if (!PermissionUtils.isAccessibilityServiceEnabled() || !OverlayPermissionUtils.hasOverlayPermission()) {
                        requestPermission(new PermissionRequestAction(CleanDetailActivity.this));
                        return true;
                    }

                    return false;
                }
            };

            systemCategory.touchInterceptor = new TouchInterceptor() {
                @Override
                public boolean consumeTouch() {
                    if (!PermissionUtils.isAccessibilityServiceEnabled() || !OverlayPermissionUtils.hasOverlayPermission()) {
                        requestPermission(new PermissionRequestAction(CleanDetailActivity.this));

                        return true;
                    }

                    return false;
                }
            };
        }

        final CategoryChangeListener appJunkCategory = new CategoryChangeListener("CATEGORY_APP_JUNK");
        final CategoryChangeListener adJunkCategory = new CategoryChangeListener("CATEGORY_AD_JUNK");
        final CategoryChangeListener memoryJunkCategory = new CategoryChangeListener("CATEGORY_MEMORY_JUNK");
        final CategoryChangeListener residualJunkCategory = new CategoryChangeListener("CATEGORY_RESIDUAL_JUNK");

        // Shared by system, app, ad and residual items so that removing a row also drops its
        // wrapper from junkItems, keeping the selected size and the clean extra in step.
        final JunkRemovalListener removalListener = new JunkRemovalListener() {
            @Override
            public void onJunkRemoved(JunkWrapper junk) {
                junkItems.remove(junk);
            }
        };

        for (JunkWrapper junk : junkItems) {
            // Null entries are skipped rather than grouped.
            if (junk == null) {
                continue;
            }

            // A wrapper whose type matches no case appears in no group but still stays in
            // junkItems.
            switch (junk.getType()) {
                case "SYSTEM_JUNK":
                    // Under the permission flow without the accessibility service, system caches
                    // are unchecked before their rows are built.
                    if (ViewUtils.isPermissionFlowEnabled() && !PermissionUtils.isAccessibilityServiceEnabled()) {
                        junk.setChecked(false);
                    }

                    // Each system cache becomes a child row of the system subgroup; the parent
                    // link is set right after addChild.
                    JunkChildItem ci = new JunkChildItem(this, junk);
                    ci.removalListener = removalListener;
                    if (ViewUtils.isPermissionFlowEnabled() && (!PermissionUtils.isAccessibilityServiceEnabled() || !OverlayPermissionUtils.hasOverlayPermission())) {
                        ci.touchInterceptor = new TouchInterceptor() {
                            @Override
                            public boolean consumeTouch() {
                                if (!PermissionUtils.isAccessibilityServiceEnabled() || !OverlayPermissionUtils.hasOverlayPermission()) {
                                    requestPermission(new PermissionRequestAction(CleanDetailActivity.this));
                                    return true;
                                }

                                return false;
                            }
                        };
                    }
                    systemCategory.addChild(ci);
                    ci.parent = systemCategory;

                    break;

                case "AD_JUNK":
                    // Each ad wrapper becomes its own item directly under the ad group, with that
                    // group as its change listener.
                    JunkCategoryItem2 adJunkItem = new JunkCategoryItem2(this, "CATEGORY_AD_JUNK");
                    adJunkItem.setJunkWrapper(junk);
                    adJunkCategory.addSubItem(adJunkItem);
                    adJunkItem.changeListener = adJunkCategory;
                    adJunkItem.removalListener = removalListener;

                    break;

                case "MEMORY_JUNK":
                    // Memory items get a change listener but no removal listener.
                    JunkCategoryItem2 memoryJunkItem = new JunkCategoryItem2(this, "CATEGORY_MEMORY_JUNK");
                    memoryJunkItem.setJunkWrapper(junk);
                    memoryJunkCategory.addSubItem(memoryJunkItem);
                    memoryJunkItem.changeListener = memoryJunkCategory;

                    break;

                case "APK_JUNK":
                    // APK wrappers become children of the APK subgroup of the system group.
                    JunkChildItem apkItem = new JunkChildItem(this, junk);
                    apkCategory.addChild(apkItem);
                    apkItem.parent = apkCategory;

                    break;

                // Installed app wrappers are grouped per package: a wrapper for a package that
                // already has a subgroup becomes another child of it, otherwise a new subgroup is
                // made with the wrapper as first child. Example: two wrappers for the same package
                // with different paths give one subgroup with two children. Uninstalled ones
                // become flat residual items.
                case "APP_JUNK":
                    boolean isInstalled = ((AppJunkWrapper) junk).installed;
                    if (isInstalled) {
                        boolean existed = false;

                        for (JunkCategoryItem2 subCategory : appJunkCategory.getSubItems()) {
                            if (TextUtils.equals(subCategory.junkWrapper.getPackageName(), junk.getPackageName())) {
                                JunkChildItem subItem = new JunkChildItem(CleanDetailActivity.this, junk);
                                subCategory.addChild(subItem);
                                subItem.parent = subCategory;

                                existed = true;
                                subItem.removalListener = removalListener;
                            }
                        }

                        if (!existed) {
                            final JunkCategoryItem2 appJunkItem = new JunkCategoryItem2(this, "CATEGORY_CACHE_JUNK");
                            appJunkItem.setJunkWrapper(junk);
                            appJunkCategory.addSubItem(appJunkItem);
                            appJunkItem.changeListener = appJunkCategory;

                            JunkChildItem subItem = new JunkChildItem(this, junk);
                            appJunkItem.addChild(subItem);
                            subItem.parent = appJunkItem;

                            subItem.removalListener = removalListener;
                        }

                    } else {
                        JunkCategoryItem2 residualItem = new JunkCategoryItem2(this, "CATEGORY_RESIDUAL_JUNK");
                        residualItem.setJunkWrapper(junk);
                        residualJunkCategory.addSubItem(residualItem);
                        residualItem.changeListener = residualJunkCategory;
                        residualItem.removalListener = removalListener;

                    }

                    break;
            }
        }

        // Subgroups are attached only when non-empty, so the system group holds zero, one or two
        // of them.
        if (systemCategory.getChildren().size() > 0) {
            systemJunkCategory.addSubItem(systemCategory);
            systemCategory.changeListener = systemJunkCategory;
        }

        if (apkCategory.getChildren().size() > 0) {
            systemJunkCategory.addSubItem(apkCategory);
            apkCategory.changeListener = systemJunkCategory;
        }

        // When there is no system junk, the pending category, if set, takes the first slot
        // instead.
        if (systemJunkCategory.getSubItems().size() > 0) {
            categories.add(systemJunkCategory);
        } else if (pendingCategory != null) {
            categories.add(pendingCategory);
        }

        if (residualJunkCategory.getSubItems().size() > 0) {
            categories.add(residualJunkCategory);
        }

        if (appJunkCategory.getSubItems().size() > 0) {
            categories.add(appJunkCategory);
        }

        if (adJunkCategory.getSubItems().size() > 0) {
            categories.add(adJunkCategory);
        }

        if (memoryJunkCategory.getSubItems().size() > 0) {
            categories.add(memoryJunkCategory);
        }

        return categories;
    }

    @Override
    protected void onDestroy() {
        // Detaches the size observer and scan listener and stops the count animator so no more
        // callbacks reach this activity's views.
        super.onDestroy();
        adapter.unregisterAdapterDataObserver(sizeObserver);

        if (scanListener != null) {
            BoostTaskManager.getInstance().removeListener(scanListener);
        }

        if (countAnimator != null) {
            // Removing update listeners first stops frame callbacks into updateSummary; the field
            // is then cleared.
            countAnimator.removeAllUpdateListeners();
            countAnimator.cancel();
            countAnimator = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including returns from other screens, closing the activity once the
        // shared scan result is no longer valid.
        if (!BoostTaskManager.getInstance().scanResult.isValid()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_detail);

        // All lists below are read from this shared result; junkItems must be filled before
        // getTotalSize and buildGroups run further down.
        JunkScanResult scanResult = BoostTaskManager.getInstance().scanResult;

        // Collections.sort works in place, so the shared scan result's own lists are reordered for
        // every other reader too.
        Collections.sort(scanResult.systemCaches, new Comparator<HSAppSysCache>() {
            @Override
            public int compare(HSAppSysCache o1, HSAppSysCache o2) {
                // Arguments are passed as (o2, o1), reversing the order, so larger entries come
                // first; the same pattern is used for every sort here.
                return FeatureFlags.compareLongs(o2.getSize(), o1.getSize());
            }
        });
        for (HSAppSysCache systemJunk : scanResult.systemCaches) {
            junkItems.add(new SystemJunkWrapper(systemJunk));
        }

        Collections.sort(scanResult.memoryItems, new Comparator<HSAppMemory>() {
            @Override
            public int compare(HSAppMemory o1, HSAppMemory o2) {
                return FeatureFlags.compareLongs(o2.getSize(), o1.getSize());
            }
        });
        for (HSAppMemory memoryItem : scanResult.memoryItems) {
            junkItems.add(new MemoryJunkWrapper(memoryItem));
        }

        // Ad caches are merged by name. The first cache with a name gets a wrapper; a later cache
        // with that name is appended to the wrapper only when its path also matches, and is
        // dropped otherwise. Example: A(name N, path p), B(N, p), C(N, q) give one wrapper built
        // from A with B appended; C adds nothing.
        final List<AdJunkWrapper> adCaches = new ArrayList<>();
        for (HSPathFileCache cache : scanResult.adCaches) {
            AdJunkWrapper adJunkWrapper = new AdJunkWrapper(cache);

            boolean existed = false;
            for (AdJunkWrapper wrapper : adCaches) {
                if (wrapper.getName().equals(adJunkWrapper.getName())) {
                    if (cache.path.equals(wrapper.path)) {
                        wrapper.caches.add(cache);
                    }

                    existed = true;

                    break;
                }
            }

            if (!existed) {
                adCaches.add(adJunkWrapper);
            }
        }
        Collections.sort(adCaches, new Comparator<AdJunkWrapper>() {
            @Override
            public int compare(AdJunkWrapper o1, AdJunkWrapper o2) {
                return FeatureFlags.compareLongs(o2.getSize(), o1.getSize());
            }
        });
        junkItems.addAll(adCaches);

        // App caches split by the installed flag: installed ones merge when package name and path
        // both match, uninstalled ones merge on path alone. Example: two uninstalled caches at the
        // same path from different packages share one wrapper.
        List<AppJunkWrapper> appJunks = new ArrayList<>();
        List<AppJunkWrapper> systemJunks = new ArrayList<>();

        for (HSAppJunkCache cache : scanResult.appCaches) {
            if (cache.installed) {
                boolean existed = false;

                for (AppJunkWrapper appJunk : appJunks) {
                    if (appJunk != null &&
                        TextUtils.equals(appJunk.getPackageName(), cache.getPackageName()) &&
                        TextUtils.equals(appJunk.getPath(), cache.path)) {
                        appJunk.addCache(cache);

                        existed = true;

                        break;
                    }
                }


                if (!existed) {
                    appJunks.add(new AppJunkWrapper(cache));
                }

            } else {
                boolean existed = false;

                for (AppJunkWrapper systemJunk : systemJunks) {
                    if (systemJunk != null && systemJunk.getPath().equals(cache.path)) {
                        systemJunk.addCache(cache);

                        existed = true;

                        break;
                    }
                }

                if (!existed) {
                    systemJunks.add(new AppJunkWrapper(cache));
                }
            }
        }

        Collections.sort(appJunks, new Comparator<AppJunkWrapper>() {
            @Override
            public int compare(AppJunkWrapper o1, AppJunkWrapper o2) {
                return FeatureFlags.compareLongs(o2 != null ? o2.getSize() : 0, o1 != null ? o1.getSize() : 0);
            }
        });

        // junkItems ends up ordered system caches, memory, ads, installed apps, then uninstalled
        // apps; buildGroups regroups them but keeps this order inside each group.
        junkItems.addAll(appJunks);

        Collections.sort(systemJunks, new Comparator<AppJunkWrapper>() {
            @Override
            public int compare(AppJunkWrapper o1, AppJunkWrapper o2) {
                return FeatureFlags.compareLongs(o2 != null ? o2.getSize() : 0, o1 != null ? o1.getSize() : 0);
            }
        });


        junkItems.addAll(systemJunks);

        // Computed after every wrapper is added, and before the header views are filled from it.
        totalSize = ViewUtils.getTotalSize(junkItems);

        DonePageLauncher.prepare();

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(getResources().getColor(R.color.lw));
        toolbar.setTitle(getString(R.string.g3));

        VectorDrawableCompat vd = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        vd.setColorFilter(getResources().getColor(R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(vd);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (TouchableRecycleView) findViewById(R.id.aaw);

        collapsingTitle = (TextView) findViewById(R.id.a73);
        sizeLargeText = (TextView) findViewById(R.id.a74);
        unitText = (TextView) findViewById(R.id.a75);
        logoView = (AppCompatImageView) findViewById(R.id.zd);
        cleanButton = (FlashButton) findViewById(R.id.jq);
        appBarLayout = (AppBarLayout) findViewById(R.id.cl);
        animatedPanel = findViewById(R.id.za);
        headerTitle = (TextView) findViewById(R.id.a7m);
        headerTitle.setText(getString(R.string.ay, getString(R.string.a7y)));

        // The panel starts hidden at alpha 0 with tag false; the tag turns true only when the fade
        // ends, about 400 ms later (100 ms delay plus 300 ms), and until then the offset listener
        // leaves the panel's alpha alone so scrolling does not fight the fade.
        animatedPanel.setVisibility(View.INVISIBLE);
        animatedPanel.setAlpha(0f);
        animatedPanel.setTag(false);
        animatedPanel.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animatedPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatedPanel.setTag(true);
                    }
                })
                .setStartDelay(100)
                .start();

        FileSize sizeInfo = new FileSize(totalSize);

        sizeLargeText.setText(sizeInfo.number);
        unitText.setText(sizeInfo.unit);

        appBarLayout.setBackgroundColor(ViewUtils.getColorForSize(totalSize));
        toolbar.setBackgroundColor(ViewUtils.getColorForSize(totalSize));

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the header out by 1.8 times the scrolled share of the range minus the
                // status bar. Example: range 500, status bar 50, offset -125 gives 1 - 1.8 * 125 /
                // 450 = 0.5; from offset 250 on the result is 0 or less and is clamped to 0.
                float alpha = 1 - (1.8f * Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() - BitmapUtils.getStatusBarHeight()));
                if (alpha < 0) {
                    alpha = 0;
                }


                // At alpha 0.5 the number and logo move down 30, the unit moves left 45 and the
                // number scales to 0.625; at alpha 0 the scale bottoms out at 0.25.
                float logoTranslation = 60f * (1 - alpha);
                float slowTranslation = 90f * (alpha - 1);
                unitText.setTranslationX(slowTranslation);
                sizeLargeText.setTranslationY(logoTranslation);

                float scale = 0.25f + alpha * 0.75f;
                sizeLargeText.setScaleX(scale);
                sizeLargeText.setScaleY(scale);

                logoView.setTranslationY(logoTranslation);

                collapsingTitle.setAlpha(alpha);
                sizeLargeText.setAlpha(alpha);
                unitText.setAlpha(alpha);
                logoView.setAlpha(alpha);

                if ((boolean) animatedPanel.getTag()) {
                    animatedPanel.setAlpha(alpha);
                }

                // Elevation exists from Lollipop on; the toolbar gets a 4 dp shadow only when the
                // bar is fully collapsed and is flat otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));

                    } else {
                        toolbar.setElevation(0f);
                    }
                }
            }
        });

        StatusBarUtils.setStatusBarColor(this, ViewUtils.getColorForSize(totalSize));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        }

        adapter = new ItemAdapter<>(buildGroups());
        // Stable ids and the 375 ms animation time apply to all adapter animations until the first
        // touch switches them off.
        AdapterConfig config = adapter.getConfig().setStableIds(true);
        config.animationDuration = 375L;
        config.setInterpolator(new EaseInOutInterpolator());

        // Only onChanged is overridden, and the AdapterDataObserver range callbacks do nothing by
        // default, so the button updates only on full change notifications.
        sizeObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                long cleanSelectedSize = ViewUtils.getSelectedSize(junkItems);
                // The fakeSize check comes first, so pendingCategory is read only after a rescan
                // has reported a size; the extra size counts only while its first sub-item has
                // checkedState 2.
                if (fakeSize > 0 && pendingCategory.getSubItems().get(0).checkedState == 2) {
                    cleanSelectedSize += fakeSize;
                }

                FileSize cleanSelectedSizeInfo = new FileSize(cleanSelectedSize);

                cleanButton.setText(getString(R.string.ga) + " " + cleanSelectedSizeInfo.display);

                // A selected size of zero or less greys out the button and makes it unclickable.
                if (cleanSelectedSize <= 0) {
                    cleanButton.setBackgroundColor(BitmapUtils.getColor(R.color.cf));
                    cleanButton.setClickable(false);

                } else {
                    cleanButton.setBackgroundColor(ThemeUtils2.getThemeColor());
                    cleanButton.setClickable(true);
                }
            }
        };

        adapter.registerAdapterDataObserver(sizeObserver);

        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ItemAnimator2());
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch go on to scroll the list; only the first touch
                // changes anything.
                if (!userScrolled) {
                    userScrolled = true;
                    adapter.setAnimationsEnabled(false);
                }

                return false;
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for any checked system cache in junkItems, stopping at the first match.
                boolean containsSystemCache = false;
                for (JunkWrapper junk : junkItems) {
                    if (junk.getType().equals("SYSTEM_JUNK") && junk.isChecked()) {
                        containsSystemCache = true;
                        break;
                    }
                }

                // With a checked system cache, the permission flow on and the accessibility
                // service enabled, a granted overlay permission leads straight to the confirm
                // dialog; otherwise an explanation dialog is shown first. Every other case falls
                // through to launching JunkCleanActivity directly.
                if (containsSystemCache & ViewUtils.isPermissionFlowEnabled()
                        && PermissionUtils.isAccessibilityServiceEnabled()) {
                    if (PermissionUtils.canDrawOverlay()) {
                        new CleanConfirmDialog(CleanDetailActivity.this).show();

                        // The stored click counter is read, incremented and written back before
                        // logging, so the first click logs Times 1; each of the three exits does
                        // the same.
                        int clicked = CleanTimeStore.prefs().getInt("PREF_CLEAN_BUTTON_CLICK", 0) + 1;
                        CleanTimeStore.prefs().putInt("PREF_CLEAN_BUTTON_CLICK", clicked);
                        EventTracker.logEventWithParams("Clean_DetailPage_BtnClean_Clicked", new String[]{"Times", String.valueOf(clicked)});

                        return;
                    }

                    OverlayPermissionManager mng = OverlayPermissionManager.getInstance();
                    CleanDetailActivity context = CleanDetailActivity.this;

                    // Run through the overlay manager when the user agrees in the dialog.
                    Runnable doAction = new Runnable() {
                        @Override
                        public void run() {
                            new CleanConfirmDialog(CleanDetailActivity.this).show();
                        }
                    };

                    // Declining still cleans: it starts JunkCleanActivity with junkItems only,
                    // without the extra size keys, then closes this activity with no transition.
                    Runnable cancelAction = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CleanDetailActivity.this, com.bridazo.test.module.junkclean.JunkCleanActivity.class);
                            intent.putParcelableArrayListExtra(com.bridazo.test.module.junkclean.JunkCleanActivity.junkWrappersExtraKey, junkItems);
                            startActivity(intent);

                            overridePendingTransition(0, 0);
                            finish();
                        }
                    };

                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View dialogView = inflater.inflate(R.layout.ek, null);

                    final Dialog dlg = new Dialog(context, R.style.eo);
                    dlg.setContentView(dialogView);
                    // Not cancelable, so the dialog closes only through its OK or cancel buttons.
                    dlg.setCancelable(false);

                    String featureName = AppContext.getContext().getString(R.string.a0p,
                            AppContext.getContext().getString(R.string.c4));
                    TextView dialogContent = (TextView) dialogView.findViewById(R.id.t5);

                    dialogContent.setText(featureName);

                    View okButton = dialogView.findViewById(R.id.a7c);
                    okButton.setOnClickListener(mng.getOkReporter("", context, doAction, dlg));

                    View cancelButton = dialogView.findViewById(R.id.ka);
                    cancelButton.setOnClickListener(mng.getCancelReporter(cancelAction, dlg));

                    // The context is this activity, so the dialog is shown through
                    // DialogActivity.showDialog.
                    if (context instanceof DialogActivity) {
                        ((DialogActivity) context).showDialog(dlg);
                    } else if ((Object) context instanceof BaseActivity) {
                        ((BaseActivity) (Object) context).showDialog(dlg);
                    }

                    // Floating window permission overlay
                    if (TextUtils.isEmpty("")) {
                        EventTracker.logEventWithParams("Acc_Float_PermissonAlert_Viewed",
                                new String[]{"which", "float"});

                    } else {
                        EventTracker.logEventWithParams(
                                "Acc_Float_PermissionAlert_Viewed", new String[]{"which", "float", "FeatureName", ""});
                        EventTracker.logTopicEvent("topic-1540977353033-830", "float_permission_alert_viewed");
                    }

                    WindowManager.LayoutParams layoutParams = null;
                    // If reading the window attributes throws, the exception is printed and the
                    // dialog keeps its default size.
                    try {
                        layoutParams = dlg.getWindow().getAttributes();

                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                    if (layoutParams != null) {
                        // Width is the screen width less a 16 dp margin on each side; for example
                        // a 1080 px screen at density 3 gives 1080 - 48 * 2 = 984 px.
                        layoutParams.width = BitmapUtils.getScreenWidth() - BitmapUtils.dpToPx(context, 16) * 2;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        dlg.getWindow().setAttributes(layoutParams);
                    }

                    int clicked = CleanTimeStore.prefs().getInt("PREF_CLEAN_BUTTON_CLICK", 0) + 1;
                    CleanTimeStore.prefs().putInt("PREF_CLEAN_BUTTON_CLICK", clicked);
                    EventTracker.logEventWithParams("Clean_DetailPage_BtnClean_Clicked", new String[]{"Times", String.valueOf(clicked)});

                    return;
                }

                Intent intent = new Intent(CleanDetailActivity.this, com.bridazo.test.module.junkclean.JunkCleanActivity.class);

                intent.putExtra(EXTRA_FAKE_SIZE_KEY, fakeSize);
                // Passes whether the pending category's first sub-item has checkedState 2, the
                // same test the observer uses, guarded against a null pending category.
                intent.putExtra(EXTRA_FAKE_MARKED_KEY, pendingCategory != null && pendingCategory.getSubItems().get(0).checkedState == 2);

                intent.putParcelableArrayListExtra(com.bridazo.test.module.junkclean.JunkCleanActivity.junkWrappersExtraKey, junkItems);

                startActivity(intent);
                overridePendingTransition(0, 0);

                // finish only schedules teardown, so the click counter below still runs.
                finish();

                int clicked = CleanTimeStore.prefs().getInt("PREF_CLEAN_BUTTON_CLICK", 0) + 1;
                CleanTimeStore.prefs().putInt("PREF_CLEAN_BUTTON_CLICK", clicked);
                EventTracker.logEventWithParams("Clean_DetailPage_BtnClean_Clicked", new String[]{"Times", String.valueOf(clicked)});
            }
        });

        // Set once here because the observer only reacts to later full changes.
        long cleanSelectedSize = ViewUtils.getSelectedSize(junkItems);
        FileSize cleanSelectedSizeInfo = new FileSize(cleanSelectedSize);

        cleanButton.setText(getString(R.string.ga) + " " + cleanSelectedSizeInfo.display);

        if (cleanSelectedSize <= 0) {
            cleanButton.setBackgroundColor(BitmapUtils.getColor(R.color.cf));
            cleanButton.setClickable(false);

        } else {
            cleanButton.setBackgroundColor(ThemeUtils2.getThemeColor());
            cleanButton.setClickable(true);

            // The flash plays five times only while the first-click flag is unset, and the flag is
            // written right after so later visits skip it.
            boolean firstFlash = PreferenceStore.getStore(AppContext.getContext(), "optimizer_junk_clean")
                    .getBoolean("PREF_FIRST_CLICK_JUNK_CLEAN", false);

            if (!firstFlash) {
                cleanButton.setRepeatCount(5);
                cleanButton.startFlash();

                CleanTimeStore.prefs().putBoolean("PREF_FIRST_CLICK_JUNK_CLEAN", true);
            }
        }

        // Button and list fade in over 375 ms, the same duration as the adapter animations.
        cleanButton.setAlpha(0f);
        cleanButton.animate().alpha(1f).setDuration(375).start();

        recyclerView.setAlpha(0f);
        recyclerView.animate().alpha(1f).setDuration(375).start();
        recyclerView.setFlingScale(10f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes the activity; the item is still passed to the superclass.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public static void disableFirstLaunch() {
        firstLaunch = false;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    /** Asks for the overlay permission first when it is missing, then runs the action. */
    final void requestPermission(Runnable action) {
        if (OverlayPermissionUtils.hasOverlayPermission()) {
            action.run();
        } else {
            OverlayPermissionManager.getInstance().requestOverlayPermission(this, action);
        }
    }

    /**
     * Intent extra names for the rescan size and its checked flag sent to JunkCleanActivity.
     */
    public static String EXTRA_FAKE_SIZE_KEY = "EXTRA_FAKE_SIZE";
    public static String EXTRA_FAKE_MARKED_KEY = "EXTRA_FAKE_MARKED";

    /**
     * Returns a new array with the elements reversed and leaves src unchanged; [1, 2, 3] gives [3,
     * 2, 1], an empty array gives an empty array, and a null src throws NullPointerException at
     * src.length.
     */
    public static Integer[] reverseArray(Integer[] src) {
        int size = src.length;
        Integer[] dst = new Integer[size];

        for (int i = 0; i < size; ++i) {
            dst[i] = src[size - i - 1];
        }

        return dst;
    }

    /**
     * When non-null it takes the system slot in buildGroups if there is no system junk, and its
     * first sub-item's checkedState and fakeSystemSize tie it to the rescan.
     */
    CategoryChangeListener pendingCategory;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only for request code 1 once usage stats, accessibility and overlay permissions are
        // all granted; it expands the pending category, clears the shared scan result and waits
        // for the next scan.
        if (requestCode == 1 && pendingCategory != null &&
                PermissionUtils.hasUsageStatsPermission() && PermissionUtils.isAccessibilityServiceEnabled()
                && OverlayPermissionUtils.hasOverlayPermission()) {
            pendingCategory.expanded = true;

            adapter.notifyDataSetChanged();
            BoostTaskManager.getInstance().scanResult.clear();

            scanListener = new BoostTaskManager.JunkScanListener() {
                // Captured when the listener is created, so the count starts from the total at
                // that moment.
                long startSize = totalSize;

                @Override
                public void onScanFinished(final JunkScanResult scanResult) {
                    fakeSize = scanResult.getSummary().size;

                    // Counts the header from startSize to startSize plus the scanned size over
                    // 1000 ms; for example 200 MB plus 50 MB climbs to 250 MB. Each frame sets
                    // totalSize and calls updateSummary, which rebuilds the whole list every
                    // frame.
                    countAnimator = ValueAnimator.ofObject(new LongEvaluator(), startSize, startSize + scanResult.getSummary().size);
                    countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            totalSize = (long) animation.getAnimatedValue();
                            updateSummary();
                        }
                    });

                    countAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the count ends the category is expanded through setExpanded and
                            // the field is reset, the scanned size is stored on the first
                            // sub-item, and the full notify lets the observer recount.
                            pendingCategory.setExpanded(true);
                            pendingCategory.expanded = false;
                            pendingCategory.getSubItems().get(0).fakeSystemSize = scanResult.getSummary().size;

                            adapter.notifyDataSetChanged();
                        }
                    });

                    countAnimator.setDuration(1000);
                    countAnimator.start();
                }

                @Override
                public void onScanProgress(BoostTaskManager.JunkScanError error) {
                }
            };

            BoostTaskManager.getInstance().addListener(scanListener);
        }
    }

    /**
     * Replaces the adapter's whole tree with a new one built from the current junkItems.
     */
    public final void refreshAdapter() {
        adapter.updateItems(buildGroups());
    }

    /**
     * Rebuilds the list, then redraws the header number, unit and the size-based colors of app
     * bar, toolbar and status bar from totalSize.
     */
    final void updateSummary() {
        refreshAdapter();

        FileSize sizeInfo = new FileSize(totalSize);

        sizeLargeText.setText(sizeInfo.number);
        unitText.setText(sizeInfo.unit);

        appBarLayout.setBackgroundColor(ViewUtils.getColorForSize(totalSize));
        toolbar.setBackgroundColor(ViewUtils.getColorForSize(totalSize));

        StatusBarUtils.setStatusBarColor(this, ViewUtils.getColorForSize(totalSize));
    }

    final void notifyCleanFinished() {
        // Reports the last cleaned size, marks the clean done, opens the done page and closes this
        // activity, the same steps as CleanFinishAnimatorListener.
        FileSize cleanDone = new FileSize(CleanTimeStore.getLastCleanedSize());
        String content = getString(R.string.q0, cleanDone.display);

        ViewUtils.markCleanDone();
        DonePageLauncher.start(this, "JunkClean", getString(R.string.g3), getString(R.string.w3), content);

        finish();
    }
}
