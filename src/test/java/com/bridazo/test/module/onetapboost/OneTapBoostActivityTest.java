package com.bridazo.test.module.onetapboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;

import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.MemoryBoostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneTapBoostActivityTest {

    @Test
    public void pinnedShortcutOpensTheMemoryPageAndClearsAnExpiredBoost() {
        Application app = RuntimeEnvironment.getApplication();
        MemoryBoostProvider.setCleanValidInCurrentSession(true);
        OneTapBoostManager.start(false);
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();

        OneTapBoostActivity activity = Robolectric.buildActivity(OneTapBoostActivity.class, shortcut).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertFalse(MemoryBoostProvider.isCleanValidInCurrentSession());
    }
}
