package com.bridazo.test.module.memoryboost.externalrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoryUsedBoostExternalContentActivityTest {

    @Test
    public void contentShowsTheUsedMemoryAndOpensMemoryBoost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoryUsedBoostExternalContentActivity.class)
                .putExtra("EXTRA_PLACEMENT_NAME", "UserPresent")
                .putExtra("EXTRA_EXTERNAL_CONTENT_MEMORY_USED", 300 * 1024 * 1024);
        MemoryUsedBoostExternalContentActivity activity = Robolectric.buildActivity(MemoryUsedBoostExternalContentActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.t7)).getText().toString().contains("300"));

        dialog.findViewById(R.id.nx).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("UserPresent_BoostExternalUserPresentMemoryBoost", next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
    }
}
