package com.bridazo.test.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallQuestionnaireContentActivityTest {

    @Test
    public void anAnswerClosesTheQuestionnaireAndItsScreen() {
        InstallQuestionnaireContentActivity activity = Robolectric.buildActivity(InstallQuestionnaireContentActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.xa)).getText().toString().contains(activity.getString(R.string.a8j)));
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.a7y).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
