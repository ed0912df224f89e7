package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VirusResultActivityTest {

    /** After its animation the file scan result opens the done page of the file scan and closes. */
    @Test
    public void fileScanResultOpensTheDonePage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VirusResultActivity.class).putExtra("EXTRA_KEY_VIRUS_TYPE", 1);
        VirusResultActivity activity = Robolectric.buildActivity(VirusResultActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ScanFile", next.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(activity.getString(R.string.so), next.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        assertTrue(activity.isFinishing());
    }
}
