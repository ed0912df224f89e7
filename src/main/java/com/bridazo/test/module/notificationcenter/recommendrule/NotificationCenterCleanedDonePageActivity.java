/*
 * Shows a done page that plays an entrance card, then fades in a result area where a header scales
 * up, a list collapses, the header scales back, six views pulse in a staggered order and a button
 * starts flashing. Tapping the button opens NotificationCenterActivity at once if notification
 * access is already on; otherwise it opens the system notification-listener settings, suspends the
 * app lock for the settings package and polls through the handler once a second for up to 120
 * seconds. When polling sees access granted, it relaunches this activity with a success extra, and
 * onNewIntent forwards that to NotificationCenterActivity. onResume skips the page entirely
 * whenever access is on and the organizer is enabled, and onDestroy undoes the lock suspension,
 * stops the flash, releases the card and clears pending handler messages.
 */
package com.bridazo.test.module.notificationcenter.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.ralrilin.privacy.CollapseItemView;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.NotificationRecords;
import com.bridazo.test.module.notificationcenter.NotificationCenterHelper;
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.bridazo.test.module.notificationcenter.homepage.NotificationCenterActivity;
import com.bridazo.test.module.notificationcenter.homepage.item.optimizedanimateditem.OptimizedAnimatedNotificationCollapseItemGroup;
import com.bridazo.test.module.notificationcenter.homepage.item.optimizedanimateditem.OptimizedAnimatedNotificationHeaderItem;
import com.bridazo.test.permission.PermissionManager2;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotEvents;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterCleanedDonePageActivity extends DonePageBaseActivity {
    /**
     * Entrance card built by DonePageManager in onCreate; it is released in onDestroy.
     */
    EntranceView resultView;
    OptimizedAnimatedNotificationHeaderItem headerItem;
    FlashButton rippleButton;
    OptimizedAnimatedNotificationCollapseItemGroup collapseItemGroup;
    protected CharSequence labelTitle;
    protected CharSequence labelSubtitle;
    private Toolbar toolbar;
    /**
     * Created in the instance initializer, so it exists before onCreate and onDestroy can use it
     * without a null check; it handles message 100 (poll) and 101 (timeout).
     */
    Handler handler;
    /**
     * True only after the user was sent to settings with the app lock suspended, so onDestroy
     * restores the lock once and only in that case.
     */
    boolean authorizationPending;

    {
        // A Handler built without a Looper binds to the looper of the thread that constructs the
        // activity, so messages run on that thread.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        // Polls every second until notification access is granted; 101 stops the polling.
                        if (!NotificationAccessUtils.isNotificationAccessEnabled(NotificationCenterCleanedDonePageActivity.this)) {
                            // Each poll queues exactly one successor, so a single
                            // removeMessages(100) stops the whole chain.
                            sendEmptyMessageDelayed(100, 1000);
                        } else {
                            // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                            // required; CLEAR_TOP with SINGLE_TOP delivers the intent to an
                            // existing instance through onNewIntent instead of creating a new one.
                            Intent notificationCenterIntent = new Intent(HSApplication.getInstance(), NotificationCenterCleanedDonePageActivity.class);
                            notificationCenterIntent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                            notificationCenterIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                                    "DoneFullPage");
                            notificationCenterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            HSApplication.getInstance().startActivity(notificationCenterIntent);
                            PermissionManager2.getInstance().onAuthorizationSuccess();
                            AutopilotEvents.logEvent("topic-1529906157749-350", "done_promote_organizer_activatesuccessfully");

                            AutopilotEvents.logEvent("topic-1529906157749-350", "organizer_all_activation");

                            AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
                        }
                        // Polling ends here because the success branch queues no further 100; a
                        // pending 101 later finds nothing to remove.
                        break;
                    case 101:
                        // The timeout is sent 120 seconds after the button click, so polling lasts
                        // at most that long.
                        removeMessages(100);
                        break;
                    default:

                }
            }
        };
    }

    /**
     * Receives the collapse group's progress; onDestroy sets it to null.
     */
    CollapseItemView.OnItemCollapseFinishListener animationCallback = new CollapseItemView.OnItemCollapseFinishListener() {

        @Override
        public final void onHeaderAnimationDone() {
            // Scales the header back from 1.25 to 1.0, undoing the scale-up done in
            // onShowContent.
            ObjectAnimator scaleAnimator = headerItem.createScaleAnimator(1.25f, 1.0f);
            // Chain: shrink the header after a 300 ms delay, then run all six pulses together,
            // then flash the button.
            scaleAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    List<Animator> animators = new ArrayList<>();
                    // Delays are 0, 200, 100, 200, 400 and 300 ms with 400 ms each, so the set
                    // ends 800 ms after it starts, when the 400 ms-delayed view finishes.
                    animators.add(createFadeAnimator(findViewById(R.id.cx), 0));
                    animators.add(createFadeAnimator(findViewById(R.id.cy), 200));
                    animators.add(createFadeAnimator(findViewById(R.id.cz), 100));
                    animators.add(createFadeAnimator(findViewById(R.id.d0), 200));
                    animators.add(createFadeAnimator(findViewById(R.id.d1), 400));
                    animators.add(createFadeAnimator(findViewById(R.id.d2), 300));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animators);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            // The flash starts only after every pulse has finished.
                            rippleButton.setRepeatCount(1);
                            rippleButton.startFlash();
                        }
                    });
                    animatorSet.start();
                }
            });
            scaleAnimator.setStartDelay(300);
            scaleAnimator.start();
        }

        @Override
        public final void onCountChanged(int newCount) {
            // Each count change from the collapse group is forwarded to the header.
            headerItem.addIndicator(newCount);
        }
    };


    /**
     * Alpha goes 0 to 1 and back to 0 over 400 ms, so the view peaks about 200 ms after its start
     * delay and ends invisible.
     */
    private static Animator createFadeAnimator(View view, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0, 1, 0));
        animator.setDuration(400);
        animator.setStartDelay(startDelay);
        return animator;
    }

    @Override
    protected final void onContentViewSet() {
        // onCreate dereferences toolbar right after setContentView, so that use depends on this
        // hook having assigned it first.
        toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setFullScreenLayout(this);
            // With a translucent full-screen layout the content draws under the status bar, so the
            // toolbar is pushed down by the bar's height.
            toolbar.setTranslationY(StatusBarUtils.getStatusBarHeight(this));
        }
    }

    @Override
    public final int getThemeResId() {
        return R.style.en;
    }

    @Override
    protected final String getContentName() {
        return "FullNotification";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below needs this layout in place.
        setContentView(R.layout.be);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        // VectorDrawableCompat.create can return null; the toolbar then keeps its default
        // navigation icon. SRC_ATOP tints the arrow with the same color as the title.
        Drawable backDrawable = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        if (backDrawable != null) {
            backDrawable.setColorFilter(ContextCompat.getColor(this, R.color.p1), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(backDrawable);
        }
        // Home/up clicks arrive in onOptionsItemSelected, which finishes the page.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View boostDonePage = findViewById(R.id.d3);
        // DENSITY_HIGH is 240 dpi, so a 240 dpi screen gets the 90 % scale while a 320 dpi screen
        // keeps full size.
        if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            boostDonePage.setScaleX(0.9f);
            boostDonePage.setScaleY(0.9f);
        }

        collapseItemGroup = findViewById(R.id.y7);
        headerItem = findViewById(R.id.avr);

        rippleButton =  findViewById(R.id.ade);

        rippleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked activated before the access check, so it is set even if the user leaves
                // settings without granting access.
                NotificationRecords.setActivated(true);

                if (NotificationAccessUtils.isNotificationAccessEnabled(NotificationCenterCleanedDonePageActivity.this)) {
                    startActivity(new Intent(NotificationCenterCleanedDonePageActivity.this, NotificationCenterActivity.class));
                    finish();

                    AutopilotEvents.logEvent("topic-1529906157749-350", "done_promote_organizer_activatesuccessfully");

                    AutopilotEvents.logEvent("topic-1529906157749-350", "organizer_all_activation");

                    AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");


                } else {

                    // Lets the user reach the settings screen without the app lock; onDestroy
                    // undoes this because authorizationPending is set next.
                    AppLockProvider.startIgnoreLockOnApp("com.android.settings");

                    authorizationPending = true;

                    // startActivity throws when no activity handles the action; the exception is
                    // swallowed so the polling below still starts.
                    try {
                        Intent notificationListenerSettings = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(notificationListenerSettings);
                    } catch (Exception e) {
                    }

                    NotificationCenterHelper.recordPromptShown();
                    // Clearing both messages first keeps repeated taps from stacking pollers or
                    // timeouts; the first poll runs after 1 s and the timeout after 120 s.
                    handler.removeMessages(100);
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(100, 1000);
                    handler.sendEmptyMessageDelayed(101, 120 * 1000);
                }

                // Logged on both branches, whether or not access was already granted.
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "DonePage_NotificationOrganizer");

                AutopilotEvents.logEvent("topic-1529906157749-350", "done_promote_organizer_clicked");
            }
        });



        final FrameLayout container = findViewById(R.id.g1);
        final ViewGroup donePageEntrance = findViewById(R.id.y2);
        final RelativeLayout resultRoot = findViewById(R.id.anx);

        container.setBackgroundColor(ContextCompat.getColor(this, R.color.k7));
        resultView = DonePageManager.createEntranceCard(this);

        // Either label may be null when the extra is absent; it is passed to the card unchanged.
        labelTitle = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        labelSubtitle = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
        resultView.setLabelTitle(labelTitle);
        resultView.setLabelSubtitle(labelSubtitle);
        resultView.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                // Each entrance callback checks isFinishing so nothing runs after the user has
                // left.
                if (!NotificationCenterCleanedDonePageActivity.this.isFinishing()) {
                    resultView.finishEntrance();
                }
            }

            @Override
            public final void onShowContent() {
                if (!NotificationCenterCleanedDonePageActivity.this.isFinishing()) {
                    // resultRoot is GONE at this point, so it is made VISIBLE when the 200 ms fade
                    // starts.
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(resultRoot, "alpha", 0f, 1f);
                    alphaAnimator.setDuration(200);
                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                            resultRoot.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            // After the fade, a 200 ms post plus the 300 ms start delay means the
                            // header starts growing about 500 ms later, and the collapse runs once
                            // it reaches 1.25.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator scaleAnimator = headerItem.createScaleAnimator(1.0f, 1.25f);
                                    scaleAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Hands over the callback field, which
                                            // onHeaderAnimationDone and onCountChanged use for the
                                            // later steps.
                                            collapseItemGroup.startCollapseAnimation(animationCallback);
                                        }
                                    });
                                    scaleAnimator.setStartDelay(300);
                                    scaleAnimator.start();
                                }
                            }, 200);

                            //Autopilot: Done_Promote_Organizer_Viewed
                            AutopilotEvents.logEvent("topic-1529906157749-350", "done_promote_organizer_viewed");
                        }
                    });
                    alphaAnimator.start();

                    //Autopilot: DonePage_Viewed
                    AutopilotEvents.logEvent("donepage_viewed");

                    String moduleName = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                    // The entrance is recorded only for a non-empty module name; null or "" is
                    // skipped.
                    if (!TextUtils.isEmpty(moduleName)) {
                        DonePageManager.recordModuleEntrance(moduleName);
                    }
                }
            }
        });
        // Waits for the first layout so the entrance view has a size before it animates.
        resultView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases only have the
                // deprecated name. Removing the listener makes the entrance start once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    resultView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    resultView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (!NotificationCenterCleanedDonePageActivity.this.isFinishing()) {
                    resultView.startEntrance();
                }
            }
        });
        // Adding the view triggers the layout that fires the listener registered above.
        donePageEntrance.addView(resultView.getEntranceView());
        // Hidden until onShowContent fades it in.
        resultRoot.setVisibility(View.GONE);

        // This view closes the page without any of the access flow.
        findViewById(R.id.ov).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restores the lock only if the settings path suspended it, and clears the flag so it
        // happens once.
        if (authorizationPending) {
            authorizationPending = false;

            AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
        }

        if (rippleButton != null)
            rippleButton.stopFlash();

        if (resultView != null) {
            resultView.release();
        }

        animationCallback = null;
        // Removing both messages stops any poll or timeout queued after the activity is gone.
        handler.removeMessages(101);
        handler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the relaunch from the polling handler carries this extra. This page is not finished
        // here; onResume, which follows onNewIntent, finishes it when the organizer is enabled as
        // well.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent notificationCenterIntent = new Intent(this, NotificationCenterActivity.class);
            notificationCenterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationCenterIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                    "DoneFullPage");
            startActivity(notificationCenterIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also catches a return from settings with access granted; both conditions must hold,
        // otherwise the done page stays.
        if (NotificationAccessUtils.isNotificationAccessEnabled(this)
                && NotificationCenterProvider.isOrganizerEnabled()) {
            Intent intent = new Intent(this, NotificationCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
