package com.bridazo.test.module.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.ralrilin.privacy.CleanTimeStore;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    static File residue(String packageName, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/files/a.bin");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file.getParentFile().getParentFile();
    }

    @Test
    public void cleansTheCheckedJunkAndOpensTheDonePage() throws Exception {
        File gone = residue("com.gone.one", 3000);
        File kept = residue("com.gone.two", 1000);
        ArrayList<JunkWrapper> junks = new ArrayList<>();
        junks.add(new AppJunkWrapper(new HSAppJunkCache("com.gone.one", gone.getPath(), 3000, false)));
        AppJunkWrapper unchecked = new AppJunkWrapper(new HSAppJunkCache("com.gone.two", kept.getPath(), 1000, false));
        unchecked.setChecked(false);
        junks.add(unchecked);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JunkCleanActivity.class)
                .putParcelableArrayListExtra(JunkCleanActivity.junkWrappersExtraKey, junks);

        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
        Waits.until(Duration.ofMillis(100), () -> !gone.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(3000, CleanTimeStore.getLastCleanedSize());
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DonePageListActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("JunkClean", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(activity.isFinishing());
    }
}
