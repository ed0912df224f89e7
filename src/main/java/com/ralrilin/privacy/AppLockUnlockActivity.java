/*
 * Unlock screen that compares a drawn pattern or typed PIN with the passwords held by
 * AppLockManager and finishes with RESULT_OK on a match. onCreate wires the pattern view, PIN
 * keyboard, PIN indicator and toolbar popup menu. onStart and onNewIntent then call updateLockView
 * and updateMenuItems, which read lockType, resetType and the two fingerprint flags to decide what
 * is shown. A wrong entry runs playErrorAnimation and countFailedAttempt, and the latter reveals
 * the snapshot view when the intruder-selfie threshold is hit. The forgot-password item routes by
 * resetType to a Google account check or a reset activity.
 */
package com.ralrilin.privacy;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.fingerprint.FingerprintLockSelfView;
import com.bridazo.test.module.appprotect.lockscreen.SnapSurfaceView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import javax.crypto.Cipher;

public class AppLockUnlockActivity extends PasswordGuardActivity {
    TextView titleText;
    TextView subtitleText;
    private Menu menu;
    private View menuButton;
    private ToolbarMenuHelper menuHelper;
    /**
     * Read once from AppLockManager in onCreate and not re-read by onNewIntent: 101 shows the
     * pattern view, 102 the PIN keyboard and indicator, and any other value leaves both input
     * views as laid out.
     */
    private int lockType;
    /**
     * Read once in onCreate: 1 routes forgot-password through a Google account, 3 needs the
     * accessibility and reset-allowed checks before opening a reset screen, and any other value
     * hides the item and shows an unavailable message.
     */
    private int resetType;
    PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    LockPatternView patternView;
    Animation shakeAnimation;
    private View lockContainer;
    /**
     * Taken from the launch intent; when true the forget-password flow starts during onCreate, and
     * declining the Google confirm dialog with its negative button or the back key also finishes
     * this screen.
     */
    private boolean popForgetPasswordDialog;
    /**
     * Fingerprint mode is active only while both flags are true; the menu's fingerprint-off item
     * clears fingerprintEnabled, and onStop sets it back to true when fingerprint is available.
     */
    boolean fingerprintAvailable;
    boolean fingerprintEnabled = true;
    private FingerprintLockSelfView fingerprintView;
    SnapSurfaceView snapSurfaceView;
    /**
     * Counted only while intruder selfie is enabled and reset to zero in every onStart, so the
     * trigger count applies to each visible session separately.
     */
    int failedAttempts = 0;
    private int fingerprintFailCount;

       /**
        * Shows a dialog whose positive button and null-labelled negative button both only dismiss
        * it.
        */
       private void showMessageDialog(String title, String message, String buttonText) {
           AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
           builder = builder.setTitle(title);
           builder = builder.setMessage(message);
           builder = builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialogInterface, int i) {
                   dialogInterface.dismiss();
               }
           });
           builder = builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialogInterface, int i) {
                   dialogInterface.dismiss();
               }
           });

           showDialog(builder.build());
       }

       /**
        * The shake animation is loaded once and reused; its end listener resets pinIndicator,
        * which is how a wrong PIN is cleared, since the PIN failure path does not reset it itself.
        */
       private void playErrorAnimation() {
           if (this.shakeAnimation == null) {
               this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.a3);
               this.shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                   @Override
                   public final void onAnimationEnd(Animation animation) {
                       AppLockUnlockActivity.this.pinIndicator.reset();
                   }

                   @Override
                   public final void onAnimationRepeat(Animation animation) {
                   }

                   @Override
                   public final void onAnimationStart(Animation animation) {
                   }
               });
           }
           // The texts are shaken only outside fingerprint mode, because updateLockView hides both
           // of them in that mode; the same Animation object is started on both views.
           if (!this.fingerprintAvailable || !this.fingerprintEnabled) {
               this.titleText.startAnimation(this.shakeAnimation);
               this.subtitleText.startAnimation(this.shakeAnimation);
           }
       }

       /**
        * Requires onCreate to have inflated the popup menu first. In fingerprint mode the
        * forgot-password and fingerprint-off items are shown and the menu button's visibility is
        * left untouched; otherwise lockType and resetType decide the items and the button follows
        * them.
        */
       private void updateMenuItems() {
           MenuItem hidePathItem = this.menu.findItem(R.id.afo);
           MenuItem forgotPasswordItem = this.menu.findItem(R.id.afn);
           MenuItem fingerprintOffItem = this.menu.findItem(R.id.afp);
           if (this.fingerprintAvailable && this.fingerprintEnabled) {
               forgotPasswordItem.setVisible(true);
               fingerprintOffItem.setVisible(true);
               hidePathItem.setVisible(false);
           } else {
               fingerprintOffItem.setVisible(false);
               switch (this.lockType) {
                   // The path-hide item only acts on patternView, so it is hidden for lockType
                   // 102, which shows the PIN input instead.
                   case 102:
                       hidePathItem.setVisible(false);
                       break;
                   default:
                       hidePathItem.setVisible(true);
                       // The title follows the stored setting, c3 while hidden and bc while shown,
                       // the same pair the menu toggle in onCreate writes.
                       if (AppLockManager.isPathHidden()) {
                           hidePathItem.setTitle(getString(R.string.c3));
                           break;
                       }
                       hidePathItem.setTitle(getString(R.string.bc));
                       break;
               }
               switch (this.resetType) {
                   case 1:
                       forgotPasswordItem.setVisible(true);
                       break;
                   // For resetType 3 the item is made visible only while
                   // AccessibilityChecker.isEnabled() returns true.
                   case 3:
                       if (AccessibilityChecker.isEnabled()) {
                           forgotPasswordItem.setVisible(true);
                       }
                       break;
                   default:
                       forgotPasswordItem.setVisible(false);
                       break;
               }
               // Example: lockType 102 hides the path item and resetType 2 falls to the default
               // case, so both items are hidden and the menu button becomes GONE.
               if (forgotPasswordItem.isVisible() || hidePathItem.isVisible()) {
                   this.menuButton.setVisibility(View.VISIBLE);
               } else {
                   this.menuButton.setVisibility(View.GONE);
               }
           }
       }

       /**
        * Because the check is an equality, the snapshot view is revealed once per session on
        * exactly the Nth failure; with a trigger count of 2 the second wrong entry reveals it and
        * the third does not.
        */
       private void countFailedAttempt() {
           if (AppLockManager.isIntruderSelfieEnabled()) {
               this.failedAttempts++;
               // Take an intruder photo once the configured number of failed attempts is reached.
               if (this.failedAttempts == AppLockManager.getIntruderSelfieTriggerCount()) {
                   // The view is made visible so it can capture; the photo listener set in
                   // onCreate hides it again whether the photo succeeds or fails.
                   this.snapSurfaceView.setIntrudePackageName(getPackageName());
                   this.snapSurfaceView.setVisibility(View.VISIBLE);
               }
           }
       }

       /**
        * Custom titles are read from getIntent(), which onNewIntent replaces before calling this,
        * so a new intent can change the title shown without recreating the screen.
        */
       private void updateLockView() {
           if (this.fingerprintAvailable && this.fingerprintEnabled) {
               this.fingerprintView.setVisibility(View.VISIBLE);
               this.lockContainer.setVisibility(View.GONE);
               this.titleText.setVisibility(View.GONE);
               this.subtitleText.setVisibility(View.GONE);
           } else {
               if (this.fingerprintAvailable) {
                   this.fingerprintView.setVisibility(View.GONE);
               }
               this.lockContainer.setVisibility(View.VISIBLE);
               this.titleText.setVisibility(View.VISIBLE);
               this.subtitleText.setVisibility(View.VISIBLE);
               String stringExtra;
               switch (this.lockType) {
                   case 101:
                       this.patternView.setVisibility(View.VISIBLE);
                       // Path hiding is only switched on here; switching it off happens in the
                       // menu toggle, which sets it from the stored value.
                       if (AppLockManager.isPathHidden()) {
                           this.patternView.setPathHide(true);
                       }
                       // INVISIBLE is used rather than GONE, so the hidden input keeps its
                       // space in the layout.
                       this.pinKeyboard.setVisibility(View.INVISIBLE);
                       this.pinIndicator.setVisibility(View.INVISIBLE);
                       // A title supplied in the intent overrides the default resource, while the
                       // subtitle always comes from resources.
                       stringExtra = getIntent().getStringExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN");
                       if (stringExtra != null) {
                           this.titleText.setText(stringExtra);
                       } else {
                           this.titleText.setText(getResources().getString(R.string.bm));
                       }
                       this.subtitleText.setText(getResources().getString(R.string.bl));
                       break;
                   case 102:
                       this.patternView.setVisibility(View.INVISIBLE);
                       this.pinKeyboard.setVisibility(View.VISIBLE);
                       this.pinIndicator.setVisibility(View.VISIBLE);
                       // The indicator is reset every time the PIN layout is shown, which happens
                       // on each onStart and onNewIntent.
                       this.pinIndicator.reset();
                       stringExtra = getIntent().getStringExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN");
                       if (stringExtra != null) {
                           this.titleText.setText(stringExtra);
                       } else {
                           this.titleText.setText(getResources().getString(R.string.bo));
                       }
                       this.subtitleText.setText(getResources().getString(R.string.bn));
                       break;
                   // Any other lock type changes no input view and leaves the title and subtitle
                   // text as they were.
                   default:
                       break;
               }
           }
       }

       /**
        * RESULT_OK tells the caller the unlock succeeded.
        */
       private void finishUnlocked() {
           setResult(RESULT_OK);
           // Same zero enter animation and a0 exit animation as the back-key and home exits.
           overridePendingTransition(0, R.anim.a0);
           finish();
       }

    /**
     * Logs the click, then picks the reset path from resetType; any activity started here gets
     * NEW_TASK and CLEAR_TOP. For resetType 1, when accessibility or reset permission is missing,
     * the user is first asked to confirm the Google account's credentials instead of opening
     * ResetWithGoogleActivity directly.
     */
    private void showForgetPasswordDialog() {
        Intent addFlags;
        EventTracker.logEventWithParams("AppLock_UnlockPage_ForgetPassword_Clicked", new String[]{"Entrance", "In"});
        switch (this.resetType) {
            case 1:
                final Account account = GoogleAccountHelper.getAccount();
                // Without a Google account there is nothing to confirm, so only an explanatory
                // dialog appears.
                if (account == null) {
                    showMessageDialog(getString(R.string.m8), getString(R.string.m7), getString(R.string.vy));
                    return;
                } else if (!AccessibilityChecker.isEnabled() || !AppLockManager.isResetAllowed()) {
                    showDialog(new AlertDialogCompat.DialogBuilder(this).setTitle(getString(R.string.me)).setMessage(getString(R.string.mc)).setPositiveButton(getString(R.string.applock_h0), new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            EventTracker.logEvent("AppLock_ResetPassword_GoogleAccountAlert_Confirm_Clicked");
                            try {
                                // Google Play services' package is allowed through AppLockManager
                                // before confirmCredentials, whose prompt for a Google account
                                // comes from that package.
                                AppLockManager.allowPackage("com.google.android.gms");
                                // confirmCredentials runs asynchronously; with a null Handler the
                                // callback is delivered on the main thread, and passing this
                                // activity lets the prompt be launched from it.
                                AccountManager.get(AppLockUnlockActivity.this).confirmCredentials(account, new Bundle(), AppLockUnlockActivity.this, new AccountManagerCallback<Bundle>() {
                                    public final void run(AccountManagerFuture<Bundle> accountManagerFuture) {
                                        boolean confirmed;
                                        String error;
                                        try {
                                            // Any exception from getResult, such as cancellation
                                            // or a network error, counts as not confirmed and its
                                            // text is kept for the check below.
                                            confirmed = accountManagerFuture.getResult().getBoolean("booleanResult");
                                            error = "";
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            error = e.toString();
                                            confirmed = false;
                                        }
                                        if (confirmed) {
                                            EventTracker.logEventWithParams("AppLock_ResetPassword_Page_Viewed", new String[]{"Entrance", " GoogleAccount"});

                                            checkPassword(new Runnable() {
                                                public final void run() {
                                                    Toast.makeText(getApplicationContext(), R.string.bk, Toast.LENGTH_SHORT).show();
                                                }
                                            }, true);
                                        } else {
                                            // Only an error whose text contains "no network" gets
                                            // a dialog; a refusal or any other failure ends
                                            // without feedback.
                                            if (error.contains("no network")) {
                                                showMessageDialog(getString(R.string.m6), getString(R.string.applock_m5), getString(R.string.vy));
                                            }
                                        }
                                    }
                                }, null);
                            } catch (Exception e) {
                                // A failure while starting confirmCredentials is printed, and the
                                // dialog is still dismissed below.
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.md), new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // When the dialog was opened from the launch intent, declining also
                            // closes the unlock screen.
                            if (AppLockUnlockActivity.this.popForgetPasswordDialog) {
                                finish();
                            }
                            dialog.dismiss();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // onKey fires for both key down and key up, so finish() can run twice;
                            // returning false keeps the dialog's own back handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && popForgetPasswordDialog) {
                                finish();
                            }
                            return false;
                        }
                    }).build());
                    return;
                } else {
                    addFlags = new Intent(this, ResetWithGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                }
            case 3:
                // If either check fails, nothing is started and the method returns without any
                // message.
                if (AccessibilityChecker.isEnabled() && AppLockManager.isResetAllowed()) {
                    // With no Google account the question-based reset is opened; otherwise the
                    // Google reset screen.
                    if (GoogleAccountHelper.getAccount() == null) {
                        addFlags = new Intent(this, ResetByQuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;
                    }
                    addFlags = new Intent(this, ResetWithGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                }
                return;
            default:
                showMessageDialog(getString(R.string.applock_reset_unavailable), getString(R.string.m9), getResources().getString(R.string.vy));
                return;
        }
        startActivity(addFlags);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The toolbar title from the intent replaces the default only when non-empty; onNewIntent
        // does not re-apply it.
        String stringExtra = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        setContentView(R.layout.bp);
        setSupportActionBar((Toolbar) findViewById(R.id.afv));
        if (!TextUtils.isEmpty(stringExtra)) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.setTitle(stringExtra);
        }
        this.lockType = AppLockManager.getLockType();
        this.pinIndicator = (PINIndicatorView) findViewById(R.id.a6v);
        this.pinKeyboard = (PINKeyboardView) findViewById(R.id.a6y);
        this.patternView = (LockPatternView) findViewById(R.id.u7);
        // Path lines are drawn opaque white.
        this.patternView.setLineColor(Color.argb(255, 255, 255, 255));
        this.lockContainer = findViewById(R.id.anx);
        this.patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public final void onGestureFinished(int pointCount, String pattern) {
                // Patterns with fewer than four points are rejected without being checked.
                if (pointCount < 4) {
                    // State 3 marks every too-short or wrong pattern and state 2 a match.
                    AppLockUnlockActivity.this.patternView.setPatternState(3);
                    // A zero-point gesture is marked wrong but neither animated nor counted; a
                    // three-point gesture does both.
                    if (pointCount > 0) {
                        AppLockUnlockActivity.this.playErrorAnimation();
                        AppLockUnlockActivity.this.countFailedAttempt();
                    }
                } else if (pattern.equals(AppLockManager.getPatternPassword())) {
                    AppLockUnlockActivity.this.patternView.setPatternState(2);
                    AppLockUnlockActivity.this.finishUnlocked();
                } else {
                    AppLockUnlockActivity.this.patternView.setPatternState(3);
                    AppLockUnlockActivity.this.playErrorAnimation();
                    AppLockUnlockActivity.this.countFailedAttempt();
                }
            }
        });
        this.pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public final void onKeyClicked(int key) {
                // Negative keys stand for the delete key.
                if (key >= 0) {
                    // The entered digits live in pinIndicator, and the check runs in its finished
                    // listener set below.
                    AppLockUnlockActivity.this.pinIndicator.appendDigit(key);
                } else {
                    AppLockUnlockActivity.this.pinIndicator.deleteDigit();
                }
            }
        });
        this.pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public final void onPINFinished(String pin) {
                if (pin.equals(AppLockManager.getPinPassword())) {
                    AppLockUnlockActivity.this.pinIndicator.setState(2);
                    AppLockUnlockActivity.this.finishUnlocked();
                    // finish() only schedules teardown, so this reset still runs after a
                    // successful unlock.
                    AppLockUnlockActivity.this.pinIndicator.reset();
                } else {
                    // No reset on a mismatch; the shake animation's end listener resets the
                    // indicator once the shake finishes.
                    AppLockUnlockActivity.this.pinIndicator.setState(3);
                    AppLockUnlockActivity.this.playErrorAnimation();
                    AppLockUnlockActivity.this.countFailedAttempt();
                }
            }
        });
        this.titleText = (TextView) findViewById(R.id.afu);
        this.subtitleText = (TextView) findViewById(R.id.afs);
        this.resetType = AppLockManager.getResetType();
        // The popup menu lives in ToolbarMenuHelper anchored to abo, and it must be inflated
        // before the first updateMenuItems call, which looks items up in it.
        this.menuHelper = new ToolbarMenuHelper(this, findViewById(R.id.abo));
        this.menu = this.menuHelper.menu;
        this.menuHelper.getMenuInflater().inflate(R.menu.l, this.menu);
        this.menuHelper.menuItemClickListener = new ToolbarMenuHelper.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.afn:
                        AppLockUnlockActivity.this.showForgetPasswordDialog();
                        break;
                    case R.id.afo:
                        // Flips the stored setting, then reads it back so the pattern view and the
                        // item title agree with what was saved.
                        AppLockManager.setPathHidden(!AppLockManager.isPathHidden());
                        AppLockUnlockActivity.this.patternView.setPathHide(AppLockManager.isPathHidden());
                        if (AppLockManager.isPathHidden()) {
                            item.setTitle(AppLockUnlockActivity.this.getString(R.string.c3));
                            break;
                        }
                        item.setTitle(AppLockUnlockActivity.this.getString(R.string.bc));
                        break;
                    case R.id.afp:
                        // Switching fingerprint off lasts only until onStop, which sets the flag
                        // back to true.
                        AppLockUnlockActivity.this.fingerprintEnabled = false;
                        AppLockUnlockActivity.this.updateLockView();
                        AppLockUnlockActivity.this.updateMenuItems();
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
        this.menuButton = findViewById(R.id.abp);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockUnlockActivity.this.menuHelper.popupHelper.show();
            }
        });
        // Runs before popForgetPasswordDialog is read; onStart refreshes the menu again before the
        // screen is shown.
        updateMenuItems();
        this.popForgetPasswordDialog = getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);
        if (this.popForgetPasswordDialog) {
            showForgetPasswordDialog();
        }
        this.snapSurfaceView = (SnapSurfaceView) findViewById(R.id.i_);
        assert this.snapSurfaceView != null;
        // Either outcome hides the snapshot view again, so the reveal in countFailedAttempt is
        // temporary.
        this.snapSurfaceView.setOnPhotoTakenListener(new SnapSurfaceView.OnPhotoTakenListener() {
            @Override
            public final void onPhotoTaken() {
                AppLockUnlockActivity.this.snapSurfaceView.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onPhotoFailed() {
                AppLockUnlockActivity.this.snapSurfaceView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards a destroy that happens before onCreate reached the snapshot view lookup.
        if (this.snapSurfaceView != null) {
            this.snapSurfaceView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key event is still passed on to super after finish().
            setResult(RESULT_CANCELED);
            // Back leaves with RESULT_CANCELED and the same exit transition as a successful
            // unlock.
            overridePendingTransition(0, R.anim.a0);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls in updateLockView see the new title extras;
        // lockType, resetType and popForgetPasswordDialog keep their onCreate values.
        setIntent(intent);
        updateLockView();
        updateMenuItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // 0 equals RESULT_CANCELED, so the home button behaves like back.
                setResult(0);
                overridePendingTransition(0, R.anim.a0);
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.failedAttempts = 0;
        if (this.fingerprintAvailable && this.fingerprintEnabled) {
            FingerprintLockSelfView fingerprintLockSelfView = this.fingerprintView;
            EventTracker.logEvent("AppLock_FingerPrint_InSelf_UnlockPage_Viewed");
            FingerprintLockManager instance = FingerprintLockManager.getInstance();
            // The listener is set on the shared FingerprintLockManager before authentication
            // starts, so results reach this screen's fingerprint view.
            instance.listener = new FingerprintLockSelfView.AuthResultListener(fingerprintLockSelfView);
            try {
                // lockHelper is created lazily, reused across starts and passed as the second
                // argument of authenticate.
                if (instance.lockHelper == null) {
                    instance.lockHelper = new AuthCancelState();
                }
                FingerprintAuthenticator fingerprintAuthenticator = instance.fingerprintManager;
                // Authentication is first tried with a cipher from CipherFactory; if that throws
                // it is retried with no crypto object, and a second failure is dropped.
                Cipher cipher = new CipherFactory().createCipher(true);
                fingerprintAuthenticator.authenticate(new FingerprintAuthenticator.CryptoHolder(cipher), instance.lockHelper, instance.authCallback);
            } catch (Exception e) {
                new StringBuilder("FingerprintLockMgr startAuthenticate() exception = ").append(e);
                try {
                    instance.fingerprintManager.authenticate(null, instance.lockHelper, instance.authCallback);
                } catch (Throwable e2) {
                    new StringBuilder("FingerprintLockMgr startAuthenticate() throwable = ").append(e2);
                }
            }
            fingerprintLockSelfView.iconView.setColorFilter(null);
            fingerprintLockSelfView.titleView.setBackgroundDrawable(null);
            fingerprintLockSelfView.titleView.setTextColor(fingerprintLockSelfView.getResources().getColor(R.color.lg));
            fingerprintLockSelfView.titleView.setOnClickListener(null);
            PreferenceStore uiPreferences = PreferenceStore.get(AppContext.get(), "optimizer_app_lock_ui");
            // Example: a stored count of 2 shows the guide text and saves 3, and every later start
            // shows aas.
            int guideShownCount = uiPreferences.getInt("PREF_KEY_FINGERPRINT_SHOW_GUIDE_TEXT_COUNT", 0);
            // The guide text is shown for the first three times only.
            if (guideShownCount < 3) {
                guideShownCount++;
                uiPreferences.putInt("PREF_KEY_FINGERPRINT_SHOW_GUIDE_TEXT_COUNT", guideShownCount);
                fingerprintLockSelfView.titleView.setText(fingerprintLockSelfView.getResources().getString(R.string.applock_aat));
            } else {
                fingerprintLockSelfView.titleView.setText(fingerprintLockSelfView.getResources().getString(R.string.aas));
            }
        }
        // Runs on every start, so visibility follows the current fingerprint flags, including
        // fingerprintEnabled restored by onStop.
        updateLockView();
        updateMenuItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels pending fingerprint authentication and clears the fail count, so a user who
        // switched to PIN or pattern sees fingerprint mode again on the next start.
        if (this.fingerprintAvailable) {
            FingerprintLockSelfView.cancelAuthentication();
            this.fingerprintFailCount = 0;
            this.fingerprintEnabled = true;
        }
    }
}
