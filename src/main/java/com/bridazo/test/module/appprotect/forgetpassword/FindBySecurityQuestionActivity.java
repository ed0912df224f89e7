/*
 * Lets a user who forgot the app lock password reset it by answering the stored security question.
 * onCreate shows the question text from AppLockProvider through SecurityQuestionHelper, hides the
 * error view, disables the confirm button and hands the answer field, tip, button and error view
 * to an AnswerTextWatcher. Confirming checks the answer with SecurityQuestionHelper: a match calls
 * the inherited resetPassword and closes the page, while a mismatch shows the error. Each step is
 * logged through AnalyticsLogger.
 */
package com.bridazo.test.module.appprotect.forgetpassword;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.securityquestions.AnswerTextWatcher;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;
import com.ralrilin.privacy.R;

public class FindBySecurityQuestionActivity extends AppLockBaseActivity {


    private TextView questionView;
    private EditText answerInput;
    private TextView tipView;
    private TextView errorView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bh);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        questionView = findViewById(R.id.b58);
        questionView.setText(SecurityQuestionHelper.getQuestionText(AppLockProvider.getSecurityQuestion()));
        tipView = findViewById(R.id.b55);
        errorView = findViewById(R.id.b5_);
        errorView.setVisibility(View.GONE);
        confirmButton = findViewById(R.id.b56);
        // Starts disabled; the AnswerTextWatcher attached at the end of onCreate receives this
        // button along with the tip and error views.
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundColor(getResources().getColor(R.color.ml));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Confirm_Clicked", "Entrance", " SecurityQuestion");
                // answerInput is assigned after this listener is set; the field is read only at
                // click time, by which point onCreate has finished.
                if (SecurityQuestionHelper.checkAnswer(answerInput.getText().toString())) {
                    AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed", "Entrance", "SecurityQuestion");
                    AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed_WithoutGoogleAccount");
                    // The Runnable passed to the inherited reset only shows a short toast; the
                    // activity finishes as soon as this call returns.
                    resetPassword(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.c8, Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                } else {
                    // A wrong answer keeps the page open and reveals the error view that onCreate
                    // hid.
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });

        answerInput = findViewById(R.id.b59);
        answerInput.addTextChangedListener(new AnswerTextWatcher(this, answerInput, tipView, confirmButton, errorView));
        AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Viewed", "Method", "OnlyQuestion");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the page without resetting anything.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
