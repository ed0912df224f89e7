package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanFlowTest {

    @Test
    public void scanScreenOpensTheDetailPageWhoseButtonCleansTheCheckedJunk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File left = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone.app/files/a.bin");
        left.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(left);
        out.write(new byte[5000]);
        out.close();

        // As NotificationRouter.openJunkCleanPage opens it.
        JunkCleanActivity scan = Robolectric.buildActivity(JunkCleanActivity.class,
                new Intent(app, JunkCleanActivity.class).addFlags(0x24000000)).setup().get();
        Intent[] started = new Intent[1];
        Waits.until(Duration.ofMillis(100), () -> (started[0] = shadowOf(scan).getNextStartedActivity()) != null);
        Intent detail = started[0];
        assertEquals(CleanDetailActivity.class.getName(), detail.getComponent().getClassName());

        CleanDetailActivity page = Robolectric.buildActivity(CleanDetailActivity.class, detail).setup().get();
        assertEquals(5000, page.totalSize);
        assertTrue(((TextView) page.findViewById(R.id.jq)).getText().toString().endsWith(new FileSize(5000).display));

        page.findViewById(R.id.jq).performClick();
        Intent clean = shadowOf(page).getNextStartedActivity();
        assertEquals(com.bridazo.test.module.junkclean.JunkCleanActivity.class.getName(), clean.getComponent().getClassName());
        ArrayList<JunkWrapper> junks = clean.getParcelableArrayListExtra(com.bridazo.test.module.junkclean.JunkCleanActivity.junkWrappersExtraKey);
        assertEquals(1, junks.size());
        assertEquals("com.gone.app", junks.get(0).getPackageName());
    }
}
