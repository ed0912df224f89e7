/*
 * Shows a lock screen in front of the app's own UI and reports the outcome to the caller:
 * RESULT_OK after the stored pattern or PIN matches, RESULT_CANCELED on back or home. The pattern
 * and PIN listeners compare input with values from AppLockProvider. A wrong entry shakes the title
 * and hint and counts toward revealing the intruder camera surface. The flags fingerprintEnabled
 * and fingerprintPending, together with lockMode and lockType, drive updateLockViews and
 * updateMenuItems, which onStart, onNewIntent and the fingerprint menu item call in that order. A
 * popup menu offers password recovery, hiding the pattern line, and leaving the fingerprint view.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.fingerprint.FingerprintLockSelfView;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.R;

/**
 * The result contract is fixed by the handlers below: only a matching gesture or PIN sets
 * RESULT_OK, while the back key and the toolbar home item set RESULT_CANCELED, each before finish
 * with the same exit animation.
 */
public class SelfLockActivity extends AppLockBaseActivity {

    LockPatternView patternView;
    PINIndicatorView pinIndicator;
    TextView titleView;
    TextView hintView;
    /**
     * Loaded lazily by whichever of the three failure paths runs first, then reused by all of
     * them; its end listener resets the PIN indicator, so a wrong PIN is cleared once the shake
     * finishes.
     */
    Animation shakeAnimation;
    SnapSurfaceView snapSurface;

    private View contentView;
    private PINKeyboardView pinKeyboard;

    private FingerprintLockSelfView fingerprintView;

    /**
     * Read once in onCreate; updateLockViews handles only TYPE_PATTERN and TYPE_PIN, and any other
     * value leaves the input views as they are, while updateMenuItems treats every non-PIN value
     * like a pattern.
     */
    private int lockMode;
    /**
     * Recovery verification type, read once in onCreate: 1 and 3 have their own flows in
     * showForgetPasswordOptions and updateMenuItems, and every other value hides the recovery item
     * and shows a plain message dialog.
     */
    private int lockType;
    private int pendingState;
    /**
     * Reset to 0 in each onStart and only incremented while the intruder selfie is enabled; the
     * camera shows only when the count equals the trigger count exactly, so with a trigger of 3
     * the third failure shows it and later failures do not until the next onStart.
     */
    int failedAttempts = 0;
    /**
     * True while the fingerprint view is in front; the fingerprint menu item sets it false to fall
     * back to pattern or PIN, and onStop sets it back to true when fingerprint is enabled.
     */
    boolean fingerprintPending = true;
    /**
     * Set from the intent; when true the recovery options open straight from onCreate, and
     * cancelling the Google account dialog (its negative button or back) also finishes this
     * activity.
     */
    private boolean popForgetPasswordHint;
    boolean fingerprintEnabled;

    private PopupMenu popupMenu;
    private Menu menu;
    private View forgetPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is applied only when non-empty, so a missing or empty title keeps the
        // toolbar's default.
        String title = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        setContentView(R.layout.c8);

        Toolbar toolbar = (Toolbar) findViewById(R.id.au0);
        setSupportActionBar(toolbar);
        if (!TextUtils.isEmpty(title)) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            // setSupportActionBar was just called with the toolbar, so an action bar is present
            // here.
            assert actionBar != null;
            actionBar.setTitle(title);
        }

        // Read only here; onNewIntent re-runs the view updates but does not reload the mode.
        lockMode = AppLockProvider.getLockMode();

        pinIndicator = (PINIndicatorView) findViewById(R.id.ags);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.agv);
        patternView = (LockPatternView) findViewById(R.id.a34);
        patternView.setLineColor(Color.argb(255, 255, 255, 255));
        contentView = findViewById(R.id.b3z);
        // Gestures shorter than four are rejected without reading the stored gesture; a length of
        // 0 only sets the error state, while 1 to 3 also shake the texts and count as a failed
        // attempt.
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public final void onGestureFinish(int length, String content) {
                if (length < 4) {
                    patternView.setPatternState(3);
                    if (length > 0) {
                        if (shakeAnimation == null) {
                            shakeAnimation = AnimationUtils.loadAnimation(SelfLockActivity.this, R.anim.a5);
                            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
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

                        // When the fingerprint view is in front the title and hint are GONE, so
                        // the shake is skipped.
                        if (!(fingerprintEnabled && fingerprintPending)) {
                            titleView.startAnimation(shakeAnimation);
                            hintView.startAnimation(shakeAnimation);
                        }

                        // Show the intruder camera once the failed attempts reach the configured count
                        if (AppLockProvider.isIntruderSelfieEnabled()) {
                            failedAttempts++;
                            if (failedAttempts == AppLockProvider.getIntruderSelfieTriggerCount()) {
                                snapSurface.setIntrudePackageName(getPackageName());
                                snapSurface.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // A gesture of four or more is compared as a string with the stored unlock
                    // gesture; any mismatch goes through the same shake and count steps as a short
                    // gesture.
                    String password = AppLockProvider.getUnlockGesture();
                    if (content.equals(password)) {
                        patternView.setPatternState(2);
                        // setResult must come before finish so the caller receives RESULT_OK; the
                        // transition override gives no enter animation and the shared exit
                        // animation.
                        setResult(RESULT_OK);
                        overridePendingTransition(0, R.anim.a1);
                        finish();
                    } else {
                        patternView.setPatternState(3);
                        if (shakeAnimation == null) {
                            shakeAnimation = AnimationUtils.loadAnimation(SelfLockActivity.this, R.anim.a5);
                            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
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

                        if (!(fingerprintEnabled && fingerprintPending)) {
                            titleView.startAnimation(shakeAnimation);
                            hintView.startAnimation(shakeAnimation);
                        }

                        if (AppLockProvider.isIntruderSelfieEnabled()) {
                            failedAttempts++;
                            if (failedAttempts == AppLockProvider.getIntruderSelfieTriggerCount()) {
                                snapSurface.setIntrudePackageName(getPackageName());
                                snapSurface.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public final void onKeyClick(int keyValue) {
                // Negative key values delete the last digit and zero or above are digits to
                // append; the indicator itself reports a completed PIN through onPinFinished.
                if (keyValue >= 0) {
                    pinIndicator.addDigit(keyValue);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public final void onPinFinished(String content) {
                String password = AppLockProvider.getUnlockPin();
                // On a match the indicator shows success, the result is set and the activity
                // finishes, then the indicator is cleared so no digits remain.
                if (content.equals(password)) {
                    pinIndicator.setStatus(2);
                    setResult(RESULT_OK);
                    overridePendingTransition(0, R.anim.a1);
                    finish();
                    pinIndicator.reset();
                } else {
                    // On a mismatch the error status stays until the shake ends, when the
                    // animation listener resets the digits.
                    pinIndicator.setStatus(3);
                    if (shakeAnimation == null) {
                        shakeAnimation = AnimationUtils.loadAnimation(SelfLockActivity.this, R.anim.a5);
                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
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

                    if (!(fingerprintEnabled && fingerprintPending)) {
                        titleView.startAnimation(shakeAnimation);
                        hintView.startAnimation(shakeAnimation);
                    }

                    if (AppLockProvider.isIntruderSelfieEnabled()) {
                        failedAttempts++;
                        if (failedAttempts == AppLockProvider.getIntruderSelfieTriggerCount()) {
                            snapSurface.setIntrudePackageName(getPackageName());
                            snapSurface.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Looked up after the listeners are installed; that is fine because the listeners only
        // read these fields when input arrives.
        titleView = (TextView) findViewById(R.id.atz);
        hintView = (TextView) findViewById(R.id.atx);

        lockType = AppLockProvider.getForgetPasswordVerifyType();

        // The menu is kept in a field so updateMenuItems can show, hide and retitle its items
        // later.
        popupMenu = new PopupMenu(this, findViewById(R.id.aop));
        menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.r, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                case R.id.ats:
                    showForgetPasswordOptions();
                    break;
                case R.id.att:
                    // The stored flag is toggled first and then read back, so the pattern view and
                    // the item title always follow the saved value, with the same two titles that
                    // updateMenuItems uses.
                    AppLockProvider.setUnlockLineHidden(!AppLockProvider.isUnlockLineHidden());
                    patternView.setPathHide(AppLockProvider.isUnlockLineHidden());
                    if (AppLockProvider.isUnlockLineHidden()) {
                        item.setTitle(getString(R.string.cq));
                    } else {
                        item.setTitle(getString(R.string.c0));
                    }
                    break;
                case R.id.atu:
                    // Leaving the fingerprint view clears the pending flag, then both refreshes
                    // run so the pattern or PIN input and its menu items appear.
                    fingerprintPending = false;
                    updateLockViews();
                    updateMenuItems();
                    break;
                default:
                    break;
                }
                // Returns false for every item, including those it handled.
                return false;
            }
        });

        forgetPasswordView = findViewById(R.id.aoq);
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                popupMenu.show();
            }
        });

        // Must run after menu and forgetPasswordView are assigned, since updateMenuItems uses
        // both.
        updateMenuItems();

        popForgetPasswordHint = getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);
        if (popForgetPasswordHint) {
            // Opening the recovery options here does not use snapSurface, which is only looked up
            // below.
            showForgetPasswordOptions();
        }

        // Assigned last in onCreate; the failure listeners use it only when input arrives, after
        // onCreate has returned.
        snapSurface = (SnapSurfaceView) findViewById(R.id.l5);
        assert snapSurface != null;
        // Both outcomes hide the surface again, so it is visible only while a capture is in
        // progress.
        snapSurface.setOnPhotoTakenListener(new SnapSurfaceView.OnPhotoTakenListener() {
            @Override
            public final void onPhotoTaken() {
                snapSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onPhotoTakeFailed() {
                snapSurface.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy where the surface field was never assigned.
        if (snapSurface != null) {
            snapSurface.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and finishes, and the key is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            overridePendingTransition(0, R.anim.a1);
            finish();
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes updateLockViews read the custom title extras from the new intent, not
        // the one that first started the activity.
        setIntent(intent);
        updateLockViews();
        updateMenuItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            setResult(RESULT_CANCELED);
            overridePendingTransition(0, R.anim.a1);
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The empty body adds nothing to either bundle in this persistable variant.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start gives the intruder counter a fresh run up to the trigger count.
        failedAttempts = 0;

        // Fingerprint listening starts only when the fingerprint view is the one in front.
        if (fingerprintEnabled && fingerprintPending) {
            fingerprintView.startListening();
        }

        updateLockViews();
        updateMenuItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping resets the fingerprint state, so the next onStart shows the fingerprint view
        // again even if the user had switched to pattern or PIN.
        if (fingerprintEnabled) {
            FingerprintLockSelfView.stopListening();
            pendingState = 0;
            fingerprintPending = true;
        }
    }

    private void updateLockViews() {
        // Fingerprint mode hides the pattern and PIN content and both texts; otherwise the content
        // is shown and lockMode picks which input is visible.
        if (fingerprintEnabled && fingerprintPending) {
            fingerprintView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        } else {
            // The fingerprint view is touched only when fingerprint is enabled.
            if (fingerprintEnabled) {
                fingerprintView.setVisibility(View.GONE);
            }
            contentView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            switch (lockMode) {
            case AppLockProvider.TYPE_PATTERN:
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                patternView.setVisibility(View.VISIBLE);
                // This only turns hiding on; turning it back off is left to the menu toggle, which
                // also calls setPathHide.
                if (AppLockProvider.isUnlockLineHidden()) {
                    patternView.setPathHide(true);
                }

                // Custom pattern and PIN titles come from intent extras and fall back to fixed
                // strings when absent.
                String customTitlePattern = getIntent().getStringExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN");
                if (customTitlePattern != null) {
                    titleView.setText(customTitlePattern);
                } else {
                    titleView.setText(getResources().getString(R.string.c_));
                }
                hintView.setText(getResources().getString(R.string.c9));
                break;

            case AppLockProvider.TYPE_PIN:
                patternView.setVisibility(View.INVISIBLE);
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                // Clears any partial PIN each time the PIN input is shown, for example after the
                // fingerprint fallback or a new intent.
                pinIndicator.reset();

                String customTitlePin = getIntent().getStringExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN");
                if (customTitlePin != null) {
                    titleView.setText(customTitlePin);
                } else {
                    titleView.setText(getResources().getString(R.string.cb));
                }
                hintView.setText(getResources().getString(R.string.ca));
                break;
            }
        }
    }

    private void updateMenuItems() {
        // The three items are looked up on each call from the popup menu built in onCreate.
        MenuItem showpath = menu.findItem(R.id.att);
        MenuItem forget = menu.findItem(R.id.ats);
        MenuItem fingerprint = menu.findItem(R.id.atu);

        // fingerprint enabled and pending, forget = true, fingerprint = true
        // fingerprint enabled and pressed, forget = config, fingerprint = false
        // fingerprint disabled, forget = config, fingerprint = false
        if (fingerprintEnabled && fingerprintPending) {
            forget.setVisible(true);
            fingerprint.setVisible(true);
            showpath.setVisible(false);
        } else {
            fingerprint.setVisible(false);
            // The default branch covers the pattern mode and any other non-PIN mode, where the
            // show or hide path item appears with a title matching the stored flag.
            switch (lockMode) {
            default:
                if (AppLockProvider.isUnlockLineHidden()) {
                    showpath.setTitle(getString(R.string.cq));
                } else {
                    showpath.setTitle(getString(R.string.c0));
                }
                showpath.setVisible(true);
                break;

            case AppLockProvider.TYPE_PIN:
                showpath.setVisible(false);
                break;
            }

            // The lockType values used here match showForgetPasswordOptions: 1 uses the Google
            // account, and 3 uses security questions, so in case 3 the item shows only when they
            // are enabled and set up.
            switch (lockType) {
            case 1:
                forget.setVisible(true);
                break;
            case 3:
                forget.setVisible(SecurityQuestionHelper.isSecurityQuestionEnabled() && AppLockProvider.isSecurityQuestionConfigured());
                break;
            default:
                forget.setVisible(false);
                break;
            }

            // The anchor view is hidden when neither item is visible; in the fingerprint-pending
            // branch above it is left as it was.
            if (forget.isVisible() || showpath.isVisible()) {
                forgetPasswordView.setVisibility(View.VISIBLE);
            } else {
                forgetPasswordView.setVisibility(View.GONE);
            }
        }
    }

    private void showForgetPasswordOptions() {
        // The event is logged on every entry, whether from the menu or the intent hint.
        AnalyticsLogger.logEvent("AppLock_UnlockPage_ForgetPassword_Clicked", "Entrance", "In");
        switch (lockType) {
            case 1:
                // Type 1 has three outcomes: no account gives a message dialog, an account with
                // configured security questions opens the combined recovery screen, and an account
                // alone opens a dialog to confirm its credentials.
                Account account = AppLockManager2.getGoogleAccount();
                if (account == null) {
                    showMessageDialog(getString(R.string.os), getString(R.string.or), getString(R.string.yo));
                } else if (SecurityQuestionHelper.isSecurityQuestionEnabled() && AppLockProvider.isSecurityQuestionConfigured()) {
                    // Started through the application context, which is why FLAG_ACTIVITY_NEW_TASK
                    // is added; CLEAR_TOP removes activities above an existing instance of the
                    // target.
                    HSApplication.getContext().startActivity(
                            new Intent(HSApplication.getContext(), FindBySecurityQuestionOrGoogleActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    showAlertDialog(new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string
                            .oz)).setMessage(getString(R.string
                            .ox))

                            .setPositiveButton(getString(R.string.j2),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            AnalyticsLogger.logEvent("AppLock_ResetPassword_GoogleAccountAlert_Confirm_Clicked");
                                            try {
                                                // The package is registered with
                                                // setOnceIgnoreAppPackageName just before
                                                // confirmCredentials opens its prompt.
                                                AppLockProvider.setOnceIgnoreAppPackageName("com.google.android.gms");
                                                // Passing this activity lets AccountManager launch
                                                // its own confirmation screen; the result arrives in
                                                // the callback, and exceptions from starting the
                                                // request are only printed.
                                                AccountManager.get(SelfLockActivity.this).confirmCredentials(account, new Bundle(), SelfLockActivity.this,
                                                        new AccountManagerCallback<Bundle>() {
                                                            @Override
                                                            public final void run(AccountManagerFuture<Bundle> future) {
                                                                // Any exception from getResult leaves confirmed
                                                                // false and keeps its text in msg; only text
                                                                // containing "no network" leads to a dialog, and
                                                                // other failures or a declined confirmation show
                                                                // nothing.
                                                                boolean confirmed = false;
                                                                String msg = "";
                                                                try {
                                                                    confirmed = future.getResult()
                                                                            .getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    msg = e.toString();
                                                                }

                                                                if (confirmed) {
                                                                    AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed", "Entrance", " GoogleAccount");
                                                                    runOnMainThread(new Runnable() {
                                                                        @Override
                                                                        public final void run() {
                                                                            Toast.makeText(getApplicationContext(), R.string.c8, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                } else if (msg.contains("no network")) {
                                                                    showMessageDialog(getString(R.string.oq), getString(R.string.op), getString(R.string.yo));
                                                                }
                                                            }
                                                        }, null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The dialog is dismissed as soon as the request has
                                            // been started, without waiting for the callback.
                                            dialog.dismiss();
                                        }
                                    })

                            .setNegativeButton(getString(R.string.oy),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // When the options were opened from the intent hint,
                                            // declining also closes the lock screen.
                                            if (popForgetPasswordHint) {
                                                finish();
                                            }
                                            dialog.dismiss();
                                        }
                                    })

                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Back finishes the activity only in the hint case; returning
                                    // false still lets the dialog handle the key itself.
                                    if (keyCode == KeyEvent.KEYCODE_BACK && popForgetPasswordHint) {
                                        finish();
                                    }

                                    return false;
                                }
                            })

                            .create());
                }
                break;
            case 3:
                // Type 3 does nothing unless security questions are enabled and configured; the
                // presence of a Google account then decides between the questions-only and the
                // combined recovery screen.
                if (SecurityQuestionHelper.isSecurityQuestionEnabled() && AppLockProvider.isSecurityQuestionConfigured()) {
                    if (AppLockManager2.getGoogleAccount() == null) {
                        HSApplication.getContext().startActivity(
                                new Intent(HSApplication.getContext(), FindBySecurityQuestionActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        HSApplication.getContext().startActivity(
                                new Intent(HSApplication.getContext(), FindBySecurityQuestionOrGoogleActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
                break;
            default:
                // Any other verification type gets only an informational dialog.
                showMessageDialog(getString(R.string.ou), getString(R.string.ot), getResources().getString(R.string.yo));
                break;
        }
    }

    /**
     * Builds a dialog with a single OK button that dismisses it; the negative button is given no
     * text.
     */
    private void showMessageDialog(final String title, final String message, final String okText) {
        showAlertDialog(new android.support.v7.app.AlertDialog.Builder(SelfLockActivity.this)
                .setTitle(title)
                .setMessage(message)

                .setPositiveButton(okText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })

                .setNegativeButton(null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })

                .create()
        );
    }
}
