/*
 * Hosts two wallpaper pages in one fragment container, a browse page and a "mine" page, and
 * switches between them from a bottom tab bar. Each switch recolors the tab icons and labels,
 * restyles the toolbar and resets the container padding. The browse page is shown first; the mine
 * page is created in onCreate but added only on its first tab click. The mine page's
 * SelectionAdapter is shared state: this activity reads and changes its selectedItems and
 * selectionMode for the sync, remove and back actions. A listener passed under
 * NOTIFICATION_NAME_SHOW_CHECK_BUTTON slides the normal bar out and the check bar in, and
 * hideCheckButtons plays the reverse.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.utils.NetworkUtils2;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.ToastUtils;
import com.bridazo.test.module.smartlocker.wallpaper.mine.MineFragment;
import com.bridazo.test.module.smartlocker.wallpaper.mine.SelectionAdapter;
import com.bridazo.test.module.smartlocker.wallpaper.mine.SelectionCleanupTask;
import com.bridazo.test.module.smartlocker.wallpaper.mine.SelectionSyncTask;
import com.bridazo.test.module.smartlocker.wallpaper.browse.BrowseFragment;
import com.ralrilin.privacy.R;

import java.util.List;

public class WallpaperActivity extends BaseActivity2 {

    /**
     * Key whose stored value, defaulting to "", is compared with each selected wallpaper id, so
     * the custom wallpaper in use is kept out of a removal.
     */
    private static final String PREF_KEY_CUSTOM_WALLPAPER_ID = "PREF_KEY_CUSTOM_WALLPAPER_ID";

    private BrowseFragment browseFragment;
    private MineFragment mineFragment;
    private ImageView tabWallpaperIcon;
    private TextView tabWallpaperLabel;
    private ImageView tabMineIcon;
    private TextView tabMineLabel;
    /**
     * Top padding is set only by hideFragment: 56dp, plus the status bar height on KitKat and
     * later, while browse is hidden, and zero while mine is hidden.
     */
    private View fragmentContainer;
    private Drawable navIconDefault;
    private Drawable navIconBrowse;
    private Drawable defaultTabIcon;
    private Drawable selectedTabIcon;
    /**
     * normalBar and checkBar swap places by sliding 56dp along translationY, each move taking 200
     * ms.
     */
    private View normalBar;
    private View checkBar;
    private ProgressBar progressBar;

    private Toolbar toolbar;

    @Override
    protected final void setupStatusBar() {
        // The translucent status bar is used only from KitKat on, so the top view b3e is padded by
        // the status bar height to keep it below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.applyStatusBarStyle(this);
            findViewById(R.id.b3e).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa);

        // With no window background, only the layout's own views paint the screen.
        getWindow().setBackgroundDrawable(null);
        fragmentContainer = findViewById(R.id.rh);

        toolbar = (Toolbar) findViewById(R.id.b6l);
        toolbar.setTitle(getString(R.string.afi));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));

        setSupportActionBar(toolbar);
        try {
            // Any NullPointerException from this call chain is swallowed so that onCreate goes on.
            c().a().a(true);
        } catch (NullPointerException ignored) {
        }

        progressBar = (ProgressBar) findViewById(R.id.b6b);

        VectorDrawableCompat indeterminateDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a5q, null);
        // Both icons come from newDrawable on one constant state, so the tint set on
        // selectedTabIcon is not applied to defaultTabIcon.
        defaultTabIcon = indeterminateDrawable.getConstantState().newDrawable();
        selectedTabIcon = defaultTabIcon.getConstantState().newDrawable();
        selectedTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.nz), PorterDuff.Mode.SRC_ATOP);

        navIconDefault = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        navIconBrowse = VectorDrawableCompat.create(getResources(), R.drawable.i0, null);

        tabWallpaperIcon = (ImageView) findViewById(R.id.b6f);
        tabWallpaperIcon.setImageDrawable(defaultTabIcon);
        tabWallpaperLabel = (TextView) findViewById(R.id.b6k);
        tabMineIcon = (ImageView) findViewById(R.id.ac3);
        tabMineLabel = (TextView) findViewById(R.id.ac5);

        // Browse is added and its tab colored first; mineFragment exists from here on but stays
        // unattached until its tab is clicked.
        browseFragment = new BrowseFragment();
        showFragment(browseFragment);
        selectWallpaperTab();
        mineFragment = new MineFragment();

        // SOURCE_SIDE_BAR logs "inner", SOURCE_SMART_LOCKER logs "smartlock", and a missing or
        // other source logs nothing.
        if (TextUtils.equals(getIntent().getStringExtra("SOURCE"), "SOURCE_SIDE_BAR")) {
            AnalyticsLogger.logEvent("SmartLock_WallpaperPage_Viewed", "from", "inner");
        } else if (TextUtils.equals(getIntent().getStringExtra("SOURCE"), "SOURCE_SMART_LOCKER")) {
            AnalyticsLogger.logEvent("SmartLock_WallpaperPage_Viewed", "from", "smartlock");
        }

        findViewById(R.id.b6m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWallpaperPage();

                AnalyticsLogger.logEvent("SmartLock_WallpaperPage_Viewed", "from", "inner");
            }
        });
        // The first click adds mineFragment through showFragment; once isAdded is true, later
        // clicks go through attachFragment. Either way browse is hidden, which gives the container
        // its toolbar padding.
        findViewById(R.id.ac6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("SmartLock_MinePage_Viewed");
                tabWallpaperIcon.setImageDrawable(selectedTabIcon);
                tabWallpaperLabel.setTextColor(ContextCompat.getColor(WallpaperActivity.this, R.color.nz));
                VectorDrawableCompat selectedVector = VectorDrawableCompat.create(getResources(), R.drawable.qn, null);
                if (selectedVector != null) {
                    selectedVector.setColorFilter(ContextCompat.getColor(WallpaperActivity.this, R.color.nx), PorterDuff.Mode.SRC_ATOP);
                    tabMineIcon.setImageDrawable(selectedVector);
                }
                tabMineLabel.setTextColor(ContextCompat.getColor(WallpaperActivity.this, R.color.nx));
                if (!mineFragment.isAdded()) {
                    showFragment(mineFragment);
                } else {
                    attachFragment(mineFragment);
                }
                hideFragment(browseFragment);
            }
        });
        findViewById(R.id.aqm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // The sync runs off the UI thread on the mine page's adapter; the progress bar
                // stays visible until hideProgressBar is called.
                new Thread(new SelectionSyncTask(mineFragment.adapter)).start();
            }
        });
        findViewById(R.id.ao9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionAdapter adapter = mineFragment.adapter;
                // With nothing selected the progress bar is not shown.
                if (!adapter.selectedItems.isEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                    String customWallpaperId = WallpaperStore.preferences.a(PREF_KEY_CUSTOM_WALLPAPER_ID, "");
                    List<WallpaperInfo> wallpapers = WallpaperStore.loadWallpapers();
                    // The custom wallpaper in use is taken out of the removal
                    for (int index = adapter.selectedItems.size() - 1; index >= 0; index--) {
                        if (TextUtils.equals(adapter.selectedItems.get(index).wallpaper.id, customWallpaperId)) {
                            adapter.selectedItems.remove(index);
                            ToastUtils.show(adapter.activity.getString(R.string.fs));
                            break;
                        }
                    }
                    // The cleanup task gets the adapter after the custom wallpaper has been taken
                    // out of the selection.
                    new Thread(new SelectionCleanupTask(adapter)).start();
                    for (SelectionAdapter.WallpaperItem item : adapter.selectedItems) {
                        wallpapers.remove(item.wallpaper);
                    }
                    adapter.selectedItems.clear();
                    WallpaperStore.saveWallpapers(wallpapers);
                    // The page then leaves selection mode: the bars slide back, the mode flag is
                    // cleared and the adapter reloads its data.
                    adapter.activity.hideProgressBar();
                    adapter.activity.hideCheckButtons();
                    AnalyticsLogger.logEvent("Mine_SelectionPage_Disappear", "WhichOperate", "remove");
                    adapter.selectionMode = false;
                    adapter.refreshData();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        normalBar = findViewById(R.id.j9);
        checkBar = findViewById(R.id.jb);
        // The slide of normalBar down by 56dp and of checkBar up from 56dp to 0 are chained
        // through onAnimationEnd, so checkBar is made visible only once normalBar has left.
        notificationListener = new com.tormerio.commons.d.c_2() {
            @Override
            public void a(String name, com.tormerio.commons.e.b_2 data) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(normalBar, "translationY", 0, DimenUtils.dpToPx(56));
                animator.setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        checkBar.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(checkBar, "translationY", DimenUtils.dpToPx(56), 0);
                        animator.setDuration(200);
                        animator.start();
                    }
                });
                animator.start();
            }
        };
        com.tormerio.commons.d.a_2.a("NOTIFICATION_NAME_SHOW_CHECK_BUTTON", notificationListener);

        // The banner is added only when there is a network connection.
        if (NetworkUtils2.isConnected()) {
            // The banner is added to the same container as the pages through showFragment.
            showFragment(new WallpaperBannerAd(this));
        }
    }

    private com.tormerio.commons.d.c_2 notificationListener;

    /**
     * Only a MineFragment changes the toolbar here, to color cq with navIconDefault, and the
     * toolbar is set as the support action bar again; browse and the banner leave it as it is.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.a(R.id.rh, fragment);
        fragmentTransaction.b();
        if (fragment instanceof MineFragment) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.cq));
            toolbar.setNavigationIcon(navIconDefault);
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Browse gets color p1 and navIconBrowse, any other fragment gets cq and navIconDefault; the
     * toolbar is set as the action bar again in both cases.
     */
    private void attachFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.c(fragment);
        fragmentTransaction.b();
        if (fragment instanceof BrowseFragment) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
            toolbar.setNavigationIcon(navIconBrowse);
        } else {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.cq));
            toolbar.setNavigationIcon(navIconDefault);
        }
        setSupportActionBar(toolbar);
    }

    /**
     * Hiding browse pads the container by the toolbar height: with 56dp at 112 px and a status bar
     * of 48 px, the top padding is 160 px from KitKat on and 112 px below it.
     */
    private void hideFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.b(fragment);
        fragmentTransaction.b();
        if (fragment instanceof BrowseFragment) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                fragmentContainer.setPadding(0, DimenUtils.dpToPx(56), 0, 0);
            } else {
                fragmentContainer.setPadding(0, DimenUtils.dpToPx(56) + StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
            }
        } else {
            fragmentContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Recolors the tabs, attaches browse, then hides mine, which sets the container padding back
     * to zero.
     */
    public final void showWallpaperPage() {
        selectWallpaperTab();
        attachFragment(browseFragment);
        hideFragment(mineFragment);
    }

    /**
     * A fresh vector is built on each call so its tint is not shared; if create returns null the
     * mine icon stays as it was, though its label still turns nz.
     */
    private void selectWallpaperTab() {
        tabWallpaperIcon.setImageDrawable(defaultTabIcon);
        tabWallpaperLabel.setTextColor(ContextCompat.getColor(this, R.color.nx));
        VectorDrawableCompat unselectedVector = VectorDrawableCompat.create(getResources(), R.drawable.qn, null);
        if (unselectedVector != null) {
            unselectedVector.setColorFilter(ContextCompat.getColor(this, R.color.nz), PorterDuff.Mode.SRC_ATOP);
            tabMineIcon.setImageDrawable(unselectedVector);
        }
        tabMineLabel.setTextColor(ContextCompat.getColor(this, R.color.nz));
    }

    /**
     * Reverse of the notification listener: checkBar slides down and is set GONE before normalBar
     * slides back up.
     */
    public final void hideCheckButtons() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(checkBar, "translationY", 0, DimenUtils.dpToPx(56));
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkBar.setVisibility(View.GONE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(normalBar, "translationY", DimenUtils.dpToPx(56), 0);
                animator.setDuration(200);
                animator.start();
            }
        });
        animator.start();
    }

    public final void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are passed to a_2.b; the adapter is checked for null first, because its
        // observer can be passed only if the adapter is set.
        com.tormerio.commons.d.a_2.b("NOTIFICATION_NAME_SHOW_CHECK_BUTTON", notificationListener);
        SelectionAdapter adapter = mineFragment.adapter;
        if (adapter != null) {
            com.tormerio.commons.d.a_2.b("NOTIFICATION_NAME_SHOW_CHECK_BUTTON", adapter.checkButtonObserver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button takes the same path as back, so in selection mode it exits
        // that mode instead of closing the page.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        SelectionAdapter adapter = mineFragment.adapter;
        if (adapter != null && adapter.selectionMode) {
            hideCheckButtons();
            AnalyticsLogger.logEvent("Mine_SelectionPage_Disappear", "WhichOperate", "other");
            adapter.selectionMode = false;
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a view event for whichever page is visible; if neither is visible, nothing is
        // logged.
        if (browseFragment.isVisible()) {
            AnalyticsLogger.logEvent("SmartLock_WallpaperPage_Viewed", "from", "other");
        } else if (mineFragment.isVisible()) {
            AnalyticsLogger.logEvent("SmartLock_MinePage_Viewed");
        }
    }
}
