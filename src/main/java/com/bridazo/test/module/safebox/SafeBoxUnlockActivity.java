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

/**
 * Unlock screen for the safe box, checking a pattern or a PIN against the stored password and
 * offering a reset through the Google account.
 */
public class SafeBoxUnlockActivity extends BaseActivity2 {
    LockPatternView patternView;
    PINIndicatorView pinIndicator;
    AppCompatImageView lockIcon;
    TextView messageView;
    private PopupMenu menuPopup;
    private Menu menu;
    private int mode;
    private PINKeyboardView pinKeyboard;
    private View pinContainer;
    Animation shakeAnimation;

    /**
     * Receives the Google credential confirmation; a confirmed account opens the password reset,
     * and a network failure shows a notice.
     */
    final class CredentialConfirmCallback implements AccountManagerCallback<Bundle> {
        CredentialConfirmCallback() {
        }

        public final void run(AccountManagerFuture<Bundle> accountManagerFuture) {
            // Stays empty when the result arrives, so only a caught exception text can trigger the
            // no-network dialog.
            String str = "";
            boolean z = false;
            try {
                z = accountManagerFuture.getResult().getBoolean("booleanResult");
            } catch (Exception e) {
                e.printStackTrace();
                str = e.toString();
            }
            if (z) {
                SafeBoxUnlockActivity.this.startActivityForResult(new Intent(SafeBoxUnlockActivity.this, SafeBoxPasswordSetActivity.class), 4444);
            } else if (str.contains("no network")) {
                SafeBoxUnlockActivity.this.showDialog(new android.support.v7.app.AlertDialog.Builder(SafeBoxUnlockActivity.this).setTitle(SafeBoxUnlockActivity.this.getString(R.string.oq)).setMessage(SafeBoxUnlockActivity.this.getString(R.string.op)).setPositiveButton(SafeBoxUnlockActivity.this.getString(R.string.yo), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(null, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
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
         * Always returns false whatever item is handled.
         */
        public final boolean onMenuItemClick(MenuItem menuItem) {
            boolean z = true;
            switch (menuItem.getItemId()) {
                case R.id.ats:
                    AnalyticsLogger.logEvent("SafeBox_UnlockPage_Setting_Click", "Content", "ForgetPassWord");
                    // Without a linked account the reset cannot be confirmed, so only an
                    // explanatory dialog is shown.
                    Account account = AppLockManager2.getGoogleAccount();
                    if (account == null) {
                        SafeBoxUnlockActivity.this.showDialog(new android.support.v7.app.AlertDialog.Builder(SafeBoxUnlockActivity.this).setTitle(SafeBoxUnlockActivity.this.getString(R.string.os)).setMessage(SafeBoxUnlockActivity.this.getString(R.string.or)).setPositiveButton(SafeBoxUnlockActivity.this.getString(R.string.yo), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton(null, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create());
                        break;
                    }
                    SafeBoxUnlockActivity.this.showDialog(new AlertDialog.Builder(SafeBoxUnlockActivity.this).setTitle(R.string.oz).setMessage(R.string.ox).setPositiveButton(R.string.j2, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Keep the app lock from covering the Google credential screen
                                AppLockProvider.allowPackageOnce("com.google.android.gms");
                                AccountManager.get(SafeBoxUnlockActivity.this).confirmCredentials(account, new Bundle(), SafeBoxUnlockActivity.this, new CredentialConfirmCallback(), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton(R.string.oy, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create());
                    break;
                case R.id.att:
                    AnalyticsLogger.logEvent("SafeBox_UnlockPage_Setting_Click", "Content", "VisiblePattern");
                    SafeBoxManager2.getInstance();
                    // Inverts the hidden flag: z starts true and becomes false when the path is
                    // currently hidden.
                    SafeBoxManager2.getInstance();
                    if (SafeBoxManager2.isPathHidden()) {
                        z = false;
                    }
                    SafeBoxManager2.setPathHidden(z);
                    SafeBoxManager2.getInstance();
                    // Applies the new flag to the view immediately, then sets the menu title from
                    // the stored value so both agree.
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
     * The animation is loaded once and reused; its end listener clears entered PIN digits, so a
     * wrong PIN is erased only after the shake finishes.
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
     * The hint item atu is always hidden; the path-visibility item is hidden for PIN locks, since
     * only patterns have a drawn path.
     */
    private void updateMenuItems() {
        String string;
        MenuItem findItem = this.menu.findItem(R.id.att);
        this.menu.findItem(R.id.atu).setVisible(false);
        switch (this.mode) {
            case AppLockProvider.TYPE_PIN:
                findItem.setVisible(false);
                return;
            default:
                findItem.setVisible(true);
                SafeBoxManager2.getInstance();
                if (SafeBoxManager2.isPathHidden()) {
                    string = getString(R.string.cq);
                } else {
                    string = getString(R.string.c0);
                }
                findItem.setTitle(string);
                return;
        }
    }

    /**
     * Type 101 shows the pattern and 102 the keyboard and indicator; the hidden input keeps its
     * space by using INVISIBLE instead of GONE.
     */
    private void updateContentVisibility() {
        this.pinContainer.setVisibility(View.VISIBLE);
        switch (this.mode) {
            case AppLockProvider.TYPE_PATTERN:
                this.patternView.setVisibility(View.VISIBLE);
                SafeBoxManager2.getInstance();
                if (SafeBoxManager2.isPathHidden()) {
                    // Only ever turns hiding on, so a pattern view already set to hide stays
                    // hidden here even if the flag was cleared.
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

    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // The reset result is only acknowledged when the child returned an Intent.
        if (intent != null && i == 4444 && i2 == Activity.RESULT_OK) {
            Toast.makeText(getApplicationContext(), R.string.c8, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String stringExtra = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        setContentView(R.layout.d6);
        setSupportActionBar((Toolbar) findViewById(R.id.au0));
        if (!TextUtils.isEmpty(stringExtra)) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.setTitle(stringExtra);
        }
        SafeBoxManager2.getInstance();
        // The lock type is read once here; a change while the activity lives is not picked up.
        this.mode = SafeBoxManager2.getLockType();
        this.pinIndicator = (PINIndicatorView) findViewById(R.id.ags);
        this.pinKeyboard = (PINKeyboardView) findViewById(R.id.agv);
        this.patternView = (LockPatternView) findViewById(R.id.a34);
        this.patternView.setLineColor(Color.argb(255, 255, 255, 255));
        this.pinContainer = findViewById(R.id.b3z);
        this.lockIcon = (AppCompatImageView) findViewById(R.id.apb);
        this.messageView = (TextView) findViewById(R.id.apl);
        this.patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            public final void onGestureFinished(int i, String str) {
                // Patterns shorter than four points are rejected without a check
                if (i < 4) {
                    SafeBoxUnlockActivity.this.patternView.setPatternState(3);
                    if (i > 0) {
                        startShakeAnimation();
                        return;
                    }
                    return;
                }
                SafeBoxManager2.getInstance();
                if (str.equals(SafeBoxManager2.getPassword())) {
                    SafeBoxUnlockActivity.this.patternView.setPatternState(2);
                    SafeBoxUnlockActivity.this.setResult(Activity.RESULT_OK);
                    // Marking the session unlocked lets the safe box screens skip this prompt for
                    // the rest of the session.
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
            public final void onKeyClick(int i) {
                // Negative key codes mean delete; zero and above are digits.
                if (i >= 0) {
                    SafeBoxUnlockActivity.this.pinIndicator.appendDigit(i);
                } else {
                    SafeBoxUnlockActivity.this.pinIndicator.deleteDigit();
                }
            }
        });
        this.pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPinFinishedListener() {
            public final void onPINFinished(String str) {
                SafeBoxManager2.getInstance();
                if (str.equals(SafeBoxManager2.getPassword())) {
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
        // The menu is inflated into the popup once; later calls only update visibility and titles.
        this.menuPopup = new PopupMenu(this, findViewById(R.id.aop));
        this.menu = this.menuPopup.getMenu();
        this.menuPopup.getMenuInflater().inflate(R.menu.r, this.menu);
        this.menuPopup.setOnMenuItemClickListener(new MenuItemClickHandler());
        findViewById(R.id.aoq).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SafeBoxUnlockActivity.this.menuPopup.show();
            }
        });
        updateMenuItems();
    }

    /**
     * Back closes the screen with RESULT_CANCELED so the caller knows the box
     * stayed locked.
     */
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            overridePendingTransition(0, R.anim.a1);
            finish();
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * A reused instance gets the new intent, which onStart reads for the entrance name; views are
     * refreshed here as well.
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

    protected void onStart() {
        super.onStart();
        updateContentVisibility();
        updateMenuItems();
        String stringExtra = getIntent().getStringExtra("EXTRA_ORIGIN_NAME");
        // A missing origin extra is logged as entrance from the app.
        if (stringExtra == null) {
            AnalyticsLogger.logEvent("SafeBox_UnlockPage_Viewed", "Entrance", "app");
        } else {
            AnalyticsLogger.logEvent("SafeBox_UnlockPage_Viewed", "Entrance", stringExtra);
        }
    }
}
