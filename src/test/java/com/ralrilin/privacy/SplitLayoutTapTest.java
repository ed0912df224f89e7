package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Screens that shared a layout name with a screen of another version: their controls take a finger
 * tap, that is the view that a tap at the control's centre reaches is the control ({@link #tap},
 * also used by the boost promotion's and the ignore list's tests).
 */
@RunWith(RobolectricTestRunner.class)
public class SplitLayoutTapTest {

    /** Taps the centre of the control and asserts that the tap reaches it. */
    public static void tap(View root, View control) {
        assertNotNull(control);
        int[] at = new int[2];
        control.getLocationOnScreen(at);
        View hit = OwnLayoutsTest.touchTargetAt(root, at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
        assertSame(control, hit);
        hit.performClick();
    }

    @Test
    public void theBrowsingHistoryBannerShowsItsMessageAndItsButtonOpensTheSecurityPage() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Method show = ExternalBrowsingHistoryPlacement.class.getDeclaredMethod("showAsBanner", String.class);
        show.setAccessible(true);
        show.invoke(null, "UserPresent");
        Field field = BannerController.class.getDeclaredField("banner");
        field.setAccessible(true);
        View banner = (View) field.get(BannerController.getInstance());
        assertNotNull(banner);
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        banner.layout(0, 0, 480, banner.getMeasuredHeight());

        assertTrue(((TextView) banner.findViewById(R.id.mo)).getText().length() > 0);
        tap(banner, banner.findViewById(R.id.jq));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
