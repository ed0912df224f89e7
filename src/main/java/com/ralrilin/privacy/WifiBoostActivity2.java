/*
 * Shows the apps passed in by the launching intent, lets the user uncheck some, then passes the
 * checked ones to MemoryCleaner.startClean and opens a result page. onCreate binds views and sets
 * the header text, then posts an intro animation that recolors and grows the app bar and fades in
 * the labels. Only when that animation ends does it build the group item, its children and the
 * adapter, and make the boost button clickable. A click gathers the checked apps into
 * selectedApps, slides the visible rows off screen and starts the clean. The result page opens
 * once both animationDone and resumed are true, on whichever of the two events comes last.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;

import com.bridazo.test.module.donepage.DonePageLauncher;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WifiBoostActivity2 extends BaseActivity2 {

    private static final int[] stepValues = new int[] {1, 3, 5, 7};
    /**
     * Chosen at random in onCreate when ContentType is 0, then reused in the result page title so
     * both screens show the same number.
     */
    private int displayCount;

    Toolbar toolbar;

    Handler handler = new Handler();
    ItemAdapter flexAdapter;

    AppBarLayout appBar;
    ImageView iconImage;
    private TextView titleText;
    private TextView subtitleText;
    RelativeLayout contentLayout;
    private TextView titleTextAlt;
    private TextView subtitleTextAlt;
    RelativeLayout contentLayoutAlt;
    RecyclerView recyclerView;
    Button boostButton;

    WifiBoostGroupItem adapter;
    ArrayList<WifiBoostItemData> itemDataList;

    /**
     * Refilled on each boost click from the checked children; its size is the count shown on the
     * result page.
     */
    final List<HSAppMemory> selectedApps = new ArrayList<>();

    /**
     * resumed and animationDone together gate showResultPage. The last row's slide-out end sets
     * animationDone, and onResume/onPause toggle resumed, so the result page is launched only
     * while the activity is resumed.
     */
    boolean resumed;
    boolean animationDone;

    /**
     * Builds the done page's title and subtitle, launches it and finishes this screen. The title
     * follows the same ContentType flag as onCreate: 0 uses displayCount, any other value uses a
     * fixed string. The subtitle is pluralized on cleanedAppCount, e.g. 3 selects the plural form
     * for 3 and inserts 3.
     */
    final void showResultPage(int cleanedAppCount) {
        String labelTitle = RemoteConfig.getInt(0, new String[]{"Application", "Modules", "WiFiBoost", "ContentType"}) == 0 ?
                getResources().getString(R.string.aci, displayCount) :
                getString(R.string.w3);
        String labelSubtitle = getResources().getQuantityString(R.plurals.ae, cleanedAppCount, cleanedAppCount);
        DonePageLauncher.start(this,
                "WifiBoost", getString(R.string.acn),
                labelTitle, labelSubtitle);
        finish();
    }

    @Override
    protected final void tintStatusBarFromToolbar() {
        // Starts the status bar at the theme color, which is also the starting color of the intro
        // color tween.
        StatusBarUtils.setStatusBarColor(WifiBoostActivity2.this, ThemeUtils2.getThemeColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kc);

        // Removes the window background, so only the layout's own views are drawn.
        getWindow().setBackgroundDrawable(null);

        appBar = (AppBarLayout) findViewById(R.id.ed);

        titleText = (TextView) findViewById(R.id.gx);
        subtitleText = (TextView) findViewById(R.id.gw);
        contentLayout = (RelativeLayout) findViewById(R.id.vp);
        // Both label blocks start invisible; the intro set's onAnimationStart reveals only the one
        // matching ContentType.
        contentLayout.setVisibility(View.INVISIBLE);

        titleTextAlt = (TextView) findViewById(R.id.d8);
        subtitleTextAlt = (TextView) findViewById(R.id.d7);
        contentLayoutAlt = (RelativeLayout) findViewById(R.id.vo);
        contentLayoutAlt.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.aaw);

        boostButton = (Button) findViewById(R.id.gv);
        // Hidden and unclickable until the intro animation ends and the list is built, because the
        // click handler reads adapter, which is null until then.
        boostButton.setVisibility(View.GONE);
        boostButton.setClickable(false);

        iconImage = (ImageView) findViewById(R.id.aq9);
        iconImage.setVisibility(View.INVISIBLE);

        VectorDrawableCompat vd = VectorDrawableCompat.create(getResources(), R.drawable.xz, null);
        if (vd != null) {
            // The icon is tinted with a fixed ARGB color; this step is skipped if the vector
            // cannot be created.
            Drawable d = BitmapUtils.tintDrawable(vd, ColorStateList.valueOf(Color.parseColor("#26FFFFFF")));
            iconImage.setImageDrawable(d);
        }

        toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(R.string.acn);
        Drawable tbBackIcon = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        // The null check only guards the color filter; setNavigationIcon still receives null if
        // creation failed.
        if (tbBackIcon != null) {
            tbBackIcon.setColorFilter(ColorResolver.getColor(WifiBoostActivity2.this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(tbBackIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the header as the bar collapses: alpha = 1 - |offset|*1.8 / (scrollRange -
                // statusBarHeight). With range 500 and status bar 50, offset -125 gives 1 -
                // 225/450 = 0.5, and offset -250 already gives 0.
                float alpha =
                        1 - Math.abs(verticalOffset) * 1.8F
                                / (appBarLayout.getTotalScrollRange() - BitmapUtils.getStatusBarHeight());

                // Clamped at 0 so the fade and slide stop once the labels are gone; the offset is
                // never positive, so alpha never exceeds 1.
                if (alpha < 0) {
                    alpha = 0;
                }

                if (alpha >= 0) {
                    contentLayout.setAlpha(alpha);
                    // Labels also slide up by half their height times the amount faded, e.g.
                    // height 100 at alpha 0.5 moves by -25 px.
                    contentLayout.setTranslationY(-contentLayout.getHeight() * (1 - alpha) / 2);

                    contentLayoutAlt.setAlpha(alpha);
                    contentLayoutAlt.setTranslationY(-contentLayoutAlt.getHeight() * (1 - alpha) / 2);

                    iconImage.setAlpha(alpha);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The toolbar gets a 4dp shadow only when fully collapsed; elevation needs API
                    // 21 or later.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        Intent intent = getIntent();
        // The code below calls size() on this list without a null check, so launchers must supply
        // this extra.
        itemDataList = intent.getParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST");

        // With ContentType 0 a random display count is chosen: more than 5 items gives 1..5, 2 to
        // 5 items gives 1..size, otherwise 1. E.g. 3 items: nextInt(3)+1 yields 1, 2 or 3.
        if (RemoteConfig.getInt(0, new String[]{"Application", "Modules", "WiFiBoost", "ContentType"}) == 0) {
            if (itemDataList.size() > 5) {
                displayCount = new Random().nextInt(5) + 1;
            } else if (itemDataList.size() > 1) {
                displayCount = new Random().nextInt(itemDataList.size()) + 1;
            } else {
                displayCount = 1;
            }
            titleText.setText(getResources().getString(R.string.ach, displayCount));
            subtitleText.setText(getResources().getQuantityString(R.plurals.ac, itemDataList.size(), itemDataList.size()));
        } else {
            // The alternate labels use the full item count instead of a random one.
            titleTextAlt.setText(getResources().getQuantityString(R.plurals.ad, itemDataList.size(), itemDataList.size()));
            subtitleTextAlt.setText(getResources().getQuantityText(R.plurals.ab, itemDataList.size()));
        }

        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("WiFiBoost_BtnBoost_Clicked");
                // Disabled at once so a second tap cannot start another clean while the rows slide
                // out.
                boostButton.setClickable(false);
                boostButton.setText(R.string.ace);
                // Returning true swallows every list touch, so checkboxes can't change after the
                // selection is taken.
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                // Cleared first so the list holds only the children checked at this click.
                selectedApps.clear();
                for (WifiBoostChildItem wifiBoostChildItem : adapter.getSubItems()) {
                    if (wifiBoostChildItem.checked) {
                        selectedApps.add(wifiBoostChildItem.itemData.appMemory);
                    }
                }

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only rows visible on screen are animated. Each slides left by its own width over
                // 200 ms, staggered by position*100 ms, e.g. rows 0..3 start at 0, 100, 200 and
                // 300 ms.
                if (layoutManager instanceof LinearLayoutManager) {

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                    int last = linearLayoutManager.findLastVisibleItemPosition();

                    for (int i = first; i <= last; i++) {
                        View itemView = recyclerView.findViewHolderForAdapterPosition(i).itemView;

                        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
                        va.setDuration(200);
                        va.setStartDelay(i * 100);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (Float) animation.getAnimatedValue();
                                itemView.setTranslationX(-itemView.getWidth() * value);
                            }
                        });

                        // The last visible row has the largest delay and the same duration, so its
                        // end marks the end of the whole slide-out.
                        if (i == last) {
                            va.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    animationDone = true;
                                    if (resumed) {
                                        showResultPage(selectedApps.size());
                                    }
                                }
                            });
                        }

                        va.start();
                    }
                }

                // The clean runs alongside the slide-out. The result page waits only on the
                // animation, not on onSucceeded. Success records session flags and the clean time
                // in WifiBoostProvider and logs an event; the other callbacks do nothing.
                MemoryCleaner.getInstance().startClean(selectedApps, new MemoryCleaner.CleanListener() {
                    @Override
                    public final void onFailed(int code, String errMsg) {

                    }

                    @Override
                    public final void onStarted() {
                    }

                    @Override
                    public final void onProgressUpdated(int progress, int max, HSAppMemory app) {

                    }

                    @Override
                    public final void onSucceeded(List<HSAppMemory> cleanedApps, long cleanedMemoryBytes) {
                        WifiBoostProvider.setCleanValidInCurrentSession(true);
                        WifiBoostProvider.setRealCleanInCurrentSession(true);
                        WifiBoostProvider.setRealCleanTime(System.currentTimeMillis());
                        EventTracker.logEvent("WiFiBoost_BoostSuccessful");
                    }
                });

            }
        });

        // Posted so the intro animation starts after onCreate has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ViewGroup.LayoutParams lp = appBar.getLayoutParams();

                // Tweens from the theme color to a fixed color over 275 ms, applying each frame to
                // the app bar, toolbar and status bar together.
                ValueAnimator translucentStatusAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ThemeUtils2.getThemeColor(),
                        ColorResolver.getColor(WifiBoostActivity2.this, R.color.m9));
                translucentStatusAnimator.setDuration(275);
                translucentStatusAnimator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                int value = (int) animation.getAnimatedValue();
                                appBar.setBackgroundColor(value);
                                toolbar.setBackgroundColor(value);
                                StatusBarUtils.setStatusBarColor(WifiBoostActivity2.this, value);
                            }
                        });

                // Grows the app bar from action bar height to header height by rewriting the
                // captured layout params and requesting layout on each frame.
                ValueAnimator appBarHeightAnimator = ValueAnimator.ofInt(BitmapUtils.getActionBarHeight(),
                        getResources().getDimensionPixelOffset(R.dimen.wifi_boost_header_height));
                appBarHeightAnimator.setDuration(275);
                appBarHeightAnimator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                lp.height = (int) animation.getAnimatedValue();
                                appBar.requestLayout();
                            }
                        });

                // Labels and icon fade in over the last 150 ms of the 275 ms set, after a 125 ms
                // delay.
                ValueAnimator labelAlphaAnimator = ValueAnimator.ofFloat(0, 1);
                labelAlphaAnimator.setStartDelay(125);
                labelAlphaAnimator.setDuration(150);
                labelAlphaAnimator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                contentLayout.setAlpha(value);
                                contentLayoutAlt.setAlpha(value);
                                iconImage.setAlpha(value);
                            }
                        });

                // All three animators run together under a linear interpolator.
                AnimatorSet set = new AnimatorSet();
                set.play(translucentStatusAnimator)
                        .with(appBarHeightAnimator)
                        .with(labelAlphaAnimator);
                set.setInterpolator(new LinearInterpolator());

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        // Makes only the label block matching ContentType visible before its fade
                        // begins, so the other stays hidden.
                        if (RemoteConfig.getInt(0, new String[]{"Application", "Modules", "WiFiBoost", "ContentType"}) == 0) {
                            contentLayout.setVisibility(View.VISIBLE);
                        } else {
                            contentLayoutAlt.setVisibility(View.VISIBLE);
                        }
                        iconImage.setVisibility(View.VISIBLE);
                    }
                });

                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Posted again so list building runs after the animation callback returns.
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                boostButton.setVisibility(View.VISIBLE);
                                boostButton.setClickable(true);

                                // Keeps the boost button clickable only while at least one child
                                // is checked.
                                adapter = new WifiBoostGroupItem(new WifiBoostGroupItem.CheckAllListener() {
                                    @Override
                                    public void onCheckedChange(boolean allUncheck) {
                                        boostButton.setClickable(!allUncheck);
                                    }
                                });

                                // Each child gets a back reference to the group, which the child
                                // checkbox handler needs to recompute the group state.
                                for (WifiBoostItemData itemData : itemDataList) {
                                    WifiBoostChildItem wifiBoostChildItem = new WifiBoostChildItem(itemData);
                                    adapter.childItems.add(wifiBoostChildItem);
                                    wifiBoostChildItem.setHeader(adapter);
                                }

                                // Only the group is passed as a top-level item; its children are
                                // held in the group's own list.
                                ArrayList abstractItems = new ArrayList<>();
                                abstractItems.add(adapter);
                                flexAdapter = new ItemAdapter(abstractItems);
                                AdapterConfig config = flexAdapter.getAnimationConfig();
                                // Item animations run for 375 ms with an ease-in-out curve.
                                config.duration = 375L;
                                config.setAnimationEnabled(true).setInterpolator(new EaseInOutInterpolator());

                                recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(WifiBoostActivity2.this));
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setAdapter(flexAdapter);
                                // The first touch turns off scroll animations, so the slide-in
                                // plays only for the initial rows. Returning false lets the list
                                // still handle the touch.
                                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        flexAdapter.setAnimationOnScrolling(false);
                                        return false;
                                    }
                                });
                            }
                        });
                    }
                });

                set.start();
            }
        });

        DonePageLauncher.prepare();
        EventTracker.logEvent("WiFiBoost_PageDetails_Viewed");

    }

    @Override
    protected void onDestroy() {
        // Drops pending posted runnables, so the intro animation and list building don't run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the screen; the super call still runs afterwards.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A slide-out ending while paused only sets animationDone.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // If the slide-out ended while paused, the result page opens on return.
        if (animationDone) {
            showResultPage(selectedApps.size());
        }
    }
}
