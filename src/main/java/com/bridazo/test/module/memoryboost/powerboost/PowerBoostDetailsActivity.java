/*
 * Lists the apps held in PowerBoostDataManager's shared list as one group of checkable children
 * and runs the boost when the button is tapped. buildItems sorts each app into a checked or
 * unchecked child. refreshViews fills the count header and makes the button clickable only while
 * some child is checked. On click, the checked package names go to the cleaner once the list has
 * slid up, and a progress overlay window shows what is happening. The cleaner's callbacks move the
 * overlay forward, remove cleaned apps from the shared list, add up cleanedSize and store the
 * results in PowerBoostProvider. Without accessibility the user is asked first, and the same flow
 * runs after the activity is relaunched.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.util.CleanItems;
import com.ralrilin.privacy.MemoryUtils;
import com.ralrilin.privacy.PermissionDialogManager;
import com.bridazo.test.util.AccessibilityUtils;
import com.bridazo.test.module.promote.PromoteConfig;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.memoryboost.powerboost.item.PowerBoostChildItem;
import com.bridazo.test.module.memoryboost.powerboost.item.PowerBoostGroupItem;
import com.bridazo.test.module.promote.PromoteHelper;
import com.bridazo.test.module.promote.promotelist.PromoteListActivity;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PowerBoostDetailsActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * Holds the single group item from buildItems. Its header items are walked again and again to
     * find which children are checked.
     */
    FlexibleAdapter adapter;
    /**
     * Sum of getSize() over every app the cleaner reports as processed. It is set to 0 in onCreate
     * and stored through setCleanMemorySize when cleaning completes.
     */
    long cleanedSize;
    RecyclerView recyclerView;
    Button button;
    AppBarLayout appBarLayout;
    /**
     * Large app count in the collapsing header. It is scaled and faded as the app bar scrolls.
     */
    private TextView countView;
    private RelativeLayout titleLayout;

    /**
     * Returns an empty list when the shared list is null or empty, so the adapter shows nothing.
     * Otherwise it returns exactly one group item with one child per app.
     */
    final List<AbstractFlexibleItem> buildItems() {
        List<AbstractFlexibleItem> items = new ArrayList<>();

        List<HSAppMemory> appMemories = PowerBoostDataManager.getInstance().appMemories;
        if (appMemories != null && !appMemories.isEmpty()) {
            List<HSAppMemory> autoSelected = new ArrayList<>();
            List<HSAppMemory> forceSelected = new ArrayList<>();
            List<HSAppMemory> unSelected = new ArrayList<>();
            // Each app goes into exactly one bucket, and the first match wins in this order:
            // PRIOR_PACKAGES, user white list, default white list, system-app flag. The labeled
            // continue skips the remaining checks, so a system app named in PRIOR_PACKAGES still
            // ends up in forceSelected and checked.
            loop:for (HSAppMemory line : appMemories) {
                // Prior to the others
                for (String name : PowerBoostDataManager.PRIOR_PACKAGES) {
                    if (name.equals(line.getPackageName())) {
                        forceSelected.add(line); continue loop;
                    }
                }

                // Packages in white lists are left unselected.

                for (String name : CleanItems.getUserWhiteList()) {
                    if (line.getPackageName().equals(name)) {
                        unSelected.add(line); continue loop;
                    }
                }

                for (String name : CleanItems.getDefaultWhiteList()) {
                    if (line.getPackageName().equals(name)) {
                        unSelected.add(line); continue loop;
                    }
                }

                // Only apps that matched no list reach this point. Here system apps go unchecked
                // and all others are checked.
                if (line.isSysApp()) {
                    // System apps are left unselected.
                    unSelected.add(line);
                } else {
                    autoSelected.add(line);
                }
            }

            // Children are added bucket by bucket, first autoSelected, then forceSelected, then
            // unSelected, so checked apps come before unchecked ones. setHeader links each child
            // back to the group that contains it.
            PowerBoostGroupItem group = new PowerBoostGroupItem(this);
            for (HSAppMemory line : autoSelected) {
                PowerBoostChildItem item = new PowerBoostChildItem(this, line.getPackageName(), true);
                group.addSubItem(item);
                item.setHeader(group);
            }
            for (HSAppMemory line : forceSelected) {
                PowerBoostChildItem item = new PowerBoostChildItem(this, line.getPackageName(), true);
                group.addSubItem(item);
                item.setHeader(group);
            }
            // White-listed and system apps stay in the list so the user can still check them by
            // hand. They just start unchecked.
            for (HSAppMemory line : unSelected) {
                PowerBoostChildItem item = new PowerBoostChildItem(this, line.getPackageName(), false);
                group.addSubItem(item);
                item.setHeader(group);
            }
            items.add(group);
        }

        return items;
    }

    /**
     * Reads adapter.getHeaderItems(), so adapter must be assigned before this runs, as onCreate
     * does. The subtitle is singular only when exactly one app is listed. An empty or null list
     * gets the plural text, and a null list shows "0".
     */
    public final void refreshViews() {
        TextView title = (TextView) findViewById(R.id.qy);
        if (PowerBoostDataManager.getInstance().appMemories != null) {
            title.setText(PowerBoostDataManager.getInstance().appMemories.size() == 1 ?
                    getString(R.string.ne) : getString(R.string.nf));
            countView.setText(String.valueOf(PowerBoostDataManager.getInstance().appMemories.size()));
        } else {
            title.setText(this.getString(R.string.nf));
            countView.setText("0");
        }
        boolean isAnyOneSelected = false;
        for (Object subItem : adapter.getHeaderItems()) {
            // The cast holds because buildItems only ever adds PowerBoostGroupItem objects as
            // top-level items.
            PowerBoostGroupItem group = (PowerBoostGroupItem) subItem;
            for (PowerBoostChildItem item : group.getSubItems()) {
                if (item.isChecked) {
                    isAnyOneSelected = true;
                }
            }
        }
        // With nothing checked, the button gets a flat color and setClickable(false). The click
        // handler depends on this, because it reads the first checked package without checking for
        // an empty list.
        if (isAnyOneSelected) {
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bv));
            button.setClickable(true);
        } else {
            button.setBackgroundColor(getResources().getColor(R.color.h1));
            button.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_boost_details_page);

        appBarLayout = (AppBarLayout) findViewById(R.id.qu);

        toolbar = (Toolbar) findViewById(R.id.qz);
        toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.l5));
        toolbar.setTitle(getString(R.string.power_boost_title));
        setSupportActionBar(toolbar);

        appBarLayout = (AppBarLayout) findViewById(R.id.qu);
        countView = (TextView) findViewById(R.id.qv);
        titleLayout = (RelativeLayout) findViewById(R.id.qw);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The scale falls from 1 at offset 0 down to 0. The 1.8 factor makes it reach 0
                // before the bar is fully collapsed. Example: scroll range 600 and status bar 60
                // give a divisor of 540. An offset of -150 gives 1 - 270/540 = 0.5, and an offset
                // of -300 gives 0. Larger offsets would go negative, which the next lines clamp to
                // 0.
                float scale = 1 - Math.abs(offset) * 1.8f / (appBarLayout.getTotalScrollRange() - PromoteConfig.getStatusBarHeight());
                if (scale < 0) {
                    scale = 0;
                }
                countView.setScaleX(scale);
                countView.setScaleY(scale);
                countView.setAlpha(scale);
                titleLayout.setAlpha(scale);

                // setElevation is only available from API 21. The toolbar casts a shadow only once
                // the bar is fully collapsed, and it stays flat at every smaller offset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(PromoteConfig.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.gl);
        button = (Button) findViewById(R.id.r0);

        // Items are built once, here. Later changes to the shared list do not rebuild the rows.
        adapter = new FlexibleAdapter<AbstractFlexibleItem>(buildItems());
        FlexibleAdapter helper = adapter;
        helper.setAnimationDuration(370L);
        helper.setAnimationOnForwardScrolling(true).setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        // The first touch turns off the forward-scroll animation, so items animate only while the
        // list first fills. Returning false leaves the touch to the RecyclerView's normal
        // scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                adapter.setAnimationOnForwardScrolling(false);
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        // The button stays hidden for 500 ms, then widens from half to full scaleX over 200 ms.
        // Visibility is switched on in onAnimationStart together with scale 0.5, so the button
        // never shows at full width before the animation.
        button.setVisibility(View.INVISIBLE);
        button.postDelayed(new Runnable() {
            @Override
            public final void run() {
                final ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(button, "scaleX", 0.5f, 1f);
                buttonAnimator.setDuration(200);
                buttonAnimator.setInterpolator(new LinearInterpolator());
                buttonAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        button.setVisibility(View.VISIBLE);
                        button.setScaleX(0.5f);
                    }
                });

                buttonAnimator.start();
            }
        }, 500);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Here the checked packages are only counted for the analytics event. The list
                // actually handed to the cleaner is collected again when the slide animation ends.
                final List<String> selectedApps = new ArrayList<>();
                for (Object subItem : adapter.getHeaderItems()) {
                    PowerBoostGroupItem group = (PowerBoostGroupItem) subItem;
                    for (PowerBoostChildItem item : group.getSubItems()) {
                        if (item.isChecked) {
                            selectedApps.add(item.packageName);
                        }
                    }
                }

                HSAnalytics.logEvent("PowerBoost_DetailPage_BtnBoost_Clicked", "AppNum", String.valueOf(selectedApps.size()));
                // If accessibility is enabled, the boost starts at once. Otherwise a permission
                // dialog is shown, and its confirm action runs the same sequence later.
                if (AccessibilityUtils.isAccessibilityEnabled()) {

                    final PowerBoostDetailsActivity activity = PowerBoostDetailsActivity.this;
                    // Boost animation
                    PromoteHelper.prepare();
                    // A new holder is made on each click. It holds the overlay views and the
                    // window manager that the rest of this handler animates and adds to.
                    final PowerBoostAnimationHolder holder = new PowerBoostAnimationHolder(activity);

                    // The list slides up 100 px over 300 ms. Cleaning starts only in
                    // onAnimationEnd, which also puts the list back to translation 0.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(activity.recyclerView, "translationY", -100);
                    animator.setDuration(300);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            activity.recyclerView.setTranslationY(0);

                            // Checked state is read at the moment the slide ends, which gives the
                            // list the cleaner receives.
                            final List<String> packageNames = new ArrayList<>();
                            for (Object subItem : activity.adapter.getHeaderItems()) {
                                PowerBoostGroupItem group = (PowerBoostGroupItem) subItem;
                                for (PowerBoostChildItem item : group.getSubItems()) {
                                    if (item.isChecked) {
                                        packageNames.add(item.packageName);
                                    }
                                }
                            }

                            // Settings is exempted in AppLockProvider while the cleaner runs. Two
                            // of the callbacks below end the exemption, one of them on completion.
                            AppLockProvider.startIgnoringPackage("com.android.settings");
                            // Stores used memory before cleaning, computed as total minus
                            // available, through PowerBoostProvider's setter.
                            PowerBoostProvider.setBeforeCleanMemoryUsedSize(MemoryUtils.readTotalMemory() - MemoryUtils.getAvailableMemory());

                            // The cleaner receives the checked package list along with a callback.
                            // All four methods of that callback update the same holder and share
                            // packageNames.
                            com.tormerio.device.clean.accessibility.a_2.b_2.a().a(1, packageNames, 5, new com.tormerio.device.clean.accessibility.a_2.a_3() {
                                @Override
                                public void a() {
                                    // Shows the first package's icon. get(0) needs a non-empty
                                    // list, and refreshViews keeps the button unclickable while
                                    // nothing is checked.
                                    holder.updateProgress(AppIconLoader.AppInfoHelper.getIcon(packageNames.get(0)), true, false, packageNames.size());
                                }

                                @Override
                                public void a(int percent) {
                                    // Posts PrepareFinishedRunnable to run on the calling thread's
                                    // looper 500 ms later, then lifts the settings exemption.
                                    new Handler().postDelayed(new PrepareFinishedRunnable(holder), 500);
                                    AppLockProvider.stopIgnoringPackage("com.android.settings");
                                }

                                @Override
                                public void a(int progress, int max, String currentPackage) {
                                    // This StringBuilder is built and then dropped, so the line
                                    // has no effect on state.
                                    new StringBuilder("MaxBoost clean onProgressUpdate, index = ").append(progress).append(" : ").append(currentPackage);
                                    // Finds the reported package in the shared list, adds its size
                                    // to cleanedSize and removes it from the list. The break right
                                    // after remove means the for-each iterator is never advanced
                                    // over the changed list. Example: packages of size 30 and 20
                                    // reported in turn leave cleanedSize at 50.
                                    for (HSAppMemory memory : PowerBoostDataManager.getInstance().appMemories) {
                                        if (memory.getPackageName().equals(currentPackage)) {
                                            long processCacheSize = memory.getSize();
                                            cleanedSize += processCacheSize;
                                            PowerBoostDataManager.getInstance().appMemories.remove(memory);
                                            break;
                                        }
                                    }
                                    // progress is used as the index of the package shown next.
                                    // Example: with three packages, progress 1 shows the icon of
                                    // packageNames.get(1), the second package. Once progress
                                    // reaches max, no further icon is shown.
                                    if (progress < max) {
                                        holder.updateProgress(AppIconLoader.AppInfoHelper.getIcon(packageNames.get(progress)), false, false, packageNames.size());
                                    }
                                }

                                @Override
                                public void b() {
                                    // Completion puts the overlay in its finished state, records
                                    // that a real and valid clean happened this session along with
                                    // its time and size, and ends the settings exemption. The
                                    // broadcast is restricted to this app's own package.
                                    // PowerBoostBroadcastReceiver later reads the real-clean flag
                                    // at session end.
                                    holder.updateProgress(null, false, true, packageNames.size());
                                    PowerBoostProvider.setRealCleanInCurrentSession(true);
                                    PowerBoostProvider.setCleanValidInCurrentSession(true);
                                    PowerBoostProvider.setRealCleanTime(System.currentTimeMillis());
                                    PowerBoostProvider.setCleanMemorySize(cleanedSize);
                                    AppLockProvider.stopIgnoringPackage("com.android.settings");
                                    Intent intent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                                    intent.setPackage(HSApplication.getContext().getPackageName());
                                    sendBroadcast(intent);
                                }
                            });
                        }
                    });
                    animator.start();
                    // These three sections start hidden. The two animation listeners attached
                    // below receive the holder and take over from here.
                    holder.topLayout.setVisibility(View.INVISIBLE);
                    holder.circleLayout.setVisibility(View.INVISIBLE);
                    holder.bottomLayout.setVisibility(View.INVISIBLE);
                    // The overlay content fades in and rises 100 px into place over 200 ms. These
                    // animations run alongside the list slide.
                    ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(holder.contentView, "alpha", 0, 1);
                    ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(holder.contentView, "translationY", 100, 0);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.playTogether(fadeInAnimator, slideUpAnimator);
                    animatorSet.addListener(new BoostStartAnimationListener(holder));
                    animatorSet.start();

                    // The rotation turns once per second after a 100 ms delay and repeats
                    // indefinitely. The holder field is the only reference kept to it here.
                    holder.rotateAnimator = ObjectAnimator.ofFloat(holder.rotateView, "rotation", 0, 360);
                    holder.rotateAnimator.setDuration(1000);
                    holder.rotateAnimator.setInterpolator(new LinearInterpolator());
                    holder.rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                    holder.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    holder.rotateAnimator.setStartDelay(100);
                    holder.rotateAnimator.start();

                    holder.rotateView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    // The circle grows from 90% scale while fading in over 400 ms.
                    final ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.circleLayout, "scaleX", 0.9f, 1f);
                    final ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.circleLayout, "scaleY", 0.9f, 1f);
                    final ObjectAnimator alpha = ObjectAnimator.ofFloat(holder.circleLayout, "alpha", 0, 1);
                    AnimatorSet circleShowSet = new AnimatorSet();
                    circleShowSet.setDuration(400);
                    circleShowSet.playTogether(scaleX, scaleY, alpha);
                    circleShowSet.addListener(new CircleShowAnimationListener(holder));
                    circleShowSet.start();

                    // Show overlay
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // TYPE_PHONE (TYPE_APPLICATION_OVERLAY from O on) draws the progress overlay
                    // above other apps while the settings screens are driven. It needs overlay
                    // permission, so a SecurityException or BadTokenException leaves state
                    // unchanged.
                    params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                    // A translucent RGBA format. NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets
                    // touches outside the overlay pass through to the windows beneath it, and
                    // KEEP_SCREEN_ON stops the display from sleeping while the overlay is
                    // attached.
                    params.format = PixelFormat.RGBA_8888;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                    }
                    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    // The slide animator has already started at this point. If addView throws,
                    // cleaning still begins when the slide ends, only without the overlay on
                    // screen.
                    try {
                        holder.windowManager.addView(holder.contentView, params);
                        holder.state = 1;
                    } catch (SecurityException | WindowManager.BadTokenException e) {
                        e.toString();
                    }
                } else {
                    // By default the message has the permission name formatted into it. A config
                    // value of 1 switches to a different message, and any other value keeps the
                    // default.
                    String dialogMessage = getString(R.string.r3, getString(R.string.power_boost_permission));
                    switch (HSConfig.optInteger(0, "Application", "Modules", "PowerBoost", "ShowWhichSentence")) {
                        case 1:
                            dialogMessage = getString(R.string.r4);
                            break;
                    }
                    PermissionDialogManager.getInstance().showAlert(PowerBoostDetailsActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            // SINGLE_TOP together with CLEAR_TOP brings the existing instance of
                            // this activity to the front and removes any activities above it,
                            // rather than stacking a new one.
                            startActivity(new Intent(PowerBoostDetailsActivity.this, PowerBoostDetailsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            // Runs 500 ms after the relaunch request. From here on it repeats the
                            // accessibility branch step by step: slide the list, collect checked
                            // packages, clean, and add the overlay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Boost animation
                                    final PowerBoostDetailsActivity activity = PowerBoostDetailsActivity.this;
                                    PromoteHelper.prepare();
                                    // The holder is created inside the delayed runnable, so its
                                    // overlay views exist only once the delay has passed.
                                    final PowerBoostAnimationHolder holder = new PowerBoostAnimationHolder(activity);

                                    ObjectAnimator animator = ObjectAnimator.ofFloat(activity.recyclerView, "translationY", -100);
                                    animator.setDuration(300);
                                    animator.setInterpolator(new LinearInterpolator());
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            activity.recyclerView.setTranslationY(0);

                                            final List<String> packageNames = new ArrayList<>();
                                            for (Object subItem : activity.adapter.getHeaderItems()) {
                                                PowerBoostGroupItem group = (PowerBoostGroupItem) subItem;
                                                for (PowerBoostChildItem item : group.getSubItems()) {
                                                    if (item.isChecked) {
                                                        packageNames.add(item.packageName);
                                                    }
                                                }
                                            }

                                            AppLockProvider.startIgnoringPackage("com.android.settings");
                                            PowerBoostProvider.setBeforeCleanMemoryUsedSize(MemoryUtils.readTotalMemory() - MemoryUtils.getAvailableMemory());

                                            // Same callback contract as in the accessibility
                                            // branch. Its results go to the same cleanedSize field
                                            // and the same PowerBoostProvider keys.
                                            com.tormerio.device.clean.accessibility.a_2.b_2.a().a(1, packageNames, 5, new com.tormerio.device.clean.accessibility.a_2.a_3() {
                                                @Override
                                                public void a() {
                                                    holder.updateProgress(AppIconLoader.AppInfoHelper.getIcon(packageNames.get(0)), true, false, packageNames.size());
                                                }

                                                @Override
                                                public void a(int percent) {
                                                    new Handler().postDelayed(new PrepareFinishedRunnable(holder), 500);
                                                    AppLockProvider.stopIgnoringPackage("com.android.settings");
                                                }

                                                @Override
                                                public void a(int progress, int max, String currentPackage) {
                                                    new StringBuilder("MaxBoost clean onProgressUpdate, index = ").append(progress).append(" : ").append(currentPackage);
                                                    // Cleaned apps are removed from the shared list here
                                                    // as well. This shrinks the count that onResume logs
                                                    // and that a later refreshViews shows.
                                                    for (HSAppMemory memory : PowerBoostDataManager.getInstance().appMemories) {
                                                        if (memory.getPackageName().equals(currentPackage)) {
                                                            long processCacheSize = memory.getSize();
                                                            cleanedSize += processCacheSize;
                                                            PowerBoostDataManager.getInstance().appMemories.remove(memory);
                                                            break;
                                                        }
                                                    }
                                                    if (progress < max) {
                                                        holder.updateProgress(AppIconLoader.AppInfoHelper.getIcon(packageNames.get(progress)), false, false, packageNames.size());
                                                    }
                                                }

                                                @Override
                                                public void b() {
                                                    // Finishing through this path records the same
                                                    // session flags. A clean started after granting
                                                    // permission therefore counts the same as a direct
                                                    // one.
                                                    holder.updateProgress(null, false, true, packageNames.size());
                                                    PowerBoostProvider.setRealCleanInCurrentSession(true);
                                                    PowerBoostProvider.setCleanValidInCurrentSession(true);
                                                    PowerBoostProvider.setRealCleanTime(System.currentTimeMillis());
                                                    PowerBoostProvider.setCleanMemorySize(cleanedSize);
                                                    AppLockProvider.stopIgnoringPackage("com.android.settings");
                                                    Intent intent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                                                    intent.setPackage(HSApplication.getContext().getPackageName());
                                                    sendBroadcast(intent);
                                                }
                                            });
                                        }
                                    });
                                    animator.start();
                                    holder.topLayout.setVisibility(View.INVISIBLE);
                                    holder.circleLayout.setVisibility(View.INVISIBLE);
                                    holder.bottomLayout.setVisibility(View.INVISIBLE);
                                    ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(holder.contentView, "alpha", 0, 1);
                                    ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(holder.contentView, "translationY", 100, 0);
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(200);
                                    animatorSet.playTogether(fadeInAnimator, slideUpAnimator);
                                    animatorSet.addListener(new BoostStartAnimationListener(holder));
                                    animatorSet.start();

                                    holder.rotateAnimator = ObjectAnimator.ofFloat(holder.rotateView, "rotation", 0, 360);
                                    holder.rotateAnimator.setDuration(1000);
                                    holder.rotateAnimator.setInterpolator(new LinearInterpolator());
                                    holder.rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                                    holder.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                    holder.rotateAnimator.setStartDelay(100);
                                    holder.rotateAnimator.start();

                                    holder.rotateView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    final ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.circleLayout, "scaleX", 0.9f, 1f);
                                    final ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.circleLayout, "scaleY", 0.9f, 1f);
                                    final ObjectAnimator alpha = ObjectAnimator.ofFloat(holder.circleLayout, "alpha", 0, 1);
                                    AnimatorSet circleShowSet = new AnimatorSet();
                                    circleShowSet.setDuration(400);
                                    circleShowSet.playTogether(scaleX, scaleY, alpha);
                                    circleShowSet.addListener(new CircleShowAnimationListener(holder));
                                    circleShowSet.start();

                                    // Show overlay
                                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                    params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                                    params.format = PixelFormat.RGBA_8888;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                                    }
                                    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                                    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    try {
                                        // state becomes 1 only after a successful addView. If the
                                        // window is refused, the clean still runs without the
                                        // overlay.
                                        holder.windowManager.addView(holder.contentView, params);
                                        holder.state = 1;
                                    } catch (SecurityException | WindowManager.BadTokenException e) {
                                        e.toString();
                                    }
                                }
                            }, 500);
                        }
                    }, null, getString(R.string.r5), dialogMessage,
                            getString(R.string.a1s, getString(R.string.power_boost_permission)), "Power Boost");
                }
            }
        });

        // Runs after the click listener is attached. The listener assignment makes the button
        // clickable, and refreshViews makes it unclickable again when nothing is checked.
        refreshViews();
        cleanedSize = 0;

        // With no data, the activity finishes only after its views have been set up. refreshViews
        // has already handled the null list by showing "0".
        if (PowerBoostDataManager.getInstance().appMemories == null) finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes the page rather than navigating to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With the extra set, the title and subtitle fade in from 0 over 200 ms. Posting to
        // titleLayout delays this until the view can run the animation. Without the extra, both
        // are simply set to full opacity.
        if (getIntent().getBooleanExtra("INTENT_NEED_APPBAR_LAYOUT_ANIMATION", false)) {
            titleLayout.post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator titleAnimator = ObjectAnimator.ofFloat((TextView) findViewById(R.id.qx), "alpha", 0, 1);
                    titleAnimator.setDuration(200);
                    titleAnimator.start();

                    ObjectAnimator subTitleAnimator = ObjectAnimator.ofFloat((TextView) findViewById(R.id.qy), "alpha", 0, 1);
                    subTitleAnimator.setDuration(200);
                    subTitleAnimator.start();
                }
            });
        } else {
            findViewById(R.id.qx).setAlpha(1);
            findViewById(R.id.qy).setAlpha(1);
        }

        // Logs the current app count, or 0 when the list is null. Apps removed by an earlier clean
        // are no longer counted.
        HSAnalytics.logEvent("PowerBoost_DetailPage_Viewed", "AppNum", String.valueOf(PowerBoostDataManager.getInstance().appMemories != null ? PowerBoostDataManager.getInstance().appMemories.size() : 0));
    }

    /**
     * Picks the singular label for a count of exactly 1 and the formatted plural otherwise. For
     * example, a count of 3 is formatted into the plural string. It first tries showPromote with
     * entrance type 6. Only if that returns false does it open PromoteListActivity with the same
     * title, labels and entrance type as extras. The activity finishes in both cases.
     */
    public final void openPromoteAndFinish(int count) {
        String labelSummary;
        if (count == 1) {
            labelSummary = getString(R.string.de);
        } else {
            labelSummary = getString(R.string.df, count);
        }

        if (PromoteHelper.showPromote(this, 6,
                getString(R.string.power_boost_title), getString(R.string.qx), labelSummary)
        ) {

        } else {
            Intent intent = new Intent(this, PromoteListActivity.class);
            intent.putExtra("EXTRA_KEY_TOOL_BAR_TITLE", getString(R.string.power_boost_title));
            intent.putExtra("EXTRA_KEY_BACKGROUND_COLOR", getResources().getColor(R.color.h2));
            intent.putExtra("EXTRA_KEY_LABEL_TITLE", getString(R.string.qx));
            intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSummary);
            intent.putExtra("EXTRA_KEY_ENTRANCE_TYPE", 6);
            startActivity(intent);
            overridePendingTransition(R.anim.a5, R.anim.a5);
        }
        PowerBoostDetailsActivity.this.finish();
    }
}
