package com.ralrilin.privacy;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromoteActivityTest {

    @Test
    public void securityPromoteOpensTheHomeOnItsSecurityPage() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PromoteActivity.class)
                .putExtra("EXTRA_KEY_PLACEMENT", "AppLaunch");
        PromoteActivity page = Robolectric.buildActivity(PromoteActivity.class, start).setup().get();

        page.findViewById(R.id.acf).performClick();

        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(page.isFinishing());
    }
}
