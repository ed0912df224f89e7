package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.securityquestions.AnswerSecurityHelperPlaceholder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetWithGoogleActivityTest {

    /** The reset page the unlock screen opens: it shows the masked recovery address and resets by the security answer. */
    @Test
    public void answerResetsPasswordAndAddressIsMasked() {
        AppLockProvider.setEmail("johnny@mail.com");
        AppLockManager.setSecurityQuestion(AnswerSecurityHelperPlaceholder.encrypt("What is the name of your first pet?"));
        AppLockManager.setSecurityAnswer(AnswerSecurityHelperPlaceholder.encrypt("Rex"));
        AppLockManager.markSecurityQuestionSet();
        ResetWithGoogleActivity reset = Robolectric.buildActivity(ResetWithGoogleActivity.class,
                new Intent().addFlags(335544320)).setup().get();
        assertEquals("jo***y@mail.com", ((TextView) reset.findViewById(R.id.rv)).getText().toString());

        EditText answer = (EditText) reset.findViewById(R.id.rw);
        View confirm = reset.findViewById(R.id.rt);
        answer.setText("Max");
        confirm.performClick();
        assertEquals(View.VISIBLE, reset.findViewById(R.id.rx).getVisibility());
        assertFalse(reset.isFinishing());

        answer.setText("Rex");
        confirm.performClick();
        Intent setup = shadowOf(reset).getNextStartedActivity();
        assertEquals(PasswordSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(reset.isFinishing());
    }

    /** With the phone's Google account confirmed, the page closes and the password setup opens for a forgotten password. */
    @Test
    public void confirmedGoogleAccountLeadsToNewPassword() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("johnny@gmail.com", "com.google"));
        ResetWithGoogleActivity reset = Robolectric.buildActivity(ResetWithGoogleActivity.class,
                new Intent().addFlags(335544320)).setup().get();
        shadowOf(AccountManager.get(reset)).addAuthenticator("com.google");
        reset.findViewById(R.id.rp).performClick();
        assertTrue(reset.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent setup = shadowOf(reset).getNextStartedActivity();
        assertEquals(PasswordSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", false));
    }
}
