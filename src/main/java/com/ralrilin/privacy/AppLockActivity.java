/*
 * Runs a two-entry setup of the app lock password, either as a pattern (mode 101) or as a PIN
 * (mode 102), and hands the result on when both entries match. The pattern and PIN listeners move
 * the shared step field through 1 (first entry), 2 (a pass-through that clears the input), 3
 * (confirm) and 4 (matched). Every change of step is followed by refreshView, which redraws the
 * screen for the current mode and step. A match stores the password in LockedAppsManager.
 * onSetupComplete then waits 500 ms and opens either the security question page or the app lock
 * home. Toggling the mode or pressing reset starts over at step 1.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class AppLockActivity extends PasswordGuardActivity {
    private TextView resetButton;
    private TextView titleText;
    /**
     * Counts failed confirmations at step 3, whether too short or mismatched. The second failure
     * sets it back to 0 and returns the flow to step 1. Mode toggle and reset also set it to 0.
     */
    private int wrongAttempts = 0;
    /**
     * Read once from the launching intent. It only changes which title step 1 shows.
     */
    private boolean useFingerprint;
    private PINIndicatorView pinIndicator;
    private TextView subtitleText;
    private AppCompatImageView lockIcon;
    private TextView tipText;
    /**
     * Carries the delayed navigation posted by onSetupComplete on the thread that created the
     * activity.
     */
    private Handler handler = new Handler();
    /**
     * Setup stage: 1 first entry, 2 transient clearing, 3 confirm entry, 4 both entries matched.
     * The input listeners write it and refreshView reads it.
     */
    private int step;
    /**
     * The pattern or PIN string from step 1, compared with the step 3 entry. It is emptied on mode
     * toggle and on reset.
     */
    private String firstInput;
    private LockPatternView patternView;
    private PINKeyboardView pinKeyboard;
    /**
     * 101 shows the pattern view; 102 shows the PIN keyboard and indicator. onCreate starts at
     * 101.
     */
    private int mode;

    /**
     * Sets widget visibility for the mode, then texts and input enabling for the step. A mode
     * other than 101 or 102 changes nothing except the subtitle visibility at the end.
     */
    private void refreshView() {// 设置手势和密码视图
        switch (mode) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1://第一次输入手势
                        if (useFingerprint) {
                            // With fingerprint this branch sets no subtitle, so the subtitle keeps
                            // whatever text it already had.
                            titleText.setText(getString(R.string.o0));
                        } else {
                            titleText.setText(getString(R.string.od));
                            subtitleText.setText(getString(R.string.o6));
                        }
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        tipText.setText(getResources().getString(R.string.applock_nx));
                        lockIcon.setImageResource(R.drawable.vj);

                        break;
                    case 2://第一次输入完成，转入确认输入
                        titleText.setText(getString(R.string.oe));
                        subtitleText.setText(getString(R.string.o7, getString(R.string.nv)));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        resetButton.setVisibility(View.VISIBLE);
                        // Step 2 never lasts: it moves to 3 and redraws at once. The step 3 branch
                        // then overwrites the title, subtitle and input flag, so only the cleared
                        // pattern and draw code 4 remain from step 2.
                        step = 3;
                        refreshView();
                        break;
                    case 3:// 第2次输入手势
                        titleText.setText(getString(R.string.of));
                        subtitleText.setText(getString(R.string.o8));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.VISIBLE);

                        // The confirm-page event carries the launching entrance, or "Error" when
                        // there is no intent.
                        if (getIntent() != null) {
                            Analytics2.logEventWithParams("AppLock_PageConfirmPassword_Viewed", new String[]{
                                    "Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                        } else {
                            Analytics2.logEventWithParams("AppLock_PageConfirmPassword_Viewed", new String[]{
                                    "Entrance", "Error"});
                        }
                        break;
                    case 4:// 两次输入的手势都相同,则设置密码成功
                        titleText.setText(getString(R.string.og));
                        subtitleText.setText(getString(R.string.o9));
                        // Input stays off at step 4 while the delayed navigation from
                        // onSetupComplete is pending. Reset or the mode toggle still return to
                        // step 1.
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case 102:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:// 第一次输入
                        if (useFingerprint) {
                            titleText.setText(getString(R.string.o3));
                        } else {
                            titleText.setText(getString(R.string.oh));
                        }
                        subtitleText.setText(getString(R.string.o_));
                        pinKeyboard.setTouchable(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        tipText.setText(getResources().getString(R.string.nw));
                        lockIcon.setImageResource(R.drawable.vi);
                        break;
                    case 2:// 第一次输入完成，转入确认输入
                        titleText.setText(getString(R.string.oi));
                        subtitleText.setText(getString(R.string.oa, getString(R.string.nv)));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.showResult(5);
                        pinIndicator.clear();
                        resetButton.setVisibility(View.VISIBLE);
                        // As in pattern mode, step 2 falls straight into step 3, leaving the
                        // indicator cleared after showResult(5).
                        step = 3;
                        refreshView();
                        break;
                    case 3:// 第二次输入
                        titleText.setText(getString(R.string.oj));
                        subtitleText.setText(getString(R.string.ob));
                        pinKeyboard.setTouchable(true);
                        resetButton.setVisibility(View.VISIBLE);
                        if (getIntent() != null) {
                            Analytics2.logEventWithParams("AppLock_PageConfirmPassword_Viewed", new String[
                                    ]{
                                    "Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")
                            });
                        } else {
                            Analytics2.logEventWithParams("AppLock_PageConfirmPassword_Viewed", new String[
                                    ]{
                                    "Entrance", "Error"
                            });
                        }
                        break;
                    case 4:// 两次输入都相同时调用(设置密码成功)
                        titleText.setText(getString(R.string.ol));
                        subtitleText.setText(getString(R.string.oc));
                        // The keyboard is locked so no digits reach the indicator once both
                        // entries have matched.
                        pinKeyboard.setTouchable(false);
                        pinIndicator.showResult(5);
                        resetButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Runs after every mode and step, including the nested step 2 call, so an empty subtitle
        // is removed from the layout (GONE) instead of leaving a blank gap.
        subtitleText.setVisibility((TextUtils.isEmpty(subtitleText.getText())) ? View.GONE : View.VISIBLE);
    }

    /**
     * Called once both entries match. It records email state 1 when an account email exists and -1
     * when none does, then leaves the screen 500 ms later, so the step 4 state stays visible
     * meanwhile. With no email, and with both the feature gate and the remote flag on, it opens
     * the security question page instead of the app lock home.
     */
    final void onSetupComplete() {
        String email = GoogleAccountHelper.getEmail();
        boolean hasEmail = email == null ? false : true;
        if (!hasEmail) {
            AppLockManager.setEmailState(-1);
            if (FeatureGate.isEnabled() && RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "AppLock", "SecurityQuestion", "IfShowGuideSetPage"})) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // Does the same steps as finishAndLaunch before leaving. The password and
                        // pending packages must be written before the singleton is dropped,
                        // because the next getInstance call builds an empty manager.
                        LockedAppsManager manager = LockedAppsManager.getInstance();
                        DialogActivity activity = AppLockActivity.this;
                        manager.commitPasswordType();
                        manager.savePackageSet();
                        // If the target activity is already in the task, CLEAR_TOP with SINGLE_TOP
                        // brings that instance forward instead of stacking a new one.
                        Intent launchIntent = new Intent(activity, SecurityQuestionSetActivity.class).addFlags(Intent
                                .FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("EXTRA_START_BY_GUIDE_PAGE", true);

                        // Passes the entrance on, or "Error" when this activity has no intent.
                        if (activity.getIntent() != null) {
                            launchIntent.putExtra("INTENT_EXTRA_ENTRANCE", activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                        } else {
                            launchIntent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
                        }
                        activity.startActivity(launchIntent);
                        activity.finish();
                        LockedAppsManager.instance = null;
                    }
                }, 500L);

            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        LockedAppsManager.getInstance().finishAndLaunch(AppLockActivity.this);
                    }
                }, 500L);
            }
        } else {
            AppLockManager.setEmailState(1);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    LockedAppsManager.getInstance().finishAndLaunch(AppLockActivity.this);
                }
            }, 500L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_password_set);
        // The toolbar's up arrow acts like the back key and returns to the issue list.
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar hb1 = getSupportActionBar();
        assert hb1 != null;
        hb1.setDisplayHomeAsUpEnabled(true);
        hb1.setTitle("");

        toolbar.setNavigationIcon(R.drawable.td);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {


                // Unlike onKeyDown, this copies each extra only when it is non-empty.
                Intent intent = new Intent(AppLockActivity.this, SecurityIssueListActivity.class);
                String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                if (!TextUtils.isEmpty(entrance)) {
                    intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                }
                String packageNameFromThemeApp = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                if (!TextUtils.isEmpty(packageNameFromThemeApp)) {
                    intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", packageNameFromThemeApp);
                }
                startActivity(intent);

                finish();

            }
        });

        titleText = (TextView) findViewById(R.id.v_);
        subtitleText = (TextView) findViewById(R.id.v9);
        useFingerprint = getIntent().getBooleanExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", false);
        // Shared by the lock icon and the tip text. It swaps between pattern and PIN and wipes
        // both inputs and the first entry, so the new mode starts cleanly at step 1.
        View.OnClickListener modeToggleListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (mode) {
                    case 101:
                        mode = 102;
                        break;
                    case 102:
                        mode = 101;
                        break;
                    default:
                        break;
                }

                wrongAttempts = 0;
                pinIndicator.clear();
                patternView.clearPattern();
                firstInput = "";
                step = 1;
                refreshView();
            }
        };
        lockIcon = (AppCompatImageView) findViewById(R.id.v4);
        lockIcon.setOnClickListener(modeToggleListener);
        tipText = (TextView) findViewById(R.id.v5);
        tipText.setOnClickListener(modeToggleListener);
        resetButton = (TextView) findViewById(R.id.v8);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Besides restarting at step 1, reset clears the password already saved in
                // LockedAppsManager, so an earlier match is dropped.
                wrongAttempts = 0;
                pinIndicator.clear();
                patternView.clearPattern();
                firstInput = "";
                step = 1;
                refreshView();
                LockedAppsManager.getInstance().password = "";
            }
        });
        patternView = (LockPatternView) findViewById(R.id.v2);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.OnPatternCompleteListener() {
            @Override
            public final void onPatternComplete(int gestureLength, String input) {
                // Gestures shorter than 4 points are rejected. For example, a length of 3 at step
                // 1 only shows result 6 and stays at step 1; at step 3 it counts as a wrong
                // attempt.
                if (gestureLength < 4) {
                    switch (step) {
                        case 1:// 输入长度小于4，且在第一次点时(绘制的线条较短)
                            patternView.showResult(6);
                            break;
                        case 3:// 第二次输入长度小于4，(所绘制的线条较短)
                            subtitleText.setText(getString(R.string.o1));
                            patternView.showResult(3);
                            {
                                // Two failed confirmations restart from step 1. firstInput keeps
                                // its value until the next step 1 entry replaces it.
                                wrongAttempts++;
                                if (wrongAttempts == 2) {
                                    wrongAttempts = 0;
                                    step = 1;
                                    refreshView();

                                }
                            }
                            break;
                        default:
                            break;
                    }

                } else {

                    switch (step) {
                        case 1://第一次输入手势
                            // Stores the first entry. Step 2 then clears the drawing and turns
                            // straight into step 3.
                            firstInput = input;
                            step = 2;
                            refreshView();
                            break;
                        case 3://第2次输入手势
                            // A match saves the password only in LockedAppsManager's memory.
                            // onSetupComplete commits it to AppLockManager later.
                            if (input.equals(firstInput)) {
                                step = 4;
                                refreshView();
                                LockedAppsManager.getInstance().savePassword(firstInput, mode);

                                String packageNameFromThemeApp = AppLockActivity.this.getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                                // When launched from a theme app that is installed, this stores
                                // that package as the lock theme and sends the hide-icon broadcast
                                // only to it. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast
                                // reach a package whose app has never been started.
                                if (!TextUtils.isEmpty(packageNameFromThemeApp) && ThemeUtils
                                        .isThemePackageInstalled(packageNameFromThemeApp)) {
                                    String pkgName = TextUtils.isEmpty(packageNameFromThemeApp) ?
                                            "com.ralrilin.privacy" : packageNameFromThemeApp;
                                    PreferenceStore.getInstance(AppContext.getContext(), "optimizer_app_lock_theme")
                                            .putString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", pkgName);
                                    // 发送隐藏主题图标的广播
                                    Intent intent = new Intent("com.test.theme.HIDE_ICON");
                                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                    intent.setPackage(packageNameFromThemeApp);
                                    AppContext.getContext().sendBroadcast(intent);

                                }


                                // The refresh to step 4 happens before this call, so the success
                                // state is on screen during the 500 ms delay.
                                AppLockActivity.this.onSetupComplete();
                                Analytics2.logEventWithParams("AppLock_CompleteSetPassword", new String[]{"passwordType", "Pattern"}


                                );
                                break;
                            } else {
                                subtitleText.setText(getString(R.string.o1));
                                patternView.showResult(3);
                                {
                                    wrongAttempts++;
                                    if (wrongAttempts == 2) {
                                        wrongAttempts = 0;
                                        step = 1;
                                        refreshView();
                                    }
                                }
                                break;
                            }
                        // Any other step ignores the gesture.
                        default:
                            break;
                    }
                }

            }

        });

        pinKeyboard = (PINKeyboardView) findViewById(R.id.v7);
        // Codes 0 and above are appended as digits; a negative code deletes the last digit.
        // Completion of the PIN arrives through the indicator listener below.
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnDigitListener() {
            @Override
            public final void onDigit(int digit) {
                if (digit >= 0) {
                    pinIndicator.appendDigit(digit);
                } else {
                    pinIndicator.deleteDigit();
                }
            }


        });
        pinIndicator = (PINIndicatorView) findViewById(R.id.v6);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinCompleteListener() {
            @Override
            public final void onPinComplete(String password) {
                switch (step) {
                    case 1:// 第一次输入密码结束
                        firstInput = password;
                        step = 2;
                        refreshView();
                        break;
                    case 3:// 第二次输入结束（要判断两次输入是否相同）
                        // On a match the PIN is kept only in LockedAppsManager until
                        // onSetupComplete commits it, and the same theme handling as for patterns
                        // runs.
                        if (password.equals(firstInput)) {
                            step = 4;
                            refreshView();
                            LockedAppsManager.getInstance().savePassword(firstInput, mode);

                            String packageNameFromThemeApp = AppLockActivity.this.getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                            if (!TextUtils.isEmpty(packageNameFromThemeApp) && ThemeUtils
                                    .isThemePackageInstalled(packageNameFromThemeApp)) {
                                String pkgName = TextUtils.isEmpty(packageNameFromThemeApp) ?
                                        "com.ralrilin.privacy" : packageNameFromThemeApp;
                                PreferenceStore.getInstance(AppContext.getContext(), "optimizer_app_lock_theme")
                                        .putString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", pkgName);
                                // 发送隐藏主题图标的广播
                                Intent intent = new Intent("com.test.theme.HIDE_ICON");
                                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                intent.setPackage(packageNameFromThemeApp);
                                AppContext.getContext().sendBroadcast(intent);

                            }
                            AppLockActivity.this.onSetupComplete();
                            Analytics2.logEventWithParams("AppLock_CompleteSetPassword", new String[]{"passwordType", "Pin"}


                            );
                            break;
                        } else {
                            subtitleText.setText(getString(R.string.o2));
                            pinIndicator.showResult(3);
                            // Clearing the indicator lets the confirm entry be typed again from
                            // the start.
                            pinIndicator.clear();
                            {
                                wrongAttempts++;
                                if (wrongAttempts == 2) {
                                    wrongAttempts = 0;
                                    step = 1;
                                    refreshView();
                                }
                            }
                            break;
                        }
                    // Steps 2 and 4 ignore a completed PIN; at step 4 the keyboard is already
                    // locked.
                    default:
                        break;
                }
            }

        });
        // Initial state is pattern mode, first entry, no stored input. Every view field must
        // already be found before this refreshView call.
        firstInput = "";
        step = 1;
        mode = 101;
        refreshView();
        // The page-view event is skipped when the entrance is missing or empty.
        String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        if (!TextUtils.isEmpty(entrance)) {
            Analytics2.logEventWithParams("AppLock_PageSetPassword_Viewed", new String[]{"Entrance", entrance});
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back leaves setup for the issue list and consumes the key. Both extras are passed
        // exactly as read, even when null. "Error" is sent as the entrance when there is no
        // intent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, SecurityIssueListActivity.class);
            if (getIntent() != null) {
                intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP"));
            } else {
                intent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
            }
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

}
