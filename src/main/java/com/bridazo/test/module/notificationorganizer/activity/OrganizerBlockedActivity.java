/*
 * Lists stored organizer notifications whose package is still installed, with a header row for
 * select-all, a checkbox on each row, swipe-to-delete and a clean button that deletes the checked
 * rows. Loading runs on the shared background executor, and the filtered result is applied on the
 * main thread through mainHandler. A ContentObserver on the provider URI reloads the list whenever
 * the table changes, unless a clean has been requested. The ids of unchecked rows are stored in
 * preferences as one comma-joined string, so selections survive reloads: the checkbox listeners
 * and swipes rewrite it, and a clean clears it. After a clean, rows are removed from the adapter
 * at once, the database delete runs in the background, and a done page opens 400 ms later while
 * this activity finishes.
 */
package com.bridazo.test.module.notificationorganizer.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.AppExecutors;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.notificationorganizer.NotificationContentHelper;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerBarProvider;
import com.bridazo.test.module.notificationorganizer.item.HeaderItem;
import com.bridazo.test.module.notificationorganizer.item.NotificationItem;
import com.bridazo.test.module.notificationorganizer.data.NotificationData;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.view.SlideItemAnimator;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;
import com.tormerio.app.framework.HSApplication;

import net.vallara.autopilot.AutopilotEvents;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.h;

public class OrganizerBlockedActivity extends BaseActivity2 implements FlexibleAdapter.OnItemSwipeListener, FlexibleAdapter.OnItemClickListener {
    /**
     * Created during construction, so it posts to the main looper; executor results and the
     * delayed guide and done-page steps all run through it.
     */
    private Handler mainHandler = new Handler();

    private ProgressBar progressBar;
    private Button cleanButton;
    private ViewGroup adContainer;
    private View emptyView;
    protected FlexibleAdapter<IFlexible> adapter;

    private net.vallara.ads.b.a_2 adManager;
    private net.vallara.ads.base.h adData;

    /**
     * Set by the clean button and never reset here; it stops observer-driven reloads from
     * refilling the list while the deleted rows animate out.
     */
    private boolean cleanRequested;



    /**
     * Replaced in onCreate by an intent extra, which may be null; it is only used as the entrance
     * value in the clean-button analytics event.
     */
    private String entranceName = "";

    /**
     * Registered in onCreate and unregistered in onDestroy; its Handler is created on the main
     * thread, so onChange runs there and may touch views.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Background deletes fire change notifications; skipping them after a clean keeps the
            // list from reloading during the removal animation or after finish.
            if (!cleanRequested && !isFinishing()) {
                reloadItems();
            }
        }
    };


    @Override
    public final int getThemeResId() {
        return R.style.fb;
    }

    @Override
    public void onBackPressed() {
        // While the guide overlay is visible, back only dismisses it and records the dismissal
        // through the provider, instead of leaving the page.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
            NotificationOrganizerProvider.markGuideDismissed();
            StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.jc));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organizer_blocked_page);
        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(R.string.e8);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        // create can return null, so the tint is applied only when a drawable exists;
        // setNavigationIcon accepts null.
        final VectorDrawableCompat navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        // The extra may be missing, in which case entranceName becomes null rather than keeping
        // its empty default.
        entranceName = getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME");

        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        AppBarLayout appBarLayout = findViewById(R.id.fi);
        // Toolbar elevation is 4dp only when the app bar is fully collapsed; for a scroll range of
        // 200, an offset of -200 gives 4dp and an offset of -150 gives 0. setElevation needs
        // Lollipop, hence the version check.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(DimenUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });
        // When opened from a notification click, system dialogs are closed so the shade collapses;
        // the same flag later stops the guide from expanding the panel again.
        final boolean isStartFromNotificationClick = getIntent().getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false);
        if (isStartFromNotificationClick) {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            AnalyticsLogger.logEvent("Noti_NotiCenter_Bar_Clicked");
        }
        // The entrance value is read from a different extra key than the one stored in
        // entranceName.
        AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_Viewed", "Entrance", getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"));
        AutopilotEvents.logTopicEvent("topic-1529906157749-350", "organizer_junknotification_detailpage_viewed");

        emptyView = findViewById(R.id.adl);

        cleanButton = findViewById(R.id.adz);
        cleanButton.setText(R.string.hk);

        progressBar = findViewById(R.id.adt);

        adContainer = findViewById(R.id.ae7);

        // The adapter starts with no items, and the activity is passed as the listener object, so
        // FlexibleAdapter routes row clicks and swipes to onItemClick and onItemSwipe.
        adapter = new FlexibleAdapter<>(null, this);
        RecyclerView recyclerView = findViewById(R.id.adu);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // The placeholder hides after 3 seconds even when no ad arrives; a successful ad load in
        // loadAd hides it sooner.
        adPlaceholder = findViewById(R.id.a_l);
        adPlaceholder.postDelayed(new Runnable() {
            @Override
            public final void run() {
                adPlaceholder.setVisibility(View.GONE);
            }
        }, 3000L);
        // Swiped rows reach onItemSwipe, which removes them and deletes their database row.
        adapter.setSwipeEnabled(true);

        // Replaces the default remove animation so that removed rows leave to the left instead.
        SlideItemAnimator animator = new SlideItemAnimator() {
            @Override
            protected final void animateSlideOut(final RecyclerView.ViewHolder vh, int position) {
                // Removed rows slide out to the left by the full root width.
                ViewCompat.animate(vh.itemView).translationX((float) -vh.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator).setListener(new SlideAnimatorListener(vh)).start();
            }
        };
        // The 200 ms durations fit within the 400 ms delay before the done page opens after a
        // clean.
        animator.setAddDuration(200L);
        animator.setRemoveDuration(200L);
        animator.setMoveDuration(200L);
        animator.setChangeDuration(200L);
        recyclerView.setItemAnimator(animator);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty adapter makes the click a no-op, so no clean, analytics or done page
                // happens.
                if (!adapter.isEmpty()) {
                    AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_BtnRemove_Clicked", "Entrance", entranceName);
                    AutopilotEvents.logTopicEvent("topic-1529906157749-350", "organizer_junknotification_cleanbtn_clicked");
                    // Blocks a second click while the first clean is still in progress;
                    // updateCleanButton can make it clickable again.
                    cleanButton.setClickable(false);

                    // Must be set before any delete is queued so the observer ignores the
                    // resulting change notifications.
                    cleanRequested = true;
                    final List<Integer> checkedList = new ArrayList<>();
                    final List<Long> checkedIds = new ArrayList<>();
                    int allItemCount = 0;
                    int selectedItemCount = 0;
                    // Only NotificationItem rows are counted, so the header is skipped; with a
                    // header plus rows at positions 1 to 3 where 1 and 3 are checked, checkedList
                    // is [1, 3], allItemCount is 3 and selectedItemCount is 2.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        final IFlexible item = adapter.getItem(i);
                        if (item instanceof NotificationItem) {
                            final NotificationItem notificationItem = (NotificationItem) item;
                            if (notificationItem.checked) {
                                checkedList.add(i);
                                checkedIds.add(notificationItem.notification.id);
                                selectedItemCount++;
                            }

                            allItemCount++;
                        }
                    }

                    // When every visible row is checked, the delete uses a null selection, so
                    // every row in the table goes, including rows hidden by the installed-package
                    // filter in reloadItems.
                    if (checkedList.size() == allItemCount) {
                        //全部选中时直接清除整个表
                        AppExecutors.getInstance().executor.execute(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    getContentResolver().delete(NotificationOrganizerProvider.getContentUri(HSApplication.getContext()),
                                            null, null);
                                } catch (Exception ex) {
                                    // Delete errors are caught and not rethrown, because the UI
                                    // has already removed the rows.
                                    new StringBuilder("clearItemStyleType, e = ").append(ex);
                                }
                            }
                        });
                        // Position 0 is put first in the list so the header is removed together
                        // with every row, leaving the adapter empty.
                        if (adapter.getItem(0) instanceof HeaderItem) {
                            checkedList.add(0, 0);
                        }
                    } else {
                        //只删除选中的item
                        if (!checkedIds.isEmpty()) {
                            final List<Long> selectedIds = checkedIds;
                            AppExecutors.getInstance().executor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    // For ids 5, 9 and 12 the selection becomes "(5, 9, 12)",
                                    // giving the where clause "id IN(5, 9, 12)"; ids are longs, so
                                    // they are inserted directly with no arguments.
                                    StringBuilder selection = new StringBuilder("(" + selectedIds.get(0));
                                    for (int i = 1; i < selectedIds.size(); i++) {
                                        selection.append(", ").append(selectedIds.get(i));
                                    }
                                    selection.append(")");
                                    new StringBuilder("clearItemStyleType, selection = ").append(selection);
                                    try {
                                        HSApplication.getContext().getContentResolver().delete(NotificationOrganizerProvider.getContentUri(HSApplication.getContext()),
                                                "id IN" + selection, null);
                                    } catch (Exception e) {
                                        new StringBuilder("clearItemStyleType, e = ").append(e);
                                    }
                                }
                            });
                        }
                    }
                    // Positions come from the scan above, which ran before any change to the
                    // adapter, so they still match its current order.
                    adapter.removeItems(checkedList);

                    // The count picks the message form: 2 or more uses the xx string and 1 uses
                    // xy, each given the number.
                    final int checkedSize = selectedItemCount;
                    // Waits 400 ms so the slide-out animation can play before the done page
                    // replaces this screen.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Skipped if the user already left, so no done page opens over another
                            // screen.
                            if (!isFinishing()) {
                                final int size = checkedSize;
                                DonePageLauncher.launch(OrganizerBlockedActivity.this, "NotificationOrganizer", getString(R.string.e8),
                                        getString(R.string.yu), size > 1 ?
                                                getString(R.string.xx, size) :
                                                getString(R.string.xy, size));
                                finish();
                            }
                        }
                    }, 400L);
                    // Runs right after the clean so stored unchecked ids do not affect the next
                    // visit, where every row will start checked.
                    clearUnselectedIds();
                }
            }
        });

        // notifyForDescendants is true, so changes on any URI under the provider URI trigger a
        // reload.
        getContentResolver().registerContentObserver(NotificationOrganizerProvider.getContentUri(this), true, contentObserver);

        //需要时显示引导
        if (NotificationOrganizerProvider.shouldShowGuide()) {
            // The guide appears 3 seconds after creation, only when the provider reports it should
            // be shown.
            mainHandler.postDelayed(new Runnable() {

                @Override
                public final void run() {
                    // Stops the guide if the activity began finishing during the 3-second delay.
                    if (isFinishing()) {
                        return;
                    }
                    // The stub is inflated only here; guideView stays null until then, which is
                    // why onBackPressed checks it for null.
                    final ViewStub vs = findViewById(R.id.hr);
                    final View view = vs.inflate();
                    StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.il));
                    guideView = findViewById(R.id.adv);
                    guideView.setVisibility(View.VISIBLE);
                    guideView.setBackgroundColor(ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.ik));
                    final View guideCard = findViewById(R.id.hq);
                    // Any touch on the overlay dismisses it; the touch is consumed when it falls
                    // outside the card's bounds, and returning false inside the card lets the
                    // event go on.
                    guideView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View view, MotionEvent event) {
                            guideView.setVisibility(View.GONE);
                            NotificationOrganizerProvider.markGuideDismissed();
                            StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.jw));
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            return x < guideCard.getLeft() || x > guideCard.getRight() || y < guideCard.getTop() || y > guideCard.getBottom();
                        }
                    });
                    // The inflated root consumes every touch it receives, so nothing reaches the
                    // list beneath the overlay.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(final View v, final MotionEvent event) {
                            return true;
                        }
                    });
                    // An explicit dismiss control that does the same as a touch on the overlay.
                    findViewById(R.id.ads).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guideView.setVisibility(View.GONE);
                            NotificationOrganizerProvider.markGuideDismissed();
                            StatusBarUtils.setStatusBarColor(OrganizerBlockedActivity.this, ContextCompat.getColor(OrganizerBlockedActivity.this, R.color.jw));
                        }
                    });

                    // The notification panel is expanded only when the page was not opened from a
                    // notification, since that path collapsed the shade on purpose.
                    if (!isStartFromNotificationClick) {
                        //通过反射展开通知栏
                        try {
                            // StatusBarManager is not public SDK API, so it is reached by
                            // reflection: expandNotificationsPanel from API 17 and expand before
                            // that; any failure is printed and ignored, and the highlight bar is
                            // still shown.
                            Object statusBarManager = getSystemService("statusbar");

                            Method expand;

                            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                expand = statusBarManagerClass.getMethod("expandNotificationsPanel");
                            } else {
                                expand = statusBarManagerClass.getMethod("expand");
                            }

                            expand.invoke(statusBarManager);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        NotificationOrganizerBarProvider.showHighlightBar();
                    }
                    AnalyticsLogger.logEvent("Noti_SettingGuide_Viewed");
                }
            }, 3000L);
        }

        // The ad request starts at creation; the done page is preloaded so it is ready when a
        // clean finishes.
        loadAd();
        DonePageLauncher.preload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.s, menu);
        return true;
    }

    /**
     * Releases the ad objects and unregisters the observer; adManager is nulled so a late callback
     * has nothing to use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.d();
            adManager = null;
        }

        if (adData != null) {
            adData.o();
        }

        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * An existing instance that gets a new intent only repeats the shade collapse; onResume, which
     * follows, reloads the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false)) {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true reports the item as handled; other ids go to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.aej:
                startActivity(new Intent(this, com.ralrilin.privacy.OrganizerSettingsActivity.class));
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Paired with onResume, so the provider's paused flag is true while the page is not in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NotificationOrganizerProvider.setPaused(true);
    }

    /**
     * Without notification access or with the service disabled, the page shows the access guide
     * and closes; the return skips the reload and leaves the paused flag set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!NotificationAccessUtils.isNotificationAccessGranted(this) || !NotificationOrganizerProvider.isServiceEnabled()) {
            NotificationContentHelper.showAccessGuide(this);
            finish();
            return;
        }
        // Reloads on every resume as well as on observer changes; the equality check in
        // reloadItems avoids rebuilding when nothing changed.
        reloadItems();
        NotificationOrganizerProvider.setPaused(false);
    }

    /**
     * Hidden by a 3-second timer from onCreate, or earlier when an ad is shown.
     */
    private FrameLayout adPlaceholder;
    /**
     * Package-private and null until the guide stub is inflated.
     */
    View guideView;

    /**
     * Loads on the executor and applies results on the main thread; running it twice at once is
     * handled by the id comparison, which rebuilds only on a change.
     */
    private void reloadItems() {
        AppExecutors.getInstance().executor.execute(new Runnable() {
            @Override
            public final void run() {
                final List<NotificationData> allNotifications = NotificationOrganizerProvider.loadNotifications(true);
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Hidden after the first load completes, whatever the result.
                        progressBar.setVisibility(View.GONE);
                        final List<NotificationData> notificationDataList = new ArrayList<>();
                        // Only notifications whose package name matches an installed package are
                        // kept; the match is a linear scan of all packages for each notification.
                        final List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);
                        for (NotificationData notification : allNotifications) {
                            {
                                boolean isSystemIcon = false;
                                for (PackageInfo packageInfo : packageInfoList) {
                                    if (TextUtils.equals(notification.packageName, packageInfo.packageName)) {
                                        isSystemIcon = true;
                                        break;
                                    }
                                }
                                {
                                    if (isSystemIcon) {
                                        notificationDataList.add(notification);
                                    }
                                }
                            }
                        }
                        // An empty result clears the adapter, and updateCleanButton then shows the
                        // empty view and makes the button unclickable.
                        if (notificationDataList.isEmpty()) {
                            adapter.updateDataSet((List<IFlexible>) null);
                            updateCleanButton();
                        } else {
                            //如果当前已经是这些数据，那么不重复刷新
                            boolean isNotificationsEqual = false;
                            // The adapter matches when it holds a header plus the same ids in the
                            // same order: for 3 notifications it must have 4 items, with positions
                            // 1 to 3 matching. Only ids are compared, so content changes under the
                            // same ids do not refresh.
                            if (adapter.getItemCount() == notificationDataList.size() + 1) {
                                isNotificationsEqual = true;
                                for (int i = 0; i < notificationDataList.size(); i++) {
                                    final IFlexible item = adapter.getItem(i + 1);
                                    if (!(item instanceof NotificationItem) || (((NotificationItem) item).notification.id !=
                                            notificationDataList.get(i).id)) {
                                        isNotificationsEqual = false;
                                        break;
                                    }
                                }
                            }
                            if (!isNotificationsEqual) {
                                final List<IFlexible> itemList = new ArrayList<>();
                                // A row starts checked unless its id was stored as unchecked; the
                                // header starts checked only if every row does.
                                final List<Long> unSelectedIds = getUnselectedIds();
                                boolean headerChecked = true;
                                for (int i = 0; i < notificationDataList.size(); i++) {
                                    final NotificationData notification = notificationDataList.get(i);
                                    boolean checked = !unSelectedIds.contains(notification.id);
                                    if (headerChecked && !checked) {
                                        headerChecked = false;
                                    }
                                    NotificationItem item = new NotificationItem(notification, checked);
                                    item.listener = itemCheckListener;
                                    itemList.add(item);
                                }
                                // The header holds the row count and sits at position 0, which the
                                // clean, check and swipe logic all assume.
                                HeaderItem headerItem = new HeaderItem(notificationDataList.size(), headerChecked);
                                headerItem.selectAllListener = selectAllListener;
                                itemList.add(0, headerItem);

                                adapter.updateDataSet(itemList);
                                updateCleanButton();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests a new ad only when no request is pending; both callbacks null adManager, so a later
     * call can request again.
     */
    private void loadAd() {
        if (adManager == null) {
            adManager = net.vallara.ads.b.b_2.a("ManyInOne");
            adManager.a(new net.vallara.ads.b.a_2.a_3() {
                @Override
                public final void a(final List<net.vallara.ads.base.h> ads) {
                    // Cleared on success so that an ad click, which calls loadAd, can start a new
                    // request.
                    adManager = null;
                    if (ads != null && !ads.isEmpty()) {
                        new StringBuilder("updateAdvertisement(), onAdReceived(), ad list size = ").append(ads.size());
                        // The previous ad gets the same o() call that onDestroy makes, before it
                        // is replaced.
                        if (adData != null) {
                            adData.o();
                        }
                        // Only the first ad in the list is shown.
                        adData = ads.get(0);

                        // Built on the application context; the inflated layout supplies the
                        // action, body, icon, title and choice views.
                        net.vallara.ads.base.ContainerView.b_2 adContainerView = new net.vallara.ads.base.ContainerView.b_2(HSApplication.getContext());
                        View adView = LayoutInflater.from(HSApplication.getContext()).inflate(R.layout.hy, null);
                        adContainerView.a(adView);
                        adContainerView.setAdActionView(adView.findViewById(R.id.aq));
                        adContainerView.setAdBodyView((TextView) adView.findViewById(R.id.aw));
                        adContainerView.setAdIconView((AcbNativeAdIconView) adView.findViewById(R.id.bc));
                        adContainerView.setAdTitleView((TextView) adView.findViewById(R.id.bu));
                        adContainerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.b1));
                        // An ad click loads a replacement ad and logs the click.
                        adData.n_3 = new h.a_2() {
                            @Override
                            public final void a() {
                                loadAd();
                                AnalyticsLogger.logEvent("Noti_Ads_Clicked");
                                AutopilotEvents.logTopicEvent("topic-1529906157749-350", "organizer_junknotification_ads_clicked");
                            }
                        };
                        // Any earlier ad view is removed first, so the container never shows two
                        // ads.
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(adContainerView);
                        adContainerView.a(adData);
                        adPlaceholder.setVisibility(View.GONE);
                        AnalyticsLogger.logEvent("Noti_Ads_Viewed");
                        AutopilotEvents.logTopicEvent("topic-1529906157749-350",
                                "organizer_junknotification_ads_viewed");
                    }
                }

                @Override
                public final void a(net.vallara.ads.common.i.c_2 hsError) {
                    adManager = null;
                    new StringBuilder("updateAdvertisement(), onAdFinish(), hsError = ").append(hsError);
                }
            });
        }
    }

    /**
     * The empty view counts every item, header included, so it shows only when the adapter has no
     * items at all; the button is clickable only when at least one row is checked.
     */
    private void updateCleanButton() {
        emptyView.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        boolean selected = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final IFlexible item = adapter.getItem(i);
            if (item instanceof NotificationItem && ((NotificationItem) item).checked) {
                selected = true;
            }
        }
        cleanButton.setClickable(selected);
        if (selected) {
            cleanButton.setBackgroundResource(R.drawable.cm);
        } else {
            cleanButton.setBackgroundResource(R.drawable.w0);
        }
    }

    /**
     * Reads the rows' checked fields, so a row's own field must already hold its new state when
     * this listener runs.
     */
    private CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(final CompoundButton compoundButton, boolean checked) {
            if (!adapter.isEmpty()) {
                // Checking a row sets the header to all-checked once no row is unchecked;
                // unchecking any row clears the header's all-checked state.
                if (checked) {
                    boolean allChecked = true;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        final IFlexible item = adapter.getItem(i);
                        if (item instanceof NotificationItem && !((NotificationItem) item).checked) {
                            allChecked = false;
                            break;
                        }
                    }
                    if (allChecked) {
                        final IFlexible item = adapter.getItem(0);
                        if (item instanceof HeaderItem && !((HeaderItem) item).allChecked) {
                            ((HeaderItem) item).allChecked = true;
                            adapter.updateItem(item);
                        }
                    }
                } else {
                    final IFlexible item = adapter.getItem(0);
                    if (item instanceof HeaderItem && ((HeaderItem) item).allChecked) {
                        ((HeaderItem) item).allChecked = false;
                        adapter.updateItem(item);
                    }
                }
                // Refreshes the button and rewrites the stored unchecked ids to match the new
                // state.
                updateCleanButton();

                saveUnselectedIds();
            }
        }
    };

    /**
     * Splits the stored string on commas and skips any part that does not parse, printing the
     * error; "5,9" yields [5, 9].
     */
    private List<Long> getUnselectedIds() {
        final String unSelectedIdString = PreferenceStore.open(this, "optimizer_notification_organizer_detail").
                getString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "");
        final List<Long> unselectedIds = new ArrayList<>();
        final String[] splitIds = unSelectedIdString.split(",");
        for (String id : splitIds) {
            try {
                final long idLong = Long.parseLong(id);
                unselectedIds.add(idLong);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return unselectedIds;
    }

    /**
     * After this, the next load treats every row as checked.
     */
    private void clearUnselectedIds() {
        PreferenceStore.open(this, "optimizer_notification_organizer_detail").
                putString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", "");
    }

    /**
     * Joins the ids of unchecked rows, skipping the header; unchecked rows with ids 5 and 9 are
     * stored as "5,9".
     */
    private void saveUnselectedIds() {
        final List<Long> unselectedIds = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final IFlexible item = adapter.getItem(i);
            if (item instanceof NotificationItem) {
                final NotificationItem notificationItem = (NotificationItem) item;
                if (!notificationItem.checked) {
                    unselectedIds.add(notificationItem.notification.id);
                }
            }
        }
        PreferenceStore.open(this, "optimizer_notification_organizer_detail").
                putString("PREF_KEY_UN_SELECT_NOTIFICATION_IDS", TextUtils.join(",", unselectedIds));
    }

    /**
     * Sets every row to the header's new state, then redraws all rows with notifyDataSetChanged,
     * since many rows may change at once.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(final CompoundButton compoundButton, boolean checked) {
            if (!adapter.isEmpty()) {
                if (checked) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        final IFlexible item = adapter.getItem(i);
                        if (item instanceof NotificationItem && !((NotificationItem) item).checked) {
                            ((NotificationItem) item).checked = true;
                        }
                    }
                } else {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        final IFlexible item = adapter.getItem(i);
                        if (item instanceof NotificationItem && ((NotificationItem) item).checked) {
                            ((NotificationItem) item).checked = false;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                updateCleanButton();

                saveUnselectedIds();
            }
        }
    };

    /**
     * 滑动删除item
     */
    @Override
    public final void onItemSwipe(final int position) {
        // Out-of-range positions and swipes on the header are ignored.
        if (position >= 0 && position < adapter.getItemCount()) {
            final IFlexible item = adapter.getItem(position);
            if (item instanceof NotificationItem) {
                // After removal the header count is the remaining items minus the header; with a
                // header and 3 rows, one swipe leaves 3 items and a count of 2.
                adapter.removeItem(position);

                final IFlexible baseItem = adapter.getItem(0);
                if (baseItem instanceof HeaderItem) {
                    ((HeaderItem) baseItem).count = adapter.getItemCount() - 1;
                    adapter.updateItem(baseItem);
                }

                // Deletes only the swiped row's id; the change notification triggers a reload,
                // which finds the same ids and leaves the list as it is.
                AppExecutors.getInstance().executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        HSApplication.getContext().getContentResolver().delete(NotificationOrganizerProvider.getContentUri(HSApplication.getContext()),
                                "id=?", new String[]{String.valueOf(((NotificationItem) item).notification.id)});
                    }
                });
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                updateCleanButton();

                saveUnselectedIds();

                AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_Item_Slided");
            }
        }
    }

    /**
     * 点击通知
     */
    @Override
    public final boolean onItemClick(int position) {
        // The notification's PendingIntent is tried first; if it is missing or canceled, the app's
        // launch intent is started with NEW_TASK from the application context, and failures are
        // ignored.
        if (position >= 0 && position < adapter.getItemCount()) {
            final IFlexible item = adapter.getItem(position);
            if (item instanceof NotificationItem) {
                final NotificationData notification = ((NotificationItem) item).notification;
                if (notification != null) {
                    boolean sent = false;
                    if (notification.pendingIntent != null) {
                        try {
                            notification.pendingIntent.send();
                            sent = true;
                        } catch (PendingIntent.CanceledException e) {
                        }
                    }
                    if (!sent) {
                        String packageName = notification.packageName;
                        Intent executeIntent = getPackageManager().getLaunchIntentForPackage(packageName);

                        if (null != executeIntent) {
                            executeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                getApplicationContext().startActivity(executeIntent);
                            } catch (Exception se) {
                            }
                        }
                    }
                    // Logged whether or not anything was launched; returning false tells
                    // FlexibleAdapter not to activate the clicked row.
                    AnalyticsLogger.logEvent("NotiOrganizer_DetailPage_Item_Clicked");
                }
            }
        }
        return false;
    }
}
