package com.bridazo.test.module.callassistant.messageassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import com.ralrilin.privacy.Waits;

/** The message assistant's alert: a received message with reply, open-in-messages and close. */
@RunWith(RobolectricTestRunner.class)
public class MessageAssistantAlertActivityTest {

    private static Intent alertFor(String number, String body) {
        return new Intent(RuntimeEnvironment.getApplication(), MessageAssistantAlertActivity.class)
                .putExtra("EXTRA_MESSAGE_INFO", new MessageInfo(number, number, 1700000000000L, body));
    }

    /** The newest alert is the last view added to the content. */
    private static View topAlert(MessageAssistantAlertActivity activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void aReplyIsSentToTheSenderAndClosesTheAlert() throws Exception {
        // A phone's SMS service, answering every query with its default value.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? Integer.valueOf(0)
                        : method.getReturnType() == IBinder.class ? new Binder() : null));
        MessageAssistantAlertActivity activity = Robolectric.buildActivity(MessageAssistantAlertActivity.class, alertFor("5550100", "See you at six?")).setup().get();
        View alert = topAlert(activity);
        // The sender's contact lookup runs on its own thread and sets the title on the main one.
        Waits.until(() -> ((TextView) alert.findViewById(R.id.azq)).getText().length() > 0);
        assertEquals("See you at six?", ((TextView) alert.findViewById(R.id.aa3)).getText().toString());
        assertEquals("5550100", ((TextView) alert.findViewById(R.id.azq)).getText().toString());

        alert.findViewById(R.id.akc).performClick();
        assertEquals(View.VISIBLE, alert.findViewById(R.id.apg).getVisibility());
        ((EditText) alert.findViewById(R.id.a_a)).setText("Yes");
        alert.findViewById(R.id.apf).performClick();
        assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Yes", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterMessagesStackAndCloseOneByOneWhileOpenInMessagesClosesAll() {
        ActivityController<MessageAssistantAlertActivity> controller = Robolectric.buildActivity(MessageAssistantAlertActivity.class, alertFor("5550100", "First")).setup();
        MessageAssistantAlertActivity activity = controller.get();
        controller.newIntent(alertFor("5550100", "Second"));
        controller.newIntent(alertFor("5550199", "Other"));
        assertEquals("Other", ((TextView) topAlert(activity).findViewById(R.id.aa3)).getText().toString());

        topAlert(activity).findViewById(R.id.d5).performClick();
        assertEquals("Second", ((TextView) topAlert(activity).findViewById(R.id.aa3)).getText().toString());
        assertFalse(activity.isFinishing());

        topAlert(activity).findViewById(R.id.d4).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550100", sms.getData().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openInMessagesClosesTheAlertsOfEverySender() {
        ActivityController<MessageAssistantAlertActivity> controller = Robolectric.buildActivity(MessageAssistantAlertActivity.class, alertFor("5550100", "First")).setup();
        MessageAssistantAlertActivity activity = controller.get();
        controller.newIntent(alertFor("5550199", "Other"));
        topAlert(activity).findViewById(R.id.d4).performClick();
        assertTrue(activity.isFinishing());
    }
}
