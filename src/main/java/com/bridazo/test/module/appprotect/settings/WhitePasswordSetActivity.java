/*
 * Runs a two-entry flow that sets the app-lock password as either a pattern or a PIN, and saves it
 * only when the second entry matches the first. onCreate wires the views and their listeners, and
 * every change to the shared fields mode, step, firstInput and failCount is followed by refreshUi,
 * which redraws the screen for the current mode and step. A matching confirmation stores the lock
 * style and secret through AppLockProvider, returns RESULT_OK, and finishes after a short delay.
 * Unless the launching intent carries the forgot-password flag, onStart first asks the user to
 * pass WhiteSelfLockActivity, and a cancelled check closes this screen.
 */
package com.bridazo.test.module.appprotect.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.AppFramework;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockUtils;
import com.bridazo.test.module.appprotect.lockscreen.WhiteSelfLockActivity;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.R;

public class WhitePasswordSetActivity extends AppLockBaseActivity {

    private TextView titleText;
    private TextView messageText;
    private TextView resetButton;
    private TextView switchModeButton;

    private LockPatternBlueStyleView patternView;
    private PINKeyboardView keyboardView;
    private PINIndicatorView pinIndicator;
    private ImageView iconImage;

    /**
     * Encoded first entry, which the confirmation entry must equal; it is set to "" on create, on
     * reset and on a mode switch, and a successful first entry overwrites it.
     */
    private String firstInput;
    /**
     * Holds AppLockProvider.TYPE_PATTERN or TYPE_PIN; it starts from the stored lock style, and
     * refreshUi draws nothing for any other value.
     */
    private int mode;
    /**
     * 1 means first entry, 3 means confirm, and 4 means saved; 2 lasts only until the next
     * refreshUi, which moves it to 3.
     */
    private int step;
    /**
     * Set once the lock-screen check returns RESULT_OK, so onStart stops relaunching that check.
     */
    private boolean passwordVerified;
    /**
     * Counts mismatched confirmations; the second one sends the user back to step 1 and sets the
     * count to 0.
     */
    private int failCount = 0;
    /**
     * Created with the activity, so the delayed finish runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Sets the result only and does not close the screen; the callers finish it themselves. On
     * RESULT_OK it also calls AppLockUtils.onPasswordSet with the current session id.
     */
    private void finishWithResult(final int result, final Intent data) {
        super.setResult(result, data);
        if (result == RESULT_OK) {
            AppLockUtils.onPasswordSet(AppFramework.getSessionId());
        }
    }

    /**
     * Shows only the widgets for the current mode, then sets the texts, icon, input state and
     * button visibility for the current step; the mode switch button is visible only at step 1.
     */
    private void refreshUi() {
        switch (mode) {
            case AppLockProvider.TYPE_PATTERN:
                keyboardView.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                patternView.setVisibility(View.VISIBLE);
                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.rb));
                        messageText.setText(getString(R.string.r4));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hc));
                        patternView.setInputEnabled(true);
                        patternView.resetPattern();
                        resetButton.setVisibility(View.GONE);
                        switchModeButton.setVisibility(View.VISIBLE);
                        switchModeButton.setText(getResources().getString(R.string.qw));
                        break;

                    // Has no break: it clears the first drawing, sets step to 3, and falls into
                    // case 3, so one call displays the confirm screen.
                    case 2:
                        titleText.setText(getString(R.string.rc));
                        messageText.setText(getString(R.string.applock_r5, getString(R.string.qu)));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hc));
                        patternView.setInputEnabled(false);
                        // Redraws the finished pattern in draw state 4 with input turned off,
                        // before the path is cleared for confirmation.
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        resetButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        step = 3;

                    case 3:
                        titleText.setText(getString(R.string.applock_rd));
                        messageText.setText(getString(R.string.r6));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hd));
                        patternView.setInputEnabled(true);
                        // Hands the first pattern to the view as the target for the confirmation
                        // entry.
                        patternView.setTargetPattern(firstInput);
                        resetButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        break;

                    // Shown after a match, during the 500 ms before the screen closes; input stays
                    // disabled.
                    case 4:
                        titleText.setText(getString(R.string.applock_re));
                        messageText.setText(getString(R.string.r7));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.he));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        break;
                }
                break;

            case AppLockProvider.TYPE_PIN:
                patternView.setVisibility(View.INVISIBLE);
                keyboardView.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.applock_rf));
                        messageText.setText(getString(R.string.r8));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hc));
                        keyboardView.setTouchable(true);
                        resetButton.setVisibility(View.GONE);
                        switchModeButton.setVisibility(View.VISIBLE);
                        switchModeButton.setText(getResources().getString(R.string.qv));
                        break;

                    // Has no break, like the pattern branch: it empties the indicator, sets step
                    // to 3, and falls into case 3.
                    case 2:
                        titleText.setText(getString(R.string.applock_rg));
                        messageText.setText(getString(R.string.r9, getString(R.string.qu)));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hc));
                        keyboardView.setTouchable(false);
                        pinIndicator.showState(5);
                        pinIndicator.clear();
                        resetButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        step = 3;

                    case 3:
                        titleText.setText(getString(R.string.applock_rh));
                        messageText.setText(getString(R.string.r_));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.hd));
                        keyboardView.setTouchable(true);
                        resetButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        break;

                    case 4:
                        titleText.setText(getString(R.string.applock_ri));
                        messageText.setText(getString(R.string.ra));
                        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.he));
                        keyboardView.setTouchable(false);
                        pinIndicator.showState(5);
                        resetButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6636 is the request code that onStart uses for WhiteSelfLockActivity. A result code
        // other than OK or CANCELED changes nothing here.
        if (requestCode == 6636) {
            if (resultCode == RESULT_OK) {
                passwordVerified = true;
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_white_password_set);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ae);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert null != actionBar;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(android.view.View view) {
                finish();
            }
        });
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.oz));

        // Marks this activity's own intent, which finishWithResult returns as the result data, so
        // the caller can see that the result came from this screen.
        getIntent().putExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", true);

        firstInput = "";
        mode = AppLockProvider.getLockStyle();
        step = 1;

        // Swaps between the two modes and restarts the flow, which drops any first entry already
        // made in the old mode.
        View.OnClickListener switchModeListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                switch (mode) {
                    case AppLockProvider.TYPE_PATTERN:
                        mode = AppLockProvider.TYPE_PIN;
                        break;
                    case AppLockProvider.TYPE_PIN:
                        mode = AppLockProvider.TYPE_PATTERN;
                        break;
                }

                failCount = 0;
                pinIndicator.clear();
                patternView.clearPattern();
                firstInput = "";
                step = 1;
                refreshUi();
            }
        };
        switchModeButton = (TextView) findViewById(R.id.a4b);
        switchModeButton.setOnClickListener(switchModeListener);

        resetButton = (TextView) findViewById(R.id.a48);
        // Starts the entry over in the current mode; the mode itself is kept.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                failCount = 0;
                pinIndicator.clear();
                patternView.clearPattern();
                firstInput = "";
                step = 1;
                refreshUi();
            }
        });

        titleText = (TextView) findViewById(R.id.a4g);
        messageText = (TextView) findViewById(R.id.a4f);
        iconImage = (ImageView) findViewById(R.id.ayr);

        patternView = (LockPatternBlueStyleView) findViewById(R.id.a49);
        assert null != patternView;
        patternView.setPathHide(false);
        patternView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        patternView.setGestureFinishListener(new LockPatternBlueStyleView.GestureFinishListener() {
            @Override
            public final void onGestureFinished(int currentSolution, String encodeString) {
                // A value of currentSolution below 4 is rejected and not stored. At step 1 it only
                // shows state 6; at step 3 it counts as a failed confirmation.
                if (currentSolution < 4) {
                    switch (step) {
                        case 1:
                            patternView.showState(6);
                            break;
                        case 3:
                            messageText.setText(getString(R.string.r0));
                            patternView.showState(3);
                            // two failed confirmations restart from the first input
                            failCount++;
                            if (failCount == 2) {
                                failCount = 0;
                                step = 1;
                                refreshUi();
                            }
                            break;
                    }
                } else {
                    // A value of 4 or more: at step 1 it is kept as firstInput; at step 3 it is
                    // compared with firstInput.
                    switch (step) {
                        case 1:
                            firstInput = encodeString;
                            step = 2;
                            refreshUi();
                            break;
                        case 3:
                            if (encodeString.equals(firstInput)) {
                                step = 4;
                                refreshUi();
                                // The style and gesture are saved before the result is set, so
                                // they are already stored when AppLockUtils.onPasswordSet runs.
                                AppLockProvider.setLockStyle(AppLockProvider.TYPE_PATTERN);
                                AppLockProvider.setUnlockGesture(firstInput);
                                finishWithResult(RESULT_OK, getIntent());
                                overridePendingTransition(0, R.anim.a1);
                                // Waiting 500 ms keeps the step 4 screen visible before the
                                // activity closes.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        finish();
                                    }
                                }, 500L);
                            } else {
                                // A longer but different pattern follows the same two-strike rule
                                // as a too-short one.
                                messageText.setText(getString(R.string.r0));
                                patternView.showState(3);
                                failCount++;
                                if (failCount == 2) {
                                    failCount = 0;
                                    step = 1;
                                    refreshUi();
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
            public final void onKeyClick(int number) {
                // negative values mean the delete key
                if (number >= 0) {
                    // Digits go to the indicator, which decides when the PIN is complete and then
                    // calls onPinFinished.
                    pinIndicator.addNumber(number);
                } else {
                    pinIndicator.deleteNumber();
                }
            }
        });

        pinIndicator = (PINIndicatorView) findViewById(R.id.a4c);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public final void onPinFinished(String encodeString) {
                // Has no length check here: any PIN that the indicator reports finished is
                // accepted at step 1. A call at step 2 or 4 is ignored.
                switch (step) {
                    case 1:
                        firstInput = encodeString;
                        step = 2;
                        refreshUi();
                        break;
                    case 3:
                        if (encodeString.equals(firstInput)) {
                            step = 4;
                            refreshUi();
                            // Unlike the pattern path, the secret is saved before the style; both
                            // are saved before the result is set.
                            AppLockProvider.setUnlockPin(firstInput);

                            AppLockProvider.setLockStyle(AppLockProvider.TYPE_PIN);
                            finishWithResult(RESULT_OK, getIntent());
                            overridePendingTransition(0, R.anim.a1);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    finish();
                                }
                            }, 500L);
                        } else {
                            // The indicator is cleared after the error state so the next
                            // confirmation starts empty. Example: two wrong PINs in a row return
                            // the user to step 1.
                            messageText.setText(getString(R.string.r1));
                            pinIndicator.showState(3);
                            pinIndicator.clear();
                            failCount++;
                            if (failCount == 2) {
                                failCount = 0;
                                step = 1;
                                refreshUi();
                            }
                        }
                        break;
                }
            }
        });

        // Draws the initial step 1 screen for the stored style.
        refreshUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only records RESULT_CANCELED; the superclass call then handles the back key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(RESULT_CANCELED, getIntent());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean finished;
        switch (item.getItemId()) {
            // The toolbar home item cancels and closes at once. The navigation click listener set
            // in onCreate calls finish without setting a result.
            case android.R.id.home:
                finishWithResult(RESULT_CANCELED, getIntent());
                finish();
                finished = true;
                break;
            default:
                finished = super.onOptionsItemSelected(item);
                break;
        }
        return finished;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check is skipped when the launching intent carries
        // EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD set to true. The SINGLE_TOP and CLEAR_TOP
        // flags let an instance of the lock activity already on top of the task be reused rather
        // than stacked.
        if (!passwordVerified && !getIntent().getBooleanExtra("EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", false)) {
            startActivityForResult(new Intent(this, WhiteSelfLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), 6636);
        }
    }
}
