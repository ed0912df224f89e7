package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.view.ViewGroup;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryContentCardTest {

    /** The card shows the memory in use; its button hands on "Memory" and opens the memory boost once the user is back. */
    @Test
    public void buttonOpensTheMemoryBoostWhenTheUserIsPresent() {
        final List<String> accepted = new ArrayList<>();
        View card = new MemoryContentCard(75, "content://com.ralrilin.privacy.test/memory").createView(new StringConsumer() {
            @Override
            public void accept(String s) {
                accepted.add(s);
            }
        });
        assertTrue(((TextView) card.findViewById(R.id.lb)).getText().toString().contains("75%"));

        card.findViewById(R.id.l1).performClick();
        assertEquals("Memory", accepted.get(0));
        List<ScreenStateMonitor.ScreenStateListener> listeners = ScreenStateMonitor.getInstance().listeners;
        listeners.get(listeners.size() - 1).onUserPresent(true);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", opened.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    /** With memory in use, the smart locker shows the memory card. */
    @Test
    public void theSmartLockerShowsTheMemoryCard() {
        SmartLockerActivity locker = Robolectric.buildActivity(SmartLockerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartLockerActivity.class).putExtra("EXTRA_START_TYPE", 1)).setup().get();
        ViewGroup content = (ViewGroup) locker.findViewById(R.id.j7);
        assertTrue(((TextView) content.getChildAt(0).findViewById(R.id.lb)).getText().toString().contains("%"));
    }

    /** With memory in use, the app lock page's placement gives the memory card. */
    @Test
    public void theLockPageShowsTheMemoryCard() throws Exception {
        // The lock runs in the ":work" process, where the application registers the lock page's contents.
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        AppLockPlacement.ContentHolder holder = AppLockPlacement.getInstance().getValidContent();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.i1), ((TextView) holder.view.findViewById(R.id.a93)).getText().toString());
    }
}
