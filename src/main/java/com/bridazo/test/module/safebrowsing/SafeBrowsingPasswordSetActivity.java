/*
 * Walks the user through choosing a safe-browsing password, either as a lock pattern (mode 101) or
 * as a PIN (mode 102), then saves it and leaves. The integer step drives a small state machine:
 * step 1 takes the first entry, step 2 is a passing reset that at once becomes step 3, step 3 asks
 * for the same entry again, and step 4 shows success. The gesture and PIN listeners change step,
 * mode, password and failCount, and each change is followed by refreshUi, which redraws the texts
 * and picks the visible input from those fields. On a match the mode and secret are written to the
 * optimizer_safe_browsing preference store. After 500 ms the activity then either returns result 3
 * or opens the bookmarks screen.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingBookmarksActivity;
import com.ralrilin.privacy.R;

public class SafeBrowsingPasswordSetActivity extends BaseSafeBrowsingActivity {
    private PINKeyboardView pinKeyboard;
    PINIndicatorView pinIndicator;
    private TextView hintText;
    private AppCompatImageView iconImage;
    TextView messageText;
    private TextView titleText;
    private TextView resetButton;
    LockPatternView lockPatternView;
    /**
     * Setup stage: 1 is the first entry, 2 is passing, 3 is the confirmation and 4 is saved. Only
     * the listeners and refreshUi change it.
     */
    int step;
    /**
     * 101 shows the lock pattern and 102 shows the PIN keyboard and indicator. It starts from
     * SafeBrowsingHelper.getPasswordType and is toggled by clicks on the icon or hint text.
     */
    int mode;
    /**
     * Holds the first entry between step 1 and step 3. The confirmation must equal it exactly, and
     * it is emptied on a mode switch or a reset.
     */
    String password;
    /**
     * Taken from the INTENT_FORM_BOTTOM extra, default false. When true, a finished setup returns
     * result code 3 instead of opening the bookmarks screen.
     */
    boolean fromBottom;
    /**
     * Counts wrong confirmations in step 3. Reaching 2 zeroes it and sends the user back to step
     * 1.
     */
    int failCount = 0;
    Handler handler = new Handler();
    /**
     * Redraws the screen from mode and step, so it must run after any change to either. A mode
     * other than 101 or 102 leaves every input as it is, and only the message-visibility line
     * runs.
     */
    final void refreshUi() {
        switch (this.mode) {
            case 101:
                this.lockPatternView.setVisibility(View.VISIBLE);
                this.pinKeyboard.setVisibility(View.INVISIBLE);
                this.pinIndicator.setVisibility(View.INVISIBLE);
                switch (this.step) {
                    case 1:
                        this.titleText.setText(getString(R.string.rb));
                        this.messageText.setText(getString(R.string.r4));
                        this.lockPatternView.setInputEnabled(true);
                        this.resetButton.setVisibility(View.INVISIBLE);
                        this.hintText.setText(getResources().getString(R.string.qw));
                        this.iconImage.setImageResource(R.drawable.a20);
                        break;
                    // Step 2 never stays on screen. It locks input, sets draw code 4 and clears
                    // the path, then sets step 3 and recurses, so the step-3 title and message
                    // replace its own. Example: first pattern accepted, then step 2, then
                    // refreshUi, then step 3 with input enabled again.
                    case 2:
                        this.titleText.setText(getString(R.string.rc));
                        this.messageText.setText(getString(R.string.applock_r5, getString(R.string.qu)));
                        this.lockPatternView.setInputEnabled(false);
                        this.lockPatternView.setDrawCode(4);
                        this.lockPatternView.invalidate();
                        this.lockPatternView.clear();
                        this.resetButton.setVisibility(View.VISIBLE);
                        this.step = 3;
                        refreshUi();
                        break;
                    // Waits for the confirming pattern. The page-view event is logged on every
                    // entry here, including each pass through step 2.
                    case 3:
                        this.titleText.setText(getString(R.string.applock_rd));
                        this.messageText.setText(getString(R.string.r6));
                        this.lockPatternView.setInputEnabled(true);
                        this.resetButton.setVisibility(View.VISIBLE);
                        //日志：密码确认页展示事件
                        AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed");
                        break;
                    // Success state. Input is disabled so no further gesture reaches the listener
                    // while the delayed exit is pending.
                    case 4:
                        this.titleText.setText(getString(R.string.applock_re));
                        this.messageText.setText(getString(R.string.r7));
                        this.lockPatternView.setInputEnabled(false);
                        this.lockPatternView.setDrawCode(2);
                        this.lockPatternView.invalidate();
                        this.resetButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case 102:
                this.pinKeyboard.setVisibility(View.VISIBLE);
                this.pinIndicator.setVisibility(View.VISIBLE);
                this.lockPatternView.setVisibility(View.INVISIBLE);
                // The PIN branch mirrors the pattern branch step for step, using keyboard
                // touchability in place of pattern input.
                switch (this.step) {
                    case 1:
                        this.titleText.setText(getString(R.string.applock_rf));
                        this.messageText.setText(getString(R.string.r8));
                        this.pinKeyboard.setTouchable(true);
                        this.resetButton.setVisibility(View.INVISIBLE);
                        this.hintText.setText(getResources().getString(R.string.qv));
                        this.iconImage.setImageResource(R.drawable.a1z);
                        break;
                    // Same passing step as for patterns. The indicator is cleared so the
                    // confirming PIN starts with no digits.
                    case 2:
                        this.titleText.setText(getString(R.string.applock_rg));
                        this.messageText.setText(getString(R.string.r9, getString(R.string.qu)));
                        this.pinKeyboard.setTouchable(false);
                        this.pinIndicator.showState(5);
                        this.pinIndicator.clear();
                        this.resetButton.setVisibility(View.VISIBLE);
                        this.step = 3;
                        refreshUi();
                        break;
                    case 3:
                        this.titleText.setText(getString(R.string.applock_rh));
                        this.messageText.setText(getString(R.string.r_));
                        this.pinKeyboard.setTouchable(true);
                        this.resetButton.setVisibility(View.VISIBLE);
                        //日志：密码确认页展示事件
                        AnalyticsLogger.logEvent("AppLock_PageConfirmPassword_Viewed");
                        break;
                    // The keyboard is made untouchable so no digits can be added before the
                    // activity finishes.
                    case 4:
                        this.titleText.setText(getString(R.string.applock_ri));
                        this.messageText.setText(getString(R.string.ra));
                        this.pinKeyboard.setTouchable(false);
                        this.pinIndicator.showState(5);
                        this.resetButton.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
        // Collapses the message row when the chosen text is empty, instead of leaving a blank
        // line.
        this.messageText.setVisibility(TextUtils.isEmpty(this.messageText.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d8);
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(VectorDrawableCompat.create(this.getResources(), R.drawable.i0, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SafeBrowsingPasswordSetActivity.this.finish();
            }
        });
        // Every visit starts at step 1 with nothing entered and failCount at its initial 0.
        this.password = "";
        this.step = 1;
        this.mode = SafeBrowsingHelper.getPasswordType();
        this.fromBottom = getIntent().getBooleanExtra("INTENT_FORM_BOTTOM", false);

        // Swaps 101 and 102 and leaves any other mode as it is. Both inputs, failCount, password
        // and step are reset, so a half-finished setup in one mode cannot be confirmed in the
        // other.
        View.OnClickListener passwordModeSwitchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 101:
                        mode = 102;
                        break;
                    case 102:
                        mode = 101;
                        break;
                }
                failCount = 0;
                pinIndicator.clear();
                lockPatternView.clear();
                password = "";
                step = 1;
                refreshUi();
            }
        };
        this.iconImage = (AppCompatImageView) findViewById(R.id.m0);
        this.iconImage.setOnClickListener(passwordModeSwitchClickListener);
        this.hintText = (TextView) findViewById(R.id.lz);
        this.hintText.setOnClickListener(passwordModeSwitchClickListener);
        this.resetButton = (TextView) findViewById(R.id.aod);
        // Starts over in the current mode without changing it.
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                failCount = 0;
                SafeBrowsingPasswordSetActivity.this.pinIndicator.clear();
                SafeBrowsingPasswordSetActivity.this.lockPatternView.clear();
                password = "";
                step = 1;
                refreshUi();
            }
        });
        this.titleText = (TextView) findViewById(R.id.aga);
        this.messageText = (TextView) findViewById(R.id.ag_);
        this.lockPatternView = (LockPatternView) findViewById(R.id.a35);
        assert lockPatternView != null;
        this.lockPatternView.setPathHide(false);
        this.lockPatternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public final void onGestureFinished(int length, final String pass) {
                //图案少于4个点视为无效
                if (length < 4) {
                    // A short pattern in step 1 only shows state 6 and stays in step 1. In step 3
                    // it counts as a failed confirmation, and other steps ignore it.
                    switch (step) {
                        case 1:
                            SafeBrowsingPasswordSetActivity.this.lockPatternView.showState(6);
                            break;
                        case 3:
                            SafeBrowsingPasswordSetActivity.this.messageText.setText(getString(R.string.r0));
                            SafeBrowsingPasswordSetActivity.this.lockPatternView.showState(3);
                            failCount++;
                            //连续两次确认失败则重新开始设置
                            if (failCount == 2) {
                                failCount = 0;
                                step = 1;
                                refreshUi();
                            }
                            break;
                    }
                } else {
                    // A pattern of 4 or more points in step 1 is stored and moves setup to step 2,
                    // which refreshUi turns into step 3.
                    switch (step) {
                        case 1:
                            password = pass;
                            step = 2;
                            refreshUi();
                            break;
                        case 3:
                            if (pass.equals(password)) {
                                // Step 4 is drawn before saving, so input is locked at once.
                                step = 4;
                                refreshUi();
                                // Records the mode, stores the pattern under
                                // PREF_KEY_PASSWORD_PATTERN and marks the password set.
                                // SafeBrowsingProtectActivity reads this same store and key to
                                // check the pattern later.
                                SafeBrowsingHelper.setPasswordType(mode);
                                PreferenceStore.getInstance(AppContextHolder.getContext(), "optimizer_safe_browsing").putString("PREF_KEY_PASSWORD_PATTERN", password);
                                SafeBrowsingHelper.markPasswordSet();
                                //日志：SafeBrowsing_CompletePassword事件
                                AnalyticsLogger.logEvent("SafeBrowsing_CompletePassword");
                                // Leaving after 500 ms keeps step 4 visible. With fromBottom the
                                // caller gets result code 3; otherwise the bookmarks screen opens
                                // with a toast.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fromBottom) {
                                            setResult(3);
                                        } else {
                                            Intent intent = new Intent(SafeBrowsingPasswordSetActivity.this, SafeBrowsingBookmarksActivity.class);
                                            startActivity(intent);
                                            Toast.makeText(AppContextHolder.getContext(), getString(R.string.a4x), Toast.LENGTH_SHORT).show();
                                        }
                                        finish();
                                    }
                                }, 500);
                            } else {
                                // A mismatch shows the error text and state 3 and counts the miss.
                                // Example: the first miss sets failCount to 1, and the second sets
                                // it to 2, which resets it to 0 and returns to step 1.
                                SafeBrowsingPasswordSetActivity.this.messageText.setText(getString(R.string.r0));
                                SafeBrowsingPasswordSetActivity.this.lockPatternView.showState(3);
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
        this.pinKeyboard = (PINKeyboardView) findViewById(R.id.agx);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public final void onKeyboardClick(int index) {
                // A non-negative index is a digit to append, and a negative index deletes the last
                // digit.
                if (index >= 0) {
                    pinIndicator.appendDigit(index);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        this.pinIndicator = (PINIndicatorView) findViewById(R.id.agu);
        // Runs when the indicator reports a finished PIN. There is no length check here, so
        // whatever PIN the indicator reports is accepted in step 1.
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public final void onPinFinished(final String pass) {
                switch (step) {
                    case 1:
                        password = pass;
                        step = 2;
                        refreshUi();
                        break;
                    case 3:
                        if (pass.equals(password)) {
                            step = 4;
                            refreshUi();
                            SafeBrowsingHelper.setPasswordType(mode);
                            // The PIN goes under its own key, PREF_KEY_PASSWORD_PIN, next to the
                            // pattern key in the same store.
                            PreferenceStore.getInstance(AppContextHolder.getContext(), "optimizer_safe_browsing").putString("PREF_KEY_PASSWORD_PIN", password);
                            SafeBrowsingHelper.markPasswordSet();
                            //日志：SafeBrowsing_CompletePassword事件
                            AnalyticsLogger.logEvent("SafeBrowsing_CompletePassword");
                            // Same 500 ms exit as the pattern path, except that here the toast is
                            // shown in both cases, after finish().
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (fromBottom) {
                                        setResult(3);
                                    } else {
                                        Intent intent = new Intent(SafeBrowsingPasswordSetActivity.this, SafeBrowsingBookmarksActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                    Toast.makeText(AppContextHolder.getContext(), getString(R.string.a4x), Toast.LENGTH_SHORT).show();
                                }
                            }, 500);
                        } else {
                            // A wrong PIN also clears the indicator so the next try starts empty.
                            // Two misses in a row restart setup at step 1.
                            SafeBrowsingPasswordSetActivity.this.messageText.setText(getString(R.string.r1));
                            SafeBrowsingPasswordSetActivity.this.pinIndicator.showState(3);
                            SafeBrowsingPasswordSetActivity.this.pinIndicator.clear();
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
        // First draw, for step 1 in the stored mode. It needs all the views looked up above.
        refreshUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and reports the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
