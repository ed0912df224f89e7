package com.bridazo.test.module.memoryboost.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import com.ralrilin.privacy.MemoryBoostActivity;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SplitLayoutTapTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InternalBoostPromoteContentActivityTest {

    @Test
    public void promoteShowsTheUsedMemoryAndOpensMemoryBoost() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4L << 30;
        info.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        InternalBoostPromoteContentActivity activity = Robolectric.buildActivity(InternalBoostPromoteContentActivity.class).setup().get();
        assertEquals(activity.getString(R.string.o4, 75L), ((TextView) activity.findViewById(R.id.title)).getText().toString());

        SplitLayoutTapTest.tap(activity.getWindow().getDecorView(), activity.findViewById(R.id.afb));
        assertEquals(MemoryBoostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
