package com.bridazo.test.module.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralrilin.privacy.CpuCoolerManager;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EasyCpuCoolDownActivityTest {

    /** The cool down opens under its toolbar, cools the selected apps while it turns, then shows the done page. */
    @Test
    public void coolDownOpensAndEndsOnTheDonePage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, EasyCpuCoolDownActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", new ArrayList<>(Collections.singletonList("com.example.game")));
        EasyCpuCoolDownActivity coolDown = Robolectric.buildActivity(EasyCpuCoolDownActivity.class, intent).setup().get();
        assertEquals(coolDown.getString(R.string.ks), coolDown.getSupportActionBar().getTitle().toString());
        for (int i = 0; i < 45; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(CpuCoolerManager.isCooledDown());
        Intent done = shadowOf(coolDown).getNextStartedActivity();
        assertNotNull(done);
        assertEquals("CpuCooler", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(coolDown.isFinishing());
    }
}
