package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityPromoteActivityTest {

    /** The back-launcher promotion tells the stored issues, opens the scan, and its exit closes the screen below. */
    @Test
    public void recommendedPromotionTellsTheIssuesAndOpensTheScan() {
        SecurityScanActivity host = Robolectric.buildActivity(SecurityScanActivity.class).setup().get();
        IgnoreListStore.saveIssueCount(host, 2);

        new SecurityPromoteRecommend().show(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SecurityPromoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MainBackLauncher", open.getStringExtra("EXTRA_KEY_PLACEMENT"));
        assertEquals(1, PreferenceStore.getInstance(host, "optimizer_security_promote_alert").getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0));

        SecurityPromoteActivity promote = Robolectric.buildActivity(SecurityPromoteActivity.class, open).setup().get();
        assertEquals(promote.getString(R.string.a24, 2), ((TextView) promote.findViewById(R.id.kl)).getText().toString());
        promote.findViewById(R.id.a5g).performClick();
        assertEquals(SecurityScanActivity.class.getName(), shadowOf(promote).getNextStartedActivity().getComponent().getClassName());

        SecurityPromoteActivity again = Robolectric.buildActivity(SecurityPromoteActivity.class, open).setup().get();
        again.findViewById(R.id.ib).performClick();
        assertTrue(host.isFinishing());
    }

    /** The app-launch promotion leads to the main screen's security page. */
    @Test
    public void launchPromotionOpensTheSecurityPage() {
        SecurityScanActivity host = Robolectric.buildActivity(SecurityScanActivity.class).setup().get();
        new SecurityPromoteAlert().onRecommend(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(PromoteActivity.class.getName(), open.getComponent().getClassName());

        PromoteActivity promote = Robolectric.buildActivity(PromoteActivity.class, open).setup().get();
        promote.findViewById(R.id.acf).performClick();
        Intent next = shadowOf(promote).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
