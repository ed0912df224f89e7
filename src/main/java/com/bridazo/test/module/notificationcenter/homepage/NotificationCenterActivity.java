package com.bridazo.test.module.notificationcenter.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.AppExecutors;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.module.notificationcenter.NotificationCenterHelper;
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.bridazo.test.module.notificationcenter.homepage.view.SettingGuideAnimView;
import com.bridazo.test.module.notificationcenter.settingpage.NotificationCenterSettingActivity;
import com.bridazo.test.view.LottieView;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotConfig;

public class NotificationCenterActivity extends BaseActivity2 {
    public int junkTabIndex = 0;
    public int privateTabIndex = 1;

    ViewPager viewPager;
    ImageView settingIcon;
    TextView guideTextView;
    SettingGuideAnimView settingGuideAnimView;
    RelativeLayout settingGuideLayout;

    View tabIndicator;
    TextView junkTabView;
    TextView privateTabView;
    TextView junkCountView;
    TextView privateCountView;
    View dimView;
    JunkNotificationFragment junkFragment;
    PrivateMessageFragment privateMessageFragment;
    boolean firstTabIsJunk = true;

    public boolean guideMode;
    boolean settingGuidePrompted;
    int lastPageIndex;


    final void refreshTabCount(int index) {
        if (index == junkTabIndex) {
            AppExecutors.getInstance().diskIO.execute(new Runnable() {
                @Override
                public final void run() {
                    NotificationCenterProvider.clearJunkUnreadCount();
                }
            });
            updateJunkCount(0);
        } else {
            AppExecutors.getInstance().diskIO.execute(new Runnable() {
                @Override
                public final void run() {
                    NotificationCenterProvider.clearPrivateUnreadCount();
                }
            });
            updatePrivateCount(0);
        }
    }

    private void updateJunkCount(int count) {
        if (count <= 0) {
            junkCountView.setVisibility(View.GONE);
        } else {
            junkCountView.setVisibility(View.VISIBLE);
            junkCountView.setText(NotificationCenterHelper.formatCount(count));
        }
    }

    private void updatePrivateCount(int count) {
        if (count <= 0) {
            privateCountView.setVisibility(View.GONE);
        } else {
            privateCountView.setVisibility(View.VISIBLE);
            privateCountView.setText(NotificationCenterHelper.formatCount(count));
        }
    }

    public final void onNotificationCountChanged(int type) {
        if (guideMode) {
            return;
        }
        if (type == viewPager.getCurrentItem()) {
            refreshTabCount(type);
        } else if (type == junkTabIndex) {
            updateJunkCount(NotificationCenterProvider.getJunkUnreadCount());
        } else if (type == privateTabIndex) {
            updatePrivateCount(NotificationCenterProvider.getPrivateUnreadCount());
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean junkEnabled = NotificationCenterProvider.isJunkNotificationEnabled();
        boolean notificationEnabled = NotificationCenterProvider.isPrivateMessageEnabled();
        if (!junkEnabled && notificationEnabled) {
            firstTabIsJunk = false;
        } else if (junkEnabled && !notificationEnabled) {
            firstTabIsJunk = true;
        } else {
            firstTabIsJunk = AutopilotConfig.getBoolean("topic-1529906157749-350", "first_tab_is_junk", true);
        }

        if (TextUtils.equals(AutopilotConfig.getString("topic-1529906157749-350", "private_msg_app_select", "default"), "guidepage") && (!NotificationCenterProvider.isPrivateMessageEnabled()) && (!NotificationCenterProvider.isPrivateMessageAppSelected())) {
            guideMode = true;
        }
        settingGuidePrompted = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_notification_center_activity").getBoolean("PREF_KEY_HAS_SETTING_GUIDE_PROMPT_SHOWED", false);
        setContentView(R.layout.cf);
        if (!firstTabIsJunk) {
            junkTabIndex = 1;
            privateTabIndex = 0;
        }
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(this.getResources(), R.drawable.ki, null));
        setSupportActionBar(toolbar);

        this.viewPager = (ViewPager) this.findViewById(R.id.af5);

        // Reuse the fragments the pager adapter may already have restored under its tags
        junkFragment = (JunkNotificationFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131363374:" + junkTabIndex);
        if (junkFragment == null) {
            junkFragment = new JunkNotificationFragment();
        }

        privateMessageFragment = (PrivateMessageFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131363374:" + privateTabIndex);
        if (privateMessageFragment == null) {
            privateMessageFragment = new PrivateMessageFragment();
        }

        tabIndicator = this.findViewById(R.id.r_);
        final LottieView lottieView = this.findViewById(R.id.a_k);
        final FrameLayout loadingContainer = findViewById(R.id.a_j);
        lottieView.post(new Runnable() {
            public final void run() {
                lottieView.setLottiePath("lottie/noti_center_loading.json");
                lottieView.playAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        loadingContainer.animate().alpha(0.0F).setDuration(150L).start();
                        loadingContainer.setClickable(false);
                        loadingContainer.setFocusable(false);
                    }
                }, 1000L);
            }
        });
        RelativeLayout junkTab;
        RelativeLayout notificationTab;

        if (firstTabIsJunk) {
            junkTabView = this.findViewById(R.id.lo);
            privateTabView = this.findViewById(R.id.ls);
            junkTab = this.findViewById(R.id.lq);
            notificationTab = this.findViewById(R.id.lu);
            junkCountView = this.findViewById(R.id.lp);
            privateCountView = this.findViewById(R.id.lt);
        } else {
            junkTabView = this.findViewById(R.id.ls);
            privateTabView = this.findViewById(R.id.lo);
            junkTab = this.findViewById(R.id.lu);
            notificationTab = this.findViewById(R.id.lq);
            junkCountView = this.findViewById(R.id.lt);
            privateCountView = this.findViewById(R.id.lp);
            junkTabView.setText(R.string.notification_center_junk_tab);
            privateTabView.setText(R.string.x1);
            privateTabView.setTextColor(ContextCompat.getColor(this, R.color.k4));
            tabIndicator.setBackgroundColor(ContextCompat.getColor(this, R.color.k4));
        }


        junkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(junkTabIndex);
            }
        });

        notificationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(privateTabIndex);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {
            }

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (lastPageIndex == position && positionOffset != 0.0F) {
                    tabIndicator.setTranslationX((float) (positionOffsetPixels / 2));
                } else {
                    lastPageIndex = position;
                }

                if ((!settingGuidePrompted) && guideMode) {
                    settingGuideLayout.setVisibility(View.VISIBLE);
                    settingGuideLayout.setAlpha(1.0F - positionOffset);
                    if (lastPageIndex == junkTabIndex) {
                        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_notification_center_activity").putBoolean("PREF_KEY_HAS_SETTING_GUIDE_PROMPT_SHOWED", true);
                        settingGuidePrompted = true;
                        AnalyticsLogger.logEvent("NotiOrganizer_SettingGuideAnim_Viewed", "Tab", "JunkNotification");
                    } else if (position == privateTabIndex && positionOffset == 0.0F) {
                        settingGuideLayout.setVisibility(View.GONE);
                    }
                }
            }

            public final void onPageSelected(int position) {
                if (position == junkTabIndex) {
                    privateTabView.setTextColor(ContextCompat.getColor(NotificationCenterActivity.this, R.color.cg));
                    junkTabView.setTextColor(ContextCompat.getColor(NotificationCenterActivity.this, R.color.jr));
                    tabIndicator.setBackgroundColor(ContextCompat.getColor(NotificationCenterActivity.this, R.color.jr));
                    settingIcon.setVisibility(View.VISIBLE);
                } else {
                    junkTabView.setTextColor(ContextCompat.getColor(NotificationCenterActivity.this, R.color.cg));
                    privateTabView.setTextColor(ContextCompat.getColor(NotificationCenterActivity.this, R.color.k4));
                    tabIndicator.setBackgroundColor(ContextCompat.getColor(NotificationCenterActivity.this, R.color.k4));
                    if (guideMode) {
                        settingIcon.setVisibility(View.GONE);
                    }
                }

                if (position == junkTabIndex) {
                    tabIndicator.setTranslationX((float) (DimenUtils.getScreenWidth() / 2));
                } else {
                    tabIndicator.setTranslationX(0);
                }

                if (junkCountView.getVisibility() == View.VISIBLE || privateCountView.getVisibility() == View.VISIBLE) {
                    refreshTabCount(position);
                }

                if (guideMode) {
                    if (position == junkTabIndex) {
                        AppExecutors.getInstance().diskIO.execute(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenterProvider.clearJunkUnreadCount();
                            }
                        });
                    }
                }
            }
        });
        this.viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {

            @Override
            public final Fragment getItem(int position) {
                if (firstTabIsJunk) {
                    return position == 0 ? junkFragment : privateMessageFragment;
                } else {
                    return position == 0 ? privateMessageFragment : junkFragment;
                }
            }

            public final int getCount() {
                return 2;
            }
        });
        settingIcon = this.findViewById(R.id.aud);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotificationCenterActivity.this, NotificationCenterSettingActivity.class);
                NotificationCenterActivity.this.startActivity(intent);
                settingGuideLayout.setVisibility(View.GONE);
                guideTextView.setVisibility(View.GONE);
                settingGuideAnimView.setVisibility(View.GONE);
                if (viewPager.getCurrentItem() == junkTabIndex) {
                    AnalyticsLogger.logEvent("NotiOrganizer_SettingIcon_Clicked", "Tab", "JunkNotification");
                } else {
                    AnalyticsLogger.logEvent("NotiOrganizer_SettingIcon_Clicked", "Tab", "PrivateMessage");
                }
            }
        });

        guideTextView = this.findViewById(R.id.b0a);
        settingGuideAnimView = this.findViewById(R.id.auh);
        settingGuideAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingGuideAnimView.setVisibility(View.GONE);
                guideTextView.setVisibility(View.GONE);
            }
        });
        settingGuideLayout = this.findViewById(R.id.ad0);
        settingGuideLayout.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {
                settingGuideLayout.setVisibility(View.GONE);
                return true;
            }
        });

        dimView = this.findViewById(R.id.a4z);
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!junkFragment.menuAnimating) {
                    junkFragment.menuView.setVisibility(View.GONE);
                    dimView.setVisibility(View.GONE);
                }
            }
        });

        if (TextUtils.isEmpty(this.getIntent().getStringExtra("EXTRA_KEY_FIRST_PAGE"))) {
            if (guideMode) {
                viewPager.setCurrentItem(privateTabIndex);
                settingIcon.setVisibility(View.GONE);
            } else {
                viewPager.setCurrentItem(0);
                refreshTabCount(0);
            }
        } else {
            int page;
            if (TextUtils.equals(this.getIntent().getStringExtra("EXTRA_KEY_FIRST_PAGE"), "EXTRA_VALUE_FIRST_PAGE_JUNK_NOTIFICATION")) {
                page = junkTabIndex;
            } else {
                page = privateTabIndex;
            }

            viewPager.setCurrentItem(page);
            refreshTabCount(page);
        }

        if (NotificationCenterProvider.shouldShowSettingGuide() && (!guideMode)) {
            float radius = this.getResources().getDimension(R.dimen.k_) / 2.0F;
            settingGuideAnimView.setCircleCenterY(radius);

            settingIcon.post(new Runnable() {
                @Override
                public final void run() {
                    settingGuideAnimView.setCircleCenterX(settingIcon.getLeft() + settingIcon.getWidth() / 2);
                }
            });

            final ValueAnimator guideTextAnimator = ObjectAnimator.ofFloat(guideTextView, "alpha", 0F, 1F);
            guideTextAnimator.setDuration(400L);
            guideTextAnimator.setStartDelay(400L);
            guideTextAnimator.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationStart(Animator animation) {
                    guideTextView.setVisibility(View.VISIBLE);
                }
            });

            settingGuideAnimView.postDelayed(new Runnable() {
                public final void run() {
                    SettingGuideAnimView animView = settingGuideAnimView;
                    ValueAnimator circleAnimator = ValueAnimator.ofFloat(new float[]{(float) DimenUtils.dpToPx(26), (float) DimenUtils.dpToPx(200)});
                    circleAnimator.setDuration(600L);
                    circleAnimator.setInterpolator(PathInterpolatorCompat.create(0.0F, 0.0F, 0.2F, 1.0F));
                    circleAnimator.addUpdateListener(new SettingGuideAnimView.CircleGrowListener(animView));
                    circleAnimator.addListener(new SettingGuideAnimView.RingPulseListener(animView));
                    circleAnimator.start();
                    guideTextAnimator.start();
                    if (viewPager.getCurrentItem() == junkTabIndex) {
                        AnalyticsLogger.logEvent("NotiOrganizer_SettingGuideAnim_Viewed", "Tab", "JunkNotification");
                    } else {
                        AnalyticsLogger.logEvent("NotiOrganizer_SettingGuideAnim_Viewed", "Tab", "PrivateMessage");
                    }
                }
            }, 2500L);
        }
        NotificationCenterProvider.markNotificationCenterVisited();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    protected void onPause() {
        super.onPause();
        NotificationCenterProvider.setActivityPaused(true);
    }

    protected void onResume() {
        super.onResume();
        if (this.viewPager != null) {
            float translation;
            if (this.viewPager.getCurrentItem() == 1) {
                translation = (float) (DimenUtils.getScreenWidth() / 2);
                this.tabIndicator.setTranslationX(translation);
            } else {
                translation = 0.0F;
                this.tabIndicator.setTranslationX(translation);
            }
        }

        NotificationCenterProvider.setActivityPaused(false);
    }
}
