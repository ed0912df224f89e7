/*
 * Draws a full-screen lock overlay above another app through WindowManager and takes it down once
 * the user enters the stored pattern or PIN. show() records the target package, adds this view
 * with the layout params built in the constructor, and sets up the title, background colour,
 * pattern or PIN input and gift animation; hide() removes the view and cancels the gift replay.
 * The input listeners wired in onFinishInflate compare entries with the stored passwords: a
 * mismatch shakes the panel and counts a failure, and a match calls handleUnlock after 200 ms. The
 * AtomicBoolean shown makes repeated show or hide calls no-ops, and onFinishInflate must have run
 * before show because show uses the child views it looks up.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoria.adadapter.i;
import com.tormerio.app.analytics.d;
import com.tormerio.app.framework.a_2;
import com.tormerio.app.framework.c_2;
import com.bridazo.test.appinfo.AppIconLoader.AppInfoHelper;
import com.bridazo.test.utils.PermissionUtils;
import com.bridazo.test.luckydraw.LuckyDrawDialog;
import com.bridazo.test.luckydraw.view.LottieGiftView;
import com.bridazo.test.module.appprotect.AppLockManager;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockUtils;
import com.bridazo.test.module.appprotect.monitor.AppSwitchMonitor;
import com.bridazo.test.module.appprotect.monitor.ScreenLockController;
import com.bridazo.test.module.appprotect.disguise.DisguisedGuideOneActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.appprotect.settings.IdentityFloatWindow;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppLockFloatWindow extends RelativeLayout implements SnapSurfaceView.PhotoTakenListener {

    /**
     * Released in hide when non-null; it is assigned from outside this class.
     */
    public ScreenLockController screenController;
    /**
     * Failed attempts since the last show; show resets it to 0.
     */
    int intruderCount = 0;

    /**
     * Posts the 200 ms delayed handleUnlock after a correct entry. It is separate from
     * delayHandler, so hide clearing delayHandler does not cancel a pending unlock.
     */
    Handler unlockHandler = new Handler();
    /**
     * Carries the repeating gift replay runnable posted by updateGiftView.
     */
    public Handler delayHandler = new Handler();
    /**
     * Set by show and read by the colour, icon, name, unlock-record and disguise code, so it is
     * null until the first show.
     */
    String protectedPackageName;

    /**
     * When null, handleUnlock hides the window itself.
     */
    UnlockListener unlockListener;

    private ImageView backgroundCover;
    private View coverView;
    public SnapSurfaceView snapSurface;

    ViewGroup panelContainer;
    private TextView titleText;

    ViewGroup contentContainer;
    private View bottomView;
    LockPatternView patternView;
    PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;

    private View settingsButton;
    /**
     * Rebuilt on every show, so its labels match the current package and settings.
     */
    private SettingsPopup settingsPopup;
    private View popupAnchor;
    /**
     * Holds at most one identity window; the popup actions dismiss the previous one before
     * inflating a new one.
     */
    private IdentityFloatWindow identityWindow;

    private String title;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set to true only after addView succeeds and back to false only after removeViewImmediate
     * succeeds.
     */
    AtomicBoolean shown;
    /**
     * Read once when the object is built. SettingsPopup shows the forget-password item only when
     * this is 1.
     */
    private int lockMode;

    public PresentationPanelArea presentationPanel;

    private View infoContainer;
    private AppCompatImageView infoIcon;
    private TextView infoTitle;
    private TextView infoSubtitle;
    private TextView infoHint;
    private AppCompatImageView infoImage;

    private TextView timeText;
    private TextView dateText;
    private TextView hintText;
    private TextView subtitleText;
    public LottieGiftView giftView;

    /**
     * Builds the overlay layout params once; show reuses them on every addView.
     */
    public AppLockFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // On API 26 and later, overlay windows must use TYPE_APPLICATION_OVERLAY instead of
        // TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // From Lollipop on, the system bars are translucent and the height comes from
        // AppLockUtils.getScreenHeight instead of MATCH_PARENT. Both branches set
        // FLAG_NOT_FOCUSABLE, so key input such as the back key goes to the window underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = AppLockUtils.getScreenHeight(a_2.a());
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
        }
        shown = new AtomicBoolean();

        lockMode = AppLockProvider.getLockMode();
    }

    /**
     * Uses the cached colour for the package when colorCache holds one, and otherwise computes it
     * with resolveColor. A colour of 0 is swapped for the R.color.y resource and coverView is
     * hidden. For example, a cached 0xFF3366CC leaves the cover visible and yields a drawable of
     * that colour.
     */
    private Drawable getBackgroundCoverDrawable() {
        AppLockManager lockManager = AppLockManager.getInstance();
        Integer color = lockManager.colorCache.get(protectedPackageName);
        if (color == null) {
            color = lockManager.resolveColor(protectedPackageName);
        }

        if (color == 0) {
            color = a_2.a().getResources().getColor(R.color.y);
            coverView.setVisibility(INVISIBLE);
        } else {
            coverView.setVisibility(VISIBLE);
        }
        return new ColorDrawable(color);
    }

    /**
     * Returns null when the package manager lookup throws, for example for a package that is not
     * installed, and show passes that null on to updateAdIconAndTitle.
     */
    private Drawable getPanelAppIcon() {
        Drawable finalDrawable = null;
        try {
            finalDrawable = a_2.a().getPackageManager().getApplicationIcon(protectedPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDrawable;
    }

    private String getPanelAppName() {
        return AppInfoHelper.getAppName(protectedPackageName);
    }

    /**
     * Uses the same lookup as getPanelAppIcon and also returns null on failure.
     */
    private Drawable getProtectedAppIcon() {
        Drawable finalDrawable = null;
        try {
            finalDrawable = a_2.a().getPackageManager().getApplicationIcon(protectedPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalDrawable;
    }

    /**
     * Loaded lazily and reused across every failed attempt. Its end callback resets the PIN
     * indicator, so a wrong PIN stays on screen until the shake finishes.
     */
    Animation slideAnimation;
    private void playSlideAnimation() {
        if (slideAnimation == null) {
            slideAnimation = AnimationUtils.loadAnimation(a_2.a(), R.anim.a3);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pinIndicator.reset();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // On pager page 0 the panel container is fully transparent, so the shake goes through
        // shakeAd instead. On any other page, the panel and content containers run the same
        // animation instance.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            presentationPanel.shakeAd(slideAnimation);
        } else {
            panelContainer.startAnimation(slideAnimation);
            contentContainer.startAnimation(slideAnimation);
        }
    }

    /**
     * Does nothing while intruder capture is disabled. The == test fires once per show, when the
     * count reaches the threshold exactly. With a threshold of 3, failures one and two are only
     * counted, the third makes the capture surface visible, and later failures do nothing until
     * show resets the count.
     */
    private void countIntruder() {
        if (!AppLockProvider.isIntruderCaptureEnabled()) {
            return;
        }

        ++intruderCount;
        if (intruderCount == AppLockProvider.getIntruderThreshold()) {
            snapSurface.setIntrudePackageName(protectedPackageName);
            snapSurface.setVisibility(VISIBLE);
        }
    }

    /**
     * Records the unlock before leaving the overlay. If a listener is set, the window does not
     * hide itself, so the listener must call hide.
     */
    private void handleUnlock() {
        AppLockManager.getInstance().recordUnlock(protectedPackageName);
        if (unlockListener == null) {
            hide();
        } else {
            unlockListener.onUnlock(protectedPackageName);
        }
    }

    /**
     * Both outcomes send the same event name; only the InputResult value differs ("Right" or
     * "Wrong").
     */
    final void setUnlockFlurry(boolean success) {
        if (success) {
            d.a("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Right");
        } else {
            d.a("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Wrong");
        }
    }

    /**
     * Builds the overflow menu from layout hd and wires its items. It keeps relockItem so the
     * settings button can show or hide it for the current lock type.
     */
    private final class SettingsPopup {
        PopupWindow popupWindow;
        View anchorView;
        View relockItem;
        TextView relockText;

        public SettingsPopup(Context context, View anchorView) {
            this.anchorView = anchorView;
            // The popup is focusable (last argument true). The background drawable lets outside
            // touches dismiss it.
            popupWindow = new PopupWindow(
                    View.inflate(context, R.layout.hd, null),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            View forgetPassword = popupWindow.getContentView().findViewById(R.id.acm);
            // The forget-password item appears only for lockMode 1 and opens SelfLockActivity with
            // flags asking it to show the forget-password hint.
            switch (lockMode) {
            case 1:
                forgetPassword.setVisibility(View.VISIBLE);
                forgetPassword.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        a_2.a().startActivity(new Intent(a_2.a(), SelfLockActivity.class)
                                .putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true)
                                .putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        popupWindow.dismiss();
                    }
                });
                break;
            default:
                forgetPassword.setVisibility(View.GONE);
                break;
            }

            // Toggles path hiding in both the stored setting and the live pattern view, and flips
            // the label in step: d8 while hidden, ch while shown.
            relockItem = popupWindow.getContentView().findViewById(R.id.acn);
            relockItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppLockProvider.isPathHidden()) {
                        AppLockProvider.setPathHidden(false);
                        patternView.setPathHide(false);
                        relockText.setText(a_2.a().getString(R.string.ch));
                    } else {
                        AppLockProvider.setPathHidden(true);
                        patternView.setPathHide(true);
                        relockText.setText(a_2.a().getString(R.string.d8));
                    }
                    popupWindow.dismiss();
                }
            });
            relockText = (TextView) popupWindow.getContentView().findViewById(R.id.aco);
            // Sets the starting label from the stored setting with the same mapping the click
            // handler uses.
            if (AppLockProvider.isPathHidden()) {
                relockText.setText(a_2.a().getString(R.string.d8));
            } else {
                relockText.setText(a_2.a().getString(R.string.ch));
            }

            // Opens the settings screen in a new task and marks it as launched from the float
            // window.
            View setting = popupWindow.getContentView().findViewById(R.id.acp);
            setting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    a_2.a().startActivity(new Intent(a_2.a(), AppLockSettingActivity.class)
                            .putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    popupWindow.dismiss();
                    d.a("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
                }
            });

            // Asks for identity first; only on success is the package removed from the locked list
            // and the overlay hidden.
            View doNotLock = popupWindow.getContentView().findViewById(R.id.acr);
            doNotLock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (identityWindow != null) {
                        identityWindow.dismiss();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        identityWindow = (IdentityFloatWindow) View.inflate(a_2.a(), R.layout.e0, null);
                    } else {
                        identityWindow = (IdentityFloatWindow) View.inflate(a_2.a(), R.layout.e1, null);
                    }
                    identityWindow.setOnIdentitySuccessListener(new IdentityFloatWindow.IdentitySuccessListener() {
                        @Override
                        public void onIdentitySuccess() {
                            AppLockProvider.removeLockedApp(protectedPackageName);
                            hide();
                            identityWindow.dismiss();
                            Toast.makeText(a_2.a(), R.string.c8, Toast.LENGTH_SHORT).show();
                            d.a("AppLock_PageUnlock_OnOthers_PageIdentity_Finished", "Type", "DoNotLock");
                        }
                    });
                    identityWindow.show();
                    popupWindow.dismiss();
                    d.a("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");

                }
            });

            // The label reflects the disguise state when the popup is built, and the success
            // handler updates it after each toggle.
            final TextView disguiseText = (TextView) popupWindow.getContentView().findViewById(R.id.acu);
            if (AppLockProvider.isDisguised(protectedPackageName)) {
                disguiseText.setText(R.string.jx);
            } else {
                disguiseText.setText(R.string.jy);
            }
            // Sends the click event with the state before any change, then asks for identity
            // before touching the disguise.
            popupWindow.getContentView().findViewById(R.id.act).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppLockProvider.isDisguised(protectedPackageName)) {
                        d.a("DisguiseLock_UpperRightDisguise_Clicked", "ItemType", "DisableDisguise");
                    } else {
                        d.a("DisguiseLock_UpperRightDisguise_Clicked", "ItemType", "EnableDisguise");
                    }
                    // Dismisses any earlier identity window so only one is on screen. Layout e0 is
                    // used from Lollipop on, e1 before that.
                    if (identityWindow != null) {
                        identityWindow.dismiss();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        identityWindow = (IdentityFloatWindow) View.inflate(a_2.a(), R.layout.e0, null);
                    } else {
                        identityWindow = (IdentityFloatWindow) View.inflate(a_2.a(), R.layout.e1, null);
                    }
                    identityWindow.setOnIdentitySuccessListener(new IdentityFloatWindow.IdentitySuccessListener() {
                        @Override
                        public void onIdentitySuccess() {
                            // When disguise is not available, no toggle happens; the guide
                            // activity opens with the package name and entrance type instead.
                            if (AppLockProvider.isDisguiseAvailable()) {
                                if (AppLockProvider.isDisguised(protectedPackageName)) {
                                    AppLockProvider.disableDisguise(protectedPackageName);
                                    Toast.makeText(a_2.a(), R.string.jv, Toast.LENGTH_SHORT).show();
                                    disguiseText.setText(R.string.jy);
                                } else {
                                    AppLockProvider.enableDisguise(protectedPackageName);
                                    AppLockManager.getInstance().applyDisguise(protectedPackageName);
                                    Toast.makeText(a_2.a(), R.string.jw, Toast.LENGTH_LONG).show();
                                    disguiseText.setText(R.string.jx);
                                }
                            } else {
                                a_2.a().startActivity(
                                        new Intent(a_2.a(), DisguisedGuideOneActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .putExtra("INTENT_EXTRA_DISGUISE_GUIDE_FROM_FLOAT_WINDOW", true)
                                                .putExtra("INTENT_EXTRA_DISGUISE_GUIDE_APP_PACKAGE_NAME", protectedPackageName)
                                                .putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "FloatWindow")
                                );
                            }
                            identityWindow.dismiss();
                            d.a("AppLock_PageUnlock_OnOthers_PageIdentity_Finished", "Type", "Disguise");
                        }
                    });
                    identityWindow.show();

                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Called from onFinishInflate, while protectedPackageName is still null, and again from each
     * show, so the disguise label is rebuilt for the real package.
     */
    public final void initSettingsPopup() {
        settingsPopup = new SettingsPopup(a_2.a(), popupAnchor);
    }


    /**
     * Passes the ad object straight to the presentation panel, which shows it only if it is
     * cached.
     */
    public final void showAd(i adObject) {
        presentationPanel.showAdIfCached(adObject);
    }

    /**
     * A call made while the window is already shown returns at once, even for a different package.
     */
    public final void show(String title, String packageName) {
        if (shown.get()) {
            return;
        }

        this.title = title;
        protectedPackageName = packageName;
        intruderCount = 0;

        initSettingsPopup();

        // If addView throws, show returns before shown is set. The window stays hidden and a later
        // show can try again.
        try {
            windowManager.addView(this, layoutParams);
        } catch (SecurityException | IllegalStateException | WindowManager.BadTokenException e) {
            e.printStackTrace();
            return;
        }

        d.c();

        // An empty or null title hides the title panel.
        if (TextUtils.isEmpty(this.title)) {
            panelContainer.setVisibility(GONE);
        } else {
            panelContainer.setVisibility(VISIBLE);
            titleText.setText(this.title);
        }

        // Uses the same rule as onPageSelected: transparent on page 0, opaque on any other page.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            panelContainer.setAlpha(0f);
        } else {
            panelContainer.setAlpha(1f);
        }
        presentationPanel.updateAdIconAndTitle(getPanelAppIcon(), getPanelAppName());
        backgroundCover.setImageDrawable(getBackgroundCoverDrawable());

        // Type 101 shows the pattern view and 102 shows the PIN keyboard and indicator. Any other
        // value leaves visibility as it was.
        switch (AppLockProvider.getLockType()) {
        case 101:
            patternView.setVisibility(VISIBLE);
            pinKeyboard.setVisibility(INVISIBLE);
            pinIndicator.setVisibility(INVISIBLE);
            break;
        case 102:
            patternView.setVisibility(INVISIBLE);
            pinKeyboard.setVisibility(VISIBLE);
            pinIndicator.setVisibility(VISIBLE);
            break;
        default:
            break;
        }
        updateGiftView();

        // Only switches path hiding on; turning it off happens through the popup's relock item.
        if (AppLockProvider.isPathHidden()) {
            patternView.setPathHide(true);
        }
        pinIndicator.reset();

        AppSwitchMonitor.getInstance().addListener(this);

        // Set after all setup, so a failed addView never leaves shown true.
        shown.set(true);

        if (PermissionUtils.isAccessibilityEnabled()) {
            d.a("AppLock_PageUnlock_OnOtherApps_Viewed", "WithAccessibility", "Yse", "LockedCount", String.valueOf(AppLockProvider.getLockedCount()));
        } else {
            d.a("AppLock_PageUnlock_OnOtherApps_Viewed", "WithAccessibility", "No", "LockedCount", String.valueOf(AppLockProvider.getLockedCount()));
        }
    }

    /**
     * If removeViewImmediate throws, hide returns with shown still true and skips the cleanup
     * below.
     */
    public final void hide() {
        if (!shown.get()) {
            return;
        }

        try {
            windowManager.removeViewImmediate(this);
        } catch (SecurityException | IllegalStateException e) {
            e.printStackTrace();
            return;
        }

        // Closes any identity window opened from the popup so it does not outlive the overlay.
        if (identityWindow != null) {
            identityWindow.dismiss();
        }

        if (screenController != null) {
            screenController.release();
        }

        presentationPanel.cleanUp();
        // The pending five-second gift replay is dropped here; show starts a new one.
        delayHandler.removeCallbacksAndMessages(null);
        shown.set(false);

        if (!c_2.f()) {
            d.d();
        }
    }

    /**
     * For the system settings package, the gift is hidden and pending replays are cancelled.
     * Otherwise it plays at once unless a lucky draw is running, which sets clickable to false.
     * shown is still false when show calls this method, but the first check runs 5 s later, after
     * show has set it. The loop then runs at 5 s, 10 s and so on until shown turns false.
     */
    public final void updateGiftView() {
        if (TextUtils.equals(protectedPackageName, "com.android.settings")) {
            giftView.setVisibility(GONE);
            delayHandler.removeCallbacksAndMessages(null);
        } else {
            giftView.setVisibility(VISIBLE);
            if (giftView.isClickable()) {
                giftView.playAnimation();
            }
            // Replays the gift animation every five seconds while the window is shown.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shown.get()) {
                        if (giftView.isClickable()) {
                            giftView.playAnimation();
                        }
                        delayHandler.postDelayed(this, 5000L);
                    }
                }
            }, 5000L);
        }
    }

    /**
     * Returns the package from the last show, or null before any show.
     */
    public String getProtectedAppPackageName() {
        return protectedPackageName;
    }

    /**
     * Both callbacks hide the capture surface, so it is visible only from the threshold hit until
     * capture starts.
     */
    @Override
    public final void onSnapStart() {
        snapSurface.setVisibility(INVISIBLE);
    }

    @Override
    public final void onSnapEnd() {
        snapSurface.setVisibility(INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Runs once after inflation. It looks up every child view and wires the input, settings, pager
     * and gift listeners that show and the popup rely on.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backgroundCover = (ImageView) findViewById(R.id.a1z);
        coverView = findViewById(R.id.a20);

        snapSurface = (SnapSurfaceView) findViewById(R.id.o0);
        snapSurface.setOnPhotoTakenListener(this);

        panelContainer = (ViewGroup) findViewById(R.id.a21);
        titleText = (TextView) findViewById(R.id.a22);

        contentContainer = (ViewGroup) findViewById(R.id.a23);
        bottomView = findViewById(R.id.a2h);
        patternView = (LockPatternView) findViewById(R.id.o6);
        pinIndicator = (PINIndicatorView) findViewById(R.id.o7);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.o8);
        // Alpha 179 of 255 draws the pattern lines in white at about 70% opacity.
        patternView.setLineColor(Color.argb(179, 255, 255, 255));

        // A pattern with no points (hitCount 0) is marked as an error and reported as wrong, but
        // it does not shake or count as a failure. For example, hitCount 2 triggers the error
        // mode, shake, count and wrong event.
        patternView.setGestureFinishListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternComplete(int hitCount, String password) {
                // Patterns with fewer than four points are always rejected.
                if (hitCount < 4) {
                    patternView.setDisplayMode(3);
                    if (hitCount > 0) {
                        playSlideAnimation();
                        countIntruder();
                    }
                    setUnlockFlurry(false);
                    return;
                }

                // A match sets display mode 2 and delays the unlock by 200 ms so that state is
                // visible first. A mismatch sets mode 3.
                if (password.equals(AppLockProvider.getPatternPassword())) {
                    patternView.setDisplayMode(2);
                    unlockHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleUnlock();
                        }
                    }, 200);
                    setUnlockFlurry(true);
                } else {
                    patternView.setDisplayMode(3);
                    playSlideAnimation();
                    countIntruder();

                    setUnlockFlurry(false);
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardListener() {
            @Override
            public void onKeyClick(int digit) {
                // A negative value from the keyboard means delete; 0 and above are digits.
                if (digit >= 0) {
                    pinIndicator.addDigit(digit);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PinFinishListener() {
            @Override
            public void onPinFinished(String pin) {
                // A match sets state 2, then unlocks and resets the indicator after 200 ms. A
                // mismatch sets state 3 and leaves the reset to the end of the shake animation.
                if (pin.equals(AppLockProvider.getPinPassword())) {
                    pinIndicator.setState(2);
                    unlockHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleUnlock();
                            pinIndicator.reset();
                        }
                    }, 200);

                    setUnlockFlurry(true);
                } else {
                    pinIndicator.setState(3);
                    playSlideAnimation();
                    countIntruder();

                    setUnlockFlurry(false);
                }
            }
        });

        popupAnchor = findViewById(R.id.a25);
        initSettingsPopup();

        settingsButton = findViewById(R.id.a24);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path-hiding item makes sense only for pattern lock, so it is shown for type
                // 101 and hidden for 102.
                switch (AppLockProvider.getLockType()) {
                case 101:
                    settingsPopup.relockItem.setVisibility(View.VISIBLE);
                    break;
                case 102:
                    settingsPopup.relockItem.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
                // Drops the popup below the anchor, shifted left by the R.dimen.m size.
                settingsPopup.popupWindow.showAsDropDown(settingsPopup.anchorView,
                        -getResources().getDimensionPixelSize(R.dimen.m), 0);
                d.a("AppLock_PageUnlock_OnOthers_Settings_Viewed");
            }
        });

        presentationPanel = (PresentationPanelArea) findViewById(R.id.a2f);
        presentationPanel.setFocusable(false);
        // Ties the title panel's opacity to the pager. While scrolling away from page 0, the alpha
        // follows the offset; for example, offset 0.5 gives alpha 0.5. Any other page keeps it
        // fully opaque.
        presentationPanel.init(a_2.a(), new PresentationPanelArea.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    panelContainer.setAlpha(0f);
                } else {
                    panelContainer.setAlpha(1f);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset) {
                if (position == 0) {
                    panelContainer.setAlpha(offset);
                } else {
                    panelContainer.setAlpha(1f);
                }
            }
        });

        infoContainer = findViewById(R.id.a27);
        infoIcon = (AppCompatImageView) findViewById(R.id.a28);
        infoTitle = (TextView) findViewById(R.id.a29);
        infoSubtitle = (TextView) findViewById(R.id.a2_);
        infoHint = (TextView) findViewById(R.id.a2a);
        infoImage = (AppCompatImageView) findViewById(R.id.a2b);

        timeText = (TextView) findViewById(R.id.a2c);
        dateText = (TextView) findViewById(R.id.a2d);
        hintText = (TextView) findViewById(R.id.a2e);
        subtitleText = (TextView) findViewById(R.id.a2g);

        giftView = (LottieGiftView) findViewById(R.id.a26);
        giftView.setLottiePath("lottie/gift_lottie_lucky_draw_for_app_lock.json");
        // While a lucky draw runs, the gift view is set non-clickable, which also makes the replay
        // loop skip the animation. It becomes clickable again when the draw ends.
        giftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyDrawDialog luckyDrawDialog = new LuckyDrawDialog(getContext());
                luckyDrawDialog.setLuckyDrawStateListener(new LuckyDrawDialog.LuckyDrawStateListener() {
                    @Override
                    public void onDrawStart() {
                        giftView.setClickable(false);
                    }

                    @Override
                    public void onDrawEnd() {
                        giftView.setClickable(true);
                    }
                });
                luckyDrawDialog.show("AppLock_Title");
                d.a("AppLock_PageUnlock_LuckyDraw_Clicked");
            }
        });
    }

    /**
     * With a listener set, handleUnlock no longer hides the window.
     */
    public void setOnUnlockSuccessListener(UnlockListener listener) {
        unlockListener = listener;
    }

    /**
     * Receives the package that was unlocked; implementations are responsible for hiding the
     * window.
     */
    public interface UnlockListener {
        void onUnlock(String packageName);
    }

}
