package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExternalJunkFoundContentTest {

    /** After unlock a scan runs; junk over the trigger size (100 KB) is offered before the reminder to clean. */
    @Test
    public void junkThatAScanFindsIsOfferedAfterUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityExternalContentTest.shippedOffersOff();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File left = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone.app/files/a.bin");
        left.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(left);
        out.write(new byte[200 * 1024]);
        out.close();
        NotificationManager manager = SecurityExternalContentTest.startWorkProcess(app);

        SecurityExternalContentTest.unlock(app);
        assertNull(shadowOf(manager).getNotification(803008));
        Notification offer = shadowOf(manager).getNotification(803007);
        assertNotNull(offer);
        assertEquals("EXTRA_VALUE_JUNK", shadowOf(offer.contentIntent).getSavedIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
