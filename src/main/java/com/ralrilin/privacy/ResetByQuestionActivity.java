/*
 * Lets the user reset the app lock password by answering their stored security question. The
 * question text comes from the choice stored in AppLockManager, and the confirm button starts
 * disabled. AnswerTextWatcher receives the input, status, button and error views as the user
 * types. On confirm, a correct answer logs events, calls checkPassword with a toast callback and
 * finishes this screen; a wrong answer shows the error text.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.securityquestions.AnswerTextWatcher;

public class ResetByQuestionActivity extends PasswordGuardActivity {
    private EditText answerInput;
    private TextView statusView;
    private TextView errorView;
    private Button confirmButton;
    private TextView questionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_reset_question);
        Toolbar toolbar = findViewById(R.id.and);
        setSupportActionBar(toolbar);
        questionView = findViewById(R.id.ap2);

        questionView.setText(AccessibilityChecker.getQuestionText(AppLockManager.getSecurityQuestion()));
        statusView = findViewById(R.id.aoz);
        errorView = findViewById(R.id.ap4);
        errorView.setVisibility(View.GONE);

        confirmButton = findViewById(R.id.ap0);
        // Starts disabled with its own background color; the text watcher created below is given
        // this button.
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundColor(getResources().getColor(R.color.jt));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                EventTracker.logEventWithParams("AppLock_ResetMethod_Page_Confirm_Clicked", "Entrance", " SecurityQuestion");

                // answerInput is assigned later in onCreate, but this listener reads it only when
                // clicked, after onCreate has finished.
                if (AccessibilityChecker.isAnswerCorrect(answerInput.getText().toString())) {
                    EventTracker.logEventWithParams("AppLock_ResetPassword_Page_Viewed", "Entrance", "SecurityQuestion");

                    EventTracker.logEvent("AppLock_ResetPassword_Page_Viewed_WithoutGoogleAccount");
                    // checkPassword comes from PasswordGuardActivity. This screen finishes right
                    // after the call, and the toast callback is passed to it.
                    ResetByQuestionActivity.this.checkPassword(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(getApplicationContext(), R.string.bk, Toast.LENGTH_SHORT).show();
                        }
                    }, true);
                    ResetByQuestionActivity.this.finish();
                } else {
                    // A wrong answer only shows the error view and keeps the typed text for
                    // another try.
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });

        answerInput = findViewById(R.id.ap3);
        answerInput.addTextChangedListener(new AnswerTextWatcher(this, answerInput, statusView, confirmButton, errorView));

        EventTracker.logEventWithParams("AppLock_ResetMethod_Page_Viewed", "Method", "OnlyQuestion");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home item closes the screen; any other item goes to the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
