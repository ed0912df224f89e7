package com.bridazo.test.module.smartlocker.locker.screen;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrilin.privacy.SmartLockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartLockerBoostActivityTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void memoryBoostShowsTheMemoryItFreed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartLockerBoostActivity.class)
                .putExtra("EXTRA_KEY_BOOST_TYPE", 1)
                .putExtra("EXTRA_KEY_CONTENT_URI", SmartLockerActivity.clickContentUri);
        SmartLockerBoostActivity screen = Robolectric.buildActivity(SmartLockerBoostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = new ArrayList<>();
        texts(screen.boostView, shown);
        assertTrue(shown.toString(), shown.toString().contains(" of memory freed"));
    }
}
