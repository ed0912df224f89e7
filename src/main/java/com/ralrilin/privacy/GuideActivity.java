/*
 * Guide screen that plays a chained intro animation and asks the user to grant notification
 * listener access. onCreate wires the views and passes the activity to small listener and runnable
 * classes that reach back into its package-visible fields (views, handler, accessGranted) to run
 * each stage; the chain starts 200 ms after creation. Once the activate button has sent the user
 * to system settings, the handler polls for access. When access is granted, it relaunches this
 * activity with a success extra, and onNewIntent then opens the blocked-notifications screen.
 */
package com.ralrilin.privacy;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridazo.test.module.notificationorganizer.views.AnimatedHorizontalIcons;
import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationGroup;
import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationHeader;
import com.bridazo.test.module.notificationorganizer.views.AnimatedShield;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;

public class GuideActivity extends BaseActivity2 {

    ImageView cardImage;
    LinearLayout cardPanel;

    AnimatedHorizontalIcons icons;
    AnimatedShield shield;
    AnimatedNotificationGroup notificationGroup;
    AnimatedNotificationHeader header;

    FlashButton flashButton;
    View bottomPanel;
    View iconsContainer;

    private Toolbar toolbar;
    View rootView;
    /**
     * Set when the activate button unlocked the settings app for now; onDestroy clears the flag
     * and reverses that unlock.
     */
    boolean accessGranted;

    // 100 polls every second for notification access, 101 stops the polling
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // On success, polling stops simply because nothing re-posts message 100.
                    // CLEAR_TOP with SINGLE_TOP delivers the relaunch to this existing instance
                    // through onNewIntent.
                    if (NotificationListenerUtils.isNotificationListenerEnabled(GuideActivity.this)) {
                        Intent intent = new Intent(GuideActivity.this, GuideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        startActivity(intent);
                        OverlayManager.getInstance().dismiss();

                        Analytics2.logEvent("NotiOrganizer_Enabled");
                        Analytics2.logEventWithParams("NotiOrganizer_ActivateSuccessfully",
                                new String[]{"Entrance", "SideBar"});
                        EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_all_activation");
                    } else {
                        // Access is not granted yet, so the check repeats one second later until
                        // message 101 cancels the loop.
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    removeMessages(100);
                    break;
            }
        }
    };

    @Override
    protected void tintStatusBarFromToolbar() {
        // The toolbar is looked up here because onCreate uses it without a lookup of its own, so
        // this must run after the layout is set and before that use.
        toolbar = findViewById(R.id.and);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.prepareStatusBar(this);
            StatusBarUtils.applyStatusBar(this);
            // On KitKat and above, the toolbar moves down by the status bar height.
            toolbar.setTranslationY(StatusBarUtils.getStatusBarHeight(this));
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.ek;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.organizer_access_guide);

        getWindow().setBackgroundDrawable(null);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.lw));
        // Callers may pass a title; a missing or empty extra falls back to the default string.
        String toolbarText = getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE_TEXT");
        if (!TextUtils.isEmpty(toolbarText)) {
            toolbar.setTitle(toolbarText);
        } else {
            toolbar.setTitle(getString(R.string.dh));
        }
        // The navigation icon is set only when the vector loads, tinted with the same color as the
        // title.
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        if (drawable != null) {
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This is null when the extra is absent; the activate listener treats null and empty the
        // same way.
        String mEntranceType = getIntent().getStringExtra("EXTRA_ENTRANCE_TYPE");

        rootView = findViewById(R.id.ce);
        iconsContainer = findViewById(R.id.cd);

        // At densityDpi 240 and below, the icons container is shown at 90%; the exit animation
        // later scales down from this value.
        if (getResources().getDisplayMetrics().densityDpi <= 240) {
            iconsContainer.setScaleX(0.9F);
            iconsContainer.setScaleY(0.9F);
        }

        cardImage = findViewById(R.id.cc);
        cardPanel = findViewById(R.id.cb);
        icons = findViewById(R.id.w4);
        shield = findViewById(R.id.cf);
        notificationGroup = findViewById(R.id.ra);
        header = findViewById(R.id.ahc);
        bottomPanel = findViewById(R.id.a8);
        flashButton = findViewById(R.id.a3o);
        flashButton.setRepeatCount(10);
        flashButton.setOnClickListener(new ActivateClickListener(this, mEntranceType));

        // The page events fire only when an entrance type was supplied.
        if (!TextUtils.isEmpty(mEntranceType)) {
            Analytics2.logEventWithParams("DonePage_Started", true,
                    new String[]{"Entrance", mEntranceType, "Content", "AnimNotification"});
            EventTracker.logAppEvent("donepage_started");
            Analytics2.logEventWithParams("DonePage_Viewed",
                    new String[]{"Entrance", mEntranceType, "Content", "AnimNotification"});
            EventTracker.logAppEvent("donepage_viewed");
        }

        // Card sizes depend on the image's measured size, so they are applied by a layout listener
        // that removes itself after its first call.
        cardImage.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));

        // These listeners form the animation chain: group enter, shield, header, group and icon
        // exit, then bottom panel and flash button.
        header.setOnHeaderAnimationFinishListener(new HeaderAnimationListener(this));

        notificationGroup.setOnAnimationFinishListener(new GroupAnimationListener(this));

        shield.setOnAnimationFinishListener(new ShieldAnimationListener(this));

        // This starts the first stage; onDestroy's handler cleanup drops it if the screen closes
        // within the delay.
        handler.postDelayed(new StartAnimationRunnable(this), 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The temporary settings unlock is undone only if this screen made it.
        if (accessGranted) {
            accessGranted = false;
            AppLockSettings.removeTempUnlockPackage("com.android.settings");
        }
        if (flashButton != null) {
            // Stops the flash button's repeated flashing.
            flashButton.flashing = false;
        }
        // Clears both messages and any pending runnables so that polling and the animation chain
        // stop once the screen is gone.
        handler.removeMessages(101);
        handler.removeMessages(100);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The polling handler sets this extra once access is granted; any other new intent does
        // nothing here, and this activity stays open.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent launchIntent = new Intent(this, OrganizerBlockedActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launchIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the guide.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns with listener access on and NotificationRecords reports enabled,
        // the guide is skipped: the blocked screen opens and this one closes.
        if (NotificationListenerUtils.isNotificationListenerEnabled(this)) {
            if (NotificationRecords.isEnabled()) {
                Intent intent = new Intent(this, OrganizerBlockedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
    }
}
