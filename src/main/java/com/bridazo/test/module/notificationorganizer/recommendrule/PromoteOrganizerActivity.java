/*
 * Fills a done page with a card that promotes the notification organizer and walks the user
 * through enabling it. Once the entrance card is laid out, its entrance is started, and its
 * callbacks inflate the promotion content. That content slides and fades in before its guide and
 * button animations begin. The button turns the organizer on, then either opens the
 * blocked-notification page at once or sends the user to the system notification-listener settings
 * while the handler polls for access. Success reaches the blocked page through the immediate
 * branch of the click, through the poll relaunching this activity into onNewIntent, or through
 * onResume finding access granted.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.LocaleUtils;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.bridazo.test.module.donepage.DonePageManager;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.module.notificationorganizer.views.OrganizerGuideView;
import com.bridazo.test.permission.PermissionManager2;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotEvents;

/**
 * 完成页模块
 */
public class PromoteOrganizerActivity extends DonePageBaseActivity {
    private EntranceView donePageView;
    private FrameLayout contentContainer;
    FlashButton flashButton;
    /**
     * Set when the user is sent to the system settings to grant notification access.
     */
    boolean waitingForAuthorization;

    /**
     * Built with no looper argument, so it runs on the thread that creates the activity, the main
     * thread; the click handler starts it and onDestroy clears both message kinds.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // 100: poll until notification access is granted; 101: stop polling
            switch (msg.what) {
                case 100:
                    if (!NotificationAccessUtils.isNotificationAccessGranted(PromoteOrganizerActivity.this)) {
                        // Access is not yet granted, so it checks again one second later; polling
                        // ends only on success or when message 101 arrives.
                        sendEmptyMessageDelayed(100, 1000L);
                        return;
                    }

                    // Relaunches this activity through the application context, hence
                    // FLAG_ACTIVITY_NEW_TASK; with SINGLE_TOP and CLEAR_TOP, an existing instance
                    // in its task gets the success extra in onNewIntent, which then opens the
                    // blocked page.
                    HSApplication.getContext().startActivity(new Intent(HSApplication.getContext(), PromoteOrganizerActivity.class).putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    PermissionManager2.getInstance().hidePermissionGuide();
                    HSAnalytics.logEvent("NotiOrganizer_Enabled");
                    AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
                    AutopilotEvents.logTopicEvent("topic-1529906157749-350", "done_promote_organizer_activatesuccessfully");
                    AutopilotEvents.logTopicEvent("topic-1529906157749-350", "organizer_all_activation");
                    break;
                case 101:
                    // Drops the pending poll, so a user who has not granted access within the
                    // two-minute window is no longer watched for.
                    removeMessages(100);
                    break;
            }
        }
    };

    @Override
    protected final String getContentName() {
        return "FullNotification";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organizer_promote_page);

        // Normalizes the inherited labels: with an empty title and a subtitle of "Done", the title
        // becomes "Done". The subtitle is then cleared in every case.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
        }

        labelSubtitle = "";

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentContainer = (FrameLayout) findViewById(R.id.ala);
        donePageView = DonePageManager.createEntranceCard(this);
        donePageView.setLabelTitle(labelTitle);
        donePageView.setLabelSubtitle(labelSubtitle);

        // Callbacks from the entrance card; each checks isFinishing because it may arrive after
        // the user has already left the page.
        donePageView.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                if (!isFinishing()) {
                    donePageView.finishEntrance();
                }
            }

            @Override
            public final void onShowContent() {
                if (!isFinishing()) {
                    // Inflated with no parent, so the new view is not attached until it is added
                    // to the container below.
                    final View view = LayoutInflater.from(PromoteOrganizerActivity.this).inflate(R.layout.m8, null);
                    ((TextView) view.findViewById(R.id.ht)).setText(R.string.xu);
                    flashButton = (FlashButton) view.findViewById(R.id.ade);
                    flashButton.setVisibility(View.VISIBLE);
                    // The sans-serif-medium family is available from Lollipop on; older versions
                    // fall back to the plain sans-serif face.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    } else {
                        flashButton.setTypeface(Typeface.SANS_SERIF);
                    }
                    flashButton.setRepeatCount(10);
                    if (TextUtils.equals(LocaleUtils.getLanguage(), "en")) {
                        flashButton.setText(PromoteOrganizerActivity.this.getString(R.string.k7));
                    } else {
                        flashButton.setText(PromoteOrganizerActivity.this.getString(R.string.a15));
                    }
                    flashButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // The organizer flag is switched on before the permission check, so it
                            // is already set when access arrives later and onResume tests both
                            // conditions.
                            NotificationOrganizerProvider.enableOrganizer();
                            if (NotificationAccessUtils.isNotificationAccessGranted(PromoteOrganizerActivity.this)) {
                                startActivity(new Intent(PromoteOrganizerActivity.this, OrganizerBlockedActivity.class));
                                finish();
                                AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
                                AutopilotEvents.logTopicEvent("topic-1529906157749-350", "done_promote_organizer_activatesuccessfully");
                                AutopilotEvents.logTopicEvent("topic-1529906157749-350", "organizer_all_activation");
                            } else {
                                waitingForAuthorization = true;
                                // Starting the settings screen throws where it does not exist; the
                                // exception is swallowed, its view event is logged only when the
                                // start succeeds, and the guide and polling below still run.
                                try {
                                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                    AnalyticsLogger.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "DoneFullPage");
                                } catch (Exception e) {
                                    // Ignore if activity is not found.
                                }
                                String message = getString(R.string.xo, getString(R.string.ct));
                                PermissionManager2.getInstance().showPermissionGuide(HSApplication.getContext(), message, 1002);
                                // Clearing both message kinds first keeps repeated clicks from
                                // stacking pollers or stopping a fresh poll early. Polling
                                // restarts at one check per second, and the stop message lands 2 *
                                // 60 * 1000 = 120000 ms later, after about 120 checks.
                                handler.removeMessages(100);
                                handler.removeMessages(101);
                                handler.sendEmptyMessageDelayed(100, 1000);
                                handler.sendEmptyMessageDelayed(101, 2 * 60 * 1000);
                            }

                            PreferenceStore preferenceStore = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_notification_organizer_content");
                            // Counts clicks in both branches; a missing key reads as 0, so the
                            // first click stores 1.
                            preferenceStore.putInt("ORGANIZER_CLICKED_COUNT", preferenceStore.getInt("ORGANIZER_CLICKED_COUNT", 0) + 1);

                            AnalyticsLogger.logEvent(
                                    "Content_Clicked",
                                    "Placement_Content", "DonePage" + "_NotificationOrganizer");
                            onContentClicked();
                            AutopilotEvents.logTopicEvent("topic-1529906157749-350", "done_promote_organizer_clicked");
                        }
                    });

                    // Waits for the first layout pass because the inner view's height is 0 before
                    // it. The listener removes itself, using the pre-Jelly Bean method name on old
                    // versions, so the animation starts only once.
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public final void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            final View contentView = view.findViewById(R.id.a5);
                            // Starts the whole card one inner-view height below its place, for
                            // example 400 px, and moves it to 0 while alpha goes from 0 to 1 over
                            // the same 500 ms.
                            ObjectAnimator animateY = ObjectAnimator.ofFloat(view, "translationY", contentView.getHeight(), 0);
                            ObjectAnimator animateAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setDuration(500L);
                            animatorSet.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                            animatorSet.playTogether(animateY, animateAlpha);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    OrganizerGuideView guideView = (OrganizerGuideView) view.findViewById(R.id.afx);
                                    guideView.startGuideAnimationDelayed(200L);
                                    flashButton.startFlash();
                                }
                            });
                            animatorSet.start();
                        }
                    });

                    // Clearing the container first keeps a single content view even if
                    // onShowContent is called more than once.
                    contentContainer.removeAllViews();
                    contentContainer.addView(view);

                    AutopilotEvents.logTopicEvent("topic-1529906157749-350", "done_promote_organizer_viewed");
                    AnalyticsLogger.logEvent(
                            "DonePage_Viewed",
                            "Entrance", entranceName,
                            "Content", "FullNotification"
                    );
                }
            }
        });

        // The entrance starts only after the card's view is laid out. The listener is registered
        // before the view is added below, so the first layout pass is not missed, and it removes
        // itself so the entrance starts once.
        donePageView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    donePageView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    donePageView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    donePageView.startEntrance();
                }
            }
        });

        ((ViewGroup) findViewById(R.id.alh)).addView(donePageView.getEntranceView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            // Stops the flash and cancels both pending messages, so no poll relaunches this page
            // after it is destroyed.
            flashButton.flashing = false;
        }
        if (waitingForAuthorization) {
            waitingForAuthorization = false;
        }
        handler.removeMessages(101);
        handler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent blockedIntent = new Intent(PromoteOrganizerActivity.this, OrganizerBlockedActivity.class);
            blockedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(blockedIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches a return from the settings screen once access is granted, even before the next
        // poll fires, and replaces this page with the blocked page.
        if (NotificationAccessUtils.isNotificationAccessGranted(this) && NotificationOrganizerProvider.isOrganizerEnabled()) {
            Intent intent = new Intent(PromoteOrganizerActivity.this, OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
