package com.ralrilin.privacy;

import android.os.AsyncTask;

import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.a_2.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Junk size levels (the scan and detail screens colour themselves by them), the sizes of a junk
 * list, and the clean of its checked entries.
 */
public final class ViewUtils {
    public static final int SIZE_LEVEL_LOW = 0;
    /** Above 10 MB. */
    public static final int SIZE_LEVEL_MEDIUM = 1;
    /** Above 70 MB. */
    public static final int SIZE_LEVEL_HIGH = 2;

    public static int getSizeLevel(long size) {
        if (size > 70L * 1024 * 1024) {
            return SIZE_LEVEL_HIGH;
        }
        return size > 10L * 1024 * 1024 ? SIZE_LEVEL_MEDIUM : SIZE_LEVEL_LOW;
    }

    /** Theme colour for little junk, orange above 10 MB, red above 70 MB. */
    public static int getColorForSize(long size) {
        return getColorForLevel(getSizeLevel(size));
    }

    public static int getColorForLevel(int level) {
        if (level == SIZE_LEVEL_LOW) {
            return ThemeUtils2.getThemeColor();
        }
        return AppContext.getContext().getResources().getColor(level == SIZE_LEVEL_HIGH ? R.color.hk : R.color.hq);
    }

    /**
     * The colours from the theme colour up to the one of a size's level, for the clean's fade back
     * to the theme colour.
     */
    public static Integer[] getColorsForSize(long size) {
        int level = getSizeLevel(size);
        if (level == SIZE_LEVEL_LOW) {
            return new Integer[]{getColorForLevel(SIZE_LEVEL_LOW), getColorForLevel(SIZE_LEVEL_LOW)};
        }
        if (level == SIZE_LEVEL_MEDIUM) {
            return new Integer[]{getColorForLevel(SIZE_LEVEL_LOW), getColorForLevel(SIZE_LEVEL_MEDIUM)};
        }
        return new Integer[]{getColorForLevel(SIZE_LEVEL_LOW), getColorForLevel(SIZE_LEVEL_MEDIUM), getColorForLevel(SIZE_LEVEL_HIGH)};
    }

    /**
     * Whether system caches are cleaned through the accessibility permission flow (remote config,
     * off by default); while it is on, the detail page asks for the permissions first.
     */
    public static boolean isPermissionFlowEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "JunkClean", "PermissionFlow");
    }

    /** Every entry, checked or not. */
    public static long getTotalSize(List<? extends JunkWrapper> junks) {
        long size = 0L;
        for (JunkWrapper junk : junks) {
            size += junk.getSize();
        }
        return size;
    }

    /** The checked entries: what a clean frees. */
    public static long getSelectedSize(List<? extends JunkWrapper> junks) {
        long size = 0L;
        for (JunkWrapper junk : junks) {
            if (junk.isChecked()) {
                size += junk.getSize();
            }
        }
        return size;
    }

    /**
     * Deletes the files of the checked entries in the background, stops the checked running apps
     * and records the clean: its time and the size freed. The scan result is used up.
     */
    public static void startCleaning(List<? extends JunkWrapper> junks) {
        final List<String> paths = new ArrayList<>();
        List<HSAppMemory> apps = new ArrayList<>();
        for (JunkWrapper junk : junks) {
            if (junk.isChecked() && junk instanceof MemoryJunkWrapper) {
                apps.add(((MemoryJunkWrapper) junk).memory);
            } else if (junk.isChecked()) {
                for (String path : junk.getPaths().split("\n")) {
                    if (!path.isEmpty()) {
                        paths.add(path);
                    }
                }
            }
        }
        CleanTimeStore.saveLastCleanedSize(getSelectedSize(junks));
        CleanTimeStore.saveCleanTime();
        CleanTimeStore.countClean();
        BoostTaskManager.getInstance().scanResult.clear();
        if (!apps.isEmpty()) {
            c_2.a().a(apps, null);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    JunkScanSource.delete(new File(path));
                }
            }
        });
    }

    /** Called when the done page of a clean opens. */
    public static void markCleanDone() {
        CleanTimeStore.setCleanCompleted(true);
    }
}
