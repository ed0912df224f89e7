/*
 * Shows the results of the last junk scan as an expandable list and leads into cleaning. onCreate
 * flattens JunkManager's scan result into junkItems in a fixed order and sums it into totalSize.
 * It also sets up a collapsing header whose color follows that size. buildCategories turns
 * junkItems into group, category and item nodes for the adapter, and refreshAdapter repeats this
 * whenever the list must be rebuilt. An adapter observer keeps the clean button's label and
 * clickability in step with the checked size. A click on the button either opens an overlay clean
 * window, when checked system junk needs usage access and it is granted, or hands junkItems to
 * JunkCleanActivity.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.junkmanager.JunkCleanHelper;
import com.bridazo.test.junkmanager.JunkManager;
import com.bridazo.test.junkmanager.JunkScanResult;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.junkclean.item.JunkCategory;
import com.bridazo.test.module.junkclean.item.JunkGroup;
import com.bridazo.test.module.junkclean.item.JunkItem;
import com.bridazo.test.module.junkclean.item.JunkRemoveListener;
import com.bridazo.test.module.junkclean.item.PermissionCheck;
import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;
import com.bridazo.test.module.junkclean.util.JunkCleanPrefs;
import com.bridazo.test.module.junkclean.util.JunkScanStage;
import com.bridazo.test.module.junkclean.view.PermissionGuideDialog;
import com.bridazo.test.permission.PermissionManager;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.ColorUtils;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.utils.FileSizeFormatter;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.TouchableRecycleView;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.b.c_2;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JunkDetailActivity extends BaseActivity2 {
    public TouchableRecycleView recyclerView;
    /**
     * titleView, sizeView, unitView and toolbar are package-private. SizeAnimatorUpdateListener
     * writes sizeView and unitView, and ColorAnimatorUpdateListener writes toolbar together with
     * appBarLayout.
     */
    TextView titleView;
    TextView sizeView;
    TextView unitView;
    Toolbar toolbar;
    public FlashButton cleanButton;


    /**
     * Sum of all junkItems sizes, computed once in onCreate. updateHeader and the header colors
     * read it as it stands, so code that changes junkItems must also update this field before
     * calling updateHeader.
     */
    public long totalSize;

    /**
     * Flat list of every wrapper from the scan, in the order system, memory, ad, installed app,
     * residual. buildCategories, the checked-size sums and both clean paths all read this one
     * list, and remove listeners take entries out of it.
     */
    public ArrayList<JunkWrapper> junkItems = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy; it refreshes the clean button on each
     * adapter change.
     */
    private RecyclerView.c_2 dataObserver;
    private eu.davidea.flexibleadapter.b_2<c_2> adapter;
    AppBarLayout appBarLayout;
    private AppCompatImageView iconView;
    private View overlayView;
    private TextView hintView;

    /**
     * Static, so every instance shares it for the life of the process. Only clearFirstLaunch
     * changes it, and nothing here sets it back to true.
     */
    private static boolean firstLaunch = true;
    /**
     * Set by the first touch on the list, so the adapter call in the touch listener runs only
     * once.
     */
    private boolean userTouched;
    /**
     * buildCategories puts this in place of the system group, but only when that group ends up
     * empty and this field is non-null.
     */
    private JunkGroup fallbackCategory;

    /**
     * Returns a new array with the elements in reverse order and leaves the input untouched. For
     * example, {1, 2, 3} gives {3, 2, 1} and an empty array gives an empty array. A null array
     * throws NullPointerException at array.length.
     */
    public static Integer[] reverseArray(Integer[] array) {


        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[array.length - i - 1];
        }

        return result;
    }

    public static void clearFirstLaunch() {
        firstLaunch = false;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Rebuilds the whole tree from junkItems on every call, so the result always matches the
     * current list. Top-level nodes are JunkGroups. System caches become JunkItems inside a system
     * JunkCategory, and installed-app caches become JunkItems inside a per-package category. Ad,
     * residual and memory wrappers each become a category of their own. Null wrappers and unknown
     * types are skipped.
     */
    private List<c_2> buildCategories() {
        List<c_2> categories = new ArrayList<>();

        JunkGroup systemGroup = new JunkGroup("CATEGORY_SYSTEM_JUNK");
        final JunkCategory systemCategory = new JunkCategory(this, "CATEGORY_SYSTEM_JUNK");
        // APK items are collected here but attached under the system group only after the loop,
        // and only if at least one arrives.
        final JunkCategory apkCategory = new JunkCategory(this, "CATEGORY_APK_JUNK");

        // When usage access is needed but missing, a tap on the system group or category first
        // goes through this check.
        if (JunkScanStage.needsUsageAccess()) {
            PermissionManager.getInstance();
            if (!PermissionManager.hasUsageAccess()) {
                PermissionCheck permissionCheck = new PermissionCheck() {
                    @Override
                    public boolean intercept() {
                        PermissionManager.getInstance();
                        if (!PermissionManager.hasUsageAccess()) {
                            startUsageStatsPermissionFlow(new PermissionGuideDialog(JunkDetailActivity.this));
                            return true;
                        }

                        return false;
                    }
                };
                systemGroup.permissionCheck = permissionCheck;
                systemCategory.permissionCheck = permissionCheck;
            }
        }


        JunkGroup appGroup = new JunkGroup("CATEGORY_APP_JUNK");
        JunkGroup adGroup = new JunkGroup("CATEGORY_AD_JUNK");
        JunkGroup memoryGroup = new JunkGroup("CATEGORY_MEMORY_JUNK");
        final JunkGroup residualGroup = new JunkGroup("CATEGORY_RESIDUAL_JUNK");
        // Each wrapper is placed by its type string. Every child gets its parent field set to the
        // node it was added to, so the tree can be walked upward.
        for (JunkWrapper junkWrapper : junkItems) {

            if (junkWrapper == null) {
                continue;
            }


            switch (junkWrapper.getType()) {
                case "APK_JUNK": {
                    final JunkItem junkItem = new JunkItem(this, junkWrapper);
                    apkCategory.addSubItem(junkItem);
                    junkItem.parent = apkCategory;
                    break;
                }
                case "AD_JUNK": {
                    JunkCategory category = new JunkCategory(this, "CATEGORY_AD_JUNK");
                    category.setJunkWrapper(junkWrapper);
                    adGroup.addSubItem(category);
                    category.parent = adGroup;
                    // Removing the category takes its wrapper out of junkItems, so the next
                    // buildCategories call no longer creates it.
                    category.removeListener = new JunkRemoveListener() {
                        @Override
                        public void onRemove(JunkWrapper wrapper) {
                            junkItems.remove(wrapper);
                        }
                    };
                    break;
                }
                case "APP_JUNK": {
                    AppJunkWrapper appJunkWrapper = (AppJunkWrapper) junkWrapper;
                    // Installed apps are grouped by package name. Uninstalled ones go to the
                    // residual group, one category per wrapper.
                    if (appJunkWrapper.installed) {
                        boolean added = false;
                        // onCreate merges app caches only when both package and path match, so one
                        // package can still arrive as several wrappers; here they fold into one
                        // category. Example: with two wrappers for the same package, the first
                        // creates a category holding one item, and the second finds that category
                        // and becomes its second item.
                        for (JunkCategory category : appGroup.getSubItems()) {
                            if (TextUtils.equals(category.junkWrapper.getPackageName(), junkWrapper.getPackageName())) {
                                added = true;
                                JunkItem junkItem = new JunkItem(this, junkWrapper);
                                category.addSubItem(junkItem);
                                junkItem.parent = category;
                                junkItem.removeListener = new JunkRemoveListener() {
                                    @Override
                                    public void onRemove(JunkWrapper wrapper) {
                                        junkItems.remove(wrapper);
                                    }
                                };
                            }
                        }

                        // The first wrapper of a package serves both as the category's wrapper and
                        // as its first child item.
                        if (!added) {
                            JunkCategory category = new JunkCategory(this, "CATEGORY_CACHE_JUNK");
                            category.setJunkWrapper(junkWrapper);
                            appGroup.addSubItem(category);
                            category.parent = appGroup;

                            JunkItem junkItem = new JunkItem(this, junkWrapper);
                            category.addSubItem(junkItem);
                            junkItem.parent = category;
                            junkItem.removeListener = new JunkRemoveListener() {
                                @Override
                                public void onRemove(JunkWrapper wrapper) {
                                    junkItems.remove(wrapper);
                                }
                            };
                        }
                    } else {
                        JunkCategory category = new JunkCategory(this, "CATEGORY_RESIDUAL_JUNK");
                        category.setJunkWrapper(junkWrapper);
                        residualGroup.addSubItem(category);
                        category.parent = residualGroup;
                        category.removeListener = new JunkRemoveListener() {
                            @Override
                            public void onRemove(JunkWrapper wrapper) {
                                junkItems.remove(wrapper);
                            }
                        };
                    }
                    break;
                }
                case "MEMORY_JUNK": {
                    JunkCategory category = new JunkCategory(this, "CATEGORY_MEMORY_JUNK");
                    category.setJunkWrapper(junkWrapper);
                    memoryGroup.addSubItem(category);
                    category.parent = memoryGroup;
                    break;
                }
                case "SYSTEM_JUNK": {
                    // Without usage access, system items start unchecked, so getCheckedSize leaves
                    // them out of the clean button's size until access is granted.
                    if (JunkScanStage.needsUsageAccess()) {
                        PermissionManager.getInstance();
                        if (!PermissionManager.hasUsageAccess()) {
                            junkWrapper.setChecked(false);
                        }
                    }
                    final JunkItem junkItem = new JunkItem(this, junkWrapper);
                    junkItem.removeListener = new JunkRemoveListener() {
                        @Override
                        public void onRemove(JunkWrapper wrapper) {
                            junkItems.remove(wrapper);
                        }
                    };
                    if (JunkScanStage.needsUsageAccess()) {
                        PermissionManager.getInstance();
                        if (!PermissionManager.hasUsageAccess()) {
                            // Same tap-time check as the one on the group, attached here to each
                            // system item.
                            PermissionCheck permissionCheck = new PermissionCheck() {
                                @Override
                                public boolean intercept() {
                                    PermissionManager.getInstance();
                                    if (!PermissionManager.hasUsageAccess()) {
                                        startUsageStatsPermissionFlow(new PermissionGuideDialog(JunkDetailActivity.this));
                                        return true;

                                    }
                                    return false;
                                }
                            };
                            junkItem.permissionCheck = permissionCheck;
                        }
                    }
                    systemCategory.addSubItem(junkItem);
                    junkItem.parent = systemCategory;
                    break;
                }
                default:
                    break;
            }

        }

        // Categories are attached only when they have children, so an empty category never shows
        // up as a header.
        if (systemCategory.getSubItems().size() > 0) {
            systemGroup.addSubItem(systemCategory);
            systemCategory.parent = systemGroup;
        }

        if (apkCategory.getSubItems().size() > 0) {
            systemGroup.addSubItem(apkCategory);
            apkCategory.parent = systemGroup;
        }


        // Top-level order is system (or the fallback), residual, app, ad, then memory. With an
        // empty junkItems and no fallback, the result is an empty list.
        if (systemGroup.getSubItems().size() > 0) {
            categories.add(systemGroup);
        } else if (fallbackCategory != null) {
            categories.add(fallbackCategory);
        }

        if (residualGroup.getSubItems().size() > 0) {

            categories.add(residualGroup);
        }

        if (appGroup.getSubItems().size() > 0) categories.add(appGroup);
        if (adGroup.getSubItems().size() > 0) categories.add(adGroup);
        if (memoryGroup.getSubItems().size() > 0) categories.add(memoryGroup);
        return categories;
    }

    /**
     * Hands junkItems to JunkCleanActivity, closes this screen and counts the clean button click.
     * The click counter is increased before the event is logged, e.g. a stored value of 2 is saved
     * and logged as 3.
     */
    private void openCleanPage() {
        Intent intent = new Intent(JunkDetailActivity.this, JunkCleanActivity.class);
        intent.putParcelableArrayListExtra(JunkCleanActivity.junkWrappersExtraKey, junkItems);
        startActivity(intent);
        // Zero resource ids turn off the enter and exit animations, so the clean page replaces
        // this screen without a transition.
        overridePendingTransition(0, 0);
        finish();
        int times = JunkCleanPrefs.getInt("PREF_CLEAN_BUTTON_CLICK") + 1;
        JunkCleanPrefs.putInt("PREF_CLEAN_BUTTON_CLICK", times);
        AnalyticsLogger.logEvent("Clean_DetailPage_BtnClean_Clicked", "Times", String.valueOf(times));
    }

    /**
     * Formats the size that JunkCleanHelper reports as cleaned into the R.string.t_ text, opens
     * the done page with it and closes this screen. ShowDonePageListener does the same thing when
     * an animation ends.
     */
    void showDonePage() {

        FileSizeFormatter formatter = new FileSizeFormatter(JunkCleanHelper.getCleanedSize());
        String additionalDesc = getString(R.string.t_, formatter
                .formattedText);
        DonePageLauncher.show(this, "JunkClean", getString(R.string.hd), getString(R.string.yu), additionalDesc);
        finish();
    }

    /**
     * Hands a freshly built category tree to the adapter; callers use it after junkItems changes.
     */
    public void refreshAdapter() {

        adapter.a(buildCategories());
    }

    /**
     * Rebuilds the list and redraws the header text and colors from totalSize. It does not
     * recompute totalSize itself.
     */
    void updateHeader() {
        refreshAdapter();
        FileSizeFormatter totalSizeFormatter = new FileSizeFormatter(totalSize);
        sizeView.setText(totalSizeFormatter.sizeText);
        unitView.setText(totalSizeFormatter.unitText);
        appBarLayout.setBackgroundColor(JunkScanStage.getColorForSize(totalSize));
        this.toolbar.setBackgroundColor(JunkScanStage.getColorForSize(totalSize));
        StatusBarUtils.setStatusBarColor(this, JunkScanStage.getColorForSize(totalSize));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c4);

        // The scan-result lists below are sorted in place, so the shared result held by
        // JunkManager keeps the new order.
        JunkScanResult result = JunkManager.getInstance().scanResult;

        Collections.sort(result.systemCaches, new Comparator<HSAppSysCache>() {
            @Override
            public int compare(HSAppSysCache o1, HSAppSysCache o2) {

                // The sizes are passed as o2 then o1, the reverse of the comparator's own argument
                // order; the other comparators below do the same.
                return com.tormerio.device.common.utils.e.a(o2.getSize(), o1.getSize());
            }
        });

        // Wrappers are appended in a fixed order (system, memory, ad, installed app, residual),
        // and buildCategories keeps that order inside each category.
        for (HSAppSysCache appSysCache : result.systemCaches) {
            junkItems.add(new SystemJunkWrapper(appSysCache));
        }

        Collections.sort(result.memories, new Comparator<HSAppMemory>() {
            @Override
            public int compare(HSAppMemory o1, HSAppMemory o2) {

                return com.tormerio.device.common.utils.e.a(o2.getSize(), o1.getSize());

            }
        });

        for (HSAppMemory appMemory : result.memories) {
            junkItems.add(new MemoryJunkWrapper(appMemory));
        }

        List<AdJunkWrapper> adList = new ArrayList<>();
        for (HSPathFileCache adFolderCache : result.pathFileCaches) {
            AdJunkWrapper itemWrapper = new AdJunkWrapper(adFolderCache);

            boolean appendedToGroup = false;

            // Caches are merged by title. The first cache with a given title creates the wrapper.
            // A later cache with the same title stops the search at that wrapper and joins its
            // caches only when its c equals the wrapper's path.
            for (AdJunkWrapper bundle : adList) {
                if (bundle.getTitle().equals(itemWrapper.getTitle())) {
                    if (adFolderCache.c.equals(bundle.path)) {
                        bundle.caches.add(adFolderCache);
                    }
                    appendedToGroup = true;
                    break;
                }
            }
            if (!appendedToGroup) {
                adList.add(itemWrapper);
            }
        }

        Collections.sort(adList, new Comparator<AdJunkWrapper>() {
            @Override
            public int compare(AdJunkWrapper o1, AdJunkWrapper o2) {
                return com.tormerio.device.common.utils.e.a(o2.getSize(), o1.getSize());
            }
        });

        junkItems.addAll(adList);


        List<AppJunkWrapper> allAppList = new ArrayList<>();
        List<AppJunkWrapper> residualAppList = new ArrayList<>();
        // Caches with c set are merged when both the package name and path b match an existing
        // wrapper. The others are merged by path b alone, so residual caches under one path become
        // one wrapper.
        for (HSAppJunkCache appJunkInfo : result.appJunkCaches) {
            if (appJunkInfo.c) {
                boolean appendedToGroup = false;
                for (AppJunkWrapper itemWrapper : allAppList) {
                    if (itemWrapper != null && TextUtils.equals(itemWrapper.getPackageName(), appJunkInfo.getPackageName())) {
                        if (TextUtils.equals(itemWrapper.getPath(), appJunkInfo.b)) {
                            itemWrapper.addJunkCache(appJunkInfo);
                            appendedToGroup = true;
                            break;
                        }
                    }
                }
                if (!appendedToGroup) {
                    allAppList.add(new AppJunkWrapper(appJunkInfo));
                }
            } else {
                boolean appendedToGroup = false;
                for (AppJunkWrapper bundle : residualAppList) {
                    if (bundle != null && bundle.getPath().equals(appJunkInfo.b)) {
                        bundle.addJunkCache(appJunkInfo);
                        appendedToGroup = true;
                        break;
                    }
                }
                if (!appendedToGroup) {
                    residualAppList.add(new AppJunkWrapper(appJunkInfo));
                }
            }
        }


        Collections.sort(allAppList, new Comparator<AppJunkWrapper>() {
            @Override
            public int compare(AppJunkWrapper o1, AppJunkWrapper o2) {
                // A null wrapper counts as size 0 instead of being dereferenced.
                long size2 = 0;
                if (o2 != null) {
                    size2 = o2.getSize();
                }

                long size1 = 0;
                if (o1 != null) {
                    size1 = o1.getSize();
                }

                return com.tormerio.device.common.utils.e.a(size2, size1);


            }
        });


        junkItems.addAll(allAppList);

        Collections.sort(residualAppList, new Comparator<AppJunkWrapper>() {
            @Override
            public int compare(AppJunkWrapper o1, AppJunkWrapper o2) {
                long size2 = 0;
                if (o2 != null) {
                    size2 = o2.getSize();
                }

                long size1 = 0;
                if (o1 != null) {
                    size1 = o1.getSize();
                }

                return com.tormerio.device.common.utils.e.a(size2, size1);
            }
        });
        junkItems.addAll(residualAppList);

        // Computed after all wrappers are in place; the header text and colors below all derive
        // from it.
        totalSize = JunkScanStage.getTotalSize(junkItems);

        DonePageLauncher.prepare();
        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(getString(R.string.hd));

        // SRC_ATOP paints every drawn pixel of the back arrow in color p1 while keeping its shape.
        VectorDrawableCompat backDrawableVector = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        backDrawableVector.setColorFilter(getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backDrawableVector);
        a(toolbar);
        c().a().a(true);
        recyclerView = (TouchableRecycleView) findViewById(R.id.anp);
        titleView = (TextView) findViewById(R.id.ah2);
        sizeView = (TextView) findViewById(R.id.ah3);
        unitView = (TextView) findViewById(R.id.ah4);
        iconView = (AppCompatImageView) findViewById(R.id.a93);
        cleanButton = (FlashButton) findViewById(R.id.nx);
        appBarLayout = (AppBarLayout) findViewById(R.id.df);
        overlayView = findViewById(R.id.a90);
        hintView = (TextView) findViewById(R.id.aj5);
        hintView.setText(getString(R.string.bl, getString(R.string.aaw)));
        // The overlay starts hidden with its tag set to false. The fade-in starts after 100 ms,
        // makes the overlay visible when it begins, and sets the tag to true once its 300 ms run
        // ends.
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setAlpha(0f);
        overlayView.setTag(false);
        overlayView.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        overlayView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        overlayView.setTag(true);
                    }
                }).setStartDelay(100)
                .start();

        FileSizeFormatter totalSizeFormatter = new FileSizeFormatter(totalSize);


        sizeView.setText(totalSizeFormatter.sizeText);
        unitView.setText(totalSizeFormatter.unitText);
        appBarLayout.setBackgroundColor(JunkScanStage.getColorForSize(totalSize));
        this.toolbar.setBackgroundColor(JunkScanStage.getColorForSize(totalSize));


        appBarLayout.a(new AppBarLayout.b_2() {

            @Override
            public void a(AppBarLayout appBarLayout, int i) {
                // percentage runs from 1 when the bar is expanded down toward 0, and the factor
                // 1.8 makes it reach 0 before the bar is fully collapsed. Example: a scroll range
                // of 600 and a toolbar height of 160 give a span of 440. An offset of -110 then
                // gives 1 - 198/440 = 0.55, and 0 is reached at about 244 px.
                float percentage = 1 - (Math.abs(i) * 1.8f / (appBarLayout.getTotalScrollRange() - DimenUtils.getToolbarHeight()));
                if (percentage < 0) {
                    percentage = 0;
                }


                // With percentage 0.55, the icon and size text shift down by 0.45 × 60 = 27 and
                // the unit shifts 0.45 × 90 = 40.5 to the left. The size text scales to 0.75 ×
                // 0.55 + 0.25 ≈ 0.66, and never below 0.25.
                float iconTransitionY = (1 - percentage) * 60f;
                float unitViewTransitionY = (percentage - 1) * 90f;

                unitView.setTranslationX(unitViewTransitionY);
                sizeView.setTranslationY(iconTransitionY);
                float sizeScale = 0.75f * percentage + 0.25f;
                sizeView.setScaleX(sizeScale);
                sizeView.setScaleY(sizeScale);

                iconView.setTranslationY(iconTransitionY);
                titleView.setAlpha(percentage);
                sizeView.setAlpha(percentage);
                unitView.setAlpha(percentage);
                iconView.setAlpha(percentage);
                // Scrolling drives the overlay's alpha only after the fade-in has ended, so the
                // two never write the alpha at the same time.
                if ((boolean) overlayView.getTag() == true) {
                    overlayView.setAlpha(percentage);
                }
                // setElevation exists from API 21. The toolbar gets a 4 dp shadow only while the
                // bar is fully collapsed.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(DimenUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }


            }
        });
        StatusBarUtils.setStatusBarColor(this, JunkScanStage.getColorForSize(totalSize));
        adapter = new eu.davidea.flexibleadapter.b_2<>(buildCategories());
        eu.davidea.flexibleadapter.a_2 adapterAnimator = adapter.b().a(true);
        adapterAnimator.b = 375L;
        adapterAnimator.a(new android.support.v4.view.b.b_2());


        // Recomputes the checked size from junkItems on each adapter change. At 0 or below, the
        // button turns color cp and stops taking clicks; otherwise it takes the primary color and
        // becomes clickable.
        dataObserver = new RecyclerView.c_2() {
            @Override
            public void onChanged() {
                long chosenItemSize = JunkScanStage.getCheckedSize(junkItems);
                FileSizeFormatter chosenSizeFormatter = new FileSizeFormatter(chosenItemSize);


                cleanButton.setText(getString(R.string.hk) + " " + chosenSizeFormatter.formattedText);
                if (chosenItemSize <= 0) {
                    cleanButton.setBackgroundColor(DimenUtils.getColor(R.color.cp));
                    cleanButton.setClickable(false);
                } else {

                    cleanButton.setBackgroundColor(ColorUtils.getPrimaryColor());
                    cleanButton.setClickable(true);
                }
            }
        };


        adapter.registerAdapterDataObserver(dataObserver);
        SmoothScrollLinearLayoutManager smoothScrollLinearLayoutManager = new SmoothScrollLinearLayoutManager(this);

        recyclerView.setLayoutManager(smoothScrollLinearLayoutManager);
        recyclerView.setItemAnimator(new android.support.v7.widget.ae());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes its adapter call once, on the first touch. Returning false leaves the
                // event to the list's own scrolling.
                if (userTouched == false) {
                    userTouched = true;
                    adapter.a(false);
                }

                return false;
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // onlySystemJunk ends up true when any checked SYSTEM_JUNK wrapper exists and
                // usage access is needed. Checked wrappers of other types do not affect it.
                boolean onlySystemJunk = false;
                boolean shouldRequireUsageStatsPermission = false;
                for (JunkWrapper w : junkItems) {
                    if (w.getType().equals("SYSTEM_JUNK")) {
                        if (w.isChecked()) {
                            shouldRequireUsageStatsPermission = true;
                            break;
                        }
                    }
                }

                onlySystemJunk = shouldRequireUsageStatsPermission;


                onlySystemJunk &= JunkScanStage.needsUsageAccess();

                if (onlySystemJunk) {
                    PermissionManager.getInstance();
                    // With access granted, the clean runs in an overlay window over this screen.
                    // Without access, or with no checked system junk, JunkCleanActivity handles
                    // the clean.
                    if (PermissionManager.hasUsageAccess()) {
                        // The window's adapter, item animator and list are wired up before the
                        // window is added, so its list is ready and fading in when it appears.
                        JunkCleanWindow cleanWindow = new JunkCleanWindow(JunkDetailActivity.this);
                        cleanWindow.stopped = false;
                        cleanWindow.adapter = new eu.davidea.flexibleadapter.b_2<>(cleanWindow.buildItems());
                        eu.davidea.flexibleadapter.a_2 windowAdapterAnimator = cleanWindow.adapter.b().a(true);
                        windowAdapterAnimator.b = 175L;
                        windowAdapterAnimator.a(new android.support.v4.view.b.b_2());
                        cleanWindow.recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(cleanWindow.activity));
                        RecyclerView.e itemAnimator = cleanWindow.new CleanItemAnimator();
                        itemAnimator.k = 90L;
                        itemAnimator.j = 180L;
                        cleanWindow.recyclerView.setItemAnimator(itemAnimator);
                        cleanWindow.recyclerView.setAdapter(cleanWindow.adapter);
                        cleanWindow.recyclerView.setAlpha(0f);
                        cleanWindow.recyclerView.animate().alpha(1f).setDuration(375).start();

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        // TYPE_PHONE (TYPE_APPLICATION_OVERLAY from O on) overlay window in RGBA_8888
                        params.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
                        params.format = 1;
                        if (Build.VERSION.SDK_INT >= 18) {
                            // FLAG_HARDWARE_ACCELERATED
                            params.flags |= 0x1000000;
                        }
                        // FLAG_KEEP_SCREEN_ON
                        params.flags |= 0x80;
                        // FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL
                        params.flags |= 0x28;
                        // SCREEN_ORIENTATION_PORTRAIT
                        params.screenOrientation = 1;
                        if (Build.VERSION.SDK_INT >= 19) {
                            // FLAG_TRANSLUCENT_STATUS, so a colored view takes the status bar's place
                            params.flags |= 0x4000000;
                            ViewGroup group = (ViewGroup) cleanWindow.rootView.findViewById(R.id.aos);
                            // A view colored from the total size fills the status bar area. The
                            // content is pushed down by the status bar height so that it starts
                            // below that view.
                            cleanWindow.statusBarView = StatusBarUtils.createStatusBarView(cleanWindow.activity,
                                    StatusBarUtils.getStatusBarColor(JunkScanStage.getColorForSize(JunkScanStage.getTotalSize(cleanWindow.activity.junkItems)),
                                            44));
                            group.addView(cleanWindow.statusBarView);
                            ((ViewGroup.MarginLayoutParams) cleanWindow.contentView.getLayoutParams())
                                    .setMargins(0, StatusBarUtils.getStatusBarHeight(cleanWindow.activity), 0, 0);
                        }
                        // If adding the window fails, the clean falls back to JunkCleanActivity
                        // and returns before the animator and click counting below, because
                        // openCleanPage counts the click itself.
                        try {
                            cleanWindow.windowManager.addView(cleanWindow.rootView, params);
                            // state becomes 1 only when addView succeeded. The animator below
                            // starts only then.
                            cleanWindow.state = 1;
                        } catch (Exception ex) {
                            ex.toString();
                            openCleanPage();
                            return;
                        }

                        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                        animator.setDuration(375);
                        animator.addUpdateListener(new CleanWindowUpdateListener(cleanWindow));
                        animator.addListener(new CleanWindowAnimatorListener(cleanWindow));
                        animator.start();
                        // Same counting as in openCleanPage: a stored 4 is saved and logged as 5,
                        // so each click path counts once.
                        int times = JunkCleanPrefs.getInt("PREF_CLEAN_BUTTON_CLICK") + 1;
                        JunkCleanPrefs.putInt("PREF_CLEAN_BUTTON_CLICK", times);
                        AnalyticsLogger.logEvent("Clean_DetailPage_BtnClean_Clicked", "Times", String.valueOf(times));
                    } else {
                        openCleanPage();
                    }
                } else {
                    openCleanPage();
                }


            }
        });
        {
            // Same button refresh as the observer, run once here because the observer only fires
            // on later adapter changes.
            long chosenItemSize = JunkScanStage.getCheckedSize(junkItems);
            FileSizeFormatter chosenSizeFormatter = new FileSizeFormatter(chosenItemSize);


            cleanButton.setText(getString(R.string.hk) + " " + chosenSizeFormatter.formattedText);
            if (chosenItemSize <= 0) {
                cleanButton.setBackgroundColor(DimenUtils.getColor(R.color.cp));
                cleanButton.setClickable(false);
            } else {

                cleanButton.setBackgroundColor(ColorUtils.getPrimaryColor());
                cleanButton.setClickable(true);
                // The flash depends on the PREF_FIRST_CLICK_JUNK_CLEAN key in the
                // optimizer_junk_clean store, with false as the default. The key is given true
                // right after the flash starts, so the five-repeat flash shows only while the key
                // is unset.
                if (!com.tormerio.commons.e.i.a(com.tormerio.app.framework.a_2.a(), "optimizer_junk_clean").b("PREF_FIRST_CLICK_JUNK_CLEAN", false)) {
                    cleanButton.setRepeatCount(5);
                    cleanButton.startFlash();
                    com.tormerio.commons.e.i.a(com.tormerio.app.framework.a_2.a(), "optimizer_junk_clean").d("PREF_FIRST_CLICK_JUNK_CLEAN", true);
                }
            }

        }
        // The button and list fade in over 375 ms, the same duration set on the adapter animator
        // above.
        cleanButton.setAlpha(0);
        cleanButton.animate().alpha(1).setDuration(375).start();
        recyclerView.setAlpha(0f);
        recyclerView.animate().alpha(1f).setDuration(375).start();
        recyclerView.setFlingScale(10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the observer stops updating the button of a
        // destroyed screen.
        adapter.unregisterAdapterDataObserver(dataObserver);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The toolbar's up arrow closes the screen, and the item still goes on to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start, including a return from the background, so the screen closes
        // whenever the scan result has nothing to show.
        if (!JunkManager.getInstance().scanResult.hasResult()) {
            finish();
        }
    }
}
