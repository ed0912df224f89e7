/*
 * Offers two ways to reset the app lock password: confirming the credentials of the account from
 * AppLockManager2.getGoogleAccount, or answering the stored security question. The account link
 * issues an AccountManager confirmCredentials request and closes the page. The asynchronous
 * callback later either calls the inherited resetPassword or, on a no-network error, shows an
 * alert. The security-question path works as on the question-only page, with an AnswerTextWatcher
 * wired to the confirm button and a correct answer leading to resetPassword and finish. A
 * SoftKeyboardStatusView listener hides the form and scrolls to the bottom while the soft keyboard
 * is shown.
 */
package com.bridazo.test.module.appprotect.forgetpassword;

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

import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.securityquestions.AnswerTextWatcher;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.securityquestions.SoftKeyboardStatusView;
import com.ralrilin.privacy.R;

public class FindBySecurityQuestionOrGoogleActivity extends AppLockBaseActivity {


    private TextView googleLink;
    private TextView questionView;
    private EditText answerInput;
    private TextView tipView;
    private TextView errorView;
    private Button confirmButton;
    private ScrollView scrollView;
    private LinearLayout formLayout;
    private SoftKeyboardStatusView keyboardStatusView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        googleLink = findViewById(R.id.yu);
        googleLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Confirm_Clicked", "Entrance", " GoogleAccount");
                final Account account = AppLockManager2.getGoogleAccount();
                try {
                    // The Google services package is recorded as unlocked through AppLockProvider
                    // before the confirmation request is issued.
                    AppLockProvider.addUnlockedPackage("com.google.android.gms");
                    // Passing this activity lets AccountManager start the confirmation screen
                    // itself; the null handler at the end means the callback runs on the main
                    // thread.
                    AccountManager.get(FindBySecurityQuestionOrGoogleActivity.this).confirmCredentials(account, new Bundle(),
                            FindBySecurityQuestionOrGoogleActivity.this, new AccountManagerCallback<Bundle>() {

                                @Override
                                public void run(final AccountManagerFuture<Bundle> future) {
                                    // Any exception from getResult, such as a cancelled or failed
                                    // request, leaves success false and keeps the exception text
                                    // in message. On success the flag is read from the standard
                                    // booleanResult key of the result bundle.
                                    boolean success = false;
                                    String message = "";
                                    try {
                                        success = future.getResult().getBoolean("booleanResult");
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                        message = e.toString();
                                    }
                                    if (success) {
                                        AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed", "Entrance", " GoogleAccount");
                                        resetPassword(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), R.string.c8, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else if (message.contains("no network")) {
                                        // Only an exception whose text contains "no network" gets
                                        // this dialog; any other failure, for example the user
                                        // cancelling, ends with nothing shown.
                                        showAlertDialog(new android.support.v7.app.AlertDialog.Builder(FindBySecurityQuestionOrGoogleActivity.this)
                                                .setTitle(getString(R.string.oq))
                                                .setMessage(getString(R.string.op))
                                                .setPositiveButton(getString(R.string.yo), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialog, final int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton(null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialog, final int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create());
                                    }
                                }
                            }, null);
                    // Runs as soon as the request is issued, without waiting for the callback, so
                    // the result is handled after this page has closed. If issuing the request
                    // throws, finish is skipped and the page stays open.
                    finish();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
        questionView = findViewById(R.id.z0);
        questionView.setText(SecurityQuestionHelper.getQuestionText(AppLockProvider.getSecurityQuestion()));
        tipView = findViewById(R.id.yx);
        errorView = findViewById(R.id.z2);
        errorView.setVisibility(View.GONE);
        confirmButton = findViewById(R.id.yy);
        confirmButton.setEnabled(false);
        // As on the question-only page, the button starts disabled and is handed to the
        // AnswerTextWatcher created further down.
        confirmButton.setBackgroundColor(getResources().getColor(R.color.ml));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Confirm_Clicked", "Entrance", " SecurityQuestion");
                // answerInput is assigned later in onCreate; this handler reads it only when
                // tapped, after onCreate has completed.
                if (SecurityQuestionHelper.checkAnswer(answerInput.getText().toString())) {
                    AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed", "Entrance", "SecurityQuestion");
                    resetPassword(new Runnable() {
                        @Override
                        public void run() {
                            // This path builds its toast from the AppContext context rather than
                            // from getApplicationContext as the account path does.
                            Toast.makeText(com.ralrilin.privacy.AppContext.getContext(), R.string.c8, Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                } else {
                    // A wrong answer leaves the page open and shows the error view hidden earlier.
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        scrollView = findViewById(R.id.yz);
        formLayout = findViewById(R.id.ys);
        keyboardStatusView = findViewById(R.id.yw);
        keyboardStatusView.setSoftKeyBoardListener(new SoftKeyboardStatusView.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown() {
                // INVISIBLE rather than GONE, so the form keeps its space while the keyboard is
                // up.
                formLayout.setVisibility(View.INVISIBLE);
                // Posted so that the scroll runs after the pending layout pass, once the views
                // reflect the keyboard's space.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }

            @Override
            public void onKeyboardHidden() {
                formLayout.setVisibility(View.VISIBLE);
            }
        });

        answerInput = findViewById(R.id.z1);
        answerInput.addTextChangedListener(new AnswerTextWatcher(this, answerInput, tipView, confirmButton, errorView));
        // Logged once per creation; the method value separates this page from the question-only
        // one, which logs OnlyQuestion.
        AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Viewed", "Method", "WithGoogleAccount");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the page without starting either reset.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
