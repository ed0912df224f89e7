/*
 * Shows a lock screen that accepts the stored PIN or gesture, or a fingerprint view while
 * fingerprint mode is on and pending, and returns RESULT_OK to the caller on a match or
 * RESULT_CANCELED on back or the home arrow. onCreate wires the pattern view, PIN keyboard and PIN
 * indicator so that each input is checked against AppLockProvider. A wrong input shakes the titles
 * and counts toward showing the SnapSurfaceView once the count reaches the intruder-selfie
 * trigger. updateLockViews and updateMenuItems both read fingerprintEnabled, fingerprintPending,
 * lockMode and lockType, and are re-run together from onStart, onNewIntent and the fingerprint
 * menu item so that the visible input and the overflow menu stay in step. The forget-password flow
 * branches on the verify type into Google credential confirmation, security-question screens or an
 * info dialog.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.bridazo.test.module.appprotect.intruderselfie.IntruderAlertActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.R;

import java.lang.ref.WeakReference;

public class WhiteSelfLockActivity extends AppLockBaseActivity {
    /**
     * Opens popupMenu; updateMenuItems hides it when neither the forget-password item nor the
     * line-toggle item is visible.
     */
    private View moreButton;
    private PopupMenu popupMenu;
    /**
     * The popup's menu, inflated in onCreate before the first updateMenuItems call reads its
     * items, so that call must stay after the inflate.
     */
    private Menu menu;
    private int fingerprintFailCount;
    /**
     * Forget-password verify type from AppLockProvider; 1 and 3 have their own branches in
     * onForgetPasswordClicked and updateMenuItems, and every other value takes the default branch.
     */
    private int lockType;
    private boolean launchedFromAppLock;
    /**
     * When true, onCreate opens the forget-password flow at once, and cancelling the Google dialog
     * with its negative button or back also finishes this activity.
     */
    private boolean popForgetPasswordHint;
    /**
     * Fingerprint UI is used only while both this and fingerprintPending are true; with this
     * false, the fingerprint view is neither shown nor hidden by updateLockViews.
     */
    boolean fingerprintEnabled;
    private FingerprintLockSelfView fingerprintView;
    /**
     * Lock style read once in onCreate; onNewIntent and onStart reuse this value rather than
     * reading it again.
     */
    private int lockMode;
    private ViewGroup container;
    LockPatternBlueStyleView patternView;
    PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    SnapSurfaceView snapSurface;
    /**
     * Failed attempts since the last onStart. The photo view is shown when the count equals the
     * trigger count exactly, so with a trigger of 3 the third failure shows it and the fourth (4 ≠
     * 3) does not.
     */
    int intruderCount = 0;
    /**
     * Loaded lazily by whichever listener fails first and then shared by all three; its end
     * callback resets pinIndicator even after a gesture failure.
     */
    Animation shakeAnimation;
    TextView titleView;
    TextView subtitleView;
    /**
     * Cleared by the fingerprint menu item to switch to PIN or pattern, and set back to true in
     * onStop so each return to the screen starts in fingerprint mode again.
     */
    boolean fingerprintPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is set and applied only when non-empty, so a missing extra keeps
        // the toolbar's default title.
        String toolbarTitle = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");

        setContentView(R.layout.dp);

        Toolbar toolbar = (Toolbar) findViewById(R.id.au0);
        setSupportActionBar(toolbar);

        if (!TextUtils.isEmpty(toolbarTitle)) {
            android.support.v7.app.ActionBar supportActionBar = getDelegate().getSupportActionBar();
            assert(supportActionBar != null);
            supportActionBar.setTitle(toolbarTitle);
        }

        // Compared against TYPE_PIN and TYPE_PATTERN in updateLockViews and against TYPE_PIN alone
        // in updateMenuItems.
        lockMode = AppLockProvider.getLockStyle();

        pinIndicator = (PINIndicatorView) findViewById(R.id.ags);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.agv);
        patternView = (LockPatternBlueStyleView) findViewById(R.id.a34);
        container = (ViewGroup) findViewById(R.id.agr);

        // The listeners below reference titleView, subtitleView and snapSurface, which are
        // assigned later in onCreate; this works because the callbacks run only on user input
        // after onCreate returns.
        patternView.setGestureFinishListener(new LockPatternBlueStyleView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int count, String resultPassword) {
                // A gesture with a count below 4 is rejected without comparing it to the stored
                // gesture; a count of 0 only sets the error state, with no shake and no intruder
                // count.
                if (count < 4) {
                    // error
                    patternView.setState(3);
                    if (count > 0) {
                        if (null == shakeAnimation) {
                            shakeAnimation = AnimationUtils.loadAnimation(WhiteSelfLockActivity.this, R.anim.a5);
                            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    pinIndicator.reset();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                        // The shake is skipped in fingerprint mode because updateLockViews has set
                        // both titles to GONE there.
                        if (!(fingerprintEnabled && fingerprintPending)) {
                            titleView.startAnimation(shakeAnimation);
                            subtitleView.startAnimation(shakeAnimation);
                        }
                        // Counts a failure only while intruder selfies are enabled, e.g. with a
                        // trigger of 2, the second wrong input since onStart makes the camera
                        // surface visible.
                        if (AppLockProvider.isIntruderSelfieEnabled()) {
                            intruderCount++;
                            if (intruderCount == AppLockProvider.getIntruderSelfieTriggerCount()) {
                                snapSurface.setIntrudePackageName(getPackageName());
                                snapSurface.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // The result is set before finish so the caller receives RESULT_OK; the
                    // intruder alert screen is started after finish and still opens from the
                    // finishing activity.
                    if (resultPassword.equals(AppLockProvider.getUnlockGesture())) {
                        patternView.setState(2);
                        setResult(RESULT_OK);
                        overridePendingTransition(0, R.anim.a1);
                        finish();
                        if (AppLockProvider.hasNewIntruderPhoto()) {
                            startActivity(new Intent(WhiteSelfLockActivity.this, IntruderAlertActivity.class));
                        }
                    } else {
                        // A gesture with a count of 4 or more that does not match gets the same
                        // error handling as a short one, without the count check.
                        patternView.setState(3);
                        if (null == shakeAnimation) {
                            shakeAnimation = AnimationUtils.loadAnimation(WhiteSelfLockActivity.this, R.anim.a5);
                            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(
                                        Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(
                                        Animation animation) {
                                    pinIndicator.reset();
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {

                                }
                            });
                        }
                        if (!(fingerprintEnabled && fingerprintPending)) {
                            titleView.startAnimation(shakeAnimation);
                            subtitleView.startAnimation(shakeAnimation);
                        }
                        if (AppLockProvider.isIntruderSelfieEnabled()) {
                            intruderCount++;
                            if (intruderCount == AppLockProvider.getIntruderSelfieTriggerCount()) {
                                snapSurface.setIntrudePackageName(getPackageName());
                                snapSurface.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        // A non-negative index is a digit to append, e.g. 7 appends 7; a negative index deletes
        // the last digit.
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick(int index) {
                if (index >= 0) {
                    pinIndicator.appendDigit(index);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        // Called by the indicator with the whole entered PIN, which is compared as a string to the
        // stored PIN.
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                if (pin.equals(AppLockProvider.getUnlockPin())) {
                    pinIndicator.setState(2);
                    setResult(RESULT_OK);
                    overridePendingTransition(0, R.anim.a1);
                    finish();
                    if (AppLockProvider.hasNewIntruderPhoto()) {
                        startActivity(new Intent(WhiteSelfLockActivity.this, IntruderAlertActivity.class));
                    }
                    // The indicator is cleared after finish on success; on failure it is cleared
                    // when the shake animation ends.
                    pinIndicator.reset();
                } else {
                    pinIndicator.setState(3);
                    if (null == shakeAnimation) {
                        shakeAnimation = AnimationUtils.loadAnimation(WhiteSelfLockActivity.this, R.anim.a5);
                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(
                                    Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(
                                    Animation animation) {
                                pinIndicator.reset();
                            }

                            @Override
                            public void onAnimationRepeat(
                                    Animation animation) {

                            }
                        });
                    }
                    if (!(fingerprintEnabled && fingerprintPending)) {
                        titleView.startAnimation(shakeAnimation);
                        subtitleView.startAnimation(shakeAnimation);
                    }
                    if (AppLockProvider.isIntruderSelfieEnabled()) {
                        intruderCount++;
                        if (intruderCount == AppLockProvider.getIntruderSelfieTriggerCount()) {
                            snapSurface.setIntrudePackageName(getPackageName());
                            snapSurface.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        titleView = (TextView) findViewById(R.id.atz);
        subtitleView = (TextView) findViewById(R.id.atx);

        lockType = AppLockProvider.getForgetPasswordVerifyType();

        // The popup is anchored to the R.id.aop view, while the button that shows it is the
        // separate R.id.aoq view.
        popupMenu = new PopupMenu(this, findViewById(R.id.aop));
        menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.r, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.att:
                        // Flips the stored flag, applies it to the pattern view, then retitles the
                        // item with R.string.cq when hidden and R.string.c0 when shown, the same
                        // choice updateMenuItems makes.
                        AppLockProvider.setUnlockLineHide(!AppLockProvider.isUnlockLineHidden());
                        patternView.setPathHide(AppLockProvider.isUnlockLineHidden());
                        if (AppLockProvider.isUnlockLineHidden()) {
                            item.setTitle(getString(R.string.cq));
                        } else {
                            item.setTitle(getString(R.string.c0));
                        }
                        break;
                    case R.id.ats:
                        onForgetPasswordClicked();
                        break;
                    case R.id.atu:
                        // This item is shown only in fingerprint mode; clearing the flag hides the
                        // fingerprint view and shows PIN or pattern input until onStop sets the
                        // flag back.
                        fingerprintPending = false;
                        updateLockViews();
                        updateMenuItems();
                        break;
                }
                return false;
            }
        });
        moreButton = findViewById(R.id.aoq);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });

        // Needs menu and moreButton, which are both set above; lockType is also read first so the
        // forget-password item is sized correctly.
        updateMenuItems();

        launchedFromAppLock = getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false);
        popForgetPasswordHint = getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);

        // This runs before snapSurface is found, which works only because the flow starts
        // activities or shows dialogs and does not touch the surface.
        if (popForgetPasswordHint) {
            onForgetPasswordClicked();
        }

        snapSurface = (SnapSurfaceView) findViewById(R.id.l5);
        assert (snapSurface != null);
        // The surface is hidden after both success and failure, so the next trigger can show it
        // again.
        snapSurface.setOnPhotoTakenListener(new SnapSurfaceView.OnPhotoTakenListener() {
            @Override
            public void onPhotoTaken() {
                snapSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPhotoFailed() {
                snapSurface.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * With type 1, no Google account gives an info dialog; an account with a security question set
     * up opens the combined recovery screen; otherwise a dialog offers Google credential
     * confirmation. With type 3, a screen opens only when a question is set up, and the Google
     * option is offered only if an account exists; otherwise nothing happens.
     */
    private void onForgetPasswordClicked() {
        AnalyticsLogger.logEvent("AppLock_UnlockPage_ForgetPassword_Clicked", "Entrance", "In");
        switch (lockType) {
            case 1:
                Account account = AppLockManager2.getGoogleAccount();
                if (account == null) {
                    showInfoDialog(getString(R.string.os), getString(R.string.or), getString(R.string.yo));
                } else {
                    if (SecurityQuestionHelper.isQuestionSet() && AppLockProvider.isSecurityQuestionConfigured()) {
                        // Started from the application context rather than this activity, which is
                        // why FLAG_ACTIVITY_NEW_TASK is added.
                        HSApplication.getContext().startActivity(new Intent(HSApplication.getContext(), FindBySecurityQuestionOrGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.oz))
                                .setMessage(getString(R.string.ox))
                                .setPositiveButton(getString(R.string.j2),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Marks the Google Play services package with
                                                    // setOnceIgnoreAppPackageName before
                                                    // confirmCredentials opens the account's credential
                                                    // prompt.
                                                    AppLockProvider.setOnceIgnoreAppPackageName("com.google.android.gms");
                                                    // The callback belongs to a WeakActivityHolder, so
                                                    // the pending AccountManager request holds this
                                                    // activity only through a weak reference.
                                                    AccountManager.get(WhiteSelfLockActivity.this).confirmCredentials(account, new Bundle(), WhiteSelfLockActivity.this, new WeakActivityHolder(WhiteSelfLockActivity.this).callback, null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton(getString(R.string.oy), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dismissing the offer closes the whole lock screen only
                                        // when it was opened through the hint extra.
                                        if (popForgetPasswordHint) {
                                            finish();
                                        }
                                        dialog.dismiss();
                                    }
                                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        // Returns false so the dialog still handles the key itself
                                        // after the optional finish.
                                        if (keyCode == KeyEvent.KEYCODE_BACK && popForgetPasswordHint) {
                                            finish();
                                        }
                                        return false;
                                    }
                                }).create();
                        displayDialog(dialog);
                    }
                }
                break;
            case 3:
                // Without a configured question, type 3 does nothing, which matches
                // updateMenuItems hiding the item in that case.
                if (SecurityQuestionHelper.isQuestionSet() && AppLockProvider.isSecurityQuestionConfigured()) {
                    Account accnt = AppLockManager2.getGoogleAccount();
                    if (accnt == null) {
                        HSApplication.getContext().startActivity(new Intent(HSApplication.getContext(), FindBySecurityQuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        HSApplication.getContext().startActivity(new Intent(HSApplication.getContext(), FindBySecurityQuestionOrGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
                break;
            default:
                showInfoDialog(getString(R.string.ou), getString(R.string.ot), getResources().getString(R.string.yo));
                break;
        }
    }

    /**
     * Builds a dialog whose positive button just dismisses; the negative button is given null
     * text, so no second button appears.
     */
    private void showInfoDialog(String title, String content, String buttonText) {
        displayDialog(new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create());
    }

    /**
     * The two-argument persistable variant is overridden with an empty body, so it stores nothing
     * for this screen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate ended before snapSurface was assigned.
        if (snapSurface != null) {
            snapSurface.release();
        }
    }

    /**
     * Back always cancels and finishes, and the key is still passed to the superclass afterward.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            overridePendingTransition(0, R.anim.a1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent makes later getIntent calls see the new extras, but the title, launch and hint
     * extras are read only in onCreate; only the views and menu are refreshed here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        updateLockViews();
        updateMenuItems();
    }

    /**
     * The toolbar's home arrow cancels the same way the back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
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
     * In fingerprint mode the forget-password and use-fingerprint items are shown and the line
     * toggle is hidden, while moreButton keeps its previous visibility. Otherwise the items follow
     * lockMode and lockType, and moreButton is shown only if some item is visible.
     */
    private void updateMenuItems() {
        MenuItem unlockLineItem = menu.findItem(R.id.att);
        MenuItem securityQuestionItem = menu.findItem(R.id.ats);
        MenuItem useFingerprint = menu.findItem(R.id.atu);

        if (fingerprintEnabled && fingerprintPending) {
            securityQuestionItem.setVisible(true);
            useFingerprint.setVisible(true);
            unlockLineItem.setVisible(false);
        } else {
            useFingerprint.setVisible(false);
            // PIN entry draws no line, so the line toggle is hidden; every other lock mode shows
            // it, with a title matching the stored hide flag.
            switch (lockMode) {
                case AppLockProvider.TYPE_PIN:
                    unlockLineItem.setVisible(false);
                    break;
                default:
                    unlockLineItem.setVisible(true);
                    if (AppLockProvider.isUnlockLineHidden()) {
                        unlockLineItem.setTitle(getString(R.string.cq));
                    } else {
                        unlockLineItem.setTitle(getString(R.string.c0));
                    }
                    break;
            }
            switch (lockType) {
                case 1:
                    securityQuestionItem.setVisible(true);
                    break;
                case 3:
                    // Shown only when a question is set up, as onForgetPasswordClicked needs.
                    securityQuestionItem.setVisible(SecurityQuestionHelper.isQuestionSet() && AppLockProvider.isSecurityQuestionConfigured());
                    break;
                default:
                    securityQuestionItem.setVisible(false);
                    break;
            }
            // Both items are set above in this branch, so this check sees the current state, e.g.
            // PIN mode with the default type hides the button.
            if (securityQuestionItem.isVisible() || unlockLineItem.isVisible()) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Resetting here makes the intruder trigger count only failures since the screen last
        // became visible.
        intruderCount = 0;

        if (fingerprintEnabled && fingerprintPending) {
            fingerprintView.startListening();
        }

        updateLockViews();
        updateMenuItems();
    }

    /**
     * In fingerprint mode only the fingerprint view is shown; otherwise the pattern, container and
     * titles are shown and lockMode picks PIN or pattern input and its title texts.
     */
    private void updateLockViews() {
        if (fingerprintEnabled && fingerprintPending) {
            fingerprintView.setVisibility(View.VISIBLE);

            patternView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        } else {
            if (fingerprintEnabled) {
                fingerprintView.setVisibility(View.GONE);
            }

            patternView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);

            // A lockMode other than TYPE_PIN or TYPE_PATTERN matches no case, so it keeps the
            // visibilities set just above, with the pattern view visible.
            switch (lockMode) {
                case AppLockProvider.TYPE_PIN:
                    // INVISIBLE rather than GONE keeps the pattern view's layout space while the
                    // keyboard is shown.
                    patternView.setVisibility(View.INVISIBLE);
                    pinKeyboard.setVisibility(View.VISIBLE);
                    pinIndicator.setVisibility(View.VISIBLE);
                    pinIndicator.reset();
                    titleView.setText(getResources().getString(R.string.cb));
                    subtitleView.setText(getResources().getString(R.string.ca));
                    break;
                case AppLockProvider.TYPE_PATTERN:
                    patternView.setVisibility(View.VISIBLE);
                    // This only hides the path; showing it again is left to the menu toggle.
                    if (AppLockProvider.isUnlockLineHidden()) {
                        patternView.setPathHide(true);
                    }
                    pinKeyboard.setVisibility(View.INVISIBLE);
                    pinIndicator.setVisibility(View.INVISIBLE);
                    titleView.setText(getResources().getString(R.string.c_));
                    subtitleView.setText(getResources().getString(R.string.c9));
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops fingerprint listening and resets pending and the fail count only when fingerprint
        // is enabled, so onStart resumes in fingerprint mode.
        if (fingerprintEnabled) {
            FingerprintLockSelfView.stopListening();

            fingerprintFailCount = 0;
            fingerprintPending = true;
        }
    }

    /**
     * An AccountManager callback that reaches the activity through a WeakReference; it toasts on
     * confirmed credentials, shows a dialog on a no-network error, and does nothing on any other
     * failure.
     */
    private static final class WeakActivityHolder {
        final AccountManagerCallback callback = new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                boolean isValid = false;
                String errMsg  = "";
                try {
                    // True when the credentials were confirmed; any exception from getResult
                    // leaves this false and keeps its text for the network check below.
                    isValid = future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = e.toString();
                }
                if (isValid) {
                    // The toast is queued through postTask instead of being shown directly from
                    // the callback.
                    activityRef.get().postTask(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activityRef.get().getApplicationContext(), R.string.c8, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Only an exception message containing "no network" leads to the info dialog;
                    // other errors and a plain false result show nothing.
                    if (errMsg.contains("no network")) {
                        activityRef.get().showInfoDialog(activityRef.get().getString(R.string.oq), activityRef.get().getString(R.string.op), activityRef.get().getString(R.string.yo));
                    }
                }
            }
        };
        WeakReference<WhiteSelfLockActivity> activityRef;

        WeakActivityHolder(WhiteSelfLockActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
