/*
 * Offers two ways to recover a forgotten app-lock password: confirming the device's Google account
 * credentials through AccountManager, or answering a security question. On success, both paths log
 * an event and call checkPassword with a Runnable that shows a toast. The screen also shows the
 * recovery email in masked form. It hides the main content while the soft keyboard is up and hands
 * the answer field, hint, confirm button and error text to AnswerTextWatcher, which reacts to
 * edits.
 */
package com.ralrilin.privacy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.securityquestions.AnswerTextWatcher;
import com.bridazo.test.module.appprotect.securityquestions.SoftKeyboardStatusView;

public class ResetWithGoogleActivity extends PasswordGuardActivity {

    private TextView googleResetView;
    private TextView maskedAccountView;
    private TextView hintView;
    private EditText answerInput;
    private TextView errorText;
    private Button confirmButton;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private SoftKeyboardStatusView keyboardStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_reset_google);

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);

        googleResetView = (TextView) findViewById(R.id.rp);
        googleResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.logEventWithParams("AppLock_ResetMethod_Page_Confirm_Clicked",
                        "Entrance", " GoogleAccount");
                // The account to confirm comes from GoogleAccountHelper; any exception thrown
                // while issuing the request is caught at the end of this listener and only
                // printed.
                final Account account = GoogleAccountHelper.getAccount();
                try {
                    // excludePackage is called for the Google Play services package before the
                    // credential prompt is requested, so it happens ahead of any screen that
                    // request opens.
                    AppLockManager.excludePackage("com.google.android.gms");
                    final Bundle bundle = new Bundle();
                    // Passing this activity lets AccountManager start the authenticator's
                    // credential prompt itself; with a null handler the callback runs on the main
                    // thread once the operation ends.
                    AccountManager.get(ResetWithGoogleActivity.this)
                            .confirmCredentials(account, bundle, ResetWithGoogleActivity.this,
                                    new AccountManagerCallback<Bundle>() {
                                @Override
                                public final void run(AccountManagerFuture<Bundle> bundleAccountManagerFuture) {
                                    boolean result;
                                    String message;
                                    try {
                                        // getResult throws if the operation was cancelled or
                                        // failed; the booleanResult entry tells whether the user
                                        // confirmed the credentials.
                                        result = bundleAccountManagerFuture.
                                                getResult()
                                                .getBoolean("booleanResult");
                                        message = "";
                                    } catch (Exception e) {
                                        // The exception text becomes the message so the network
                                        // case can be told apart below; any failure counts as not
                                        // confirmed.
                                        e.printStackTrace();
                                        message = e.toString();
                                        result = false;
                                    }
                                    // Three outcomes: a confirmed account goes on to
                                    // checkPassword, a failure whose text contains no network
                                    // shows a dialog whose two buttons both just dismiss it (the
                                    // negative one has no label), and any other failure or refusal
                                    // does nothing.
                                    if (result) {
                                        EventTracker.logEventWithParams("AppLock_ResetPassword_Page_Viewed",
                                                "Entrance", " GoogleAccount");
                                        checkPassword(new Runnable() {
                                            @Override
                                            public final void run() {
                                                Toast.makeText(getApplicationContext(),
                                                        R.string.bk, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }, true);
                                    } else if (message.contains("no network")) {
                                        ResetWithGoogleActivity.this.showDialog(new BaseDialog.DialogBuilder(ResetWithGoogleActivity.this)
                                                .setTitle(ResetWithGoogleActivity.this.getString(R.string.m6))
                                                .setMessage(ResetWithGoogleActivity.this.getString(R.string.applock_m5))
                                                .setPositiveButton(ResetWithGoogleActivity.this.getString(R.string.vy), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create());
                                    }
                                }
                            }, null);
                    // finish is called as soon as confirmCredentials returns, before the callback
                    // has run; the checkPassword call or dialog in the callback comes afterwards.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        maskedAccountView = (TextView) findViewById(R.id.rv);
        String email = AppLockManager.getRecoveryEmail();
        maskedAccountView.setText(AccessibilityChecker.maskEmail(email));

        hintView = (TextView) findViewById(R.id.rs);

        errorText = (TextView) findViewById(R.id.rx);
        // The error text starts hidden and appears only after a wrong answer is submitted.
        errorText.setVisibility(View.GONE);


        confirmButton = (Button) findViewById(R.id.rt);
        // The confirm button starts disabled; the AnswerTextWatcher attached further down receives
        // this button along with the input, hint and error views.
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundColor(getResources()
                .getColor(R.color.jt));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.logEventWithParams("AppLock_ResetMethod_Page_Confirm_Clicked",
                        "Entrance", " SecurityQuestion");
                // The typed answer is passed as a plain string to AccessibilityChecker, which
                // decides by itself whether it matches.
                boolean isAnswerCorrect = AccessibilityChecker.isAnswerCorrect(answerInput
                        .getText()
                        .toString());
                if (isAnswerCorrect) {
                    EventTracker.logEventWithParams("AppLock_ResetPassword_Page_Viewed",
                            "Entrance", "SecurityQuestion");
                    checkPassword(new Runnable() {
                        @Override
                        public final void run() {
                            ToastUtils.showToast(getString(R.string.bk));
                        }
                    }, true);
                    // The answer check returns at once, so this screen can close right after
                    // checkPassword is called.
                    ResetWithGoogleActivity.this.finish();
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        scrollView = (ScrollView) findViewById(R.id.ru);
        contentLayout = (LinearLayout) findViewById(R.id.rn);
        keyboardStatusView = (SoftKeyboardStatusView) findViewById(R.id.rr);
        keyboardStatusView.setSoftKeyBoardListener(new SoftKeyboardStatusView.SoftKeyboardListener() {
            @Override
            public final void onSoftKeyboardShown() {
                // Hiding the content block while the keyboard is up leaves room for the answer
                // field; the scroll is posted so it runs after the layout change and lands at the
                // bottom.
                contentLayout.setVisibility(View.INVISIBLE);
                scrollView.post(new Runnable() {
                    @Override
                    public final void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });

            }

            @Override
            public final void onSoftKeyboardHidden() {
                // Restores the content block once the keyboard is gone; no scroll is needed in
                // this direction.
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
        answerInput = (EditText) findViewById(R.id.rw);

        answerInput.addTextChangedListener(new AnswerTextWatcher(this,
                answerInput,
                hintView,
                confirmButton,
                errorText));
        // Logged once for each creation of this screen, after all views are wired.
        EventTracker.logEventWithParams("AppLock_ResetMethod_Page_Viewed",
                "Method", "WithGoogleAccount");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes this screen; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
