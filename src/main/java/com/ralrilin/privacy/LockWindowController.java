/*
 * Manages the app lock overlays added through the WindowManager: a reusable lock page, the
 * disguise cover, an identify view and two dialogs drawn above the lock page. showLockPage takes
 * the lock type from AppLockManager2. A disguise lock adds the cover first, and sliding it away
 * calls showLockPage again, which then adds the PIN or pattern page. Unlock and lock events from
 * the lock page open the confirm, alert or identify overlays and finally report to the
 * UnlockListener. Each overlay carries a flag (busy, attached or shown) that its remove method
 * checks first, so removeAllViews can be called while some overlays are absent.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.AccessibilityUtils;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;
import com.bridazo.test.module.appprotect.recommendrule.RecommendRuleManager;
import net.vallara.ads.base.NormalAd;
import com.bridazo.test.module.appprotect.lockscreen.LockPageAboveDialogView;
import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.module.appprotect.settings.IdentifyView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public final class LockWindowController {
    /**
     * Receives the final results: onUnlock when a package is unlocked, and onShowAlert after the
     * alert dialog's identify check succeeds.
     */
    interface UnlockListener {
        void onUnlock(String packageName);
        void onShowAlert(String packageName);
    }

    WindowManager windowManager;
    UnlockListener listener;

    public LockAppView lockView;
    /**
     * Built once in the constructor and reused for every add of lockView.
     */
    private WindowManager.LayoutParams lockParams;

    public DisguiseAppView disguiseView;
    /**
     * Rebuilt by createDisguiseView each time the cover is recreated.
     */
    private WindowManager.LayoutParams disguiseParams;

    /**
     * Both dialogs share dialogParams; each field is nulled after its view is removed, so the next
     * show inflates a fresh dialog.
     */
    public LockPageAboveDialogView confirmView;
    public LockPageAboveDialogView alertView;
    /**
     * Created lazily by whichever dialog is shown first, then reused by both.
     */
    WindowManager.LayoutParams dialogParams;

    /**
     * Replaced on every identify request; removeIdentifyView nulls it after a successful removal.
     */
    public IdentifyView identifyView;

	/**
	 * Watches the language preference and rewrites the texts of views that already exist: the lock
	 * page menu, and the disguise cover's title and action.
	 */
	public ContentObserver languageObserver = new ContentObserver(new Handler(
            Looper.getMainLooper())) {

        @Override
        public void onChange(boolean selfChange) {
            if (LockWindowController.this.lockView != null){
                LockWindowController.this.lockView.createMoreMenu();
            }
            if (LockWindowController.this.disguiseView != null) {
                DisguiseAppView disguiseAppView = LockWindowController.this.disguiseView;
                disguiseAppView.titleView.setText(AppContext.getContext().getResources().getString(R.string.k3, disguiseAppView.appLabel));
                disguiseAppView.actionView.setText(disguiseAppView.getResources().getString(R.string.vy));
            }
        }
    };
	
    /**
     * The lock page is inflated once here and wired to its unlock callbacks; the constructor also
     * registers languageObserver on the language preference.
     */
    public LockWindowController(UnlockListener listener) {
        //create window manager
        this.listener = listener;
        this.windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);

        this.lockParams = new WindowManager.LayoutParams();
        // Overlays need TYPE_APPLICATION_OVERLAY from Android O; earlier versions use TYPE_PHONE.
        this.lockParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        this.lockParams.format = PixelFormat.RGBA_8888;
        this.lockParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        // FLAG_NOT_FOCUSABLE keeps the lock page from taking key input focus; the translucent
        // status and navigation flags are only added on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.lockParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            this.lockParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // The lock page covers the whole screen.
        this.lockParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.lockParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.lockParams.gravity = Gravity.TOP;

        // showLockPage and removeLockView reuse this one view, toggling its busy flag rather than
        // inflating a new page each time.
        this.lockView = (LockAppView) View.inflate(AppContext.getContext(), R.layout.ik, null);
        this.lockView.setOnUnlockSuccessListener(new LockAppView.UnlockListener() {
            @Override
            public void onUnlockSuccess() {
                // A plain unlock success only removes every overlay; reporting to the listener
                // happens in onPackageUnlocked.
                LockWindowController.this.removeAllViews();
            }

            // Opens the identify overlay above the lock page and runs the given Runnable only
            // after identify succeeds, through IdentifyListener.
            @Override
            public void runAfterUnlock(final Runnable runnable) {
                // Only one identify view is tracked, so an attached one is removed before the
                // field is replaced.
                if (LockWindowController.this.identifyView != null
                        && LockWindowController.this.identifyView.attached.get()) {
                    LockWindowController.this.removeIdentifyView();
                }

                LockWindowController.this.identifyView = (IdentifyView) View.inflate(AppContext.getContext(), R.layout.ic, null);

                LockWindowController.this.identifyView.setOnIdentitySuccessListener(new IdentifyListener(LockWindowController.this, runnable));

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                // Same layout as the lock page but without FLAG_NOT_FOCUSABLE, so the identify
                // view can take input focus.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                } else {
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                }
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.TOP;

                // On failure attached is not set, so removeIdentifyView skips this view.
                try {
                    LockWindowController.this.windowManager.addView(LockWindowController.this.identifyView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                IdentifyView identifyView = LockWindowController.this.identifyView;
                identifyView.attached.set(true);
                identifyView.show();
            }

            // With an alert pending and lock mode 1, the unlock waits on a confirm dialog whose OK
            // button reports it; otherwise the unlock is reported and all overlays are removed at
            // once. The pending alert is cleared in both cases, so the dialog appears once per
            // pending alert.
            @Override
            public void onPackageUnlocked(final String packageName) {
                if (AppLockManager.isAlertPending()) {
                    AppLockManager.clearAlertPending();
                    if (AppLockManager.getLockMode() == 1) {
                        // A shown confirm dialog is removed before the field is replaced, so no
                        // dialog stays on screen without being tracked.
                        if (LockWindowController.this.confirmView != null
                                && LockWindowController.this.confirmView.shown.get()) {
                            LockWindowController.this.removeConfirmView();
                        }

                        LockWindowController.this.confirmView = (LockPageAboveDialogView) View.inflate(AppContext.getContext(), R.layout.hf, null);
                        LockWindowController.this.confirmView.bindContent(
                                AppContext.getContext().getString(R.string.jx),
                                AppContext.getContext().getString(R.string.jw),
                                AppContext.getContext().getString(android.R.string.ok),
                                null,
                                new PasswordDialogListener(LockWindowController.this, packageName));

                        // Dialogs wrap their content and dim whatever is behind them by half.
                        if (LockWindowController.this.dialogParams == null) {
                            LockWindowController.this.dialogParams = new WindowManager.LayoutParams();
                            // Dialogs use TYPE_SYSTEM_ALERT before Android O, unlike the
                            // full-screen overlays, which use TYPE_PHONE.
                            LockWindowController.this.dialogParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                            LockWindowController.this.dialogParams.format = PixelFormat.RGBA_8888;
                            LockWindowController.this.dialogParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                            LockWindowController.this.dialogParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                            LockWindowController.this.dialogParams.dimAmount = 0.5f;

                            LockWindowController.this.dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            LockWindowController.this.dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        }

                        // If adding fails, the method returns without reporting the unlock or
                        // removing the lock page.
                        try {
                            LockWindowController.this.windowManager.addView(LockWindowController.this.confirmView, LockWindowController.this.dialogParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        LockWindowController.this.confirmView.show();
                        return;
                    }
                }
                listener.onUnlock(packageName);
                LockWindowController.this.removeAllViews();
            }

            // Shows the alert dialog for a package that was just locked; its buttons are handled
            // by ConfirmDialogListener.
            @Override
            public void onPackageLocked(final String packageName) {
                // A shown alert is removed first, so the field never loses track of a view still
                // on screen.
                if (LockWindowController.this.alertView != null
                        && LockWindowController.this.alertView.shown.get()) {
                    LockWindowController.this.removeAlertView();
                }
                LockWindowController.this.alertView = (LockPageAboveDialogView) View.inflate(AppContext.getContext(), R.layout.hf, null);
                LockWindowController.this.alertView.bindContent(
                        null,
                        AppContext.getContext().getString(R.string.jv),
                        AppContext.getContext().getString(R.string.vy),
                        AppContext.getContext().getString(R.string.ev),
                        new ConfirmDialogListener(LockWindowController.this, packageName));
                // The same lazily built params as the confirm dialog, shared between the two.
                if (LockWindowController.this.dialogParams == null) {
                    LockWindowController.this.dialogParams = new WindowManager.LayoutParams();
                    LockWindowController.this.dialogParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    LockWindowController.this.dialogParams.format = PixelFormat.RGBA_8888;
                    LockWindowController.this.dialogParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                    LockWindowController.this.dialogParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                    LockWindowController.this.dialogParams.dimAmount = 0.5f;

                    LockWindowController.this.dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    LockWindowController.this.dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                // On failure the alert is not shown and the event is not logged.
                try {
                    LockWindowController.this.windowManager.addView(LockWindowController.this.alertView, LockWindowController.this.dialogParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                LockWindowController.this.alertView.show();
                EventTracker.logEvent("AppLock_Change_Module_Alert_view");
            }
        });

        //Language changing Observer.
        PreferenceStore.registerObserver(this.languageObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    
    /**
     * Removes the lock page, disguise cover, identify view and both dialogs; each step skips an
     * overlay that is not present.
     */
    public void removeAllViews() {
        this.removeLockView();
        this.removeDisguiseView();
        this.removeIdentifyView();
        this.removeConfirmView();
        this.removeAlertView();
    }
	
	/**
	 * Takes the lock type once per call: a disguise lock yields the cover now, and once the slide
	 * succeeds the next call yields the lock page.
	 */
	void showLockPage() {
        switch (AppLockManager2.getInstance().takeLockType()) {
            case AppLockManager2.TYPE_SHOW_DISGUISE_VIEW:
                String appName = AppLockManager2.getInstance().appLabel;
                //add disguise view
                if (this.disguiseView == null) {
                    this.createDisguiseView();
                }
                // An attached cover is removed before being added again, since adding a view
                // already in the WindowManager throws.
                if (this.disguiseView.attached.get()) {
                    this.removeDisguiseView();
                }
                // On failure the cover is not shown and the viewed event is not logged.
                try {
                    this.windowManager.addView(this.disguiseView, this.disguiseParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                this.disguiseView.show(appName);
                EventTracker.logEvent("DisguiseLock_PageCoverOnOtherApps_Viewed");
                break;

            case AppLockManager2.TYPE_LOCK_VIEW:
                // busy marks lockView as added, so a call while the page is already shown leaves
                // it untouched.
                if (!this.lockView.busy.get()) {
                    try {
                        this.windowManager.addView(this.lockView, this.lockParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // busy is set only after addView succeeded, so after a failed add the next
                    // call tries again.
                    LockAppView lockAppView = this.lockView;
                    lockAppView.busy.set(true);
                    // Resets the per-show state: the intrude counter, the password type that picks
                    // pattern or PIN, and the label, package and background color taken from
                    // AppLockManager2.
                    lockAppView.intrudeCount = 0;
                    lockAppView.lastState = AppLockManager.getPasswordType();
                    lockAppView.lastPackage = AppLockManager2.getInstance().appLabel;
                    lockAppView.intrudePackageName = AppLockManager2.getInstance().packageName;
                    lockAppView.lastCount = AppLockManager2.getInstance().lockFlag;
                    lockAppView.titleText.setText(lockAppView.lastPackage);
                    // the lock type is taken a second time here
                    switch (AppLockManager2.getInstance().takeLockType()) {
                        // The outer switch reaches this branch only when shouldDisguise was false,
                        // so this call normally returns TYPE_LOCK_VIEW too; the default case would
                        // skip all the view setup below.
                        case AppLockManager2.TYPE_LOCK_VIEW:
                            // A ViewStub removes itself when inflated, so later lookups return
                            // null; flagU records that the pattern and PIN views are already bound
                            // to their listeners.
                            if (!lockAppView.flagU) {
                                ViewStub stub = (ViewStub) lockAppView.findViewById(R.id.apa);
                                if (stub != null) {
                                    stub.inflate();
                                    lockAppView.patternView = (LockPatternView) lockAppView.findViewById(R.id.u7);
                                    lockAppView.pinIndicator = (PINIndicatorView) lockAppView.findViewById(R.id.a6v);
                                    lockAppView.pinKeyboard = (PINKeyboardView) lockAppView.findViewById(R.id.a6y);
                                    lockAppView.patternView.setLineColor(Color.argb(179, 255, 255, 255));
                                    lockAppView.patternView.setGestureFinishListener(new LockAppView.PatternCompleteListener(lockAppView));
                                    lockAppView.pinKeyboard.setOnKeyboardClickListener(new LockAppView.PinKeyListener(lockAppView));
                                    lockAppView.pinIndicator.setOnPINFinishedListener(new LockAppView.PinFinishedListener(lockAppView));
                                }
                                lockAppView.flagU = true;
                            }
                            // 101 shows the pattern view, and 102 shows the PIN keyboard with a
                            // cleared indicator; any other value leaves the visibilities from the
                            // last show.
                            switch (lockAppView.lastState) {
                                case 101:
                                    lockAppView.patternView.setVisibility(View.VISIBLE);
                                    lockAppView.patternView.setPathHide(AppLockManager.isPatternPathHidden());
                                    lockAppView.pinKeyboard.setVisibility(View.GONE);
                                    lockAppView.pinIndicator.setVisibility(View.GONE);
                                    break;
                                case 102:
                                    lockAppView.patternView.setVisibility(View.GONE);
                                    lockAppView.pinKeyboard.setVisibility(View.VISIBLE);
                                    lockAppView.pinIndicator.setVisibility(View.VISIBLE);
                                    lockAppView.pinIndicator.clear();
                                    break;
                                default:
                                    break;
                            }
                            // lastCount holds lockFlag, the color from getAppLockColor.
                            lockAppView.container.setBackgroundColor(lockAppView.lastCount);
                            lockAppView.iconView.setImageDrawable(VectorDrawableCompat.create(lockAppView.getResources(), R.drawable.fh, null));
                            lockAppView.menuButton.setImageDrawable(VectorDrawableCompat.create(lockAppView.getResources(), R.drawable.xi, null));
                            lockAppView.titleText.setTextColor(lockAppView.getResources().getColor(R.color.lw));
                            lockAppView.panelArea.setAppNameColor(lockAppView.getResources().getColor(R.color.lw));
                            lockAppView.panelArea.setAppInfo(AppIconLoader.getAppIcon(lockAppView.intrudePackageName), lockAppView.lastPackage);
                            // The content group is hidden while the ad pager is on its first page
                            // and fully shown otherwise.
                            if (lockAppView.panelArea.getAdsPagerCurrentItem() == 0) {
                                lockAppView.contentGroup.setAlpha(0.0f);
                            } else {
                                lockAppView.contentGroup.setAlpha(1.0f);
                            }
                            // The tip shows only when the pending flag was set, and reading it
                            // clears the flag, so one setting gives one tip.
                            if (AppLockManager2.getInstance().consumePendingFlag()) {
                                String pendingPackageName = lockAppView.intrudePackageName;
                                lockAppView.lockTipController.showTip(pendingPackageName);
                            }
                            // Sensitive apps get no ad; this break leaves only the inner switch,
                            // so the menu, show count and events below still run.
                            if (RecommendRuleManager.getInstance().isSensitiveApp(lockAppView.intrudePackageName)) {
                                if (lockAppView.panelArea != null) {
                                    lockAppView.panelArea.hideAd();
                                }
                                EventTracker.logEvent("AppLockViewDontDisplayAd", new String[]{"Reason", "SensitiveApp"});
                                break;
                            }
                            // Ad choice order: a ready presentation first, then a normal ad, then
                            // the empty state when the panel has no content; without hasAd the
                            // empty state is shown directly. flagT is set for the normal ad and
                            // the empty state, which stops refreshAd from replacing them; the
                            // presentation path leaves it false.
                            AdStatusHelper.refresh();
                            if (RecommendRuleManager.getInstance().hasAd) {
                                AdStatusHelper.refresh();
                                if (AdStatusHelper.isReady()) {
                                    lockAppView.panelArea.showPresentation();
                                    break;
                                }
                                NormalAd normalAd = RecommendRuleManager.getInstance().getNormalAd();
                                new StringBuilder("LockAppView handlePresentationAreaShow() normalAd = ").append(normalAd);
                                if (normalAd != null) {
                                    lockAppView.panelArea.showAd(normalAd);
                                    lockAppView.flagT = true;
                                    break;
                                }
                                if (!lockAppView.panelArea.hasContent()) {
                                    lockAppView.panelArea.showEmptyState();
                                    lockAppView.flagT = true;
                                }
                                break;
                            }
                            lockAppView.panelArea.showEmptyState();
                            lockAppView.flagT = true;
                            EventTracker.logEvent("AppLockViewDontDisplayAd", new String[]{"Reason", "IAPOrPromoteOrNoInternet"});
                            break;
                        default:
                            break;
                    }
                    // Runs on every lock page show, whichever ad branch was taken.
                    lockAppView.createMoreMenu();
                    PreferenceStore workPrefs = PreferenceStore.getInstance(lockAppView.getContext(), "optimizer_app_lock_work");
                    // Counts lock page shows in the same preference file AppLockManager2 uses for
                    // its unlock count.
                    workPrefs.putInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", workPrefs.getInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", 0) + 1);
                    EventTracker.flush();
                    Analytics.onSessionStarted();
                    EventTracker.logEventWithParams("App_Started", true);
                    EventTracker.logEventWithParams("AppLock_PageUnlock_OnOtherApps_Viewed", true,
                            new String[]{"Format", "FloatWindow", "WithAccessibility", AccessibilityUtils.isServiceEnabled() ? "Yes" : "No",
                            "NetworkStatus", NetworkUtils.isNetworkAvailable(AppContext.getContext()) ? "Yes" : "No", "LockedCount", String.valueOf(AppLockManager.getLockedAppCount()),
                            "OSVersion", "" + Build.VERSION.SDK_INT});
                    EventTracker.logTopicEvent("topic-1513056454676-20", "applock_unlockpage_viewed");
                    EventTracker.logTopicEvent("topic-1508404329637", "applock_unlockpage_viewed");
                    EventTracker.logAppEvent("app_lock_unlock_viewed");
                }
                break;
            default:
                break;
        }
    }

    public void removeLockView() {
        // Only an added lock page is removed; if removal throws, busy stays true and the cleanup
        // below is skipped.
        if (this.lockView.busy.get()) {
            try {
                this.windowManager.removeViewImmediate(this.lockView);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            LockAppView lockAppView = this.lockView;
            // Clearing flagT lets refreshAd or the next show fill the ad slot again.
            lockAppView.busy.set(false);
            lockAppView.flagT = false;
            if (lockAppView.moreMenu != null) {
                lockAppView.moreMenu.popup.dismiss();
            }
            if (lockAppView.panelArea != null) {
                lockAppView.panelArea.destroy();
            }
            if (lockAppView.fingerprintHelper != null) {
                lockAppView.fingerprintHelper.stop();
            }
            // The analytics session ends only when the app itself is not in the foreground.
            if (!AppStatus.isAppForeground()) {
                Analytics.onSessionEnded();
            }
        }
    }

    /**
     * Fills the ad slot of a shown lock page with a late normal ad, at most once per show, because
     * flagT then blocks further fills until removeLockView clears it.
     */
    public void refreshAd() {
        LockAppView lockAppView = this.lockView;
        if (lockAppView.busy.get() && !lockAppView.flagT && !RecommendRuleManager.getInstance().isSensitiveApp(lockAppView.intrudePackageName)) {
            NormalAd normalAd = RecommendRuleManager.getInstance().getNormalAd();
            if (normalAd != null) {
                lockAppView.panelArea.showAd(normalAd);
                lockAppView.flagT = true;
            }
        }
    }

    /**
     * Replaces disguiseView with a freshly inflated one and rebuilds disguiseParams.
     */
    void createDisguiseView() {
        this.disguiseView = (DisguiseAppView) View.inflate(AppContext.getContext(), R.layout.hn, null);
        this.disguiseView.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
            @Override
            public void onSlideStart() {

            }

            @Override
            public void onSlideSuccess() {
                // The cover is removed first, and then showLockPage adds the lock page, since
                // takeLockType already cleared the disguise choice on the earlier call.
                LockWindowController.this.removeDisguiseView();
                LockWindowController.this.showLockPage();
                EventTracker.logEvent("DisguiseLock_PageCover_Unlock_Success");
            }

            @Override
            public void onSlideFail() {

            }
        });

        // The same full-screen, non-focusable overlay layout as the lock page.
        this.disguiseParams = new WindowManager.LayoutParams();
        this.disguiseParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        this.disguiseParams.format = PixelFormat.RGBA_8888;
        this.disguiseParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.disguiseParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            this.disguiseParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        this.disguiseParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.disguiseParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.disguiseParams.gravity = Gravity.TOP;
    }

    public void removeDisguiseView() {
        // A cover that is missing or not attached is left alone; a failed removal keeps attached
        // true.
        if (this.disguiseView != null && this.disguiseView.attached.get()) {
            try {
                this.windowManager.removeViewImmediate(this.disguiseView);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            this.disguiseView.attached.set(false);
        }
    }

    public void removeConfirmView() {
        // After removal the field is nulled, so the next pending-alert unlock inflates a new
        // confirm dialog.
        if (this.confirmView != null && this.confirmView.shown.get()) {
            try {
                this.windowManager.removeViewImmediate(this.confirmView);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            this.confirmView.hide();
            this.confirmView = null;
        }
    }

    public void removeAlertView() {
        // After removal the field is nulled, so the next locked package inflates a new alert
        // dialog.
        if (this.alertView != null && this.alertView.shown.get()) {
            try {
                this.windowManager.removeViewImmediate(this.alertView);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            this.alertView.hide();
            this.alertView = null;
        }
    }

    public void removeIdentifyView() {
        // Any removal failure leaves the view attached and the field set, so a later call can try
        // again.
        if (this.identifyView != null && this.identifyView.attached.get()) {
            try {
                windowManager.removeViewImmediate(this.identifyView);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            this.identifyView.attached.set(false);
            this.identifyView = null;
        }
    }
}
