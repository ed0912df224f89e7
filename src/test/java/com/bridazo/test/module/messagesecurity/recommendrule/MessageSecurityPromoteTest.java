package com.bridazo.test.module.messagesecurity.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.messagesecurity.activity.MessageSecurityGuideActivity;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.PrivateMessageActivity;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageSecurityPromoteTest {

    /** The launch promote turns message security on, counts itself and opens the guide. */
    @Test
    public void launchPromoteOpensTheGuide() {
        MessageSecurityAppLaunchFullActivity promote = Robolectric.buildActivity(MessageSecurityAppLaunchFullActivity.class).setup().get();
        assertEquals(1, PreferenceStore.create(promote, "optimizer_message_security_factory").getInt("PREF_KEY_MESSAGE_SECURITY_HAS_PROMOTED_COUNT", 0));
        promote.findViewById(R.id.pz).performClick();
        assertTrue(MessageSecurityProvider.isEnabled());
        Intent next = Shadows.shadowOf(promote).getNextStartedActivity();
        assertEquals(MessageSecurityGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(promote.isFinishing());
    }

    /** The alert after an app's installation names it; its button opens private messages through the main screen. */
    @Test
    public void installAlertOpensPrivateMessages() {
        ExternalMessageSecurityContentActivity alert = Robolectric.buildActivity(ExternalMessageSecurityContentActivity.class,
                new Intent().putExtra("EXTRA_APP_NAME", "Chat").putExtra("EXTRA_PLACEMENT_NAME", "AppInstallation")).setup().get();
        assertEquals(alert.getString(R.string.nm, "Chat"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.t0)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.nz).performClick();
        Intent main = Shadows.shadowOf(alert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("AppInstallation_ExternalPrivateMessage", main.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
        ShadowLooper.idleMainLooper();
        assertTrue(alert.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        while (page != null && !PrivateMessageActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = Shadows.shadowOf(home).getNextStartedActivity();
        }
        assertEquals(PrivateMessageActivity.class.getName(), page.getComponent().getClassName());
    }
}
