/*
 * Shows a completion screen where a tick animation plays and then reveals a flashing button that
 * turns on the notification organizer. onCreate picks one of two layouts by a config flag. The
 * animated variant adds its button when the tick's move-down animation ends, and the fallback
 * variant adds a full notification layout when that animation starts. A click goes through
 * flashButtonClick, which opens OrganizerBlockedActivity at once if notification access is
 * granted. Otherwise it sends the user to the notification listener settings and polls through
 * messageHandler until access appears, relaunching this activity so onNewIntent can continue.
 * waitingForSettings and the two message codes are shared by the click path, the handler and
 * onDestroy.
 */
package com.bridazo.test.module.promote.promotescreen;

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
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvents;
import com.tormerio.commons.utils.Preferences;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.main.recommendrule.helper.RecommendRuleHelper;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.notificationorganizer.NotificationAccessChecker;
import com.bridazo.test.module.notificationorganizer.OrganizerHelper;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.module.notificationorganizer.views.OrganizerGuideView;
import com.bridazo.test.module.promote.PromoteConfig;
import com.bridazo.test.module.promote.recommendrule.donepagealert.DonePageAlertHelper;
import com.bridazo.test.module.promote.view.TickView;
import com.bridazo.test.permission.PermissionRequester;
import com.ralrilin.privacy.LocaleUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class PromoteOrganizerActivity extends BaseActivity {
    /**
     * The repeatable code re-posts itself every 1000 ms while access is missing. The timer code
     * fires once, 120000 ms after a click, and only cancels the repeating poll, so polling runs
     * for about two minutes at most.
     */
    private static final int MSG_CHECK_NOTI_ENABLE_REPEATABLE = 100;
    private static final int MSG_CHECK_NOTI_ENABLE_TIMER = 101;
    

    /**
     * Created in onCreate and used there to show its alert 2000 ms later, on the presenter's own
     * handler and independent of the tick animation.
     */
    private DonePagePresenter donePagePresenter;

    /**
     * Assigned only when one of the two reveal callbacks inflates its layout, so it stays null if
     * the activity finishes first; onDestroy checks for that.
     */
    FlashButton flashButton;
    FrameLayout buttonContainer;

    /**
     * Set when the user is sent to settings after the app lock was suspended. onDestroy reads and
     * clears it so restoreLock runs once for each suspend.
     */
    boolean waitingForSettings;
    /**
     * Read from the launching intent with 0 when absent, and used only as the key into
     * PromoteConfig.entranceLabels for analytics.
     */
    int entranceType;

    /**
     * Hooks into the tick view's final move-down animation: onFallbackShown runs when it starts
     * and onAnimatedShown when it ends. Both default to doing nothing so each variant overrides
     * just the moment it needs.
     */
    abstract class DonePageCallback {
        void onAnimatedShown() {
        }

        void onFallbackShown() {
        }
    }

    /**
     * Inflates the tick layout, fills its title and subtitle from the intent extras and returns it
     * right away. The animation is deferred until the first global layout, because it uses
     * button.getHeight(), which is zero before layout. When hideButtons is true the subtitle also
     * fades out during the move-down.
     */
    private View createTickView(final boolean hideButtons, final DonePageCallback callback) {
        final View rootView = LayoutInflater.from(this).inflate(R.layout.i7, null);

        TextView alertText = rootView.findViewById(R.id.agh);
        alertText.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));

        final TextView subAlertText = rootView.findViewById(R.id.agi);
        subAlertText.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE"));

        final View button = rootView.findViewById(R.id.agg);

        // The listener removes itself on its first call, so the animation chain is built and
        // started once even though global layout events keep arriving. Before Jelly Bean the
        // removal method has a different name.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                final TickView tickView = rootView.findViewById(R.id.vg);
                // The sequence runs as follows: startAnimation(200) draws the tick, onTickStart
                // shows it and lifts the button 100 px while fading it in over 200 ms, and
                // onTickEnd waits 500 ms and then runs the 360 ms move-down set.
                tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
                    @Override
                    public void onTickStart() {
                        tickView.setVisibility(View.VISIBLE);
                        ObjectAnimator translationUpAnim = ObjectAnimator.ofFloat(button, "translationY"
                                , 100f, 0);
                        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(button, "alpha"
                                , 0.0f, 1.0f);
                        AnimatorSet animSet = new AnimatorSet();
                        animSet.setDuration(200);
                        animSet.playTogether(fadeInAnim, translationUpAnim);
                        animSet.start();
                    }

                    @Override
                    public void onTickEnd() {
                        // This is the gap between two dimensions, and it is the distance the
                        // button slides down. For example 120 px minus 40 px gives 80 px. The tick
                        // moves that far plus a tenth of the button height using integer division,
                        // so a 48 px button makes it 80 + 4 = 84 px.
                        final float textMoveDistance = getResources().getDimensionPixelSize(R.dimen.df)
                                - getResources().getDimensionPixelSize(R.dimen.of);
                        // Fade away tick
                        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(tickView, "alpha"
                                , 1, 0);
                        // This fade is kept out of the set and started from its onAnimationStart.
                        // The tick is therefore gone after 200 ms while the 360 ms move and shrink
                        // are still running.
                        fadeAnim.setDuration(200);
                        fadeAnim.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());

                        // Scale down tick
                        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(tickView, "scaleX", 1f, 0.3f);
                        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(tickView, "scaleY", 1f, 0.3f);

                        // translation down tick
                        ObjectAnimator translationTickAnim = ObjectAnimator.ofFloat(tickView, "translationY"
                                , 0, textMoveDistance + button.getHeight() / 10);

                        // translation down
                        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(button, "translationY"
                                , 0, textMoveDistance);
                        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(subAlertText, "alpha"
                                , 1.0f, 0.0f);

                        final AnimatorSet animSet = new AnimatorSet();
                        // Only the hideButtons case adds the subtitle fade, so in the fallback
                        // variant the subtitle stays visible while the fallback layout appears
                        // below it.
                        if (hideButtons) {
                            animSet.playTogether(translationAnim, translationTickAnim, scaleXAnim, scaleYAnim, fadeOutAnim);
                        } else {
                            animSet.playTogether(translationAnim, translationTickAnim, scaleXAnim, scaleYAnim);
                        }
                        animSet.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        animSet.setDuration(360);
                        // These two callbacks are the only link between the tick animation and the
                        // variant reveals. Start maps to onFallbackShown and end maps to
                        // onAnimatedShown, 360 ms later.
                        animSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                fadeAnim.start();
                                callback.onFallbackShown();
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                callback.onAnimatedShown();
                            }
                        });

                        // Holds the finished tick on screen for 500 ms before it shrinks and moves
                        // down.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animSet.start();
                            }
                        }, 500);
                    }
                });
                tickView.startAnimation(200);
            }
        });
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg);
        entranceType = getIntent().getIntExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
        Toolbar toolbar = findViewById(R.id.i9);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        donePagePresenter = new DonePagePresenter(this);
        // The presenter is copied to a final local so the delayed runnable can capture it.
        final DonePagePresenter presenter = donePagePresenter;
        RecommendRuleHelper.Holder.getInstance();
        RecommendRuleHelper.prepare();
        DonePageAlertHelper.Holder.getInstance();
        DonePageAlertHelper.prepare();
        presenter.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                presenter.showAlert();
            }
        }, (long) 2000);

        final FrameLayout dataContainer = findViewById(R.id.w3);
        // Clears the container so the tick view is its only child.
        dataContainer.removeAllViews();

        buttonContainer = findViewById(R.id.w2);
        // Reads a config switch that defaults to true. When true, the animated variant hides the
        // subtitle and adds the i8 button layout after the move-down ends. When false, the
        // fallback variant keeps the subtitle and adds the i6 layout as soon as the move-down
        // starts.
        if (com.tormerio.commons.config.Config.getBoolean(true, "Application", "Modules", "NotificationOrganizer", "DonePageAnim")) {
            dataContainer.addView(createTickView(true, new DonePageCallback() {
                @Override
                void onAnimatedShown() {
                    // The callback comes at least 700 ms after layout because of the tick and the
                    // 500 ms pause. If the activity is already finishing, nothing is inflated.
                    if (!isFinishing()) {
                        final View view = LayoutInflater.from(PromoteOrganizerActivity.this).inflate(R.layout.i8, null);
                        flashButton = view.findViewById(R.id.u_);
                        flashButton.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                        } else {
                            flashButton.setTypeface(Typeface.SANS_SERIF);
                        }
                        flashButton.setRepeatCount(10);
                        // Only an English locale gets the a6m label; every other language gets v8.
                        if (TextUtils.equals(LocaleUtils.getLanguage(), "en")) {
                            flashButton.setText(getString(R.string.a6m));
                        }else {
                            flashButton.setText(getString(R.string.v8));
                        }
                        flashButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each click runs the shared enable logic first and then logs with
                                // the entrance label, using an empty string when entranceType has
                                // no label.
                                flashButtonClick();
                                com.ralrilin.privacy.Analytics.logEvent("DoneFullPage_Clicked",
                                        "Entrance", PromoteConfig.entranceLabels.get(entranceType, ""),
                                        "Content", "AnimNotification");
                            }
                        });

                        // Waits for layout so the inner container's height is known. The reveal
                        // then slides the whole view up from that height to 0 while fading in over
                        // 300 ms. For example, a 150 px container starts 150 px low.
                        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public final void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                                // This local view is looked up inside the inflated layout and
                                // hides the activity field of the same name. The animation offset
                                // comes from this inner view, not from the w2 container that
                                // receives the layout.
                                View buttonContainer = view.findViewById(R.id.u8);
                                ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view,
                                        "translationY",
                                        buttonContainer.getHeight(), 0
                                );
                                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view,
                                        "alpha",
                                        0, 1.0f
                                );

                                AnimatorSet animSet = new AnimatorSet();
                                animSet.setDuration(300);
                                animSet.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                                animSet.playTogether(translationAnim, fadeAnim);
                                animSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Once the slide-in ends, the button starts flashing right
                                        // away and the guide view starts its own animation 200 ms
                                        // later. Its listener overrides nothing.
                                        final OrganizerGuideView guideView = view.findViewById(R.id.agj);
                                        guideView.setGuideAnimatorListener(new OrganizerGuideView.AnimatorListener() {
                                        });
                                        guideView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                guideView.startGuideAnimation();
                                            }
                                        }, 200);
                                        flashButton.startFlash();
                                    }
                                });
                                animSet.start();
                            }
                        });
                        // Replaces whatever the container held before, so the revealed layout is
                        // its only child.
                        buttonContainer.removeAllViews();
                        buttonContainer.addView(view);
                    }
                }
            }));
            // Logged as soon as the tick view is added, before any animation has run.
            com.ralrilin.privacy.Analytics.logEvent("DonePage_Viewed", "Entrance", PromoteConfig.entranceLabels.get(entranceType), "Content", "AnimNotification");

        } else {
            // In the fallback variant the reveal is tied to the start of the move-down, so the
            // full notification layout animates in while the tick is still shrinking.
            dataContainer.addView(createTickView(false, new DonePageCallback() {
                @Override
                void onFallbackShown() {
                    if (!isFinishing()) {
                        final View view = LayoutInflater.from(PromoteOrganizerActivity.this).inflate(R.layout.i6, null);
                        flashButton = view.findViewById(R.id.agd);
                        flashButton.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                        } else {
                            flashButton.setTypeface(Typeface.SANS_SERIF);
                        }
                        flashButton.setRepeatCount(10);
                        flashButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                flashButtonClick();
                                com.ralrilin.privacy.Analytics.logEvent("DoneFullPage_Clicked",
                                        "Entrance", PromoteConfig.entranceLabels.get(entranceType, ""),
                                        "Content", "FullNotification");

                                // Besides the shared enable logic, this variant logs a
                                // button-click topic event. The activation event is logged here
                                // only if access was already granted at click time; a grant that
                                // comes later is logged by messageHandler instead.
                                AutopilotEvents.logTopicEvent("topic-1510736783425","organizer_donepage_btnclick");
                                if (NotificationAccessChecker.isAccessGranted(PromoteOrganizerActivity.this)) {
                                    AutopilotEvents.logTopicEvent("topic-1510736783425","organizer_activatesuccessfully");
                                }
                            }
                        });

                        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public final void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                                // The container moves up by the title height minus half the image
                                // height over 160 ms. For example, a 60 px title and a 40 px image
                                // give -60 + 20 = -40 px.
                                View alertTextView = view.findViewById(R.id.aga);
                                View alertContainerView = view.findViewById(R.id.ag9);
                                View alertImg = view.findViewById(R.id.age);
                                ObjectAnimator upAnim = ObjectAnimator.ofFloat(alertContainerView, "translationY"
                                        , 0, -alertTextView.getHeight() + alertImg.getHeight() / 2
                                );
                                upAnim.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                                upAnim.setDuration(160);
                                upAnim.start();

                                final View subTextView = view.findViewById(R.id.ag_);
                                // After the 160 ms start delay, so it follows the container move,
                                // the subtitle rises 90 px into place and fades in. In the same
                                // 200 ms the image grows from 0.3 to full size and fades in, and
                                // the title fades in.
                                ObjectAnimator translationAnim = ObjectAnimator.ofFloat(subTextView, "translationY"
                                        , 90, 0
                                );

                                ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(subTextView, "alpha"
                                        , 0, 1.0f
                                );

                                ObjectAnimator showImageScaleXAnim = ObjectAnimator.ofFloat(alertImg, "scaleX", 0.3f, 1f);
                                ObjectAnimator showImageScaleYAnim = ObjectAnimator.ofFloat(alertImg, "scaleY", 0.3f, 1f);
                                ObjectAnimator showImageFadeInAnim = ObjectAnimator.ofFloat(alertImg, "alpha"
                                        , 0, 1.0f
                                );
                                ObjectAnimator titleFadeIn = ObjectAnimator.ofFloat(alertTextView, "alpha"
                                        , 0, 1.0f
                                );

                                AnimatorSet animSet = new AnimatorSet();
                                animSet.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                                animSet.setDuration(200);
                                animSet.playTogether(translationAnim, fadeInAnim, showImageScaleXAnim, showImageScaleYAnim, showImageFadeInAnim, titleFadeIn);
                                animSet.setStartDelay(160);
                                animSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Writes the final values directly, so the views end fully
                                        // visible at natural size even if the set was ended or
                                        // cancelled early. Only then does the button start
                                        // flashing.
                                        subTextView.setTranslationY(0);
                                        subTextView.setAlpha(1.0f);
                                        alertImg.setScaleX(1);
                                        alertImg.setScaleY(1);
                                        alertImg.setAlpha(1.0f);
                                        alertTextView.setAlpha(1.0f);
                                        flashButton.startFlash();
                                    }
                                });
                                animSet.start();
                            }
                        });

                        TextView fullNotificationAlertTitle = view.findViewById(R.id.agb);
                        fullNotificationAlertTitle.setText(getString(R.string.v9));
                        TextView fullNotificationAlertContent = view.findViewById(R.id.agc);
                        fullNotificationAlertContent.setText(getString(R.string.v7));

                        // Picks the button label from a remote topic value with a default. Values
                        // other than the four listed fall back to the same a6m label as the
                        // default, and the raw value is logged either way.
                        String positiveButtonWords = AutopilotConfig.getTopicString("topic-1510736783425", "organizer_btnwords_test"
                                , "Default_CleanNow");
                        switch (positiveButtonWords) {
                            case "CleanNow":
                                flashButton.setText(getString(R.string.a6m));
                                break;
                            case "EnableNow":
                                flashButton.setText(getString(R.string.c9));
                                break;
                            case "OK":
                                flashButton.setText(getString(R.string.t6));
                                break;
                            case "OpenNow":
                                flashButton.setText(getString(R.string.v8));
                                break;
                            case "Default_CleanNow":
                            default:
                                flashButton.setText(getString(R.string.a6m));
                                break;
                        }

                        com.ralrilin.privacy.Analytics.logEvent("Autopilot_Organizer_BtnWords_Test","Type",positiveButtonWords);

                        buttonContainer.removeAllViews();
                        buttonContainer.addView(view);
                    }
                }
            }));
            com.ralrilin.privacy.Analytics.logEvent("DonePage_Viewed", "Entrance", PromoteConfig.entranceLabels.get(entranceType), "Content", "FullNotification");

        }

        AutopilotEvents.logTopicEvent("topic-1510821891833","donepage_viewed");
        AutopilotEvents.logTopicEvent("topic-1510736783425","organizer_donepage_viewed");
    }

    /**
     * Enables the organizer provider first on either branch, so onResume can later see it enabled.
     * With access granted it starts the organizer, opens OrganizerBlockedActivity and finishes.
     * Without access it suspends the app lock, opens the listener settings with an overlay guide,
     * and starts the poll. The click counter and the analytics event run on both branches.
     */
    private void flashButtonClick() {
        NotificationOrganizerProvider.setEnabled(true);

        if (NotificationAccessChecker.isAccessGranted(PromoteOrganizerActivity.this)) {
            OrganizerHelper.startOrganizer();
            Intent intent = new Intent(PromoteOrganizerActivity.this, OrganizerBlockedActivity.class);
            startActivity(intent);
            finish();
        } else {
            AppLockProvider.suspendLock();
            // Set before leaving for settings, so onDestroy restores the lock even if the user
            // never comes back.
            waitingForSettings = true;
            try {
                // If the settings screen cannot be opened, the exception is dropped and the guide
                // and polling still go ahead.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            } catch (Exception e) {
            }
            PermissionRequester.getInstance().showGuide(com.tormerio.app.framework.AppFramework.getContext(), getString(R.string.rr, getString(R.string.a72)), 1002);
            // Clearing both codes before posting keeps repeated clicks from starting parallel
            // polling chains and restarts the two-minute window from the latest click.
            messageHandler.removeMessages(MSG_CHECK_NOTI_ENABLE_TIMER);
            messageHandler.removeMessages(MSG_CHECK_NOTI_ENABLE_REPEATABLE);
            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_NOTI_ENABLE_REPEATABLE, 1000);
            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_NOTI_ENABLE_TIMER, 120 * 1000);
        }

        Preferences pref = Preferences.getInstance(com.tormerio.app.framework.AppFramework.getContext(), "optimizer_notification_organizer_content");
        // A missing count reads as 0, so the first click stores 1 and every later click adds one.
        pref.putInt("ORGANIZER_CLICKED_COUNT", 1 + pref.getInt("ORGANIZER_CLICKED_COUNT", 0));

        com.ralrilin.privacy.Analytics.logEvent("Content_Clicked", "Placement_Content", "DonePage" + "_" + "NotificationOrganizer");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            flashButton.isPlaying = false;
        }
        if (waitingForSettings) {
            waitingForSettings = false;
            AppLockProvider.restoreLock();
        }
        messageHandler.removeMessages(MSG_CHECK_NOTI_ENABLE_TIMER);
        messageHandler.removeMessages(MSG_CHECK_NOTI_ENABLE_REPEATABLE);
    }

    /**
     * Polls on the main thread's handler. While access is missing it re-posts itself each second.
     * Once access is granted it stops re-posting, relaunches this activity with the success extra,
     * hides the settings guide and logs activation. The timer message ends polling without any
     * relaunch.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_NOTI_ENABLE_REPEATABLE:
                    if (!NotificationAccessChecker.isAccessGranted(PromoteOrganizerActivity.this)) {
                        sendEmptyMessageDelayed(MSG_CHECK_NOTI_ENABLE_REPEATABLE, 1000);
                    } else {
                        // Started from the application context, which needs NEW_TASK. With
                        // SINGLE_TOP and CLEAR_TOP, an instance already at the top receives the
                        // intent through onNewIntent instead of being recreated.
                        Intent intent = new Intent(com.tormerio.app.framework.AppFramework.getContext(), PromoteOrganizerActivity.class);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        com.tormerio.app.framework.AppFramework.getContext().startActivity(intent);
                        PermissionRequester.getInstance().hideGuide();
                        com.ralrilin.privacy.Analytics.logEvent("NotiOrganizer_Enabled");

                        AutopilotEvents.logTopicEvent("topic-1510736783425","organizer_activatesuccessfully");
                    }
                    break;
                case MSG_CHECK_NOTI_ENABLE_TIMER:
                    removeMessages(MSG_CHECK_NOTI_ENABLE_REPEATABLE);
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {

            Intent organizerIntent = new Intent(PromoteOrganizerActivity.this, OrganizerBlockedActivity.class);
            organizerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(organizerIntent);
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
        // Both checks are needed: access alone is not enough unless a click has enabled the
        // provider. This covers returning from settings after granting access, and it moves on to
        // the blocked list and closes this screen.
        if (NotificationAccessChecker.isAccessGranted(PromoteOrganizerActivity.this) && NotificationOrganizerProvider.isEnabled()) {
            OrganizerHelper.startOrganizer();
            Intent organizerIntent = new Intent(PromoteOrganizerActivity.this, OrganizerBlockedActivity.class);

            organizerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(organizerIntent);
            finish();
        }
    }

}
