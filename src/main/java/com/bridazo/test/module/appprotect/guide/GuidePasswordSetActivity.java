/*
 * Runs the set-password step of the app-lock guide, where the user draws a pattern or enters a PIN
 * twice. The fields step and inputMode drive a small state machine. Step 1 takes the first entry
 * into firstPassword, step 2 is passed through at once to step 3, step 3 compares the second
 * entry, and step 4 marks success. updateViewsForState renders the current state and is re-run
 * after every change. A matching confirmation saves the password through AppLockGuideManager and
 * may apply a theme app's lock; finishPasswordSetup then posts the next guide screen 500 ms later.
 * Back and toolbar navigation lead to GuideAppProtectedActivity.
 */
package com.bridazo.test.module.appprotect.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.applockthemes.AppLockThemeManager;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.R;

public class GuidePasswordSetActivity extends AppLockBaseActivity {

    /**
     * Either AppLockProvider.TYPE_PATTERN or TYPE_PIN; it chooses which input views are shown and
     * is passed to savePassword as the stored type.
     */
    private int inputMode;
    /**
     * Counts failed confirmations in step 3; the second failure resets it to 0 and returns to step
     * 1, and mode switch and clear also zero it.
     */
    private int errorCount = 0;
    /**
     * Guide step from 1 to 4; the value 2 never stays set, because rendering it moves straight to
     * 3.
     */
    private int step;
    private LockPatternView patternView;
    private PINKeyboardView pinKeyboard;
    private PINIndicatorView pinIndicator;
    private TextView resetLabel;
    private TextView clearButton;
    private AppCompatImageView modeSwitchIcon;
    /**
     * Holds the first entry, a pattern serial or PIN string, for comparison in step 3. It is
     * emptied on mode switch or clear and overwritten by the next step-1 entry.
     */
    private String firstPassword;
    private TextView messageText;
    private TextView titleText;
    /**
     * Created with the activity on the UI thread, so the delayed runnables posted in
     * finishPasswordSetup run on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Read once from the launching intent; it only changes which title step 1 shows.
     */
    private boolean useFingerprint;

    /**
     * Sets visibility, texts and input enablement for the current inputMode and step; the pattern
     * and PIN branches mirror each other. An unknown mode or step changes nothing except the
     * message visibility at the end.
     */
    private void updateViewsForState() {

        switch (inputMode) {
            // Pattern mode hides the PIN views with INVISIBLE, which keeps their layout space, so
            // switching modes does not shift the screen.
            case AppLockProvider.TYPE_PATTERN:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        if (useFingerprint) {
                            titleText.setText(getString(R.string.qz));
                        } else {
                            titleText.setText(getString(R.string.rb));
                        }
                        messageText.setText(getString(R.string.r4));
                        patternView.setInputEnabled(true);
                        clearButton.setVisibility(View.INVISIBLE);
                        // Only step 1 sets the mode-switch label and icon; later steps leave them
                        // as they were.
                        resetLabel.setText(getResources().getString(R.string.qw));
                        modeSwitchIcon.setImageResource(R.drawable.a20);
                        break;
                    case 2:
                        titleText.setText(getString(R.string.rc));
                        messageText.setText(getString(R.string.applock_r5, getString(R.string
                                .qu)));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        clearButton.setVisibility(View.VISIBLE);
                        // Step 2 clears the pattern, disables input and sets draw code 4, then
                        // moves to step 3 and renders again. Its title, message and disabled input
                        // are replaced at once by step 3's, so only the draw code and the cleared
                        // pattern carry over.
                        step = 3;
                        updateViewsForState();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.applock_rd));
                        messageText.setText(getString(R.string.r6));
                        patternView.setInputEnabled(true);
                        clearButton.setVisibility(View.VISIBLE);
                        if (getIntent() != null) {
                            // The confirm-screen view event is logged each time step 3 is
                            // rendered, including after every pass through step 2, tagged with the
                            // entrance extra.
                            AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed", "Entrance",
                                    getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                        } else {
                            AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed", "Entrance", "Error");
                        }
                        break;
                    case 4:
                        titleText.setText(getString(R.string.applock_re));
                        messageText.setText(getString(R.string.r7));
                        // Input is disabled in the success state, so no further gesture can change
                        // step before finishPasswordSetup navigates away.
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        clearButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case AppLockProvider.TYPE_PIN:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        if (useFingerprint) {
                            titleText.setText(getString(R.string.r2));
                        } else {
                            titleText.setText(getString(R.string.applock_rf));
                        }
                        messageText.setText(getString(R.string.r8));
                        pinKeyboard.setTouchable(true);
                        clearButton.setVisibility(View.INVISIBLE);
                        resetLabel.setText(getResources().getString(R.string.qv));
                        modeSwitchIcon.setImageResource(R.drawable.a1z);
                        break;
                    case 2:
                        titleText.setText(getString(R.string.applock_rg));
                        messageText.setText(getString(R.string.r9, getString(R.string
                                .qu)));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setIndicatorState(5);
                        pinIndicator.clearPin();
                        clearButton.setVisibility(View.VISIBLE);
                        // As in the pattern branch, step 2 empties the indicator, moves to 3 and
                        // re-renders. Only indicator state 5 and the cleared PIN carry over, and
                        // step 3 makes the keyboard touchable again.
                        step = 3;
                        updateViewsForState();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.applock_rh));
                        messageText.setText(getString(R.string.r_));
                        pinKeyboard.setTouchable(true);
                        clearButton.setVisibility(View.VISIBLE);
                        if (getIntent() != null) {
                            AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed", "Entrance",
                                    getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                        } else {
                            AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed", "Entrance", "Error");
                        }
                        break;
                    case 4:
                        titleText.setText(getString(R.string.applock_ri));
                        messageText.setText(getString(R.string.ra));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setIndicatorState(5);
                        clearButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // This also runs after the recursive call from step 2, so the final state decides; an
        // empty message is removed from the layout with GONE rather than left as blank space.
        messageText.setVisibility(TextUtils.isEmpty(messageText.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_guide_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ze);
        // Toolbar up forwards the entrance and theme package extras only when they are non-empty,
        // while the back key copies them as they are.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(GuidePasswordSetActivity.this, GuideAppProtectedActivity.class);
                String entranceFrom = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                if (!TextUtils.isEmpty(entranceFrom)) {
                    intent.putExtra("INTENT_EXTRA_ENTRANCE", entranceFrom);
                }
                String themeAppPkgName = getIntent().getStringExtra(
                        "INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                if (!TextUtils.isEmpty(themeAppPkgName)) {
                    intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", themeAppPkgName);
                }
                startActivity(intent);
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.a4g);
        messageText = (TextView) findViewById(R.id.a4f);
        useFingerprint = getIntent().getBooleanExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", false);
        // Shared by the switch icon and its label. It toggles between pattern and PIN and restarts
        // at step 1, with entered input, firstPassword and the error count all cleared.
        android.view.View.OnClickListener modeSwitchListener = new android.view.View.OnClickListener() {
            public final void onClick(View v) {
                switch (inputMode) {
                    case AppLockProvider.TYPE_PATTERN:
                        inputMode = AppLockProvider.TYPE_PIN;
                        break;
                    case AppLockProvider.TYPE_PIN:
                        inputMode = AppLockProvider.TYPE_PATTERN;
                        break;
                    default:
                        break;
                }
                errorCount = 0;
                pinIndicator.clearPin();
                patternView.clearPattern();
                firstPassword = "";
                step = 1;
                updateViewsForState();
            }
        };
        modeSwitchIcon = (AppCompatImageView) findViewById(R.id.a4a);
        modeSwitchIcon.setOnClickListener(modeSwitchListener);
        resetLabel = (TextView) findViewById(R.id.a4b);
        resetLabel.setOnClickListener(modeSwitchListener);
        clearButton = (TextView) findViewById(R.id.a4e);
        // Clear resets the same state as the mode switch but keeps the current mode, and it also
        // empties the guide manager's pendingPassword.
        clearButton.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View v) {
                errorCount = 0;
                pinIndicator.clearPin();
                patternView.clearPattern();
                firstPassword = "";
                step = 1;
                updateViewsForState();
                AppLockGuideManager.getInstance().pendingPassword = "";
            }
        });
        patternView = (LockPatternView) findViewById(R.id.a49);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinished(int gestureLength, String patternSerial) {
                // Gestures shorter than 4 never become passwords. In step 1 only draw code 6 is
                // shown and the step stays; in step 3 the attempt counts as a failed confirmation.
                // Example: a 3-long gesture in step 3 with errorCount 1 raises it to 2, which
                // resets it to 0 and returns to step 1.
                if (gestureLength < 4) {
                    switch (step) {
                        case 1:
                            patternView.showDrawCode(6);
                            break;
                        case 3:
                            messageText.setText(getString(R.string.r0));
                            patternView.showDrawCode(3);
                            // two failed confirmations restart from the first step
                            errorCount++;
                            if (errorCount == 2) {
                                errorCount = 0;
                                step = 1;
                                updateViewsForState();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (step) {
                        case 1:
                            // A valid first gesture is remembered, and this one render call takes
                            // the screen through step 2 to step 3.
                            firstPassword = patternSerial;
                            step = 2;
                            updateViewsForState();
                            break;
                        case 3:
                            if (patternSerial.equals(firstPassword)) {
                                step = 4;
                                updateViewsForState();
                                // The step-4 screen is shown before saving, and
                                // finishPasswordSetup is called after the save and any theme
                                // change, so both are done before navigation is scheduled.
                                AppLockGuideManager.getInstance().savePassword(firstPassword, inputMode);
                                String themeAppPackageName = getIntent().getStringExtra(
                                        "INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                                // The theme hooks run only for a non-empty package extra that
                                // AppLockThemeManager recognises as a theme app.
                                if (!TextUtils.isEmpty(themeAppPackageName) && AppLockThemeManager
                                        .isThemeAppPackage(themeAppPackageName)) {
                                    AppLockThemeManager.onThemeAppUnlocked(themeAppPackageName);
                                    AppLockThemeManager.applyThemeAppLock(themeAppPackageName);
                                }
                                finishPasswordSetup();
                                AnalyticsLogger.logEvent("AppLock_CompleteSetPassword", "passwordType", "Pattern");
                            } else {
                                messageText.setText(getString(R.string.r0));
                                patternView.showDrawCode(3);
                                // A mismatch keeps firstPassword, so the retry is compared with
                                // the same first entry until the second failure sends the user
                                // back to step 1, where the next entry replaces it.
                                errorCount++;
                                if (errorCount == 2) {
                                    errorCount = 0;
                                    step = 1;
                                    updateViewsForState();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        pinKeyboard = (PINKeyboardView) findViewById(R.id.a4d);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public final void onKeyClick(int number) {
                // Non-negative values are digits and go to the indicator; any negative value
                // removes the last digit instead.
                if (number >= 0) {
                    pinIndicator.addDigit(number);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });
        pinIndicator = (PINIndicatorView) findViewById(R.id.a4c);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public final void onPinFinished(String pinSerial) {
                switch (step) {
                    case 1:
                        firstPassword = pinSerial;
                        step = 2;
                        updateViewsForState();
                        break;
                    case 3:
                        if (pinSerial.equals(firstPassword)) {
                            step = 4;
                            updateViewsForState();
                            AppLockGuideManager.getInstance().savePassword(firstPassword, inputMode);
                            String themeAppPackageName = getIntent().getStringExtra(
                                    "INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                            if (!TextUtils.isEmpty(themeAppPackageName) && AppLockThemeManager
                                    .isThemeAppPackage(themeAppPackageName)) {
                                AppLockThemeManager.onThemeAppUnlocked(themeAppPackageName);
                                AppLockThemeManager.applyThemeAppLock(themeAppPackageName);
                            }
                            finishPasswordSetup();
                            AnalyticsLogger.logEvent("AppLock_CompleteSetPassword", "passwordType", "Pin");
                        } else {
                            messageText.setText(getString(R.string.r1));
                            pinIndicator.setIndicatorState(3);
                            // The wrong PIN is cleared so the next attempt starts from an empty
                            // indicator, while firstPassword is kept as in the pattern path.
                            pinIndicator.clearPin();
                            errorCount++;
                            if (errorCount == 2) {
                                errorCount = 0;
                                step = 1;
                                updateViewsForState();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The initial state is set only after every view field is assigned, because
        // updateViewsForState uses all of them; the guide starts in pattern mode at step 1.
        firstPassword = "";
        step = 1;
        inputMode = AppLockProvider.TYPE_PATTERN;
        updateViewsForState();
        // The page-view event is logged only when an entrance extra is present.
        String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        if (!TextUtils.isEmpty(entrance)) {
            AnalyticsLogger.logEvent("AppLock_PageSetPassword_Viewed", "Entrance", entrance);
        }
    }

    /**
     * Chooses and schedules the next guide screen once the password has been saved. Each branch
     * posts its navigation 500 ms later, so the step-4 screen stays visible for that long.
     */
    final void finishPasswordSetup() {
        // With no email from AppLockManager2, email state -1 is recorded; the security-question
        // step opens only when SecurityQuestionHelper reports it both enabled and still needing
        // setup, and otherwise the ordinary next step opens.
        if (AppLockManager2.getEmail() == null) {
            AppLockProvider.setEmailState(-1);
            if (SecurityQuestionHelper.isEnabled()
                    && SecurityQuestionHelper.shouldSetUp()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AppLockGuideManager.getInstance().openSecurityQuestionStep(GuidePasswordSetActivity.this);
                    }
                }, 500);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AppLockGuideManager.getInstance().openNextStep(GuidePasswordSetActivity.this);
                    }
                }, 500);
            }
        } else {
            // With an email known, email state 1 is recorded and the flow always goes to the
            // ordinary next step.
            AppLockProvider.setEmailState(1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLockGuideManager.getInstance().openNextStep(GuidePasswordSetActivity.this);
                }
            }, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(GuidePasswordSetActivity.this, GuideAppProtectedActivity.class);
            // Both extras are copied here even when null, and without an intent the entrance is
            // set to "Error"; the key press is consumed either way.
            if (getIntent() != null) {
                intent.putExtra("INTENT_EXTRA_ENTRANCE",
                        getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP",
                        getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP"));
            } else {
                intent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
            }
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
