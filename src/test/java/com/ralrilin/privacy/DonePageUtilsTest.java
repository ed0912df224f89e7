package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DonePageUtilsTest {

    @Before
    public void useThisTestsApplication() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withNoAdHeldTheJobEndOpensTheCardListWithItsOriginOnce() {
        Intent jobIntent = new Intent().putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        Activity job = Robolectric.buildActivity(Activity.class, jobIntent).setup().get();

        DonePageUtils.startDonePage(job, "JunkClean", "Junk Clean", "120 MB", "cleaned");

        Intent next = Shadows.shadowOf(job).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JunkClean", next.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals("120 MB", next.getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE").toString());
        assertEquals("ExternalPush", next.getStringExtra("EXTRA_KEY_ORIGIN"));
        // The origin is taken off the job's intent, so a second done page from it has none.
        assertNull(job.getIntent().getStringExtra("EXTRA_ORIGIN_NAME"));
        assertTrue(SessionState.getInstance().active);
        assertEquals("JunkClean", SessionState.getInstance().tag);
    }

    @Test
    public void theAdDonePageClosesWhenNoAdIsLeftToShow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonePageActivity2.class)
                .putExtra("EXTRA_KEY_MODULE_NAME", "MemoryBoost");
        Activity donePage = Robolectric.buildActivity(DonePageActivity2.class, intent).setup().get();
        assertTrue(donePage.isFinishing());
    }

    @Test
    public void timeBucketsPutEachBoundIntoTheUpperBucket() {
        assertEquals("-1-0s", DonePageUtils.formatTimeBucket5(-1));
        assertEquals("4-5s", DonePageUtils.formatTimeBucket5(4999));
        assertEquals("5s+", DonePageUtils.formatTimeBucket5(5000));
        assertEquals("6-8s", DonePageUtils.formatTimeBucket16(7999));
        assertEquals("16s+", DonePageUtils.formatTimeBucket16(16000));
        assertEquals("5-10s", DonePageUtils.formatTimeBucket20(9999));
        assertEquals("20s+", DonePageUtils.formatTimeBucket20(20000));
    }
}
