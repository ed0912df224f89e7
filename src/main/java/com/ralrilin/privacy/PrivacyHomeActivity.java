/*
 * Walks the user through creating a private-message lock as a pattern or a PIN. The user enters it
 * once and then repeats it to confirm. The fields passwordStyle, step, firstInput and failCount
 * form one shared state. Every listener changes that state and then calls updateViewsForState,
 * which redraws the titles and hints and picks which input view is shown. A matching confirmation
 * is saved through savePassword and the screen finishes with RESULT_OK. Two mismatched
 * confirmations, the reset link or the mode switch each return to step 1.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class PrivacyHomeActivity extends BaseActivity2 {
    private AppCompatImageView switchModeIcon;
    private TextView switchModeText;
    private TextView titleText;
    private TextView hintText;
    private TextView resetText;
    private LockPatternView patternView;
    private PINKeyboardView pinKeyboard;
    private PINIndicatorView pinIndicator;

    // 101: pattern, 102: PIN
    private int passwordStyle;

    /**
     * Counts failed confirmation attempts in step 3, whether a mismatch or a rejected pattern. It
     * goes back to 0 when it reaches 2, on reset and on a mode switch.
     */
    private int failCount = 0;
    // 1: first input, 2: first input accepted, 3: confirm input, 4: confirmed
    private int step;
    /**
     * Holds the first entry, pattern or PIN, until the confirmation is compared with it by equals.
     * Reset and mode switch set it to an empty string, and the next step-1 entry overwrites it.
     */
    private String firstInput;

    /** Stores the confirmed password: the private messages' lock; the safe box's page keeps its own. */
    protected void savePassword(String password, int style) {
        // Both the pattern and the PIN listeners call this only after a confirmation has matched,
        // passing the style that is active at that moment.
        PrivacyLockPrefs.savePassword(password, style);
    }

    /**
     * Style 101 shows only the pattern view and 102 only the keyboard and indicator. The
     * switch-mode label and icon are set only in step 1, and every mode switch returns to step 1,
     * so they always follow the current style. Any other style value changes nothing but the
     * hint's visibility.
     */
    private void updateViewsForState() {
        switch (passwordStyle) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.od));
                        hintText.setText(getString(R.string.o6));
                        patternView.setInputEnabled(true);
                        resetText.setVisibility(View.INVISIBLE);
                        switchModeText.setText(getResources().getString(R.string.nx));
                        switchModeIcon.setImageResource(R.drawable.vj);
                        break;
                    // Step 2 never stays current. It disables input and clears the first pattern,
                    // then sets step 3 and recurses, so the title and hint written here are
                    // replaced at once by step 3's text. For example, after a first pattern is
                    // accepted, the user sees the step-3 prompt with input enabled again and the
                    // reset link shown.
                    case 2:
                        titleText.setText(getString(R.string.oe));
                        hintText.setText(getString(R.string.o7, getString(R.string.nv)));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        resetText.setVisibility(View.VISIBLE);
                        step = 3;
                        updateViewsForState();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.of));
                        hintText.setText(getString(R.string.o8));
                        patternView.setInputEnabled(true);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                    // Step 4 is reached only on a matching confirmation, just before the password
                    // is saved and the activity finishes, so input stays off for that short time.
                    case 4:
                        titleText.setText(getString(R.string.og));
                        hintText.setText(getString(R.string.o9));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 102:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.oh));
                        hintText.setText(getString(R.string.o_));
                        pinKeyboard.setTouchable(true);
                        resetText.setVisibility(View.INVISIBLE);
                        switchModeText.setText(getResources().getString(R.string.nw));
                        switchModeIcon.setImageResource(R.drawable.vi);
                        break;
                    // Mirrors the pattern branch: the indicator is reset here, and the recursive
                    // call into step 3 makes the keyboard touchable again.
                    case 2:
                        titleText.setText(getString(R.string.oi));
                        hintText.setText(getString(R.string.oa, getString(R.string.nv)));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.showState(5);
                        pinIndicator.clear();
                        resetText.setVisibility(View.VISIBLE);
                        step = 3;
                        updateViewsForState();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.oj));
                        hintText.setText(getString(R.string.ob));
                        pinKeyboard.setTouchable(true);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        titleText.setText(getString(R.string.ol));
                        hintText.setText(getString(R.string.oc));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.showState(5);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                }
        }
        // Removes the hint from the layout when the chosen string is empty, so no blank gap is
        // left.
        hintText.setVisibility(TextUtils.isEmpty(hintText.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c7);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getDelegate().getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.td);

        titleText = (TextView) findViewById(R.id.v_);
        hintText = (TextView) findViewById(R.id.v9);

        // The icon and its label share this listener. It toggles between 101 and 102, then clears
        // all state and input just as the reset link does, so an entry half made in one style
        // never carries over into the other.
        View.OnClickListener switchModeListener = new View.OnClickListener() {
            public final void onClick(View view) {
                switch (passwordStyle) {
                    case 101:
                        passwordStyle = 102;
                        break;
                    case 102:
                        passwordStyle = 101;
                        break;

                    default:
                }
                failCount = 0;
                pinIndicator.clear();
                patternView.clearPattern();
                firstInput = "";
                step = 1;
                updateViewsForState();
            }
        };
        switchModeIcon = (AppCompatImageView) findViewById(R.id.v4);
        switchModeIcon.setOnClickListener(switchModeListener);
        switchModeText = (TextView) findViewById(R.id.v5);
        switchModeText.setOnClickListener(switchModeListener);

        resetText = (TextView) findViewById(R.id.v8);
        // Returns to step 1 but keeps passwordStyle, so a user stuck on a PIN confirmation starts
        // the PIN over rather than switching to a pattern.
        resetText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                failCount = 0;
                pinIndicator.clear();
                patternView.clearPattern();
                firstInput = "";
                step = 1;
                updateViewsForState();
            }
        });


        patternView = (LockPatternView) findViewById(R.id.v2);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.OnPatternCompleteListener() {
            public final void onPatternComplete(int codeError, String password) {
                // A codeError below 4 rejects the drawn pattern without using its value. In step 1
                // the view shows state 6 and nothing is stored. In step 3 it counts as a failed
                // confirmation, the same as a mismatch. Callbacks in other steps do nothing.
                if (codeError < 4) {
                    switch (step) {
                        case 1:
                            patternView.showState(6);
                            break;
                        case 3:
                            hintText.setText(getString(R.string.o1));
                            patternView.showState(3);
                            failCount += 1;
                            // two failed confirmations start the setup over
                            if (failCount == 2) {
                                failCount = 0;
                                step = 1;
                                updateViewsForState();
                            }
                            break;
                    }
                } else {
                    // Example: a first pattern P is stored at step 1. Confirming with P moves to
                    // step 4, saves P with style 101 and finishes. A different pattern Q sets the
                    // error hint and failCount becomes 1, and a second mismatch sends the user
                    // back to step 1.
                    switch (step) {
                        case 1:
                            firstInput = password;
                            step = 2;
                            updateViewsForState();
                            break;
                        case 3:
                            if (password.equals(firstInput)) {
                                step = 4;
                                updateViewsForState();
                                savePassword(firstInput, passwordStyle);

                                // RESULT_OK tells the caller that a new lock now exists.
                                // PrivateMessageActivity's handling of request 1002 relies on it.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                hintText.setText(getString(R.string.o1));
                                patternView.showState(3);
                                failCount += 1;
                                if (failCount == 2) {
                                    failCount = 0;
                                    step = 1;
                                    // The redraw for step 1 replaces the error hint with the
                                    // first-entry prompt. firstInput keeps its old value until the
                                    // next step-1 entry overwrites it.
                                    updateViewsForState();
                                }
                            }
                            break;
                    }
                }
            }
        });

        pinKeyboard = (PINKeyboardView) findViewById(R.id.v7);
        // The keyboard only feeds digits into the indicator. The indicator decides when a PIN is
        // complete and reports it through onPinComplete, so the step logic lives there.
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnDigitListener() {
            public final void onDigit(int digit) {
                // negative values stand for the delete key
                if (digit >= 0) {
                    pinIndicator.appendDigit(digit);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator = (PINIndicatorView) findViewById(R.id.v6);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinCompleteListener() {
            public final void onPinComplete(String pin) {
                // Only steps 1 and 3 act on a completed PIN, because step 2 turns into step 3
                // within the same redraw call.
                switch (step) {
                    case 1:
                        firstInput = pin;
                        step = 2;
                        updateViewsForState();
                        break;
                    case 3:
                        if (pin.equals(firstInput)) {
                            step = 4;
                            updateViewsForState();
                            savePassword(firstInput, passwordStyle);

                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            // A mismatch shows state 3 and clears the indicator so the user can
                            // retype at once. Unlike patterns, PINs have no separate rejection
                            // branch.
                            hintText.setText(getString(R.string.o2));
                            pinIndicator.showState(3);
                            pinIndicator.clear();
                            failCount++;
                            if (failCount == 2) {
                                failCount = 0;
                                step = 1;
                                updateViewsForState();
                            }
                        }
                }
            }
        });

        // This initial state is set last because updateViewsForState touches the pattern view, the
        // keyboard and the indicator, which are all looked up above. The screen opens in pattern
        // mode at step 1.
        firstInput = "";
        step = 1;
        passwordStyle = 101;
        updateViewsForState();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        // Up finishes without setResult, so the caller receives RESULT_CANCELED and nothing is
        // saved.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }
}
