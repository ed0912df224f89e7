/*
 * Unlock screen for the safe box that accepts either a pattern or a PIN, chosen by the lock type
 * SafeBoxManager2 reports when the activity is created. Each accepted entry is compared with
 * SafeBoxManager2.getPassword(): a match returns RESULT_OK, stores the session id through
 * SafeBoxBaseActivity.setUnlockedSession and finishes, while a miss marks the input as wrong and
 * shakes the message and icon. Back and the toolbar up button finish with RESULT_CANCELED. An
 * overflow popup offers password recovery, which confirms the Google account's credentials and
 * then opens SafeBoxPasswordSetActivity, and a toggle that hides or shows the drawn pattern path.
 */
package com.bridazo.test.module.safebox;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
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

import com.tormerio.app.framework.AppFramework;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.R;

public class SafeBoxUnlockActivity extends BaseActivity2 {
    LockPatternView patternView;
    PINIndicatorView pinIndicator;
    AppCompatImageView lockIcon;
    TextView messageView;
    private PopupMenu menuPopup;
    private Menu menu;
    /**
     * Lock type read once in onCreate; onStart and onNewIntent reuse it without reading it again.
     */
    private int mode;
    private PINKeyboardView pinKeyboard;
    private View pinContainer;
    /**
     * Loaded on the first wrong entry and reused after that.
     */
    Animation shakeAnimation;

    /**
     * Receives the outcome of AccountManager.confirmCredentials in the forgotten-password flow
     * and, on success, opens SafeBoxPasswordSetActivity under request code 4444.
     */
    final class CredentialConfirmCallback implements AccountManagerCallback<Bundle> {
        CredentialConfirmCallback() {
        }

        public final void run(AccountManagerFuture<Bundle> accountManagerFuture) {
            String errorText = "";
            boolean confirmed = false;
            // getResult throws when the request failed or was cancelled; the exception text is
            // kept so the network case can be recognised below.
            try {
                confirmed = accountManagerFuture.getResult().getBoolean("booleanResult");
            } catch (Exception e) {
                e.printStackTrace();
                errorText = e.toString();
            }
            if (confirmed) {
                SafeBoxUnlockActivity.this.startActivityForResult(new Intent(SafeBoxUnlockActivity.this, SafeBoxPasswordSetActivity.class), 4444);
            } else if (errorText.contains("no network")) {
                SafeBoxUnlockActivity.this.showDialog(new android.support.v7.app.AlertDialog.Builder(SafeBoxUnlockActivity.this).setTitle(SafeBoxUnlockActivity.this.getString(R.string.oq)).setMessage(SafeBoxUnlockActivity.this.getString(R.string.op)).setPositiveButton(SafeBoxUnlockActivity.this.getString(R.string.yo), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(null, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).create());
            }
        }
    }

    final class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
        MenuItemClickHandler() {
        }

        /**
         * Returns false whichever item is chosen.
         */
        public final boolean onMenuItemClick(MenuItem menuItem) {
            boolean hidePath = true;
            switch (menuItem.getItemId()) {
                case R.id.ats:
                    AnalyticsLogger.logEvent("SafeBox_UnlockPage_Setting_Click", "Content", "ForgetPassWord");
                    // Without a Google account there is nothing to confirm, so only an
                    // informational dialog is shown, whose button just dismisses it.
                    Account account = AppLockManager2.getGoogleAccount();
                    if (account == null) {
                        SafeBoxUnlockActivity.this.showDialog(new android.support.v7.app.AlertDialog.Builder(SafeBoxUnlockActivity.this).setTitle(SafeBoxUnlockActivity.this.getString(R.string.os)).setMessage(SafeBoxUnlockActivity.this.getString(R.string.or)).setPositiveButton(SafeBoxUnlockActivity.this.getString(R.string.yo), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton(null, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).create());
                        break;
                    }
                    // With an account, a confirmation dialog comes first; only its positive button
                    // starts confirmCredentials, whose outcome reaches CredentialConfirmCallback.
                    SafeBoxUnlockActivity.this.showDialog(new AlertDialog.Builder(SafeBoxUnlockActivity.this).setTitle(R.string.oz).setMessage(R.string.ox).setPositiveButton(R.string.j2, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                // Keep the app lock from covering the Google credential screen
                                AppLockProvider.allowPackageOnce("com.google.android.gms");
                                // Exceptions from starting the confirmation are printed and
                                // swallowed; the dialog is dismissed either way.
                                AccountManager.get(SafeBoxUnlockActivity.this).confirmCredentials(account, new Bundle(), SafeBoxUnlockActivity.this, new CredentialConfirmCallback(), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton(R.string.oy, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create());
                    break;
                case R.id.att:
                    AnalyticsLogger.logEvent("SafeBox_UnlockPage_Setting_Click", "Content", "VisiblePattern");
                    SafeBoxManager2.getInstance();
                    // Inverts the hidden flag: hidePath starts true and becomes false when the
                    // path is currently hidden.
                    SafeBoxManager2.getInstance();
                    if (SafeBoxManager2.isPathHidden()) {
                        hidePath = false;
                    }
                    SafeBoxManager2.setPathHidden(hidePath);
                    SafeBoxManager2.getInstance();
                    // The pattern view and the item title follow the value read back: hidden gives
                    // title R.string.cq, visible gives R.string.c0, the same choice
                    // updateMenuItems makes.
                    SafeBoxUnlockActivity.this.patternView.setPathHide(SafeBoxManager2.isPathHidden());
                    SafeBoxManager2.getInstance();
                    if (SafeBoxManager2.isPathHidden()) {
                        menuItem.setTitle(SafeBoxUnlockActivity.this.getString(R.string.cq));
                        break;
                    }
                    menuItem.setTitle(SafeBoxUnlockActivity.this.getString(R.string.c0));
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * One Animation instance runs on both the message and the icon; when it ends, the PIN
     * indicator is reset so a wrong PIN is cleared after the shake.
     */
    private void startShakeAnimation() {
        if (this.shakeAnimation == null) {
            this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.a5);
            this.shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                public final void onAnimationEnd(Animation animation) {
                    SafeBoxUnlockActivity.this.pinIndicator.reset();
                }

                public final void onAnimationRepeat(Animation animation) {
                }

                public final void onAnimationStart(Animation animation) {
                }
            });
        }
        this.messageView.startAnimation(this.shakeAnimation);
        this.lockIcon.startAnimation(this.shakeAnimation);
    }

    /**
     * Needs menu, which onCreate fills before the first call. Item atu is always hidden; PIN mode
     * hides the path item, and every other mode shows it with a title taken from the current
     * hidden flag.
     */
    private void updateMenuItems() {
        String title;
        MenuItem pathItem = this.menu.findItem(R.id.att);
        this.menu.findItem(R.id.atu).setVisible(false);
        switch (this.mode) {
            case AppLockProvider.TYPE_PIN:
                pathItem.setVisible(false);
                return;
            default:
                pathItem.setVisible(true);
                SafeBoxManager2.getInstance();
                if (SafeBoxManager2.isPathHidden()) {
                    title = getString(R.string.cq);
                } else {
                    title = getString(R.string.c0);
                }
                pathItem.setTitle(title);
                return;
        }
    }

    /**
     * The container is always made visible. Pattern mode shows the pattern view and here only ever
     * switches its path to hidden, never back; PIN mode shows keyboard and indicator and clears
     * any partial entry; any other mode leaves the inner views as they are.
     */
    private void updateContentVisibility() {
        this.pinContainer.setVisibility(View.VISIBLE);
        switch (this.mode) {
            case AppLockProvider.TYPE_PATTERN:
                this.patternView.setVisibility(View.VISIBLE);
                SafeBoxManager2.getInstance();
                if (SafeBoxManager2.isPathHidden()) {
                    this.patternView.setPathHide(true);
                }
                this.pinKeyboard.setVisibility(View.INVISIBLE);
                this.pinIndicator.setVisibility(View.INVISIBLE);
                return;
            case AppLockProvider.TYPE_PIN:
                this.patternView.setVisibility(View.INVISIBLE);
                this.pinKeyboard.setVisibility(View.VISIBLE);
                this.pinIndicator.setVisibility(View.VISIBLE);
                this.pinIndicator.reset();
                return;
            default:
                return;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A finished reset only shows a toast, and only when the child returns RESULT_OK with a
        // non-null intent; the screen stays locked.
        if (intent != null && requestCode == 4444 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getApplicationContext(), R.string.c8, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title extra is optional; a null or empty value keeps the toolbar's default title.
        String toolbarTitle = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        setContentView(R.layout.d6);
        setSupportActionBar((Toolbar) findViewById(R.id.au0));
        if (!TextUtils.isEmpty(toolbarTitle)) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.setTitle(toolbarTitle);
        }
        SafeBoxManager2.getInstance();
        this.mode = SafeBoxManager2.getLockType();
        this.pinIndicator = (PINIndicatorView) findViewById(R.id.ags);
        this.pinKeyboard = (PINKeyboardView) findViewById(R.id.agv);
        this.patternView = (LockPatternView) findViewById(R.id.a34);
        // Pattern lines are drawn in fully opaque white.
        this.patternView.setLineColor(Color.argb(255, 255, 255, 255));
        this.pinContainer = findViewById(R.id.b3z);
        this.lockIcon = (AppCompatImageView) findViewById(R.id.apb);
        this.messageView = (TextView) findViewById(R.id.apl);
        this.patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            public final void onGestureFinished(int pointCount, String pattern) {
                // Patterns shorter than four points are rejected without a check
                if (pointCount < 4) {
                    SafeBoxUnlockActivity.this.patternView.setPatternState(3);
                    // E.g. 3 points give error state 3 and a shake, while 0 points give the error
                    // state without a shake.
                    if (pointCount > 0) {
                        startShakeAnimation();
                        return;
                    }
                    return;
                }
                SafeBoxManager2.getInstance();
                // A match sets state 2, returns RESULT_OK, stores the session id and closes with
                // the a1 exit animation; a mismatch sets state 3 and shakes.
                if (pattern.equals(SafeBoxManager2.getPassword())) {
                    SafeBoxUnlockActivity.this.patternView.setPatternState(2);
                    SafeBoxUnlockActivity.this.setResult(Activity.RESULT_OK);
                    SafeBoxBaseActivity.setUnlockedSession(AppFramework.getSessionId());
                    SafeBoxUnlockActivity.this.overridePendingTransition(0, R.anim.a1);
                    SafeBoxUnlockActivity.this.finish();
                    return;
                }
                SafeBoxUnlockActivity.this.patternView.setPatternState(3);
                startShakeAnimation();
            }
        });
        this.pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            public final void onKeyClick(int key) {
                // Non-negative keys are digits appended to the indicator; any negative key deletes
                // the last digit.
                if (key >= 0) {
                    SafeBoxUnlockActivity.this.pinIndicator.appendDigit(key);
                } else {
                    SafeBoxUnlockActivity.this.pinIndicator.deleteDigit();
                }
            }
        });
        this.pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            // Receives the complete PIN from the indicator and follows the same success and
            // failure path as the pattern listener, resetting the indicator after finish on
            // success.
            public final void onPINFinished(String pin) {
                SafeBoxManager2.getInstance();
                if (pin.equals(SafeBoxManager2.getPassword())) {
                    SafeBoxUnlockActivity.this.pinIndicator.setIndicatorState(2);
                    SafeBoxUnlockActivity.this.setResult(Activity.RESULT_OK);
                    SafeBoxBaseActivity.setUnlockedSession(AppFramework.getSessionId());
                    SafeBoxUnlockActivity.this.overridePendingTransition(0, R.anim.a1);
                    SafeBoxUnlockActivity.this.finish();
                    pinIndicator.reset();
                    return;
                }
                pinIndicator.setIndicatorState(3);
                SafeBoxUnlockActivity.this.startShakeAnimation();
            }
        });
        // The popup is anchored to aop but opened by a click on aoq.
        this.menuPopup = new PopupMenu(this, findViewById(R.id.aop));
        this.menu = this.menuPopup.getMenu();
        this.menuPopup.getMenuInflater().inflate(R.menu.r, this.menu);
        this.menuPopup.setOnMenuItemClickListener(new MenuItemClickHandler());
        findViewById(R.id.aoq).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SafeBoxUnlockActivity.this.menuPopup.show();
            }
        });
        // Has to run after the popup menu above is inflated, since updateMenuItems reads menu.
        updateMenuItems();
    }

    /**
     * Back closes the screen with RESULT_CANCELED so the caller knows the box
     * stayed locked.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            overridePendingTransition(0, R.anim.a1);
            finish();
        }
        // Other keys reach super unchanged; for Back, super still runs after finish.
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * setIntent makes later getIntent calls, such as onStart's origin lookup, see the new extras;
     * mode is not read again.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        updateContentVisibility();
        updateMenuItems();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up button is handled the same as Back.
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                overridePendingTransition(0, R.anim.a1);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Runs on every start, so the input views and menu are refreshed and each showing of the page
     * is logged, with "app" as the entrance when EXTRA_ORIGIN_NAME is absent.
     */
    protected void onStart() {
        super.onStart();
        updateContentVisibility();
        updateMenuItems();
        String originName = getIntent().getStringExtra("EXTRA_ORIGIN_NAME");
        if (originName == null) {
            AnalyticsLogger.logEvent("SafeBox_UnlockPage_Viewed", "Entrance", "app");
        } else {
            AnalyticsLogger.logEvent("SafeBox_UnlockPage_Viewed", "Entrance", originName);
        }
    }
}
