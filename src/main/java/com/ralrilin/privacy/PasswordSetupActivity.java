/*
 * Lets the user choose a lock pattern or PIN and enter it twice before it is saved through
 * AppLockManager. A step field drives the flow: 1 takes the first entry, 2 is a transient set-up
 * that refreshUi immediately turns into 3, 3 takes the confirmation, and 4 shows success before
 * the activity finishes 500 ms later. Input listeners change step and call refreshUi, which sets
 * texts, visibility and input enabling for the current mode and step. Two failed confirmations
 * send the user back to step 1, and the result intent carries
 * INTENT_EXTRA_RESULT_FROM_PASSWORD_SET.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class PasswordSetupActivity extends PasswordGuardActivity {

    // UI
    private PINKeyboardView keyboardView;
    private PINIndicatorView indicatorView;
    private LockPatternView patternView;

    private TextView titleView;
    private TextView messageView;

    // switch pin pattern
    private TextView switchButton;
    private AppCompatImageView switchIcon;

    private TextView resetButton;

    /**
     * The first entry, compared by equals with the confirmation; emptied whenever the flow
     * restarts through switch or reset.
     */
    private String firstPassword;
    // state machine
    private int step;
    /**
     * Failed confirmations since the last restart; reaching 2 resets it to 0 and returns to step
     * 1.
     */
    private int wrongCount = 0;
    // 101 = pattern, 102 = PIN
    private int mode;

    /**
     * Used only to delay finish so the success state stays visible.
     */
    private Handler handler = new Handler();

    /**
     * Sets the result without finishing; callers finish separately. A successful result also
     * passes AppComponents' lock token to AppLockGuardActivity.setUnlockToken.
     */
    private void finishWithResult(int resultCode, Intent intent) {
        super.setResult(resultCode, intent);
        if (resultCode == RESULT_OK) {
            AppLockGuardActivity.setUnlockToken(AppComponents.getLockToken());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBarHelper = getSupportActionBar();
        assert actionBarHelper != null;
        actionBarHelper.setDisplayHomeAsUpEnabled(true);
        actionBarHelper.setTitle("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.l8));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra is added to the launching intent, which is later passed as result data, so the
        // caller sees it on both OK and cancel.
        getIntent().putExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", true);

        firstPassword = "";

        // refreshUi changes no views for any value other than 101 and 102, and the switch listener
        // leaves such a value unchanged.
        mode = AppLockManager.getMode();
        step = 1;

        // Toggling mode discards any entry made so far, so the new mode always starts at step 1
        // with empty input and no failures.
        View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 101:
                        mode = 102;
                        break;
                    case 102:
                        mode = 101;
                        break;
                    default:
                }
                wrongCount = 0;
                // indicatorView and patternView are assigned later in onCreate; this works because
                // clicks can only arrive after onCreate returns.
                indicatorView.clear();
                patternView.clearPattern();
                firstPassword = "";
                step = 1;
                refreshUi();
            }
        };
        switchIcon = (AppCompatImageView) findViewById(R.id.ix);
        switchIcon.setOnClickListener(switchListener);
        switchButton = (TextView) findViewById(R.id.iw);
        switchButton.setOnClickListener(switchListener);

        resetButton = (TextView) findViewById(R.id.abc);
        // Reset keeps the current mode and restarts entry from step 1.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrongCount = 0;
                indicatorView.clear();
                patternView.clearPattern();
                firstPassword = "";
                step = 1;
                refreshUi();
            }
        });

        titleView = (TextView) findViewById(R.id.a6c);
        messageView = (TextView) findViewById(R.id.a6b);


        patternView = (LockPatternView) findViewById(R.id.u8);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.OnPatternCompleteListener() {
            @Override
            public void onPatternComplete(int count, String key) {
                // Patterns under four points are never accepted. At step 1 the short pattern is
                // only flagged with status 6; at step 3 it counts as a failed confirmation. Steps
                // 2 and 4 ignore input.
                if (count < 4) {
                    switch (step) {
                        case 1:
                            patternView.showStatus(6);
                            break;
                        case 3:
                            messageView.setText(getString(R.string.o1));
                            patternView.showStatus(3);
                            ++wrongCount;
                            // Second failure: back to step 1; firstPassword is not cleared here,
                            // but the next step-1 entry overwrites it.
                            if (wrongCount == 2) {
                                wrongCount = 0;
                                step = 1;
                                refreshUi();
                            }
                            break;
                        default:
                    }
                } else {
                    switch (step) {
                        case 1:
                            // The first pattern is kept as the string key reported by
                            // LockPatternView.
                            firstPassword = key;
                            step = 2;
                            refreshUi();

                            break;
                        case 3:
                            // Comparison is exact string equality with the first pattern's key.
                            if (key.equals(firstPassword)) {
                                step = 4;
                                refreshUi();
                                // Saving and setting the result happen immediately; only finish is
                                // delayed, by 500 ms after step 4 is drawn.
                                AppLockManager.setLockType(101);
                                AppLockManager.savePattern(firstPassword);
                                finishWithResult(RESULT_OK, getIntent());
                                overridePendingTransition(0, R.anim.a0);
                                // Example: a correct second pattern shows step 4 at once and the
                                // activity closes half a second later.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            } else {
                                messageView.setText(getString(R.string.o1));
                                patternView.showStatus(3);
                                ++wrongCount;
                                if (wrongCount == 2) {
                                    wrongCount = 0;
                                    step = 1;
                                    refreshUi();
                                }
                            }
                            break;
                        default:
                    }
                }
            }
        });

        keyboardView = (PINKeyboardView) findViewById(R.id.a70);
        keyboardView.setOnKeyboardClickListener(new PINKeyboardView.OnDigitListener() {
            @Override
            public void onDigit(int digit) {
                // Non-negative values are digits; any negative value acts as delete.
                if (digit >= 0) {
                    indicatorView.addDigit(digit);
                } else {
                    indicatorView.deleteDigit();
                }
            }
        });

        indicatorView = (PINIndicatorView) findViewById(R.id.a6x);
        // Unlike the pattern path, no minimum length is checked here; completion is decided by
        // PINIndicatorView.
        indicatorView.setOnPINFinishedListener(new PINIndicatorView.OnPinCompleteListener() {
            @Override
            public void onPinComplete(String pin) {
                switch (step) {
                    case 1:
                        firstPassword = pin;
                        step = 2;
                        refreshUi();
                        break;
                    case 3:
                        // On a match the first PIN, equal to this one, is saved and type 102
                        // recorded, mirroring the pattern path with 101.
                        if (pin.equals(firstPassword)) {
                            step = 4;
                            refreshUi();
                            AppLockManager.savePin(firstPassword);
                            AppLockManager.setLockType(102);
                            finishWithResult(RESULT_OK, getIntent());
                            overridePendingTransition(0, R.anim.a0);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            // On mismatch the indicator is cleared so the confirmation can be
                            // retyped without deleting digits.
                            messageView.setText(getString(R.string.o2));
                            indicatorView.showStatus(3);
                            indicatorView.clear();
                            ++wrongCount;
                            // Example: a first PIN 1234 followed by confirmations 1243 and 1244
                            // returns to step 1 with the counter reset.
                            if (wrongCount == 2) {
                                wrongCount = 0;
                                step = 1;
                                refreshUi();
                            }
                        }
                        break;
                    default:
                }
            }
        });

        refreshUi();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back marks the result as cancelled and leaves the rest of the key handling to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(RESULT_CANCELED, getIntent());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the views of the current mode and then sets prompts and input enabling for the step.
     * It recurses once from step 2, which therefore never remains on screen: its texts are
     * replaced by step 3's in the same call.
     */
    private void refreshUi() {
        switch (mode) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.INVISIBLE);
                indicatorView.setVisibility(View.INVISIBLE);

                switch (step) {
                    case 1:
                        titleView.setText(getString(R.string.od));
                        messageView.setText(getString(R.string.o6));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        // Switch label and icon are refreshed only at step 1, the step every mode
                        // change leads to.
                        switchButton.setText(getResources().getString(R.string.applock_nx));
                        switchIcon.setImageResource(R.drawable.vj);
                        break;
                    case 2:
                        titleView.setText(getString(R.string.oe));
                        messageView.setText(getString(R.string.o7, getString(R.string.nv)));
                        patternView.setInputEnabled(false);
                        // Input is disabled and the pattern cleared before the recursive step-3
                        // pass re-enables input.
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        resetButton.setVisibility(View.VISIBLE);
                        // step must be 3 before recursing, or refreshUi would call itself on step
                        // 2 again without end.
                        step = 3;
                        refreshUi();
                        break;
                    case 3:
                        titleView.setText(getString(R.string.of));
                        messageView.setText(getString(R.string.o8));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        titleView.setText(getString(R.string.og));
                        messageView.setText(getString(R.string.o9));
                        patternView.setInputEnabled(false);
                        // Step 4 keeps input disabled so nothing is entered during the 500 ms
                        // before finish.
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                }
                break;
            case 102:
                keyboardView.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        titleView.setText(getString(R.string.oh));
                        messageView.setText(getString(R.string.o_));
                        keyboardView.setTouchable(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        switchButton.setText(getResources().getString(R.string.nw));
                        switchIcon.setImageResource(R.drawable.vi);
                        break;
                    case 2:
                        titleView.setText(getString(R.string.oi));
                        messageView.setText(getString(R.string.oa, getString(R.string.nv)));
                        // Same transient set-up as the pattern branch: the indicator is cleared
                        // for confirmation before step 3 re-enables the keyboard.
                        keyboardView.setTouchable(false);
                        indicatorView.showStatus(5);
                        indicatorView.clear();
                        resetButton.setVisibility(View.VISIBLE);
                        step = 3;
                        refreshUi();
                        break;
                    case 3:
                        titleView.setText(getString(R.string.oj));
                        messageView.setText(getString(R.string.ob));
                        keyboardView.setTouchable(true);
                        resetButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        titleView.setText(getString(R.string.ol));
                        messageView.setText(getString(R.string.oc));
                        keyboardView.setTouchable(false);
                        indicatorView.showStatus(5);
                        resetButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                }
                break;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean succeed = true;
        switch (item.getItemId()) {
            // The home item sets a cancelled result and finishes at once.
            case android.R.id.home:
                finishWithResult(RESULT_CANCELED, getIntent());
                finish();
                break;
            default:
                succeed = super.onOptionsItemSelected(item);
                break;
        }
        return succeed;
    }
}
