/*
 * Guides the user through choosing an app-lock secret, either drawn as a pattern or typed as a
 * PIN, which is entered once and then confirmed. The int step drives the flow: 1 takes the first
 * entry, 2 is a passing state that updateView turns straight into 3, 3 compares a second entry
 * with the held password, and 4 shows success. The pattern and PIN listeners share the step,
 * password and count fields and call updateView to redraw. A confirmed entry is saved through
 * AppLockGuideManager before navigateToGuide opens the next guide screen after a delay. The switch
 * and reset buttons restart the flow, and the toolbar and back key leave it.
 */
package com.bridazo.test.module.appprotect.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.applockthemes.AppLockThemeManager;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;

/**
 * Both input modes share one state machine; inputType picks which widget updateView shows, and the
 * other widget's container is set to GONE so its listener is not reached while hidden.
 */
public class WhiteGuidePasswordSetActivity extends AppLockBaseActivity {
    private PINIndicatorView pinIndicator;
    private PINKeyboardView keyboardView;
    private TextView titleText;
    private TextView descriptionText;
    private ImageView iconImage;
    private ViewGroup pinContainer;

    private LockPatternBlueStyleView patternView;

    private TextView switchButton;
    private TextView resetButton;
    /**
     * First entry held from step 1 until it is matched in step 3; set back to an empty string on
     * reset or mode switch, and overwritten by the next step-1 entry after two failed
     * confirmations.
     */
    private String password;
    /**
     * Current stage, 1 to 4; updateView never leaves it at 2 because it advances that case to 3 in
     * the same call.
     */
    private int step;
    /**
     * Either AppLockProvider.TYPE_PATTERN or TYPE_PIN; it is passed to savePassword together with
     * the password so the stored secret records which kind it is.
     */
    private int inputType;
    /**
     * Wrong confirmations in step 3. The second one resets it to 0 and sends the flow back to step
     * 1; for example, miss, miss gives step 1 and count 0.
     */
    private int count = 0;

    /**
     * Built on the thread that constructs the activity, the main thread, so the delayed runnables
     * in navigateToGuide run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Only changes the step-1 title text in both modes.
     */
    private boolean useFingerprint;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applock_white_password_set);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ae);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.bz));
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.hz);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Up navigation returns to GuideAppProtectedActivity, forwarding each of the two
                // extras only when it is non-empty. finish() then removes this screen from the
                // back stack.
                Intent intent = new Intent(WhiteGuidePasswordSetActivity.this, GuideAppProtectedActivity.class);
                String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                if (!TextUtils.isEmpty(entrance)) {
                    intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                }
                String packageName = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                if (!TextUtils.isEmpty(packageName)) {
                    intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", packageName);
                }

                startActivity(intent);
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.a4g);
        descriptionText = (TextView) findViewById(R.id.a4f);
        iconImage = (ImageView) findViewById(R.id.ayr);
        pinContainer = (ViewGroup) findViewById(R.id.agr);

        // 是否设置指纹
        useFingerprint = getIntent().getBooleanExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", false);

        switchButton = (TextView) findViewById(R.id.a4b);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Toggles between the two modes; any other inputType value is left unchanged.
                switch (inputType) {
                    case AppLockProvider.TYPE_PATTERN:
                        inputType = AppLockProvider.TYPE_PIN;
                        break;
                    case AppLockProvider.TYPE_PIN:
                        inputType = AppLockProvider.TYPE_PATTERN;
                        break;
                }
                // Discards any half-done entry in both widgets and restarts at step 1 in the new
                // mode, so a pattern held from step 1 can never be confirmed with a PIN.
                count = 0;
                pinIndicator.clearInput();
                patternView.clearPattern();
                password = "";
                step = 1;
                updateView();
            }
        });
        resetButton = (TextView) findViewById(R.id.a48);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                count = 0;
                pinIndicator.clearInput();
                patternView.clearPattern();
                password = "";
                step = 1;
                updateView();
                // Unlike the switch button, reset also clears pendingPassword on the guide manager
                // singleton.
                AppLockGuideManager.getInstance().pendingPassword = "";
            }
        });
        patternView = (LockPatternBlueStyleView) findViewById(R.id.a49);
        patternView.setPathHide(false);
        patternView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        patternView.setGestureFinishListener(new LockPatternBlueStyleView.GestureFinishListener() {
            @Override
            public void onGestureFinished(final int nodeSize, final String pattern) {
                // Patterns with fewer than 4 nodes are rejected. In step 1 the view shows state 6
                // and nothing advances; in step 3 the short pattern counts as a wrong
                // confirmation, exactly like a mismatch. Gestures in other steps are ignored.
                if (nodeSize < 4) {
                    switch (step) {
                        case 1:
                            patternView.showState(6);
                            break;
                        case 3:
                            descriptionText.setText(getString(R.string.r0));
                            patternView.showState(3);
                            count++;
                            if (count == 2) {
                                count = 0;
                                step = 1;
                                updateView();
                            }
                            break;
                    }
                } else {
                    switch (step) {
                        case 1:
                            // The first valid pattern is held, and step 2 makes updateView load it
                            // into the view as the confirm pattern and move on to step 3.
                            password = pattern;
                            step = 2;
                            updateView();
                            break;
                        case 3:
                            if (pattern.equals(password)) {
                                // The success view is drawn before saving. navigateToGuide only
                                // posts the next screen with a 500 ms delay, so the step-4 state
                                // stays visible briefly.
                                step = 4;
                                updateView();

                                AppLockGuideManager.getInstance().savePassword(password, inputType);

                                String packageName = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                                // When the launching intent names a theme app package, that theme
                                // is marked unlocked and applied as the lock theme once the
                                // password is saved.
                                if (!TextUtils.isEmpty(packageName) && AppLockThemeManager.isThemeAppPackage(packageName)) {
                                    AppLockThemeManager.onThemeAppUnlocked(packageName);
                                    AppLockThemeManager.applyThemeAppLock(packageName);
                                }

                                navigateToGuide();

                                AnalyticsLogger.logEvent("AppLock_CompleteSetPassword", "passwordType", "Pattern");

                            } else {
                                descriptionText.setText(getString(R.string.r0));
                                patternView.showState(3);
                                count++;
                                // Second miss in a row: the held password is abandoned and the
                                // user starts again from step 1.
                                if (count == 2) {
                                    count = 0;
                                    step = 1;
                                    updateView();
                                }
                            }
                            break;
                    }
                }
            }
        });

        keyboardView = (PINKeyboardView) findViewById(R.id.a4d);
        keyboardView.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick(final int index) {
                // A non-negative index is a digit key and is appended to the indicator; any
                // negative index deletes the last digit. The indicator, not this listener, decides
                // when the PIN is complete.
                if (index >= 0) {
                    pinIndicator.appendDigit(index);
                } else {
                    pinIndicator.deleteDigit();
                }

            }
        });

        pinIndicator = (PINIndicatorView) findViewById(R.id.a4c);

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public void onPinFinished(final String pin) {
                // Same step logic as the pattern listener, except that step 1 applies no length
                // check here; any completed PIN is accepted as the first entry.
                switch (step) {
                    case 1:
                        password = pin;
                        step = 2;
                        updateView();
                        break;
                    case 3:
                        if (pin.equals(password)) {
                            step = 4;
                            updateView();
                            AppLockGuideManager.getInstance().savePassword(password, inputType);

                            String packageName = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                            if (!TextUtils.isEmpty(packageName) && AppLockThemeManager.isThemeAppPackage(packageName)) {
                                AppLockThemeManager.onThemeAppUnlocked(packageName);
                                AppLockThemeManager.applyThemeAppLock(packageName);
                            }

                            navigateToGuide();

                            AnalyticsLogger.logEvent("AppLock_CompleteSetPassword", "passwordType", "Pin");

                        } else {
                            // On a mismatch the indicator is cleared, so the next attempt starts
                            // from an empty PIN.
                            descriptionText.setText(getString(R.string.r1));
                            pinIndicator.showState(3);
                            pinIndicator.clearInput();
                            count++;
                            if (count == 2) {
                                count = 0;
                                step = 1;
                                updateView();
                            }
                        }
                        break;
                }
            }
        });

        // The initial state is set only after every view and listener is bound, because updateView
        // touches all of the widgets. The flow always opens in pattern mode.
        password = "";
        step = 1;
        inputType = AppLockProvider.TYPE_PATTERN;

        updateView();
        // The page view is logged only when an entrance extra is present and non-empty.
        String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        if (!TextUtils.isEmpty(entrance)) {
            AnalyticsLogger.logEvent("AppLock_PageSetPassword_Viewed", "Entrance", entrance);
        }
    }

    /**
     * Redraws titles, icon, input widgets and buttons from inputType and step. Case 2 in either
     * mode sets step to 3 and calls itself, so what the user sees is the step-3 screen. The
     * logTopicEvent in case 2 fires after that nested call, once for each accepted first entry.
     */
    private void updateView() {
        switch (inputType) {
            case AppLockProvider.TYPE_PATTERN:
                patternView.setVisibility(View.VISIBLE);
                pinContainer.setVisibility(View.GONE);
                switch (step) {
                    case 1:
                        if (useFingerprint) {
                            titleText.setText(getString(R.string.qz));
                        } else {
                            titleText.setText(getString(R.string.rb));
                        }
                        descriptionText.setText(getString(R.string.r4));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hc));
                        // Step 1 clears any earlier pattern and re-enables drawing, and it hides
                        // reset because there is nothing to reset yet.
                        patternView.resetPattern();
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.GONE);
                        switchButton.setVisibility(View.VISIBLE);
                        switchButton.setText(getResources().getString(R.string.qw));
                        break;
                    case 2:
                        titleText.setText(getString(R.string.rc));
                        descriptionText.setText(getString(R.string.applock_r5, getString(R.string.qu)));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hc));
                        patternView.setInputEnabled(false);
                        // These calls run just before the nested step-3 call, which turns input
                        // back on and hands the view the pattern it must match.
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        resetButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.GONE);
                        step = 3;
                        updateView();
                        // bi 埋点
                        net.vallara.autopilot.AutopilotEvents.logTopicEvent("APPLOCKER_NEWUSERS_GUIDE_TOPIC_ID", "set_password_step1_successfully");

                        break;
                    case 3:
                        titleText.setText(getString(R.string.applock_rd));
                        descriptionText.setText(getString(R.string.r6));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hd));
                        patternView.setInputEnabled(true);
                        patternView.setConfirmPattern(password);
                        resetButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.GONE);

                        // The entrance value sent here may be null when the extra is missing;
                        // "Error" is used only when there is no intent at all.
                        if (getIntent() != null) {
                            AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed", "Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));

                        } else {
                            AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed", "Entrance", "Error");

                        }
                        break;
                    case 4:
                        titleText.setText(getString(R.string.applock_re));
                        descriptionText.setText(getString(R.string.r7));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.he));
                        patternView.setInputEnabled(false);
                        // Input stays disabled in step 4, so no gesture can arrive while the
                        // delayed navigation is pending.
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.GONE);
                        // bi 埋点
                        net.vallara.autopilot.AutopilotEvents.logTopicEvent("APPLOCKER_NEWUSERS_GUIDE_TOPIC_ID", "confirm_password_successfully");
                        break;
                }
                break;
            case AppLockProvider.TYPE_PIN:
                pinContainer.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.GONE);
                switch (step) {
                    case 1:
                        if (useFingerprint) {
                            titleText.setText(getString(R.string.r2));
                        } else {
                            titleText.setText(getString(R.string.applock_rf));
                        }
                        descriptionText.setText(getString(R.string.r8));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hc));
                        keyboardView.setTouchable(true);
                        resetButton.setVisibility(View.GONE);
                        switchButton.setText(getResources().getString(R.string.qv));
                        switchButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        titleText.setText(getString(R.string.applock_rg));
                        descriptionText.setText(getString(R.string.r9, getString(R.string.qu)));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hc));
                        // The keyboard is locked and the indicator cleared, then the nested step-3
                        // call unlocks the keyboard for the confirmation entry.
                        keyboardView.setTouchable(false);
                        pinIndicator.showState(5);
                        pinIndicator.clearInput();
                        resetButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.GONE);
                        step = 3;
                        updateView();
                        // bi 埋点
                        net.vallara.autopilot.AutopilotEvents.logTopicEvent("APPLOCKER_NEWUSERS_GUIDE_TOPIC_ID", "set_password_step1_successfully");
                        break;
                    case 3:
                        titleText.setText(getString(R.string.applock_rh));
                        descriptionText.setText(getString(R.string.r_));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hd));
                        keyboardView.setTouchable(true);
                        resetButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.GONE);

                        if (getIntent() != null) {
                            AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed", "Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                        } else {
                            AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed", "Entrance", "Error");
                        }
                        break;
                    case 4:
                        titleText.setText(getString(R.string.applock_ri));
                        descriptionText.setText(getString(R.string.ra));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.he));
                        // The keyboard stays locked after success, so no extra digits reach the
                        // indicator before the next screen opens.
                        keyboardView.setTouchable(false);
                        pinIndicator.showState(5);
                        resetButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.GONE);
                        // bi 埋点
                        net.vallara.autopilot.AutopilotEvents.logTopicEvent("APPLOCKER_NEWUSERS_GUIDE_TOPIC_ID", "confirm_password_successfully");
                        break;
                }
                break;
        }

        // Runs after every switch, and twice for step 2 because of the nested call; it hides the
        // description line whenever its text is empty.
        descriptionText.setVisibility(TextUtils.isEmpty(descriptionText.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back leaves the flow for GuideAppProtectedActivity. Unlike the toolbar path, both extras
        // are copied even when null, and the entrance becomes "Error" when there is no intent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, GuideAppProtectedActivity.class);
            if (getIntent() != null) {
                intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP"));
            } else {
                intent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
            }
            startActivity(intent);
            finish();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records the email state and, after 500 ms, opens either the security-question step or the
     * next guide step. Called only after the password is saved.
     */
    final void navigateToGuide() {
        if (AppLockManager2.getEmail() == null) {
            // With no email, the state is set to -1, and the security-question step is chosen only
            // when the helper reports it as both enabled and still to be set up.
            AppLockProvider.setEmailState(-1);
            if (SecurityQuestionHelper.isEnabled() && SecurityQuestionHelper.shouldSetUp()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockGuideManager.getInstance().openSecurityQuestionStep(WhiteGuidePasswordSetActivity.this);
                    }
                }, 500);

            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockGuideManager.getInstance().openNextStep(WhiteGuidePasswordSetActivity.this);
                    }
                }, 500);

            }
        } else {
            // With an email present, the state is set to 1 and the security-question step is
            // always skipped.
            AppLockProvider.setEmailState(1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLockGuideManager.getInstance().openNextStep(WhiteGuidePasswordSetActivity.this);
                }
            }, 500);
        }
    }
}
