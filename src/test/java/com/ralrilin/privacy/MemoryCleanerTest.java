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
        shadowOf(manager).setProcesses(Arrays.asList(process("com.trello", 11), process("com.todoist", 12),
                process("com.example.unknown", 13), process(context.getPackageName(), 14)));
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
    public void boostListsRunningAppsSkipsIgnoredOnesAndStopsTheChecked() {
        assertEquals(Arrays.asList("com.trello", "com.todoist"), scan());

        MemoryBoostProvider.addAppToIgnoreList(context, new ArrayList<>(Arrays.asList("com.todoist")));
        assertEquals(Arrays.asList("com.todoist"), MemoryBoostProvider.getIgnoreList(context));
        assertEquals(Arrays.asList("com.trello"), scan());

        MemoryBoostProvider.removeAppFromIgnoreList(context, "com.todoist");
        assertTrue(MemoryBoostProvider.getIgnoreList(context).isEmpty());

        MemoryCleaner.getInstance().startClean(new ArrayList<>(found.subList(0, 1)), new Listener(cleaned));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cleaned.size());
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.trello", shadowOf(manager).getBackgroundPackage());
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
