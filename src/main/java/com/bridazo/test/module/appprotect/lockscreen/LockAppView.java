/*
 * Fills the lock page body (title, icon, pattern or PIN input, a paged panel area and a side
 * panel) and turns input into unlock callbacks. A layout listener compares the configuration
 * orientation with the last one seen and rewrites the percent sizes of panelArea and sidePanel.
 * onFinishInflate looks up the child views, wires the overflow menu, and makes the panel pager
 * fade contentGroup. The nested pattern and PIN listeners check input against AppLockManager and
 * call notifyUnlocked after 200 ms on a match; a mismatch shakes the content and counts toward the
 * intruder snapshot. The fingerprint reader and the menu actions also report back through
 * unlockListener.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilin.privacy.FingerprintLockManager;
import com.bridazo.test.module.appprotect.fingerprint.FingerprintLockSelfView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.view.RobotoMediumTextView;
import com.ralrilin.privacy.AccessibilityChecker;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppLockManager;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.AppLockPlacement;
import com.ralrilin.privacy.AppLockSettingsActivity;
import com.ralrilin.privacy.AppLockUnlockActivity;
import com.ralrilin.privacy.AuthCancelState;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.FingerprintHelper;
import com.ralrilin.privacy.GoogleAccountHelper;
import com.ralrilin.privacy.NativeAdWrapper;
import android.support.percent.PercentLayoutHelper;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ResetByQuestionActivity;
import com.ralrilin.privacy.ResetWithGoogleActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 锁屏页的内容显示区域，标题、图标、密码输入方式等
 */
public class LockAppView extends RelativeLayout {
    /**
     * Negative until the first layout records the orientation. After that it holds the last
     * Configuration orientation handled, so a layout pass resizes the panels only when this value
     * differs; setUnlockFlurry also reads it.
     */
    private int orientationCode = -1;
    public AtomicBoolean busy;

    /**
     * When true, the next switch to portrait runs handlePendingUnlock and then clears this flag.
     */
    private boolean pendingRefresh;
    /**
     * Forgotten-password verify type; the menu rereads it each time it opens, so it follows the
     * current setting.
     */
    private int mode;

    public LockAppView(Context context) {
        super(context);
        setupLayoutListener();
    }

    public LockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayoutListener();
    }

    public LockAppView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayoutListener();
    }

    private int orientation;

    /**
     * Every constructor calls this. setLayoutParams inside the listener asks for another layout;
     * on that pass the stored code already matches, so it does not resize again.
     */
    private void setupLayoutListener() {
        busy = new AtomicBoolean();
        mode = AppLockManager.getForgetPasswordVerifyType();
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (orientationCode < 0) {
                    orientation = getResources().getConfiguration().orientation;
                    orientationCode = orientation;
                    new StringBuilder("LockAppView() FirstInit initOrientationCode = ").
                            append(orientation);
                    // the layout is portrait by default, only landscape needs adjusting on first layout
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // panelArea and sidePanel are assigned in onFinishInflate, which runs
                        // before the first layout, so they are set here. The first landscape
                        // layout uses the same sizes as a later rotation to landscape.
                        applyLandscapeLayout();
                    }

                } else {
                    // Later passes act only on a change, e.g. from 1 (portrait) to 2 (landscape).
                    // A value that matches neither case just updates the stored code and leaves
                    // the sizes as they are.
                    int currentCode = getResources().getConfiguration().orientation;
                    if (orientationCode != currentCode) {
                        orientationCode = currentCode;
                        new StringBuilder("handleOrientationChanged() orientationCode = ")
                                .append(orientationCode);
                        switch (orientationCode) {
                            case Configuration.ORIENTATION_LANDSCAPE:
                                applyLandscapeLayout();
                                break;
                            // The portrait branch resets topMarginPercent on sidePanel, so the
                            // 0.06 set in landscape is cleared after rotating back.
                            case Configuration.ORIENTATION_PORTRAIT:
                                // Portrait gives panelArea full width at 48.8% height. sidePanel
                                // gets full width at 56% height with its landscape left margin of
                                // 0.5 set back to 0.
                                PercentRelativeLayout.LayoutParams contentItem = (PercentRelativeLayout.LayoutParams) panelArea.getLayoutParams();
                                PercentLayoutHelper.PercentLayoutInfo info = contentItem.getPercentLayoutInfo();
                                info.widthPercent = 1.0f;
                                info.heightPercent = 0.488f;
                                info.topMarginPercent = 0f;
                                panelArea.setLayoutParams(contentItem);
                                contentItem = (PercentRelativeLayout.LayoutParams) sidePanel.getLayoutParams();
                                info = contentItem.getPercentLayoutInfo();
                                info.widthPercent = 1.0f;
                                info.heightPercent = 0.56f;
                                info.leftMarginPercent = 0;
                                info.topMarginPercent = 0f;
                                sidePanel.setLayoutParams(contentItem);

                                // Runs only after the portrait sizes are set, so pending content
                                // is added to the panel at its portrait size.
                                if (pendingRefresh) {
                                    handlePendingUnlock();
                                    pendingRefresh = false;
                                }
                                break;
                        }


                    }
                }
            }
        });
    }

    /** The casts require panelArea and sidePanel to sit inside a PercentRelativeLayout. */
    private void applyLandscapeLayout() {
        PercentRelativeLayout.LayoutParams contentItem = (PercentRelativeLayout.LayoutParams) panelArea.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = contentItem.getPercentLayoutInfo();
        // Large screens give panelArea 57% width at full height. Otherwise it is 52% wide and
        // 77.74% high with a 11.13% top margin; since 0.1113 + 0.7774 + 0.1113 = 1.0, the panel
        // sits centred vertically.
        if (AppLockPlacement.isLargeScreen()) {
            info.widthPercent = 0.57f;
            info.heightPercent = 1.0f;
            info.topMarginPercent = 0.0f;
        } else {
            info.widthPercent = 0.52f;
            info.heightPercent = 0.7774f;
            info.topMarginPercent = 0.1113f;
        }
        panelArea.setLayoutParams(contentItem);
        contentItem = (PercentRelativeLayout.LayoutParams) sidePanel.getLayoutParams();
        info = contentItem.getPercentLayoutInfo();
        // sidePanel fills the right half: a 0.5 left margin plus 0.5 width reaches exactly the
        // full width, below a 6% top margin.
        info.widthPercent = 0.5f;
        info.heightPercent = 1.0f;
        info.leftMarginPercent = 0.5f;
        info.topMarginPercent = 0.06f;
        sidePanel.setLayoutParams(contentItem);
    }

    private View sidePanel;
    private View footer;
    public SnapSurfaceView snapSurface;
    public ViewGroup contentGroup;
    public RobotoMediumTextView titleText;
    ViewGroup animatedGroup;
    public AppCompatImageView iconView;
    public View container;
    /**
     * Package whose lock page is showing. It is passed to the unlock listener, to the snapshot
     * surface and to removeLockedPackage.
     */
    public String intrudePackageName;
    public PINIndicatorView pinIndicator;
    public PINKeyboardView pinKeyboard;
    public AppCompatImageView menuButton;
    public MoreMenu moreMenu;
    private View popupAnchor;
    public PresentationPanelArea panelArea;
    public boolean flagT, flagU;

    /**
     * Counted only while intruder snap is enabled. The snapshot shows only when the count equals
     * the threshold exactly, so with a threshold of 3 the third wrong try shows it and the fourth
     * and later ones do not.
     */
    public int intrudeCount;
    /**
     * Bound to the looper of the thread that constructs the view; it carries the 200 ms delayed
     * unlock runnables.
     */
    Handler handler = new Handler();
    public LockPatternView patternView;
    /**
     * Loaded by the first wrong pattern or PIN and then shared by both listeners. Whichever
     * listener loads it sets an end callback that clears the PIN indicator.
     */
    Animation slideAnimation;
    public UnlockListener unlockListener;

    /**
     * Host callbacks. runAfterUnlock receives the menu's settings and do-not-lock actions,
     * onPackageUnlocked is the success path from pattern, PIN and fingerprint, and onUnlockSuccess
     * follows the do-not-lock action.
     */
    public interface UnlockListener {
        public void runAfterUnlock(Runnable runnable);

        public void onPackageLocked(String intrudePackageName);

        public void onPackageUnlocked(String intrudePackageName);

        public void onUnlockSuccess();
    }

    /**
     * Requires unlockListener to be set. The settings item calls this without checking; the
     * do-not-lock item checks first.
     */
    private void runAfterUnlock(Runnable r) {
        unlockListener.runAfterUnlock(r);
    }

    public void setOnUnlockSuccessListener(UnlockListener listener) {
        unlockListener = listener;
    }

    public int lastState;
    public String lastPackage;
    public int lastCount;

    /**
     * Keeps the content taken by handlePendingUnlock while a type 2 view is on the panel. For any
     * other type it is cleared right after its click.
     */
    public AppLockPlacement.ContentHolder pendingRequest;

    /**
     * Logs one password-result event. orientationCode 2 is Configuration.ORIENTATION_LANDSCAPE;
     * any other value, including -1 before the first layout, is reported as Portrait.
     */
    final void setUnlockFlurry(boolean unlocked) {
        if (unlocked) {
            EventTracker.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword",
                    new String[]{"InputResult", "Right", "Status", orientationCode == 2 ? "Landscape" : "Portrait"});
        } else {
            EventTracker.logEventWithParams("AppLock_PageUnlockOnOtherApp_InputPassword",
                    new String[]{"InputResult", "Wrong", "Status", orientationCode == 2 ? "Landscape" : "Portrait"});
        }
    }


    /**
     * Overflow popup for the menu button. The last constructor argument makes it focusable.
     * Setting a background drawable lets outside touches dismiss it on older Android versions.
     */
    public final class MoreMenu {
        public PopupWindow popup;
        View anchor;

        /**
         * The anchor is stored for showAsDropDown; it is null if the menu is built before
         * onFinishInflate.
         */
        MoreMenu(Context context, View anchor) {
            this.anchor = anchor;
            final View menuLayout = View.inflate(context, R.layout.ln, null);
            popup = new PopupWindow(menuLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /** The fingerprint reader of the float lock: FingerprintActivity starts it, taking the lock page down stops it. */
    public FingerprintReader fingerprintHelper;
    /** Shows the one-time hint to relock only after the screen goes off. */
    public final LockTipController lockTipController = new LockTipController();

    /**
     * Leaves fingerprintHelper null when FingerprintHelper reports fingerprint unavailable, so
     * callers must null-check before start.
     */
    public final void createFingerprintHelper() {
        if (FingerprintHelper.isFingerprintAvailable()) {
            fingerprintHelper = new FingerprintReader();
        }
    }

    /** A recognised finger unlocks the app like the right password. */
    public final class FingerprintReader implements FingerprintLockManager.FingerprintListener {
        /**
         * Cancels any authentication running for FingerprintLockSelfView, then registers this
         * reader as the manager's listener with a fresh AuthCancelState before calling
         * authenticate with the manager's callback.
         */
        public void start() {
            FingerprintLockManager manager = FingerprintLockManager.getInstance();
            FingerprintLockSelfView.cancelAuthentication();
            manager.listener = this;
            manager.lockHelper = new AuthCancelState();
            manager.fingerprintManager.authenticate(null, manager.lockHelper, manager.authCallback);
        }

        /**
         * Uses the same cancel call that start makes before authenticating.
         */
        public void stop() {
            FingerprintLockSelfView.cancelAuthentication();
        }

        @Override
        public void onAuthSucceeded() {
            // Unlocks at once, without the 200 ms delay used for pattern and PIN.
            setUnlockFlurry(true);
            notifyUnlocked();
        }

        @Override
        public void onAuthFailed() {
            setUnlockFlurry(false);
        }
    }

    public final class LockTipController {
        /**
         * packageName is not used; every call shows the same long toast.
         */
        public void showTip(String packageName) {
            Toast.makeText(AppContext.getContext(), R.string.mi, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing before onFinishInflate has assigned panelArea.
     */
    public final void resetPanel() {
        if (panelArea != null) {
            panelArea.hideAd();
        }
    }

    public final void showPanelItem(NativeAdWrapper adItem) {
        if (panelArea != null) {
            panelArea.addNativeAd(adItem);
        }
    }

    /**
     * Pattern, PIN and fingerprint success all end here. Without a listener the success is
     * dropped.
     */
    public final void notifyUnlocked() {
        if (unlockListener != null) {
            unlockListener.onPackageUnlocked(intrudePackageName);
        }
    }

    /**
     * Rebuilds the popup with a newly inflated layout, replacing the one made in onFinishInflate.
     */
    public final void createMoreMenu() {
        moreMenu = new MoreMenu(AppContext.getContext(), popupAnchor);
    }

    /**
     * Takes the content AppLockPlacement currently reports as valid. Type 2 content is added to
     * the panel as a native ad and kept in pendingRequest; any other type is clicked at once and
     * dropped. With no content, pendingRequest keeps its old value.
     */
    public final void handlePendingUnlock() {
        AppLockPlacement.ContentHolder holder = AppLockPlacement.getInstance().getValidContent();
        if (holder != null) {
            pendingRequest = holder;
            switch (holder.type) {
                case 2: {
                    if (panelArea != null) {
                        panelArea.addNativeAd(holder.view);
                    }
                    break;
                }
                default: {
                    pendingRequest.performClick();
                    pendingRequest = null;
                    break;
                }
            }
        }
    }

    /**
     * Runs once the XML children exist, so every lookup and listener is set up here; each cast
     * assumes the layout declares that view type.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(R.id.dd);

        snapSurface = (SnapSurfaceView) findViewById(R.id.i_);
        // The snapshot surface hides itself after a capture, whether saving the photo succeeded or
        // failed.
        snapSurface.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
            @Override
            public void onPhotoSaved() {
                snapSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPhotoFailed() {
                snapSurface.setVisibility(View.INVISIBLE);
            }
        });
        sidePanel = findViewById(R.id.aoq);
        footer = findViewById(R.id.anx);
        contentGroup = (ViewGroup) findViewById(R.id.amt);
        titleText = (RobotoMediumTextView) findViewById(R.id.amu);
        animatedGroup = (ViewGroup) findViewById(R.id.an7);
        iconView = (AppCompatImageView) findViewById(R.id.d5);
        popupAnchor = findViewById(R.id.abo);
        moreMenu = new MoreMenu(AppContext.getContext(), popupAnchor);
        menuButton = (AppCompatImageView) findViewById(R.id.abp);
        menuButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every open rereads the settings and rebinds each item's listener, so the menu
                // shows current values.
                final MoreMenu menu = moreMenu;
                final View forgetHintView = menu.popup.getContentView().findViewById(R.id.a78);
                mode = AppLockManager.getForgetPasswordVerifyType();
                // Verify type 1 always shows the forgot-password item, which opens the unlock
                // activity with the hint-dialog extra. Type 3 shows it only while accessibility is
                // enabled and password reset is on. Every other type hides it.
                switch (mode) {
                    case 1:
                        forgetHintView.setVisibility(View.VISIBLE);
                        forgetHintView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventTracker.logEventWithParams("AppLock_UnlockPage_ForgetPassword_Clicked", new String[]{"Entrance", "Out"});
                                AppContext.getContext().startActivity(new Intent(
                                        AppContext.getContext(),
                                        AppLockUnlockActivity.class)
                                        .putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true)
                                        .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                menu.popup.dismiss();
                            }
                        });
                        break;
                    case 3:
                        if (AccessibilityChecker.isEnabled() && AppLockManager.isPasswordResetEnabled()) {
                            forgetHintView.setVisibility(View.VISIBLE);
                            forgetHintView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EventTracker.logEventWithParams("AppLock_UnlockPage_ForgetPassword_Clicked", new String[]{"Entrance", "Out"});
                                    // The conditions are checked again at click time; if they no
                                    // longer hold, no activity starts but the popup still closes.
                                    // With no Google account the question reset opens, otherwise
                                    // the Google reset.
                                    if(AccessibilityChecker.isEnabled() && AppLockManager.isPasswordResetEnabled()){
                                        if(GoogleAccountHelper.getAccount() == null) {
                                            AppContext.getContext().startActivity(new Intent(AppContext.getContext(),
                                                    ResetByQuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        }  else {
                                            AppContext.getContext().startActivity(new Intent(AppContext.getContext(),
                                                    ResetWithGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                                        }

                                    }
                                    menu.popup.dismiss();
                                }
                            });
                        } else {
                            forgetHintView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        forgetHintView.setVisibility(GONE);
                        break;
                }

                final View pathHideView = menu.popup.getContentView().findViewById(R.id.a79);
                // The path-hide item appears only for the pattern lock type. Its label switches
                // between two strings according to the stored flag.
                if (AppLockManager.getLockType() == AppLockProvider.TYPE_PATTERN) {
                    final TextView pathHideText = (TextView) menu.popup.getContentView().findViewById(R.id.a7_);
                    if (AppLockManager.isPathHidden()) {
                        pathHideText.setText(AppContext.getContext().getString(R.string.c3));
                    } else {
                        pathHideText.setText(AppContext.getContext().getString(R.string.bc));
                    }
                    pathHideView.setVisibility(View.VISIBLE);
                    pathHideView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Changes the stored flag, the label and patternView together;
                            // patternView must already be assigned when this is clicked.
                            if (AppLockManager.isPathHidden()) {
                                AppLockManager.setPathHidden(false);
                                pathHideText.setText(AppContext.getContext().getString(R.string.bc));
                                patternView.setPathHide(false);
                            } else {
                                AppLockManager.setPathHidden(true);
                                pathHideText.setText(AppContext.getContext().getString(R.string.c3));
                                patternView.setPathHide(true);
                            }
                            menu.popup.dismiss();
                        }
                    });
                } else {
                    pathHideView.setVisibility(View.GONE);
                }

                final View unLockView = menu.popup.getContentView().findViewById(R.id.a7a);
                unLockView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The settings screen is not started here but handed to the host through
                        // runAfterUnlock.
                        runAfterUnlock(new Runnable() {
                            @Override
                            public void run() {
                                AppContext.getContext().startActivity(new Intent(AppContext.getContext(),
                                        AppLockSettingsActivity.class)
                                        .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                        menu.popup.dismiss();
                        EventTracker.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
                    }
                });

                final View doNotLockView = menu.popup.getContentView().findViewById(R.id.a76);
                doNotLockView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Without a listener the item only closes the popup and logs the event.
                        if (null != unlockListener) {
                            runAfterUnlock(new Runnable() {

                                @Override
                                public void run() {
                                    // Removes this package from the locked set, reports success to
                                    // the host, then confirms with a short toast.
                                    AppLockManager.removeLockedPackage(intrudePackageName);
                                    if (unlockListener != null) {
                                        unlockListener.onUnlockSuccess();
                                    }
                                    Toast.makeText(AppContext.getContext(), R.string.b3, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        menu.popup.dismiss();
                        EventTracker.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
                    }
                });
                // Drops the popup below the anchor, shifted left by a dimension resource.
                menu.popup.showAsDropDown(menu.anchor, -getResources().getDimensionPixelSize(R.dimen.kz), 0);
            }
        });

        panelArea = (PresentationPanelArea) findViewById(R.id.a13);
        panelArea.setFocusable(false);
        // Page 0 of the pager fades contentGroup. Selecting page 0 gives alpha 0 and any other
        // page gives 1. While scrolling from page 0 the alpha follows the offset, e.g. halfway to
        // page 1 it is 0.5.
        panelArea.init(AppContext.getContext(), new PresentationPanelArea.OnPageScrollListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    contentGroup.setAlpha(0);
                } else {
                    contentGroup.setAlpha(1);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset) {
                if (position == 0) {
                    contentGroup.setAlpha(positionOffset);
                    return;
                }
                contentGroup.setAlpha(1);
            }
        });
    }

    /**
     * Static, with an explicit reference to the view. It compares the drawn pattern string with
     * AppLockManager.getTruePassword.
     */
    public static final class PatternCompleteListener implements LockPatternView.OnPatternCompleteListener {
        final LockAppView view;

        public PatternCompleteListener(LockAppView view) {
            this.view = view;
        }

        @Override
        public final void onPatternComplete(int length, String input) {
            // On a match the view shows display mode 2, the event logs Right, and notifyUnlocked
            // runs 200 ms later, so mode 2 stays on screen until then.
            if (input.equals(AppLockManager.getTruePassword())) {
                view.patternView.setDisplayMode(2);
                view.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.notifyUnlocked();
                    }
                }, 200L);
                view.setUnlockFlurry(true);
            } else {
                // On a mismatch: display mode 3, the shake animation, a step toward the snapshot,
                // and a Wrong event.
                view.patternView.setDisplayMode(3);
                if (view.slideAnimation == null) {
                    view.slideAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.a3);
                    view.slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(view.pinIndicator != null){
                                view.pinIndicator.clear();
                            }
                        }
                    });
                }
                // With the panel pager on item 0 the panel plays the shake. Otherwise contentGroup
                // and animatedGroup both play the same Animation instance.
                if (view.panelArea.getAdsPagerCurrentItem() == 0) {
                    view.panelArea.playAnimation(view.slideAnimation);
                } else {
                    view.contentGroup.startAnimation(view.slideAnimation);
                    view.animatedGroup.startAnimation(view.slideAnimation);
                }
                // after the configured number of wrong attempts, take a photo of the intruder
                if (AppLockManager.isIntruderSnapEnabled()) {
                    view.intrudeCount++;
                    if (view.intrudeCount == AppLockManager.getIntruderSnapThreshold()) {
                        view.snapSurface.setIntrudePackageName(view.intrudePackageName);
                        view.snapSurface.setVisibility(View.VISIBLE);
                    }
                }
                view.setUnlockFlurry(false);
            }
        }
    }

    public static final class PinKeyListener implements PINKeyboardView.OnDigitListener {
        final LockAppView view;


        public PinKeyListener(LockAppView view) {
            this.view = view;
        }

        @Override
        public final void onDigit(int count) {
            // a negative value means a digit was deleted
            if (count >= 0)
                view.pinIndicator.addDigit(count);
            else
                view.pinIndicator.removeDigit();

        }
    }

    /**
     * Handles PIN input like PatternCompleteListener, checking it against
     * AppLockManager.getPinPassword. It uses indicator states 2 and 3 and clears the indicator
     * after the delayed unlock.
     */
    public static final class PinFinishedListener implements PINIndicatorView.OnPinCompleteListener {

        final LockAppView view;

        public PinFinishedListener(LockAppView view) {
            this.view = view;
        }

        @Override
        public final void onPinComplete(String input) {
            if (input.equals(AppLockManager.getPinPassword())) {
                view.pinIndicator.setState(2);
                view.handler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        view.notifyUnlocked();
                        // Cleared after notifying, so a later showing of the page starts with an
                        // empty indicator.
                        view.pinIndicator.clear();
                    }
                }, 200L);
                view.setUnlockFlurry(true);
            } else {
                // A wrong PIN is not cleared here; the shared animation's end callback clears it
                // once the shake finishes.
                view.pinIndicator.setState(3);
                if (view.slideAnimation == null) {
                    view.slideAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.a3);
                    view.slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(view.pinIndicator != null){
                                view.pinIndicator.clear();
                            }
                        }
                    });
                }
                if (view.panelArea.getAdsPagerCurrentItem() == 0) {
                    view.panelArea.playAnimation(view.slideAnimation);
                } else {
                    view.contentGroup.startAnimation(view.slideAnimation);
                    view.animatedGroup.startAnimation(view.slideAnimation);
                }
                // after the configured number of wrong attempts, take a photo of the intruder
                if (AppLockManager.isIntruderSnapEnabled()) {
                    view.intrudeCount++;
                    // Same exact-equality rule as for the pattern: only the attempt whose count
                    // equals the threshold shows the snapshot surface.
                    if (view.intrudeCount == AppLockManager.getIntruderSnapThreshold()) {
                        view.snapSurface.setIntrudePackageName(view.intrudePackageName);
                        view.snapSurface.setVisibility(View.VISIBLE);
                    }
                }
                view.setUnlockFlurry(false);
            }
        }
    }
}
