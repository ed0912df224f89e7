package com.bridazo.test.module.security.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanShortcutActivityTest {

    /** The shortcut opens the main screen on its security page and leaves no screen of its own. */
    @Test
    public void shortcutOpensTheSecurityPage() {
        SecurityScanShortcutActivity shortcut = Robolectric.buildActivity(SecurityScanShortcutActivity.class).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("Shortcut", next.getStringExtra("EXTRA_ORIGIN_NAME"));
        assertTrue(shortcut.isFinishing());
    }
}
