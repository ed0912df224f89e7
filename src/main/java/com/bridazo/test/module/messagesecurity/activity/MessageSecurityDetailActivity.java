/*
 * Shows the stored private messages taken from notifications, either as a flat list or grouped by
 * app, and lets the user open, swipe away or clear them. onCreate sets up the toolbar, the list,
 * two content observers and a screen receiver, then shows either a guide overlay or, at most once
 * per day, a dialog promoting app lock. onResume sends the user to MessageSecurityGuideActivity
 * when the notification listener or the feature is off; otherwise it marks messages read, may load
 * an ad and calls loadMessages, which the observers also re-run on data changes. A static session
 * id shared by onStart and the screen receiver limits the self lock screen to one showing per
 * session.
 */
package com.bridazo.test.module.messagesecurity.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.AppComponents;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.utils.ContentProviderHelper;
import com.ralrilin.privacy.EventLogger;
import com.ralrilin.privacy.NotificationListenerUtils;
import net.vallara.autopilot.AutopilotEvents;
import net.vallara.common.analytics.AnalyticsTracker;
import com.bridazo.test.AppExecutors;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.AdConfig;
import com.ralrilin.privacy.AdError;
import com.ralrilin.privacy.AdLoadCallbackHolder;
import com.ralrilin.privacy.AdLoaderFactory;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.NativeAdView;
import android.text.format.DateUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.messagesecurity.item.MessageSecurityChildItem;
import com.bridazo.test.module.messagesecurity.item.MessageSecurityHeaderItem;
import com.bridazo.test.module.messagesecurity.item.MessageSecurityParentItem;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

/**
 * Registers itself as the FlexibleAdapter click and swipe listener in initUI, so onItemClick and
 * onItemSwipe get adapter positions in a list whose position 0 is the header item whenever any
 * message exists.
 */
public class MessageSecurityDetailActivity extends BaseActivity implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemSwipeListener {
    /**
     * Boolean launch extra; when true, onCreate broadcasts ACTION_CLOSE_SYSTEM_DIALOGS and
     * onResume and onPause toggle the remind-view flag in the controller preference store.
     */
    public static final String EXTRA_IS_START_FROM_NOTIFICATION_CLICK = "EXTRA_IS_START_FROM_NOTIFICATION_CLICK";
    /**
     * Key in the "optimizer_message_security_controller" store; for launches flagged from a
     * notification click, this class writes false in onResume and true in onPause.
     */
    private static final String NOTIFICATION_REMIND_VIEW_SHOW = "PREF_KEY_SCREEN_ON_SHOW_REMIND_VIEW";

    /**
     * Millis of the last onCreate that skipped the guide; it is written on every such visit, even
     * when no dialog appears, so the once-a-day check counts every visit, not only the ones that
     * showed a dialog.
     */
    private static final String PREF_KEY_APP_LOCK_ALERT_LAST_SHOW_TIME =
            "PREF_KEY_APP_LOCK_ALERT_LAST_SHOW_TIME";
    /**
     * Times the "enable app lock" dialog has been shown; onCreate stops offering it once this
     * reaches 3.
     */
    private static final String PREF_KEY_APP_LOCK_ALERT_SHOW_COUNT = "PREF_KEY_APP_LOCK_ALERT_SHOW_COUNT";
    /**
     * Separate counter for the second dialog variant, which offers to lock the message-security
     * apps; it is also capped at 3.
     */
    private static final String PREF_KEY_APP_LOCK_CONTAIN_MESSAGE_SECURITY_APP_ALERT_SHOW_COUNT = "PREF_KEY_APP_LOCK_CONTAIN" +
            "_MESSAGE_SECURITY_APP_ALERT_SHOW_COUNT";

    // Flat list of messages
    private static final int MESSAGE_VIEW_MODE = 0;
    // Messages grouped by app
    private static final int NOTIFI_VIEW_MODE = 1;

    /**
     * Starts with a null list in initUI and is refilled by loadMessages with the header followed
     * by child items (flat mode) or parent items holding children (grouped mode).
     */
    protected FlexibleAdapter<IFlexible> adapter;
    /**
     * Holds MESSAGE_VIEW_MODE or NOTIFI_VIEW_MODE; initUI resets it to flat mode, the header
     * item's listener switches it, and loadMessages reads it when building items.
     */
    public int viewMode;
    /**
     * Expanded state per package name in grouped mode; it outlives each reload, so loadMessages
     * can restore which groups were open, and a missing key means collapsed.
     */
    public Map<String, Boolean> packageToggleStates = new HashMap<>();
    /**
     * Last list returned by the provider; loadMessages replaces it and the clear-all action
     * empties it.
     */
    private List<NotificationInfo> notifications;

    private View clearAllButton;
    private ViewStub emptyStub;
    private ProgressBar loadingBar;
    private ViewGroup adContainer;
    /**
     * Set only when the guide overlay is inflated in onCreate; onBackPressed checks it for null
     * before hiding it.
     */
    private View guideView;

    /**
     * Non-null only while a load is running; both callbacks set it back to null, which is what
     * lets loadAdvertisement start the next load.
     */
    private AdLoadCallbackHolder adLoader;
    /**
     * The ad currently bound in adContainer; it is released before being replaced and again in
     * onDestroy.
     */
    private NativeAd nativeAd;

    /**
     * True between onStart and onStop; the screen receiver opens the lock screen only while this
     * is set.
     */
    protected boolean isStarted;

    /**
     * Main-thread handler used for the delayed finish after clear-all.
     */
    private Handler handler = new Handler();
    /**
     * Set to false when an ad is clicked, because the click already starts a new load; the next
     * onResume then skips loading and sets it back to true.
     */
    private boolean shouldRefreshAd = true;
    private boolean isStartFromNotification;
    /**
     * Watches the provider's app list URI and its descendants; the handler is created on the main
     * thread, so onChange and the reload it starts run there, and nothing reloads once the
     * activity is finishing.
     */
    private ContentObserver notificationObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!isFinishing()) {
                loadMessages();
            }
        }
    };
    /**
     * Same reload as the observer above, but for the message URI, so inserts and deletes of
     * messages refresh the list while the page is open.
     */
    private ContentObserver messageObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!isFinishing()) {
                loadMessages();
            }
        }
    };

    // Session in which the self lock screen was last shown
    private static int lastSelfLockId = -1;
    /**
     * Receives screen on, screen off and user present; screen off matches the filter but passes
     * neither check, so it does nothing.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())
                    || Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Opens the lock screen only while started, only once per
                // AppComponents.getSessionId() value, and only when both app lock and message lock
                // are on; onStart applies the same gate.
                if (isStarted && (AppComponents.getSessionId() != lastSelfLockId)
                        && AppLockProvider.isAppLockEnabled()
                        && MessageSecurityProvider.isLockEnabled()) {
                    // Recording the session id before starting the activity keeps onStart from
                    // opening a second lock screen when the page comes back to the foreground.
                    lastSelfLockId = AppComponents.getSessionId();
                    Intent selfLockIntent = new Intent(MessageSecurityDetailActivity.this, SelfLockActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(selfLockIntent, 6635);
                    EventLogger.logEvent("AppLock_PageUnlock_OnMAX_Viewed");
                }
            }
        }
    };

    @Override
    protected final int getThemeId() {
        return R.style.f8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_security_detail);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);

        // Remote config integer picks the toolbar title: 1, 2 or 3 each choose one of three
        // strings; any other value keeps the title from the layout. The clear-all action repeats
        // this switch for the done page title.
        switch (HSConfig.getInt(new String[]{"Application", "Modules", "PrivateMessage", "FeatureName"})) {
            case 1:
                toolbar.setTitle(R.string.vs);
                break;
            case 2:
                toolbar.setTitle(R.string.vq);
                break;
            case 3:
                toolbar.setTitle(R.string.a0l);
                break;
            default:
                break;
        }

        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        // VectorDrawableCompat.create can return null; the tint is then skipped and
        // setNavigationIcon receives null, which leaves the toolbar without a navigation icon.
        VectorDrawableCompat navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.hb, null);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Read once from the launch intent; onNewIntent later tests this stored value, not the
        // extras of the new intent.
        isStartFromNotification = getIntent().getBooleanExtra(EXTRA_IS_START_FROM_NOTIFICATION_CLICK, false);
        initUI();

        // Both observers watch descendant URIs too and stay registered until onDestroy.
        getContentResolver().registerContentObserver(MessageSecurityProvider.getAppListUri(
                HSApplication.getContext()), true, notificationObserver);
        getContentResolver().registerContentObserver(MessageSecurityProvider.getMessageUri(
                HSApplication.getContext()), true, messageObserver);
        if (isStartFromNotification) {
            // Broadcasting ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade the user
            // tapped to get here.
            HSApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        // The guide and the promotion dialog exclude each other: on a visit that shows the guide,
        // no dialog appears and the last-show time is not written.
        if (MessageSecurityProvider.shouldShowGuide()) {
            // The remind stub is looked up inside the root layout view and inflated, so it exists
            // only when the guide is shown.
            ViewStub remindStub = (ViewStub) findViewById(R.id.message_security_detail).findViewById(R.id.i9);
            final View remindView = remindStub.inflate();
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.i6));
            guideView = findViewById(R.id.abv);
            guideView.setVisibility(View.VISIBLE);
            guideView.setBackgroundColor(ContextCompat.getColor(this, R.color.i5));
            final View circleView = findViewById(R.id.i8);
            // Any touch hides the guide and records it as shown. Returning false for a touch
            // inside circleView's bounds lets that touch pass to the views beneath; touches
            // elsewhere are consumed. The touch coordinates come from guideView and are compared
            // with circleView's position in its parent.
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    guideView.setVisibility(View.GONE);
                    MessageSecurityProvider.setGuideShown();
                    StatusBarUtils.setStatusBarColor(MessageSecurityDetailActivity.this,
                            ContextCompat.getColor(MessageSecurityDetailActivity.this, R.color.im));
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    return !(touchX >= circleView.getLeft() && touchX <= circleView.getRight()
                            && touchY >= circleView.getTop() && touchY <= circleView.getBottom());
                }
            });
            // Consuming every touch on the remind view keeps taps on it from reaching the list
            // underneath.
            remindView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Clicking this view closes the guide the same way a touch on the overlay does, minus
            // the pass-through check.
            findViewById(R.id.abs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    MessageSecurityProvider.setGuideShown();
                    StatusBarUtils.setStatusBarColor(MessageSecurityDetailActivity.this,
                            ContextCompat.getColor(MessageSecurityDetailActivity.this, R.color.im));
                }
            });
            if (isStartFromNotification) {
                HSApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        } else {
            // The alert branch stores its counters and the last-show time in the
            // "optimizer_message_security_detail" preference store.
            PreferenceStore alertPref = PreferenceStore.open(this, "optimizer_message_security_detail");
            long lastAlertTime = alertPref.getLong(PREF_KEY_APP_LOCK_ALERT_LAST_SHOW_TIME, 0L);
            // On the first run the stored time is 0, which is not today, so a dialog can appear on
            // the very first visit without the guide.
            if (!DateUtils.isToday(lastAlertTime)) {
                // This dialog needs app lock off and fewer than 3 showings. The else branch runs
                // when app lock is on or when this dialog has already been shown 3 times.
                if (!AppLockProvider.isAppLockEnabled()
                        && alertPref.getInt(PREF_KEY_APP_LOCK_ALERT_SHOW_COUNT, 0) < 3) {
                    AlertDialog.Builder newAlert = new AlertDialog.Builder(this);
                    View layout = getLayoutInflater().inflate(R.layout.message_security_lock_dialog, null);
                    newAlert.setView(layout);
                    // The view with id a7t only dismisses the dialog; the one with id az6 carries
                    // the action.
                    final AlertDialog dialog = newAlert.create();
                    ((TextView) layout.findViewById(R.id.a7t)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ((TextView) layout.findViewById(R.id.az6)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Turns message lock on, then asks the provider for the list of apps
                            // whose messages are kept private and passes it to
                            // GuideAppProtectedActivity as the suggested apps to lock.
                            MessageSecurityProvider.enableLock();
                            Bundle response = ContentProviderHelper.call(MessageSecurityProvider.getAppListUri(
                                    HSApplication.getContext()), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
                            ArrayList<String> packageNames = new ArrayList<>();
                            if (null != response) {
                                packageNames.addAll(response.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST"));
                            }
                            Intent startIntent = new Intent(MessageSecurityDetailActivity.this,
                                    GuideAppProtectedActivity.class);
                            startIntent.putStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST",
                                    packageNames);
                            startActivity(startIntent);
                            AnalyticsTracker.logEvent("Private_Message_Promote_Applock_Clicked",
                                    "PromoteContent", "applock");
                            dialog.dismiss();
                        }
                    });
                    AnalyticsTracker.logEvent("Private_Message_Promote_Applock_Viewed",
                            "PromoteContent", "applock");
                    // The counter is raised right after showing, so the dialog counts as shown
                    // whether or not the user acts on it.
                    showDialog(dialog);
                    alertPref.putInt(PREF_KEY_APP_LOCK_ALERT_SHOW_COUNT, alertPref.getInt(
                            PREF_KEY_APP_LOCK_ALERT_SHOW_COUNT, 0) + 1);
                } else {
                    int containMessageSecurityAppAlertCount = alertPref.getInt(
                            PREF_KEY_APP_LOCK_CONTAIN_MESSAGE_SECURITY_APP_ALERT_SHOW_COUNT, 0);
                    // Once this variant has been shown 3 times, the provider is not queried at
                    // all.
                    if (containMessageSecurityAppAlertCount < 3) {
                        // Copies the protected package list so that the contains checks below work
                        // on a snapshot.
                        List<String> lockedPackageList = new ArrayList<>(AppLockProvider.getProtectedPackages());
                        List<String> messageSecurityAppList = new ArrayList<>();
                        Bundle response = ContentProviderHelper.call(MessageSecurityProvider.getAppListUri(
                                HSApplication.getContext()), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
                        // A null response or a null list leaves messageSecurityAppList empty, so
                        // containApp stays false and no dialog appears.
                        if (null != response) {
                            List<String> protectedList = response.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
                            if (null != protectedList) {
                                messageSecurityAppList.addAll(protectedList);
                            }
                        }
                        // True when at least one message-security app is not yet locked; for
                        // example, locked [A, B] with message apps [B, C] gives true because of C,
                        // while message apps [A] gives false.
                        boolean containApp = false;
                        for (String pkg : messageSecurityAppList) {
                            if (!lockedPackageList.contains(pkg)) {
                                containApp = true;
                            }
                        }

                        if (containApp) {
                            AlertDialog.Builder newAlert = new AlertDialog.Builder(this);
                            View layout = getLayoutInflater().inflate(R.layout.message_security_lock_dialog, null);
                            newAlert.setView(layout);
                            final AlertDialog dialog = newAlert.create();
                            ((TextView) layout.findViewById(R.id.d8)).setText(
                                    getString(R.string.v_));
                            ((TextView) layout.findViewById(R.id.a7t)).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                            TextView lockButton = (TextView) layout.findViewById(R.id.az6);
                            lockButton.setText(getString(R.string.vg));
                            lockButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    // Queries the app list again at click time rather than reusing
                                    // the list checked above, then locks every package in it and
                                    // opens AppLockHomeActivity by class name with the same list
                                    // as a suggestion extra.
                                    Bundle response = ContentProviderHelper.call(MessageSecurityProvider.getAppListUri(
                                            HSApplication.getContext()), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
                                    ArrayList<String> packageNames = new ArrayList<>();
                                    if (null != response) {
                                        packageNames.addAll(response.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST"));
                                    }
                                    AppLockProvider.addLockedApps(packageNames);
                                    Intent startIntent = new Intent().setClassName(MessageSecurityDetailActivity.this,
                                            "com.ralrilin.privacy.AppLockHomeActivity");
                                    startIntent.putStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST",
                                            packageNames);
                                    startActivity(startIntent);
                                    AnalyticsTracker.logEvent("Private_Message_Promote_Applock_Clicked",
                                            "PromoteContent", "app");
                                    dialog.dismiss();
                                }
                            });
                            // The "PromoteContent" value "app" tells this variant's view and click
                            // events apart from the "applock" variant's.
                            AnalyticsTracker.logEvent("Private_Message_Promote_Applock_Viewed",
                                    "PromoteContent", "app");
                            showDialog(dialog);
                            alertPref.putInt(PREF_KEY_APP_LOCK_CONTAIN_MESSAGE_SECURITY_APP_ALERT_SHOW_COUNT,
                                    alertPref.getInt(PREF_KEY_APP_LOCK_CONTAIN_MESSAGE_SECURITY_APP_ALERT_SHOW_COUNT, 0) + 1);
                        }
                    }
                }
            }
            // Runs whenever the guide is skipped, even if both counters are exhausted, so the
            // dialogs are considered at most once per calendar day.
            PreferenceStore.open(this, "optimizer_message_security_detail").putLong(
                    PREF_KEY_APP_LOCK_ALERT_LAST_SHOW_TIME, System.currentTimeMillis());
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered after the guide or dialog setup and unregistered in onDestroy.
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Binds the views, resets the view mode, sets up the adapter and RecyclerView, and wires the
     * clear-all button; it must run before loadMessages, which uses adapter, loadingBar, emptyStub
     * and clearAllButton.
     */
    private void initUI() {
        clearAllButton = findViewById(R.id.ac0);
        emptyStub = (ViewStub) findViewById(R.id.abl);
        loadingBar = (ProgressBar) findViewById(R.id.abt);
        adContainer = (ViewGroup) findViewById(R.id.ac6);
        viewMode = MESSAGE_VIEW_MODE;
        // The initial null list means the adapter starts empty; this activity is passed as the
        // listener for clicks and swipes.
        adapter = new FlexibleAdapter<>(null, this);
                final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.abu);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Swipe-to-remove is enabled here; each swipe ends in onItemSwipe.
        adapter.setSwipeEnabled(true);
        // DonePageLauncher is initialised before the clear-all action can call
        // DonePageLauncher.start.
        DonePageLauncher.init();
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With nothing in the list, the tap is ignored and nothing is deleted.
                if (adapter.isEmpty()) {
                    return;
                }
                EventLogger.logEvent("Private_Message_Delete_Clicked");
                // Disabled so a second tap during the 400 ms before finish cannot start another
                // round.
                clearAllButton.setClickable(false);

                // Slide the visible rows out one after another
                int childrenCount = recyclerView.getChildCount();
                if (childrenCount > 0) {
                    // Staggers rows across 400 ms by integer division: with 4 visible rows the
                    // step is 100 ms, so rows start at 0, 100, 200 and 300 ms and each slide and
                    // fade lasts 200 ms; with 3 rows the step is 133 ms.
                    long durationMills = 400L / childrenCount;
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View curView = recyclerView.getChildAt(i);
                        curView.animate().translationX(-curView.getWidth())
                                .setDuration(200L).setStartDelay(i * durationMills).start();
                        curView.animate().alpha(0F).setDuration(200L).setStartDelay(i * durationMills).start();
                    }
                }
                // After 400 ms the in-memory list, the adapter and the toggle states are cleared,
                // the done page opens and the activity finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        notifications.clear();
                        adapter.updateDataSet((List<IFlexible>) null);
                        packageToggleStates.clear();
                        AutopilotEvents.logTopicEvent("topic-1513824471687-34",
                                "message_done_show");
                        AutopilotEvents.logTopicEvent("topic-1527663801791-284",
                                "done_start_from_private_message");
                        String title = "";
                        // Same config switch as the toolbar title; any value other than 1, 2 or 3
                        // leaves the done page title empty.
                        switch (HSConfig.getInt(new String[]{"Application", "Modules",
                                "PrivateMessage", "FeatureName"})) {
                            case 1:
                                title = getString(R.string.vs);
                                break;
                            case 2:
                                title = getString(R.string.vq);
                                break;
                            case 3:
                                title = getString(R.string.a0l);
                                break;
                            default:
                                break;
                        }
                        DonePageLauncher.start(MessageSecurityDetailActivity.this,
                                "MessageSecurity",
                                title,
                                getString(R.string.lo), "");
                        finish();
                    }
                }, 400L);

                // Deletes every stored message on the background executor while the animation
                // runs; an IllegalArgumentException from the resolver is swallowed, so the page
                // still closes.
                AppExecutors.getInstance().executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            getContentResolver().delete(MessageSecurityProvider.getMessageUri(HSApplication.getContext()), null, null);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches notifications on the shared executor and builds the adapter items on the main thread
     * in onPostExecute. It is called from onResume, both observers and the header's mode switch,
     * so several runs can overlap.
     */
    final void loadMessages() {
        new AsyncTask<Void, Void, List<NotificationInfo>>() {
            @Override
            public final List<NotificationInfo> doInBackground(Void... args) {
                return MessageSecurityProvider.getNotifications();
            }

            @Override
            public final void onPostExecute(List<NotificationInfo> notificationList) {
                // The spinner is hidden even when the provider returns null; in that case the
                // adapter and the empty view keep their previous state.
                loadingBar.setVisibility(View.GONE);
                if (notificationList != null) {
                    notifications = notificationList;
                    List<IFlexible> displayItems = new ArrayList<>();
                    MessageSecurityHeaderItem headerItem = new MessageSecurityHeaderItem();
                    // The count is taken before the installed-app filter below, so it includes
                    // messages from packages that are no longer installed.
                    headerItem.count = notifications.size();
                    headerItem.viewMode = viewMode;
                    // Either mode choice stores the new mode and rebuilds the whole list through
                    // loadMessages.
                    headerItem.listener = new MessageSecurityHeaderItem.HeaderItemListener() {
                        @Override
                        public final void onMessageViewModeSelected() {
                            viewMode = MESSAGE_VIEW_MODE;
                            loadMessages();
                        }

                        @Override
                        public final void onNotifiViewModeSelected() {
                            viewMode = NOTIFI_VIEW_MODE;
                            loadMessages();
                        }
                    };

                    // The header is added whenever the provider list is non-empty, so if every
                    // message is filtered out the adapter still holds the header alone.
                    if (!notifications.isEmpty()) {
                        displayItems.add(headerItem);
                    }

                    // Only show messages of apps that are still installed
                    List<PackageInfo> installedPackageList = getPackageManager().getInstalledPackages(0);
                    // Each notification is checked against the installed package list by a linear
                    // scan, so the cost grows with messages times installed packages.
                    Iterator<NotificationInfo> iterator = notificationList.iterator();
                    while (iterator.hasNext()) {
                        NotificationInfo notify = iterator.next();
                        boolean isValidNotification = false;
                        for (PackageInfo info : installedPackageList) {
                            if (TextUtils.equals(notify.packageName, info.packageName)) {
                                isValidNotification = true;
                                break;
                            }
                        }

                        if (isValidNotification) {
                            // Flat mode adds one child item per message in provider order.
                            if (viewMode == MESSAGE_VIEW_MODE) {
                                MessageSecurityChildItem childItem = new MessageSecurityChildItem(notify,
                                        MESSAGE_VIEW_MODE);
                                displayItems.add(childItem);
                            } else if (viewMode == NOTIFI_VIEW_MODE) {
                                MessageSecurityParentItem parentItem = null;
                                boolean hasParentItem = false;
                                // Starts at index 1 because index 0 is the header; in grouped mode
                                // every later element is a parent item, so the cast holds, and the
                                // header is always present here because this only runs for a
                                // non-empty list.
                                for (int i = 1; i < displayItems.size(); i++) {
                                    if (TextUtils.equals(((MessageSecurityParentItem) displayItems.get(i)).packageName,
                                            notify.packageName)) {
                                        parentItem = (MessageSecurityParentItem) displayItems.get(i);
                                        hasParentItem = true;
                                        break;
                                    }
                                }
                                // The first message of a package creates its parent item, so
                                // groups appear in the order their first message arrives.
                                if (!hasParentItem) {
                                    parentItem = new MessageSecurityParentItem(notify);
                                    // The expand and collapse callbacks record the state by
                                    // package, so the next reload reopens the same groups.
                                    parentItem.listener = new MessageSecurityParentItem.ParentItemListener() {
                                        @Override
                                        public final void onExpanded(String packageName) {
                                            packageToggleStates.put(packageName, true);
                                        }

                                        @Override
                                        public final void onCollapsed(String packageName) {
                                            packageToggleStates.put(packageName, false);
                                        }
                                    };
                                    // A package with no stored state starts collapsed.
                                    boolean isIconExpand = packageToggleStates.get(notify.packageName) == null ? false : packageToggleStates.get(notify.packageName);
                                    parentItem.setExpanded(isIconExpand);
                                    displayItems.add(parentItem);
                                }

                                MessageSecurityChildItem childItem = new MessageSecurityChildItem(notify,
                                        NOTIFI_VIEW_MODE);
                                // The child is attached to the group found or just created;
                                // parentItem is never null here because one of the two paths sets
                                // it.
                                parentItem.addSubItem(childItem);
                            }
                        }
                    }
                    adapter.updateDataSet(displayItems);

                    // Empty only when the provider returned an empty list, since the header is
                    // added otherwise.
                    if (displayItems.isEmpty()) {
                        emptyStub.setVisibility(View.VISIBLE);
                        clearAllButton.setBackgroundResource(R.color.i3);
                    } else {
                        emptyStub.setVisibility(View.GONE);
                        clearAllButton.setBackgroundResource(R.drawable.rk);
                    }
                }
            }
        }.executeOnExecutor(AppExecutors.getInstance().executor);
    }

    /**
     * Does nothing while a load is in progress, so repeated calls from onResume or ad clicks never
     * start two loads at once.
     */
    private void loadAdvertisement() {
        if (adLoader == null) {
            // Loads from the "ManyInOne" placement through AdLoaderFactory.
            adLoader = AdLoaderFactory.create("ManyInOne");
            adLoader.load(new AdLoadCallbackHolder.AdLoadListener() {
                @Override
                public final void onAdsLoaded(List<NativeAd> nativeAds) {
                    adLoader = null;
                    // An empty or null result keeps whatever ad is already shown.
                    if (null == nativeAds || nativeAds.isEmpty()) {
                        return;
                    }
                    new StringBuilder("updateAdvertisement(), onAdReceived(), ad list size = ").append(nativeAds.size());
                    // The previous ad is released before the new one takes its place.
                    if (nativeAd != null) {
                        nativeAd.release();
                    }
                    // Only the first ad of the batch is shown; the rest are not bound.
                    nativeAd = nativeAds.get(0);
                    NativeAd thisAd = nativeAd;
                    NativeAdView containerView = new NativeAdView(HSApplication.getContext());
                    View contentView = LayoutInflater.from(HSApplication.getContext()).inflate(R.layout.message_security_detail_ad, null);
                    containerView.a(contentView);
                    containerView.setAdActionView(contentView.findViewById(R.id.bf));
                    containerView.setAdBodyView((TextView) contentView.findViewById(R.id.bk));
                    containerView.setAdIconView((AcbNativeAdIconView) contentView.findViewById(R.id.c0));
                    containerView.setAdTitleView((TextView) contentView.findViewById(R.id.ci));
                    containerView.setAdChoiceView((ViewGroup) contentView.findViewById(R.id.bp));
                    // A click starts loading the next ad right away and sets shouldRefreshAd to
                    // false so the following onResume does not load another.
                    thisAd.setClickListener(new NativeAd.ClickListener() {
                        @Override
                        public final void onAdClicked() {
                            shouldRefreshAd = false;
                            loadAdvertisement();
                            EventLogger.logEvent("Private_Message_Detail_Ads_Clicked");
                        }
                    });

                    // The container is emptied before the new ad view is added, so it holds at
                    // most one ad view.
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(containerView);
                    containerView.bindAd(thisAd);
                    EventLogger.logEvent("Private_Message_Detail_Ads_Viewed");
                }

                @Override
                public final void onAdError(AdError acbError) {
                    // On error the loader is dropped so the next onResume can try again; the shown
                    // ad, if any, stays.
                    adLoader = null;
                    new StringBuilder("updateAdvertisement(), onAdFinish(), acbError = ").append(acbError);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must be set before the lock check so the screen receiver sees the page as started.
        isStarted = true;
        // Same gate as the screen receiver: one lock screen per AppComponents.getSessionId() value, and only when both
        // app lock and message lock are on.
        if ((AppComponents.getSessionId() != lastSelfLockId) && AppLockProvider.isAppLockEnabled()
                && MessageSecurityProvider.isLockEnabled()) {
            lastSelfLockId = AppComponents.getSessionId();
            // The self lock screen is shown at most once per value of AppComponents.getSessionId(); recording it here
            // stops both onStart and the screen receiver from reopening it in the same session.
            Intent startIntent = new Intent(MessageSecurityDetailActivity.this, SelfLockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Two launch extras are forwarded to SelfLockActivity only when the launch intent
            // carries them as true.
            if (getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false)) {
                startIntent.putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true);
            }
            if (getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false)) {
                startIntent.putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
            }
            startActivityForResult(startIntent, 6635);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here the screen receiver ignores screen-on and unlock events until the next
        // onStart.
        isStarted = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only launches from a notification click write the remind flag, setting it back to true
        // when the page leaves the foreground.
        if (getIntent().getBooleanExtra(EXTRA_IS_START_FROM_NOTIFICATION_CLICK, false)) {
            PreferenceStore.open(this, "optimizer_message_security_controller").putBoolean(NOTIFICATION_REMIND_VIEW_SHOW, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, including the one that immediately redirects to the guide page.
        EventLogger.logEvent("Private_Message_DetailPage_Viewed");
        AutopilotEvents.logTopicEvent("topic-1513824471687-34",
                "message_detail_show");
        if (getIntent().getBooleanExtra(EXTRA_IS_START_FROM_NOTIFICATION_CLICK, false)) {
            PreferenceStore prefController = PreferenceStore.open(this,
                    "optimizer_message_security_controller");
            prefController.putBoolean(NOTIFICATION_REMIND_VIEW_SHOW, false);
        }
        // If the notification listener is off or the feature is disabled, the user is sent to
        // MessageSecurityGuideActivity without a transition and this page finishes, so no messages
        // load.
        if (!NotificationListenerUtils.isNotificationListenerEnabled(this) || !MessageSecurityProvider.isEnabled()) {
            Intent i = new Intent(this, MessageSecurityGuideActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(i);
            this.overridePendingTransition(0, 0);
            this.finish();
        } else {
            NotificationManager notificationManager = (NotificationManager) HSApplication.getContext().
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears the posted notification with id 17071 from the system tray before marking
            // messages read.
            notificationManager.cancel(17071);
            // Marking all messages read and clearing the new-message count run off the main
            // thread.
            AppExecutors.getInstance().executor.execute(new Runnable() {
                @Override
                public final void run() {
                    MessageSecurityProvider.markAllAsRead();
                    MessageSecurityProvider.clearNewMessageCount();
                }

            });
            // Ads load only when the remove-ads purchase is absent and the previous pause did not
            // come from an ad click.
            if (shouldRefreshAd) {
                AdConfig.getInstance();
                if (!AdConfig.isRemoveAdsPurchased()) {
                    loadAdvertisement();
                }
            }
            // Reset after the check so only the resume right after an ad click skips loading.
            shouldRefreshAd = true;
            // The list is rebuilt on every resume, which also picks up packages installed or
            // removed while the page was in the background.
            loadMessages();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentId = item.getItemId();

        // The home button finishes the page and the ach item opens MessageSecuritySettingActivity;
        // both return true, and other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (currentId == R.id.ach) {
            Intent intent = new Intent(MessageSecurityDetailActivity.this, MessageSecuritySettingActivity.class);
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate and stops a pending ad load, so no callbacks
        // reach the destroyed activity.
        unregisterReceiver(screenReceiver);
        if (adLoader != null) {
            adLoader.cancel();
        }
        // Releases the bound ad, if any.
        if (nativeAd != null) {
            nativeAd.release();
        }
        getContentResolver().unregisterContentObserver(notificationObserver);
        getContentResolver().unregisterContentObserver(messageObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the flag stored from the first launch intent, so a new intent without the extra
        // still triggers the broadcast.
        if (isStartFromNotification) {
            HSApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    public void onBackPressed() {
        // While the guide overlay is visible, back closes it and records it as shown instead of
        // leaving the page.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
            MessageSecurityProvider.setGuideShown();
            StatusBarUtils.setStatusBarColor(this,
                    ContextCompat.getColor(this, R.color.im));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onItemClick(int position) {
        // Only child items react; clicks on the header or a parent item only fall through to the
        // return.
        final IFlexible item = adapter.getItem(position);
        if (item instanceof MessageSecurityChildItem) {
            EventLogger.logEvent("Private_Message_DetailPage_Item_Clicked");
            AutopilotEvents.logTopicEvent("topic-1513824471687-34",
                    "message_detail_item_clicked");
            NotificationInfo info = ((MessageSecurityChildItem) item).notificationInfo;
            if (info != null) {
                boolean sucess = false;
                // Sends the notification's own PendingIntent first; a cancelled intent leaves
                // sucess false.
                final PendingIntent pendingIntent = info.pendingIntent;
                if (pendingIntent != null) {
                    try {
                        pendingIntent.send();
                        sucess = true;
                    } catch (PendingIntent.CanceledException e) {
                    }
                }

                // Fall back to launching the app itself
                if (!sucess) {
                    // Falls back to the package's launch intent; packages without one are left
                    // unopened. When message lock is on, the package is added as a temporary
                    // unlock before the launch.
                    String packageName = info.packageName;
                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        if (MessageSecurityProvider.isLockEnabled()) {
                            AppLockProvider.addTemporaryUnlockApp(packageName);
                        }
                        // NEW_TASK is required because the launch uses the application context
                        // rather than this activity.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(launchIntent);
                    }
                }

                // Marks every message of that package read, not just the clicked one, on the
                // background executor.
                AppExecutors.getInstance().executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        MessageSecurityProvider.markAppMessagesRead(((MessageSecurityChildItem) item).notificationInfo.packageName);
                    }
                });
            }
        }
        return false;
    }

    @Override
    public final void onItemSwipe(int position) {
        // The UI is updated first and the provider row is deleted afterwards on the background
        // executor, matched by the message id.
        final IFlexible item = adapter.getItem(position);
        if (item instanceof MessageSecurityChildItem) {
            // The swiped child is removed from the adapter before its parent is looked up and
            // updated.
            adapter.removeItem(position);
            if (viewMode == NOTIFI_VIEW_MODE) {
                MessageSecurityParentItem parentItem = (MessageSecurityParentItem) adapter.getExpandableOf(item);
                parentItem.removeSubItem((MessageSecurityChildItem) item);

                // A group left with no children is removed along with its stored expand state;
                // otherwise the parent is refreshed to show its new child count.
                if (parentItem.getSubItemsCount() == 0) {
                    adapter.removeItem(adapter.getGlobalPositionOf(parentItem));
                    packageToggleStates.remove(parentItem.packageName);
                } else {
                    adapter.updateItem(parentItem);
                }
            }

            // Only the header is left
            if (adapter.getItemCount() == 1) {
                // Removing the header leaves the adapter empty, so the empty view is shown below.
                adapter.removeItem(0);
            } else {
                ((MessageSecurityHeaderItem) adapter.getItem(0)).count--;
                // Decrementing the header count and refreshing keeps the shown total in step; for
                // example, 5 becomes 4 after one swipe.
                adapter.notifyDataSetChanged();
            }

            AppExecutors.getInstance().executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // Deletes the single row whose id matches the swiped message, using the "id=?"
                    // selection.
                    NotificationInfo currentNotify = ((MessageSecurityChildItem) item).notificationInfo;
                    HSApplication.getContext().getContentResolver().
                            delete(MessageSecurityProvider.getMessageUri(HSApplication.getContext()),
                                    "id=?",
                                    new String[]{String.valueOf(currentNotify.id)});
                }
            });
            // Shows the empty view and switches the clear-all background when the last message is
            // gone, mirroring the end of loadMessages.
            if (adapter.isEmpty()) {
                emptyStub.setVisibility(View.VISIBLE);
                clearAllButton.setBackgroundResource(R.color.i3);
            } else {
                emptyStub.setVisibility(View.GONE);
                clearAllButton.setBackgroundResource(R.drawable.rk);
            }
        }
    }
}
