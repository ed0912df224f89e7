package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A lock theme whose package is not installed draws with the app's own pattern colors. */
@RunWith(RobolectricTestRunner.class)
public class LockThemeResourcesTest {

    @Test
    public void missingThemeFallsBackToAppColors() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        LockThemeResources theme = new LockThemeResources("com.example.missing.theme", 0, false);
        assertEquals(res.getColor(R.color.b0), theme.getConnectingLineColor());
        assertEquals(res.getColor(R.color.b0), theme.getConfirmLineColor());
        assertEquals(res.getColor(R.color.b1), theme.getWrongLineColor());
    }
}
