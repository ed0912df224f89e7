package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.bridazo.test.WorkProcessTest;
import com.bridazo.test.junkmanager.JunkScanResult;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostTaskManagerTest {

    static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    /** Runs a scan and returns the progress updates; the result stays in scanResult. */
    static List<BoostTaskManager.JunkScanError> scan() throws Exception {
        final List<BoostTaskManager.JunkScanError> updates = new ArrayList<>();
        final JunkScanResult[] result = new JunkScanResult[1];
        BoostTaskManager.getInstance().addListener(new BoostTaskManager.JunkScanListener() {
            @Override
            public void onScanProgress(BoostTaskManager.JunkScanError progress) {
                updates.add(progress);
            }

            @Override
            public void onScanFinished(JunkScanResult finished) {
                result[0] = finished;
            }
        });
        Waits.until(() -> result[0] != null);
        assertTrue(result[0] != null);
        return updates;
    }

    @Test
    public void scanMeasuresEachKindOfJunkOnStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File storage = Environment.getExternalStorageDirectory();
        File data = new File(storage, "Android/data");
        write(new File(data, app.getPackageName() + "/cache/thumbs/a.tmp"), 3000);
        write(new File(data, "com.gone.app/files/left.db"), 5000);
        write(new File(storage, "Download/old.apk"), 700);
        write(new File(storage, ".adcache/banner.png"), 1100);
        write(new File(app.getCacheDir(), "http/b.tmp"), 400);

        List<BoostTaskManager.JunkScanError> updates = scan();

        JunkScanResult result = BoostTaskManager.getInstance().scanResult;
        BoostTaskManager.JunkScanError summary = result.getSummary();
        assertTrue(result.isValid());
        assertEquals(3000, summary.firstBase);
        assertEquals(400, summary.firstExtra);
        assertEquals(700, summary.secondValue);
        assertEquals(5000, summary.thirdValue);
        assertEquals(3000 + 400 + 700 + 5000 + 1100, summary.getTotalSize());
        assertEquals("com.gone.app", result.appCaches.get(1).getPackageName());
        assertFalse(result.appCaches.get(1).installed);
        assertEquals(100, updates.get(updates.size() - 1).getProgress());
        assertFalse(BoostTaskManager.getInstance().isListening);
    }

    /** Junk that the Clean page (main process) keeps is left out of the ":work" process's scan. */
    @Test
    @Config(application = WorkProcessTest.OwnCopiesApplication.class)
    public void workProcessScanLeavesOutJunkKeptInTheMainProcess() throws Exception {
        WorkProcessTest.asMainProcess(() -> CleanTimeStore.addIgnoredApp(new StringPair("com.kept.app", "Kept")));
        write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.kept.app/a.bin"), 2000);
        scan();
        assertTrue(BoostTaskManager.getInstance().scanResult.appCaches.isEmpty());
    }

    @After
    public void mainProcessAgain() {
        WorkProcessTest.setProcessName(null);
    }

    @Test
    public void scanOfCleanStorageFindsNothing() throws Exception {
        scan();
        assertEquals(0, BoostTaskManager.getInstance().scanResult.getSummary().getTotalSize());
    }

    @Test
    public void cleanDeletesOnlyTheCheckedJunk() throws Exception {
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File kept = new File(data, "com.kept.app/a.bin");
        File gone = new File(data, "com.gone.app/b.bin");
        write(kept, 2000);
        write(gone, 6000);
        scan();
        List<JunkWrapper> junks = new ArrayList<>();
        for (HSAppJunkCache cache : BoostTaskManager.getInstance().scanResult.appCaches) {
            AppJunkWrapper junk = new AppJunkWrapper(cache);
            junk.setChecked(!cache.getPackageName().equals("com.kept.app"));
            junks.add(junk);
        }

        ViewUtils.startCleaning(junks);

        Waits.until(() -> !gone.exists());
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(6000, CleanTimeStore.getLastCleanedSize());
        assertTrue(CleanTimeStore.isRecentlyCleaned());
        assertFalse(BoostTaskManager.getInstance().scanResult.isValid());
    }

    @Test
    public void scanLeftByItsLastScreenReportsNothing() throws Exception {
        final boolean[] finished = new boolean[1];
        BoostTaskManager manager = BoostTaskManager.getInstance();
        BoostTaskManager.JunkScanListener listener = new BoostTaskManager.JunkScanListener() {
            @Override
            public void onScanProgress(BoostTaskManager.JunkScanError progress) {
            }

            @Override
            public void onScanFinished(JunkScanResult result) {
                finished[0] = true;
            }
        };
        // The scan runs on a thread of its own and reports on the main looper.
        Waits.forThreadsStartedBy(() -> {
            manager.addListener(listener);
            // As the scan screen's onDestroy does when it was the last listener.
            manager.listeners.remove(listener);
            manager.isListening = false;
            manager.unregisterAll();
        });
        assertFalse(finished[0]);
        assertFalse(manager.scanResult.isValid());
    }
}
