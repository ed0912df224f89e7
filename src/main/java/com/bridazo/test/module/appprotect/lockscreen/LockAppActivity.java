/*
 * Shows the unlock screen over a locked app and checks a drawn pattern or typed PIN against the
 * stored one; on a match it unlocks the package through the shared LockProcessor and sends this
 * task to the background. onCreate wires the input views, the popup menu and the presentation
 * pager once. Each onStart copies the target package, label and theme color from LockProcessor,
 * redraws the lock view and menu, then shows either the disguise cover or the ad and
 * recommendation area. Menu actions that change lock settings, and the relock hint, go through an
 * IdentifyView overlay that runs a Runnable only after identity succeeds. onStop dismisses
 * dialogs, releases ads and hides overlays so the next onStart starts from a plain lock view.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.util.AccessibilityUtils;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.AppIconLoader;
import com.ralrilin.privacy.IntentUtils;
import com.ralrilin.privacy.NetworkUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.ToastUtils;
import com.bridazo.test.module.appprotect.AppLockManager;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.applockthemes.view.LockPatternThemeView;
import com.bridazo.test.module.appprotect.applockthemes.view.PINIndicatorThemeView;
import com.bridazo.test.module.appprotect.applockthemes.view.PINKeyboardThemeView;
import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.ralrilin.privacy.DisguiseLockGuideActivity;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.ralrilin.privacy.FingerprintHelper;
import com.bridazo.test.module.appprotect.fingerprint.FingerprintLockAppView;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity;
import com.bridazo.test.module.appprotect.recommendrule.RecommendRuleManager;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;
import com.ralrilin.privacy.AppLockSettingsActivity;
import com.bridazo.test.module.appprotect.settings.IdentifyView;
import com.ralrilin.privacy.PasswordSetupActivity;
import com.bridazo.test.module.appprotect.view.AppLockFullValueView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.R;

import net.vallara.ads.base.LoadedAd;
import net.vallara.ads.base.NormalAd;
import net.vallara.autopilot.AutopilotEvents;

/**
 * Only one instance is registered in LockProcessor.lockActivity at a time; onCreate sets it and
 * onDestroy clears it only if it still points here. Per-showing state such as packageName,
 * appLabel, backgroundColor and intruderCount is reloaded in onStart rather than onCreate, because
 * the same activity can be brought back for a different locked app.
 */
public class LockAppActivity extends BaseActivity {
    /**
     * Root content that onStop moves back to translationY 0 and alpha 1 whenever a full-value view
     * was shown.
     */
    private View contentView;
    /**
     * Inflated lazily on the first action that needs identity and then reused; every caller
     * replaces its success listener, so only the latest pending action runs.
     */
    IdentifyView identifyView;
    /**
     * Host for identifyView; its visibility is what onKeyDown checks to decide whether Back only
     * closes the identity overlay.
     */
    FrameLayout identifyContainer;
    /**
     * Loaded once on the first wrong entry; its end listener clears the PIN dots, so the digits
     * stay visible until the shake finishes.
     */
    Animation slideAnimation;
    /**
     * Its alpha follows the pager: transparent on page 0 and opaque on later pages, both here and
     * in updateLockView.
     */
    ViewGroup appNameContainer;
    private TextView appNameView;
    ViewGroup bottomContainer;
    private AppCompatImageView iconView;
    private AppCompatImageView adBannerView;
    private View backgroundView;
    /**
     * Read once in onCreate; it selects between the pattern and PIN views in updateLockView and
     * decides whether the hide-path menu item applies in updateMenuItems.
     */
    private int lockStyle;
    LockPatternView patternView;
    PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    /**
     * Theme color copied from LockProcessor in onStart; every closed overlay (identity, disguise)
     * restores the status bar to this color.
     */
    int backgroundColor;
    /**
     * True from onStart until onStop, finishWithoutAnimation or the first moveTaskToBack;
     * moveTaskToBack acts only while it is true, so a second call returns false without moving the
     * task.
     */
    public boolean isActive;
    boolean adShown;
    /**
     * Only together with LockProcessor.fingerprintEnabled does this switch the screen to the
     * fingerprint view and skip the shake animation.
     */
    boolean fingerprintMode;
    /**
     * Package of the app being unlocked, refreshed from LockProcessor in every onStart and used by
     * the unlock, disguise and remove-lock actions.
     */
    public String packageName;
    private String appLabel;
    /**
     * Wrong entries since the last onStart; grabIntruderIfNeeded compares it with the configured
     * trigger count.
     */
    int intruderCount;
    private int fingerprintRetryCount;
    /**
     * Recovery method for the forgot-password item: 1 leads to the Google account flow, 3 to
     * security questions, and other values hide the item. It is re-read each time the menu button
     * is pressed.
     */
    private int forgetPasswordType;
    private PopupMenu actionMenu;
    private MenuItem hidePathItem;
    private MenuItem disguiseItem;
    private MenuItem fingerprintItem;
    private FingerprintLockAppView fingerprintView;
    private FrameLayout animationContainer;
    private AppLockFullValueView fullValueView;
    /**
     * Released and set to null in onStop so an ad object does not outlive one showing.
     */
    private LoadedAd activeAd;
    private LockPatternThemeView patternThemeView;
    private PINIndicatorThemeView pinIndicatorThemeView;
    private PINKeyboardThemeView pinKeyboardThemeView;
    /**
     * Set by showRecommendAd for recommendation types 1 and 2 and released in onStop.
     */
    private RecommendRuleManager.RecommendRuleItem recommendItem;
    /**
     * Dialog asking to confirm the screen-off relock after a correct entry; onStop dismisses it.
     */
    Dialog relockDialog;
    /**
     * Dialog offering to switch the relock type, built in handlePresentationAreaShow; onStop
     * dismisses it.
     */
    Dialog relockHintDialog;
    /**
     * Created with the activity, so posted runnables such as the 200 ms unlock delay run on the
     * thread that created the activity.
     */
    Handler handler = new Handler();
    private View lockViewContainer;
    private FrameLayout disguiseContainer;
    private DisguiseAppView disguiseView;
    SnapSurfaceView snapSurface;
    private AppCompatImageView menuButton;
    PresentationPanelArea presentationArea;

    /**
     * The cover is inflated and attached once; later calls only update the label and show it
     * again. A successful slide hides it and only then runs handlePresentationAreaShow, so the
     * relock hint and ad choice wait until the cover is gone. onStart picks either this cover or
     * that method, not both.
     */
    private void showDisguiseCover(String appLabel) {
        if (disguiseView == null) {
            disguiseView = (DisguiseAppView) View.inflate(this, R.layout.applock_disguise_cover, null);
            disguiseView.setSlideSuccessfullyListener(new SlideBarView.OnSlideSuccessListener() {
                @Override
                public final void onSlideStart() {

                }

                @Override
                public final void onSlideSuccess() {
                    // Hiding the container reveals the lock view that onStart already prepared
                    // underneath.
                    disguiseContainer.setVisibility(View.GONE);
                    StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                    LockProcessor.getInstance();
                    handlePresentationAreaShow();

                    AnalyticsLogger.logEvent("DisguiseLock_PageCover_Unlock_Success");
                }

                @Override
                public final void onSlideEnd() {

                }
            });
            disguiseContainer.addView(disguiseView);
        }
        // The label is set on every call because the same cover view is reused for different apps.
        disguiseView.setAppLabel(appLabel);
        disguiseContainer.setVisibility(View.VISIBLE);
        // While the cover is up the status bar uses R.color.c8 instead of the theme color; a
        // successful slide restores backgroundColor.
        StatusBarUtils.setStatusBarColor(LockAppActivity.this, getResources().getColor(R.color.c8));
        AnalyticsLogger.logEvent("DisguiseLock_PageCoverOnOtherApps_Viewed", "AppName", appLabel);
    }

    /**
     * Redraws the lock screen from the current fields: theme views are hidden, background, icons
     * and app name are applied, then either the fingerprint view or the pattern or PIN input is
     * shown. It relies on onStart having refreshed appLabel, packageName and backgroundColor
     * first.
     */
    private void updateLockView() {
        if (patternThemeView != null) {
            patternThemeView.setVisibility(View.GONE);
        }

        if (pinIndicatorThemeView != null) {
            pinIndicatorThemeView.setVisibility(View.GONE);
        }

        if (pinKeyboardThemeView != null) {
            pinKeyboardThemeView.setVisibility(View.GONE);
        }

        backgroundView.setBackgroundColor(backgroundColor);
        StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);

        iconView.setImageDrawable(VectorDrawableCompat.create(getResources(), com.ralrilin.privacy.R.drawable.hy, null));

        menuButton.setImageDrawable(VectorDrawableCompat.create(getResources(), com.ralrilin.privacy.R.drawable.a4e, null));


        // An empty or null label hides the whole name row instead of showing blank text.
        if (TextUtils.isEmpty(appLabel)) {
            appNameContainer.setVisibility(View.GONE);
        } else {
            appNameContainer.setVisibility(View.VISIBLE);
            appNameView.setText(appLabel);
        }
        presentationArea.setAppNameColor(getResources().getColor(R.color.p1));

        // Fingerprint needs both the local mode flag and the shared enabled flag; when both are
        // true the pattern and PIN container is hidden and the method returns before any input
        // view is touched.
        if (fingerprintMode && LockProcessor.getInstance().fingerprintEnabled) {
            fingerprintView.setVisibility(View.VISIBLE);
            lockViewContainer.setVisibility(View.GONE);
            appNameContainer.setAlpha(1f);
            return;
        }

        if (fingerprintView != null) {
            fingerprintView.setVisibility(View.GONE);
        }
        lockViewContainer.setVisibility(View.VISIBLE);
        // Uses the same rule as the page listener in onCreate: on page 0 the name row is
        // transparent, on any other page it is opaque.
        if (presentationArea.getAdsPagerCurrentItem() == 0) {
            appNameContainer.setAlpha(0f);
        } else {
            appNameContainer.setAlpha(1f);
        }

        presentationArea.setAppInfo(AppIconLoader.getAppIcon(packageName), appLabel);
        switch (lockStyle) {
            case AppLockProvider.TYPE_PATTERN:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);

                // This only turns path hiding on; turning it off is done by the hide-path menu
                // handler.
                if (AppLockProvider.isUnlockLineHidden()) {
                    patternView.setPathHide(true);
                }
                break;

            case AppLockProvider.TYPE_PIN:
                patternView.setVisibility(View.INVISIBLE);
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                // Clears digits left from an earlier showing so a new PIN entry starts empty.
                pinIndicator.reset();
                break;

            default:
                break;
        }
    }

    /**
     * The fingerprint item is hidden when fingerprint is disabled in LockProcessor, or when
     * neither the local mode nor the hardware is available. Example: mode false, hardware
     * available, enabled true gives (true && false) || false, which is false, so the else branch
     * shows the fingerprint item and hides the hide-path item.
     */
    private void updateMenuItems() {
        if ((!fingerprintMode && !FingerprintHelper.isFingerprintAvailable()) || !LockProcessor.getInstance().fingerprintEnabled) {
            fingerprintItem.setVisible(false);

            // With fingerprint off, the hide-path item is offered for pattern locks only, since a
            // PIN has no drawn path.
            switch (lockStyle) {
                case AppLockProvider.TYPE_PATTERN:
                    hidePathItem.setVisible(true);
                    if (AppLockProvider.isUnlockLineHidden()) {
                        // The title reflects the current state: R.string.cq while the path is
                        // hidden and R.string.c0 while it is shown, the same pair the toggle
                        // handler switches between.
                        hidePathItem.setTitle(R.string.cq);
                    } else {
                        hidePathItem.setTitle(R.string.c0);
                    }
                    break;

                case AppLockProvider.TYPE_PIN:
                    hidePathItem.setVisible(false);
                    break;

                default:
                    break;
            }

        } else {
            fingerprintItem.setVisible(true);
            hidePathItem.setVisible(false);
        }

        // The disguise item is always visible; its title is R.string.oh for an already disguised
        // app and R.string.oi otherwise, matching the toggle in the menu handler.
        disguiseItem.setVisible(true);
        if (AppLockProvider.isAppDisguised(packageName)) {
            disguiseItem.setTitle(R.string.oh);
        } else {
            disguiseItem.setTitle(R.string.oi);
        }
    }

    /**
     * Null guard because the presentation area may not be set up yet when this is called.
     */
    final void showPresentationAd(NormalAd adPlacement) {
        if (presentationArea != null) {
            presentationArea.showAd(adPlacement);
        }
    }

    /**
     * Refreshes the pager and the fingerprint view; onDestroy calls this after destroying the
     * presentation area.
     */
    public final void refreshPanels() {
        if (presentationArea != null) {
            presentationArea.pager.refresh();
        }

        if (fingerprintView != null) {
            fingerprintView.refresh();
        }
    }

    /**
     * isActive is cleared before finishing so a later moveTaskToBack does nothing. The exit uses
     * R.anim.a1 with no enter animation.
     */
    public final void finishWithoutAnimation() {
        isActive = false;
        overridePendingTransition(0, R.anim.a1);
        finish();
    }


    /**
     * Runs two independent steps: an optional one-time relock hint dialog, then the choice between
     * hiding ads for sensitive apps, showing the fingerprint view, a normal ad, or a
     * recommendation.
     */
    private void handlePresentationAreaShow() {
        if (LockProcessor.getInstance().shouldShowRelockHint()) {
            // The package is copied into a final local so the dialog action uses the app that was
            // shown when the dialog was built, even if onStart later replaces the field.
            final String pkgName = this.packageName;

            PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getInstance(), "optimizer_app_lock");
            // The flag is written as soon as the hint is decided, before the user answers, so
            // choosing No records it as well.
            prefs.putBoolean("PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", true);

            relockHintDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.mi)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            relockHintDialog.dismiss();
                            {
                                // After identity succeeds: the relock type is set to 1, the
                                // package is marked as temporarily unlocked with the relock
                                // manager, this task goes to the background and a toast confirms
                                // it.
                                final Runnable onIdentified = new Runnable() {
                                    @Override
                                    public final void run() {
                                        AppLockProvider.setRelockType(1);
                                        LockProcessor.getInstance().relockManager.setUnlockedTemporarily(pkgName);
                                        moveTaskToBack(true);
                                        ToastUtils.showToast(HSApplication.getInstance().getString(R.string.c6));
                                    }
                                };

                                // The identity view is shared with the menu actions; inflating it
                                // only when missing keeps one child in identifyContainer.
                                if (identifyView == null) {
                                    identifyView = (IdentifyView) View.inflate(LockAppActivity.this, R.layout.kw, null);
                                    identifyContainer.addView(identifyView);
                                }

                                // Both outcomes hide the overlay and restore the theme status bar
                                // color; only success runs the pending action.
                                identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
                                    @Override
                                    public final void onIdentifySuccess() {
                                        identifyContainer.setVisibility(View.GONE);
                                        StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                        if (onIdentified != null) {
                                            onIdentified.run();
                                        }
                                    }

                                    @Override
                                    public final void onIdentifyCancel() {
                                        identifyContainer.setVisibility(View.GONE);
                                        StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                    }
                                });
                                identifyView.show();
                                identifyContainer.setVisibility(View.VISIBLE);
                                // While identity is requested the status bar uses R.color.ad; both
                                // listener paths switch it back to backgroundColor.
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, LockAppActivity.this.getResources().getColor(R.color.ad));
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    relockHintDialog.dismiss();
                                }
                            }
                    )
                    .create();
            showDialog(relockHintDialog);

            AnalyticsLogger.logEvent("AppLock_Change_Module_Alert_view");
        }

        // Sensitive apps get no ad, no fingerprint view and no recommendation; the reason is
        // logged for analytics.
        if (RecommendRuleManager.getInstance().isSensitiveApp(packageName)) {
            if (presentationArea != null) {
                presentationArea.hideAd();
            }

            if (fingerprintView != null) {
                fingerprintView.hide();
            }

            AnalyticsLogger.logEvent("AppLockViewDontDisplayAd", "Reason", "SensitiveApp");
            if (adBannerView != null) {
                adBannerView.setVisibility(View.GONE);
            }

        } else {
            // In fingerprint mode the ad status is refreshed first; if no ad is ready the
            // fingerprint view is shown and the method returns, skipping all ad and recommendation
            // logic.
            if (fingerprintMode && LockProcessor.getInstance().fingerprintEnabled) {
                AdStatusHelper.refresh();
                boolean activeAdReady = AdStatusHelper.isReady();
                if (!activeAdReady) {
                    fingerprintView.show();
                    return;
                }
            }

            // When ads are allowed: promotions hidden shows an empty state; otherwise a loaded
            // normal ad is shown, and only if none exists is a recommendation tried, provided the
            // visible slot (fingerprint view or presentation area) has nothing in it.
            if (RecommendRuleManager.getInstance().hasAd) {
                if (AppLockManager2.isPromoteHidden()) {
                    presentationArea.showEmptyState();
                } else {
                    NormalAd normalAd = RecommendRuleManager.getInstance().getNormalAd();
                    new StringBuilder("LockAppActivity handlePresentationAreaShow() normalAd = ").append(normalAd);
                    if (normalAd != null) {
                        showPresentationAd(normalAd);
                        adShown = true;
                    } else {
                        if (fingerprintMode && LockProcessor.getInstance().fingerprintEnabled) {

                            if (!fingerprintView.isReady()) {
                                showRecommendAd();
                            }
                        } else {
                            if (!presentationArea.hasContent()) {
                                showRecommendAd();
                            }
                        }
                    }
                }
            } else {
                // Without ads the recommendation is tried directly and adShown is set even if
                // showRecommendAd returns early; the logged reason groups in-app purchase,
                // promotion and missing network together.
                showRecommendAd();
                adShown = true;
                AnalyticsLogger.logEvent("AppLockViewDontDisplayAd", "Reason", "IAPOrPromoteOrNoInternet");
            }
        }
    }

    /**
     * Does nothing when fingerprint is enabled and either the mode flag or the hardware is
     * available. Type 2 items show a recommendation for their package; type 1 items are kept for
     * release in onStop but not shown; any other type clears the field so onStop does not release
     * it. A null item leaves recommendItem unchanged.
     */
    private void showRecommendAd() {
        if (fingerprintMode || FingerprintHelper.isFingerprintAvailable()) {
            if (LockProcessor.getInstance().fingerprintEnabled) {
                return;
            }
        }

        RecommendRuleManager.RecommendRuleItem item = RecommendRuleManager.getInstance().getRecommendItem();
        if (item == null) {
            return;
        }

        recommendItem = item;
        switch (item.type) {
            case 1:
                break;

            case 2:
                if (presentationArea != null) {
                    presentationArea.showRecommend(item.packageName);
                }
                break;

            default:
                recommendItem = null;
                break;
        }
    }

    /**
     * Acts only while isActive and clears it first, so only the first call per showing moves the
     * task. If the superclass throws, the exception is discarded and false is returned.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        if (isActive) {
            isActive = false;
            // Same exit animation as finishWithoutAnimation, applied before the task moves.
            overridePendingTransition(0, R.anim.a1);

            try {
                return super.moveTaskToBack(nonRoot);
            } catch (Exception e) {
                new StringBuilder("LockAppActivity @Override moveTaskToBack() Exception = ").append(e.toString());
            }
        }

        return false;
    }

    /**
     * 4444 is the request code used when PasswordSetupActivity is started after Google credentials
     * are confirmed; a toast is shown only for RESULT_OK with a non-null Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 4444 && resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), R.string.c8, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers this instance in LockProcessor before inflating views, then connects the pattern,
     * PIN, menu and pager listeners. Nothing here depends on which app is locked; that is loaded
     * in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockProcessor lockProcessor = LockProcessor.getInstance();
        new StringBuilder("LockProcessor registerLockAppActivity() activity = ").append(this);
        lockProcessor.lockActivity = this;
        // Read only here, so a lock style change made elsewhere shows up on the next new instance
        // of this activity.
        lockStyle = AppLockProvider.getLockStyle();

        setContentView(com.ralrilin.privacy.R.layout.c6);

        backgroundView = findViewById(com.ralrilin.privacy.R.id.e_);

        snapSurface = (SnapSurfaceView) findViewById(com.ralrilin.privacy.R.id.l5);
        // The capture surface is hidden again whether the photo succeeds or fails.
        snapSurface.setOnPhotoTakenListener(new SnapSurfaceView.OnPhotoTakenListener() {
            @Override
            public final void onPhotoFailed() {
                snapSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onPhotoTaken() {
                snapSurface.setVisibility(View.INVISIBLE);
            }
        });

        appNameContainer = (ViewGroup) findViewById(com.ralrilin.privacy.R.id.b2s);
        appNameView = (TextView) findViewById(com.ralrilin.privacy.R.id.b2t);
        bottomContainer = (ViewGroup) findViewById(com.ralrilin.privacy.R.id.b34);
        iconView = (AppCompatImageView) findViewById(com.ralrilin.privacy.R.id.e1);
        contentView = findViewById(com.ralrilin.privacy.R.id.b4v);

        patternView = (LockPatternView) findViewById(com.ralrilin.privacy.R.id.a34);
        pinIndicator = (PINIndicatorView) findViewById(com.ralrilin.privacy.R.id.ags);
        pinKeyboard = (PINKeyboardView) findViewById(com.ralrilin.privacy.R.id.agv);

        // Path lines are drawn white at alpha 0xb3 over the theme background.
        patternView.setLineColor(Color.argb(0xb3, 0xff, 0xff, 0xff));

        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public final void onGestureFinished(int status, String gesture) {
                // A stored gesture that does not equal the drawn one (including a missing stored
                // gesture) takes the wrong-entry path below.
                final String unlockGesture = AppLockProvider.getUnlockGesture();
                if (gesture.equals(unlockGesture)) {
                    // Status 2 marks the pattern as correct; the unlock itself waits 200 ms so
                    // that state is visible before the screen leaves.
                    patternView.setStatus(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            {
                                // If a relock hint is pending and the relock type is 1, unlocking
                                // waits for the user to confirm the dialog; in every other case
                                // the app is unlocked and this task moved back right away.
                                if (AppLockProvider.isNeedHintRelockAfterScreenOff()) {
                                    AppLockProvider.setNeedHintRelockAfterScreenOff();
                                    if (AppLockProvider.getRelockType() == 1) {
                                        relockDialog = new AlertDialog.Builder(LockAppActivity.this)
                                                .setTitle(R.string.mk)
                                                .setMessage(R.string.mj)
                                                .setPositiveButton(R.string.yo, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int i) {
                                                        relockDialog.dismiss();
                                                        // Unlocking goes through LockProcessor so the shared
                                                        // lock state knows the package is open before this
                                                        // screen leaves.
                                                        LockProcessor.getInstance().unlockApp(packageName);
                                                        moveTaskToBack(true);
                                                    }
                                                })
                                                .create();
                                        showDialog(relockDialog);
                                    } else {
                                        LockProcessor.getInstance().unlockApp(packageName);
                                        moveTaskToBack(true);
                                    }
                                } else {
                                    LockProcessor.getInstance().unlockApp(packageName);
                                    moveTaskToBack(true);
                                }
                            }
                        }
                    }, 200L);
                    AnalyticsLogger.logEvent("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Right");

                    return;
                }

                // Status 3 marks the wrong pattern, then the shake animation and the intruder
                // counter follow.
                patternView.setStatus(3);
                popupWrongAnimationIfNeeded();

                grabIntruderIfNeeded();
                AnalyticsLogger.logEvent("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Wrong");
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public final void onKeyClick(int keyCode) {
                // Non-negative codes are digits added to the indicator; any negative code deletes
                // the last digit.
                if (keyCode >= 0) {
                    pinIndicator.addDigit(keyCode);
                } else {
                    pinIndicator.deleteLast();
                }
            }
        });

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public final void onPinFinished(String pin) {
                // The indicator reports a finished PIN; it is compared with the stored PIN using
                // the same success and failure steps as the pattern listener.
                String unlockPin = AppLockProvider.getUnlockPin();
                if (pin.equals(unlockPin)) {
                    pinIndicator.setStatus(2);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            {
                                if (AppLockProvider.isNeedHintRelockAfterScreenOff()) {
                                    AppLockProvider.setNeedHintRelockAfterScreenOff();
                                    if (AppLockProvider.getRelockType() == 1) {
                                        relockDialog = new AlertDialog.Builder(LockAppActivity.this)
                                                .setTitle(R.string.mk)
                                                .setMessage(R.string.mj)
                                                .setPositiveButton(R.string.yo, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int i) {
                                                        relockDialog.dismiss();
                                                        LockProcessor.getInstance().unlockApp(packageName);
                                                        moveTaskToBack(true);
                                                    }
                                                })
                                                .create();
                                        showDialog(relockDialog);
                                    } else {
                                        LockProcessor.getInstance().unlockApp(packageName);
                                        moveTaskToBack(true);
                                    }
                                } else {
                                    LockProcessor.getInstance().unlockApp(packageName);
                                    moveTaskToBack(true);
                                }
                            }
                            // The indicator is cleared inside the delayed runnable, after
                            // unlocking has been requested or while the relock dialog is up.
                            pinIndicator.reset();
                        }
                    }, 200L);

                    AnalyticsLogger.logEvent("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Right");
                    return;
                }

                // Status 3 marks the wrong PIN; the dots are cleared later by the shake
                // animation's end listener, or at once in fingerprint mode where no shake runs.
                pinIndicator.setStatus(3);
                popupWrongAnimationIfNeeded();

                grabIntruderIfNeeded();
                AnalyticsLogger.logEvent("AppLock_PageUnlockOnOtherApp_InputPassword", "InputResult", "Wrong");
            }
        });

        lockViewContainer = findViewById(R.id.b3z);

        identifyContainer = (FrameLayout) findViewById(R.id.a6_);
        disguiseContainer = (FrameLayout) findViewById(R.id.x4);

        // The menu is anchored to R.id.aop and its items are looked up once; updateMenuItems later
        // changes their visibility and titles through these fields.
        actionMenu = new PopupMenu(this, findViewById(R.id.aop));
        Menu menu = actionMenu.getMenu();
        actionMenu.getMenuInflater().inflate(R.menu.h, menu);

        hidePathItem = menu.findItem(R.id.a_t);
        disguiseItem = menu.findItem(R.id.a_q);
        fingerprintItem = menu.findItem(R.id.a_p);
        // Initial value only; the menu button handler reads it again before each display.
        forgetPasswordType = AppLockProvider.getForgetPasswordVerifyType();
        actionMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                // Each case returns true below, so every click, including unknown ids, counts as
                // handled.
                switch (item.getItemId()) {
                    case R.id.a_p:
                        // Fingerprint is turned off in the shared LockProcessor, not only here;
                        // the lock view and menu are then redrawn to show pattern or PIN input.
                        LockProcessor.getInstance().fingerprintEnabled = false;
                        updateLockView();
                        updateMenuItems();
                        break;

                    // Toggling disguise needs identity first. If the disguise guide has never been
                    // finished, the guide activity is opened in a new task with this package
                    // instead of toggling.
                    case R.id.a_q: {
                        final Runnable onIdentified = new Runnable() {
                            @Override
                            public final void run() {
                                if (AppLockProvider.isDisguiseGuideFinished()) {
                                    if (AppLockProvider.isAppDisguised(packageName)) {
                                        AppLockProvider.removeDisguisedApp(packageName);
                                        Toast.makeText(HSApplication.getInstance(), R.string.of, Toast.LENGTH_SHORT).show();
                                        disguiseItem.setTitle(R.string.oi);
                                    } else {
                                        // Disguising adds the package and shows the cover at once,
                                        // so the effect is visible on this screen; removing it
                                        // only changes the stored list and the item title.
                                        AppLockProvider.addDisguisedApp(packageName);
                                        showDisguiseCover(appLabel);
                                        Toast.makeText(HSApplication.getInstance(), R.string.og, Toast.LENGTH_LONG).show();
                                        disguiseItem.setTitle(R.string.oh);
                                    }
                                } else {
                                    startActivity(new Intent(LockAppActivity.this, DisguiseLockGuideActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra("INTENT_EXTRA_DISGUISE_GUIDE_FROM_FLOAT_WINDOW", true)
                                            .putExtra("INTENT_EXTRA_DISGUISE_GUIDE_APP_PACKAGE_NAME", packageName)
                                            .putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "FloatWindow"));
                                }
                            }
                        };

                        if (identifyView == null) {
                            identifyView = (IdentifyView) View.inflate(LockAppActivity.this, R.layout.kw, null);
                            identifyContainer.addView(identifyView);
                        }
                        identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
                            @Override
                            public final void onIdentifySuccess() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                if (onIdentified != null) {
                                    onIdentified.run();
                                }
                            }

                            @Override
                            public final void onIdentifyCancel() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                            }
                        });
                        identifyView.show();
                        identifyContainer.setVisibility(View.VISIBLE);
                        StatusBarUtils.setStatusBarColor(LockAppActivity.this, LockAppActivity.this.getResources().getColor(R.color.ad));
                    }

                        // Logged when the item is clicked, before identity; the disguise state has
                        // not changed yet, so the event names the action the user asked for.
                        if (AppLockProvider.isAppDisguised(packageName)) {
                            AnalyticsLogger.logEvent("DisguiseLock_UpperRightDisguise_Clicked", "ItemType", "DisableDisguise");
                        } else {
                            AnalyticsLogger.logEvent("DisguiseLock_UpperRightDisguise_Clicked", "ItemType", "EnableDisguise");
                        }
                        break;

                    // Removing this app from the lock list needs identity; afterwards this task
                    // goes to the background and a toast confirms it.
                    case R.id.a_r: {
                        final Runnable onIdentified = new Runnable() {
                            @Override
                            public final void run() {
                                AppLockProvider.removeLockedApp(packageName);
                                moveTaskToBack(true);
                                Toast.makeText(HSApplication.getInstance(), R.string.bq, Toast.LENGTH_SHORT).show();
                            }
                        };

                        if (identifyView == null) {
                            identifyView = (IdentifyView) View.inflate(LockAppActivity.this, R.layout.kw, null);
                            identifyContainer.addView(identifyView);
                        }
                        identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
                            @Override
                            public final void onIdentifySuccess() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                if (onIdentified != null) {
                                    onIdentified.run();
                                }
                            }

                            @Override
                            public final void onIdentifyCancel() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                            }
                        });
                        identifyView.show();
                        identifyContainer.setVisibility(View.VISIBLE);
                        StatusBarUtils.setStatusBarColor(LockAppActivity.this, LockAppActivity.this.getResources().getColor(R.color.ad));
                    }

                        AnalyticsLogger.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
                        break;

                    // Forgot password branches on forgetPasswordType; type 1 uses the Google
                    // account, type 3 uses security questions, and any other value does nothing
                    // here.
                    case R.id.a_s:
                        AnalyticsLogger.logEvent("AppLock_UnlockPage_ForgetPassword_Clicked", "Entrance", "Out");
                        switch (forgetPasswordType) {
                            case 1: {
                                // With a Google account and configured, supported security
                                // questions, the combined recovery screen opens; with only the
                                // account, a dialog asks before confirming credentials; with no
                                // account, an informational dialog is shown.
                                final Account gmailAccount = AppLockManager2.getGoogleAccount();
                                if (gmailAccount != null) {
                                    if (SecurityQuestionHelper.isSupported() && AppLockProvider.isSecurityQuestionConfigured()) {
                                        HSApplication.getInstance().startActivity(new Intent(HSApplication.getInstance(), FindBySecurityQuestionOrGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    } else {
                                        showDialog(new AlertDialog.Builder(LockAppActivity.this)
                                                .setTitle(R.string.oz)
                                                .setMessage(R.string.ox)
                                                .setPositiveButton(R.string.j2, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int which) {
                                                        AnalyticsLogger.logEvent("AppLock_ResetPassword_GoogleAccountAlert_Confirm_Clicked");
                                                        try {
                                                            AppLockProvider.setOnceIgnoreAppPackageName("com.google.android.gms");
                                                            // confirmCredentials runs asynchronously and reports
                                                            // through the callback; the null handler argument
                                                            // means the callback runs on the main thread, as
                                                            // AccountManager documents.
                                                            AccountManager.get(LockAppActivity.this).confirmCredentials(gmailAccount, new Bundle(), LockAppActivity.this,
                                                                    new AccountManagerCallback<Bundle>() {
                                                                        @Override
                                                                        public final void run(AccountManagerFuture<Bundle> future) {
                                                                            // ok stays false if getResult throws; the exception
                                                                            // text is kept so a network failure can be told
                                                                            // apart. Only a message containing "no network"
                                                                            // shows the network dialog, and other failures show
                                                                            // nothing.
                                                                            boolean ok = false;
                                                                            String msg = "";
                                                                            try {
                                                                                ok = future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT);

                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                                msg = e.toString();
                                                                            }

                                                                            if (ok) {
                                                                                AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed", "Entrance", " GoogleAccount");
                                                                                // Uses request code 4444 so onActivityResult can
                                                                                // show the success toast when a new password is
                                                                                // saved.
                                                                                startActivityForResult(new Intent(LockAppActivity.this, PasswordSetupActivity.class), 4444);
                                                                            } else if (msg.contains("no network")) {
                                                                                showDialog(new android.support.v7.app.AlertDialog.Builder(LockAppActivity.this)
                                                                                        .setTitle(LockAppActivity.this.getString(R.string.oq))
                                                                                        .setMessage(LockAppActivity.this.getString(R.string.op))
                                                                                        .setPositiveButton(LockAppActivity.this.getString(R.string.yo), new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public final void onClick(DialogInterface dialogInterface, int i) {
                                                                                                dialogInterface.dismiss();
                                                                                            }
                                                                                        })
                                                                                        .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public final void onClick(DialogInterface dialogInterface, int i) {
                                                                                                dialogInterface.dismiss();
                                                                                            }
                                                                                        }).create());
                                                                            }
                                                                        }
                                                                    }, null);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        // The confirm dialog is closed whether or not
                                                        // starting confirmCredentials threw.
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton(R.string.oy, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create());
                                    }
                                } else {
                                    showDialog(new android.support.v7.app.AlertDialog.Builder(LockAppActivity.this)
                                            .setTitle(LockAppActivity.this.getString(R.string.os))
                                            .setMessage(LockAppActivity.this.getString(R.string.or))
                                            .setPositiveButton(LockAppActivity.this.getString(R.string.yo), new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            }).create());
                                }
                            }
                            break;

                            case 3:
                                // Security questions are used only when supported and configured;
                                // a Google account, if present, opens the combined screen,
                                // otherwise the question-only screen.
                                if (SecurityQuestionHelper.isSupported() && AppLockProvider.isSecurityQuestionConfigured()) {
                                    Account gmailAccountQuestions = AppLockManager2.getGoogleAccount();
                                    if (gmailAccountQuestions == null) {
                                        HSApplication.getInstance().startActivity(new Intent(HSApplication.getInstance(), FindBySecurityQuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    } else {
                                        HSApplication.getInstance().startActivity(new Intent(HSApplication.getInstance(), FindBySecurityQuestionOrGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    }
                                }
                                break;
                        }

                        break;

                    // Toggles path hiding: the new state is stored in AppLockProvider and applied
                    // to both the plain pattern view and the themed one when it exists.
                    case R.id.a_t:
                        if (AppLockProvider.isUnlockLineHidden()) {
                            hidePathItem.setTitle(R.string.c0);
                            AppLockProvider.setUnlockLineHide(false);
                            patternView.setPathHide(false);
                            if (patternThemeView != null) {
                                patternThemeView.setPathHide(false);
                            }
                            break;
                        }
                        AppLockProvider.setUnlockLineHide(true);
                        hidePathItem.setTitle(R.string.cq);
                        patternView.setPathHide(true);
                        if (patternThemeView != null) {
                            patternThemeView.setPathHide(true);
                        }
                        break;

                    // Opening settings needs identity; the extra tells the settings screen it was
                    // launched from this lock screen, and a new task flag is set because this task
                    // may be sent back.
                    case R.id.a_u: {
                        AnalyticsLogger.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");

                        final Runnable onIdentified = new Runnable() {
                            @Override
                            public final void run() {
                                startActivity(new Intent(LockAppActivity.this, AppLockSettingsActivity.class)
                                        .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        };

                        if (identifyView == null) {
                            identifyView = (IdentifyView) View.inflate(LockAppActivity.this, R.layout.kw, null);
                            identifyContainer.addView(identifyView);
                        }
                        identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
                            @Override
                            public final void onIdentifySuccess() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                if (onIdentified != null) {
                                    onIdentified.run();
                                }
                            }

                            @Override
                            public final void onIdentifyCancel() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                            }
                        });
                        identifyView.show();
                        identifyContainer.setVisibility(View.VISIBLE);
                        StatusBarUtils.setStatusBarColor(LockAppActivity.this, LockAppActivity.this.getResources().getColor(R.color.ad));
                    }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        // Before each display the forgot-password item's visibility is recomputed from the current
        // recovery type, so a recovery method set up since onCreate is picked up.
        menuButton = (AppCompatImageView) findViewById(R.id.aoq);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                {
                    // The "forgot password" entry is only offered when a recovery method is set up
                    forgetPasswordType = AppLockProvider.getForgetPasswordVerifyType();
                    MenuItem item = actionMenu.getMenu().findItem(R.id.a_s);
                    switch (forgetPasswordType) {
                        case 1:
                            item.setVisible(true);
                            break;

                        case 3:
                            if (SecurityQuestionHelper.isSupported() && AppLockProvider.isSecurityQuestionConfigured()) {
                                item.setVisible(true);
                            }
                            break;

                        default:
                            item.setVisible(false);
                            break;
                    }
                }
                actionMenu.show();
            }
        });

        // The pager listener fades the name row in while leaving page 0: a positionOffset of 0.5
        // when dragging from page 0 toward page 1 sets alpha to 0.5; any other page keeps it at 1.
        presentationArea = (PresentationPanelArea) findViewById(R.id.a_x);
        presentationArea.setFocusable(false);
        presentationArea.init(this, new PresentationPanelArea.OnPageScrollListener() {
            @Override
            public final void onPageSelected(int position) {
                if (position == 0) {
                    appNameContainer.setAlpha(0f);
                    appNameView.setAlpha(0f);
                } else {
                    appNameContainer.setAlpha(1f);
                    appNameView.setAlpha(1f);
                }
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset) {
                if (position == 0) {
                    appNameContainer.setAlpha(positionOffset);
                    appNameView.setAlpha(positionOffset);
                } else {
                    appNameContainer.setAlpha(1f);
                    appNameView.setAlpha(1f);
                }
            }
        });
        // The pager turns pages by itself; this is why onPageScrolled, not only touch, drives the
        // name row alpha.
        presentationArea.pager.autoScroll = true;

        animationContainer = (FrameLayout) findViewById(R.id.a1y);
    }

    /**
     * Releases the capture surface, destroys the presentation area, then unregisters from
     * LockProcessor only if no newer instance has taken the slot.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (snapSurface != null) {
            snapSurface.release();
        }

        presentationArea.destroy();
        refreshPanels();
        LockProcessor lockProcessor = LockProcessor.getInstance();
        new StringBuilder("LockProcessor unregisterLockAppActivity() activity = ").append(this);
        if (this == lockProcessor.lockActivity) {
            lockProcessor.lockActivity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the identity overlay open only closes it and consumes the key, leaving the
        // lock screen in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (identifyContainer.getVisibility() == View.VISIBLE) {
                identifyContainer.setVisibility(View.GONE);
                StatusBarUtils.setStatusBarColor(this, backgroundColor);
                return true;
            }

            // Back leaves the locked app by going to the home screen
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The home intent is started only if something can handle it; a launch failure is
            // rethrown in debug builds and printed otherwise. The key is still passed to the
            // superclass afterwards.
            if (IntentUtils.isIntentAvailable(launcherIntent)) {
                try {
                    startActivity(launcherIntent);
                } catch (Exception e) {
                    if (HSApplication.isDebug) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every showing resets the intruder count, reloads the target app from LockProcessor and
     * redraws before choosing between the disguise cover and the presentation area.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        intruderCount = 0;
        appLabel = LockProcessor.getInstance().appLabel;
        packageName = LockProcessor.getInstance().packageName;
        backgroundColor = LockProcessor.getInstance().themeColor;
        updateLockView();
        updateMenuItems();
        if (LockProcessor.getInstance().isDisguiseNeeded()) {
            showDisguiseCover(appLabel);
        } else {
            handlePresentationAreaShow();
        }

        boolean hasInternetConnection = NetworkUtils.isNetworkConnected(HSApplication.getInstance());
        AnalyticsLogger.logEvent("AppLock_PageUnlock_OnOtherApps_Viewed",
                "Format", "Activity",
                "WithAccessibility", AccessibilityUtils.isAccessibilityEnabled() ? "Yes" : "No",
                "NetworkStatus", hasInternetConnection ? "Yes" : "No",
                "LockedCount", String.valueOf(AppLockProvider.getLockedAppCount()));


        // The first-lock event is logged once, then marked so later showings skip it; onStop also
        // clears the flag.
        if (AppLockManager.getInstance().firstLockPending) {
            AnalyticsLogger.logEvent("AppLock_ScreenOn_First_Lock_Viewed");
            AppLockManager.getInstance().markFirstLockShown();
        }

        // Records whether this showing is for the same package as the previous one, compared
        // without case, then stores the current package as the last one; a null package skips
        // both.
        if (packageName != null) {
            AppLockManager.getInstance().setSameAppAsLast(packageName.equalsIgnoreCase(LockProcessor.getInstance().lastPackageName));
            LockProcessor.getInstance().lastPackageName = packageName;
        }

        AutopilotEvents.logEvent("topic-1513056454676-20", "applock_unlockpage_viewed");
        AutopilotEvents.logEvent("topic-1508404329637", "applock_unlockpage_viewed");
        AutopilotEvents.logEvent("app_lock_unlock_viewed");


        PreferenceStore prefs = PreferenceStore.getInstance(this, "optimizer_app_lock_work");
        // Persistent count of unlock screen showings; with 0 stored, the first onStart writes 1.
        int unlockScreenShowCount = prefs.getInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", 0);
        unlockScreenShowCount++;
        prefs.putInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", unlockScreenShowCount);
    }

    /**
     * Clears per-showing state and releases ad and recommendation objects; isActive goes false
     * here, so moveTaskToBack does nothing until the next onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
        adShown = false;
        actionMenu.dismiss();

        // The fingerprint reset is static on the view class and runs only when a fingerprint view
        // instance exists; the retry count is cleared with it.
        if (fingerprintView != null) {
            FingerprintLockAppView.reset();
            fingerprintRetryCount = 0;
        }

        presentationArea.pause();

        if (relockDialog != null) {
            relockDialog.dismiss();
        }

        if (relockHintDialog != null) {
            relockHintDialog.dismiss();
        }

        if (activeAd != null) {
            activeAd.release();
            activeAd = null;
        }

        // The item is released but the field keeps its reference; showRecommendAd replaces it on
        // the next successful lookup.
        if (recommendItem != null) {
            recommendItem.release();
        }
        // Content position, alpha and the presentation area are restored at once, while the
        // full-value view is hidden only after 1000 ms; the delayed runnable checks the field
        // again because it may have been cleared in the meantime.
        if (fullValueView != null) {
            contentView.setTranslationY(0f);
            contentView.setAlpha(1f);
            presentationArea.setVisibility(View.VISIBLE);
            animationContainer.removeAllViews();

            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (fullValueView != null) {
                        fullValueView.hide();
                        fullValueView = null;
                    }
                }
            }, 1000);
        }
        // Overlays are hidden so the next onStart starts from the lock view; onStart shows the
        // disguise cover again if it is still needed.
        identifyContainer.setVisibility(View.GONE);
        disguiseContainer.setVisibility(View.GONE);
        AppLockManager.getInstance().reset();
        AppLockManager.getInstance().firstLockPending = false;
    }

    /**
     * The animation is loaded before the fingerprint check, so it exists for later calls even when
     * no shake runs now. On page 0 the presentation area plays it; on other pages the name row and
     * bottom container shake together.
     */
    private void popupWrongAnimationIfNeeded() {
        if (slideAnimation == null) {
            slideAnimation = AnimationUtils.loadAnimation(this, R.anim.a5);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {

                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    pinIndicator.reset();
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // No shake in fingerprint mode, because the pattern and PIN views are hidden there.
        if (fingerprintMode && LockProcessor.getInstance().fingerprintEnabled) {
            return;
        }

        if (presentationArea.getAdsPagerCurrentItem() == 0) {
            presentationArea.playAnimation(slideAnimation);

        } else {
            appNameContainer.startAnimation(slideAnimation);
            bottomContainer.startAnimation(slideAnimation);
        }
    }

    /**
     * Counts wrong entries only while intruder selfies are enabled and fires on an exact match:
     * with a trigger count of 2 the second wrong entry shows the capture surface, and later wrong
     * entries do not trigger again until onStart resets the count.
     */
    private void grabIntruderIfNeeded() {
        if (AppLockProvider.isIntruderSelfieEnabled()) {
            intruderCount++;
            if (intruderCount == AppLockProvider.getIntruderSelfieTriggerCount()) {
                // The package is passed to the surface before it is made visible, so the capture
                // is tied to the app being unlocked.
                snapSurface.setIntrudePackageName(packageName);
                snapSurface.setVisibility(View.VISIBLE);
            }
        }
    }

}
