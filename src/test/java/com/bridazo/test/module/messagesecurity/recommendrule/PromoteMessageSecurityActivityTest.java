package com.bridazo.test.module.messagesecurity.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.messagesecurity.activity.MessageSecurityDetailActivity;
import com.bridazo.test.module.messagesecurity.activity.MessageSecurityGuideActivity;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The done-page promotion of message security: its card opens the guide, or the page skips to the detail. */
@RunWith(RobolectricTestRunner.class)
public class PromoteMessageSecurityActivityTest {

    private static PromoteMessageSecurityActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteMessageSecurityActivity.class)
                .putExtra("EXTRA_KEY_LABEL_TITLE", "Cleaned");
        return Robolectric.buildActivity(PromoteMessageSecurityActivity.class, intent).setup().visible().get();
    }

    @Test
    public void cardAfterEntranceTurnsTheFeatureOnAndOpensTheGuide() {
        PromoteMessageSecurityActivity activity = open();
        ViewGroup cardContainer = (ViewGroup) activity.findViewById(R.id.q0);
        for (int i = 0; i < 50 && cardContainer.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, cardContainer.getChildCount());

        cardContainer.findViewById(R.id.a9n).performClick();
        assertTrue(MessageSecurityProvider.isEnabled());
        assertEquals(MessageSecurityGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void animatedPageShowsItsButtonAfterTheEntranceAndOpensTheGuide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteMessageWithAnimationActivity.class);
        PromoteMessageWithAnimationActivity activity = Robolectric.buildActivity(PromoteMessageWithAnimationActivity.class, intent).setup().visible().get();
        View button = activity.findViewById(R.id.dm);
        for (int i = 0; i < 50 && button.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dn).getVisibility());
        assertEquals(activity.getString(R.string.vc), ((TextView) activity.findViewById(R.id.dp)).getText().toString());

        button.performClick();
        assertTrue(MessageSecurityProvider.isEnabled());
        assertEquals(MessageSecurityGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNotificationAccessAndTheFeatureOnThePageSkipsToTheDetail() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        MessageSecurityProvider.setEnabled(true);

        PromoteMessageSecurityActivity activity = open();
        assertEquals(MessageSecurityDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
