package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.tormerio.device.clean.memory.HSAppMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanerTest {
    private Context context;
    private final List<HSAppMemory> found = new ArrayList<>();
    private final List<HSAppMemory> cleaned = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Arrays.asList(process("com.example.game", 11), process("com.example.chat", 12),
                process("com.trello", 13), process(context.getPackageName(), 14)));
    }

    private static ActivityManager.RunningAppProcessInfo process(String packageName, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[]{packageName});
        return info;
    }

    private List<String> scan() {
        found.clear();
        MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
        MemoryCleaner.getInstance().startScan(new Listener(found));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (HSAppMemory app : found) {
            names.add(app.getPackageName());
        }
        return names;
    }

    @Test
    public void boostListsRunningAppsSkipsProtectedAndIgnoredOnesAndStopsTheChecked() {
        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), scan());

        MemoryBoostProvider.addAppToIgnoreList(context, new ArrayList<>(Arrays.asList("com.example.chat")));
        assertEquals(Arrays.asList("com.example.chat"), MemoryBoostProvider.getIgnoreList(context));
        assertEquals(Arrays.asList("com.example.game"), scan());

        MemoryBoostProvider.removeAppFromIgnoreList(context, "com.example.chat");
        assertTrue(MemoryBoostProvider.getIgnoreList(context).isEmpty());

        MemoryCleaner.getInstance().startClean(new ArrayList<>(found.subList(0, 1)), new Listener(cleaned));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cleaned.size());
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
    }

    @Test
    public void stoppedScanReportsNothing() {
        found.clear();
        Listener listener = new Listener(found);
        MemoryCleaner.getInstance().startScan(listener);
        MemoryCleaner.getInstance().stopScan(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(found.isEmpty() && !listener.done);
    }

    private static final class Listener implements MemoryCleaner.CleanListener {
        final List<HSAppMemory> result;
        boolean done;

        Listener(List<HSAppMemory> result) {
            this.result = result;
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onProgressUpdated(int done, int total, HSAppMemory appMemory) {
        }

        @Override
        public void onSucceeded(List<HSAppMemory> appMemories, long totalSize) {
            done = true;
            result.addAll(appMemories);
        }

        @Override
        public void onFailed(int errorCode, String message) {
        }
    }
}
