package net.vallara.ads.base.QuietInterstial;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {
    @Test
    public void withNoPendingAdTheScreenClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(BackgroundActivity.class).create().get().isFinishing());
    }
}
