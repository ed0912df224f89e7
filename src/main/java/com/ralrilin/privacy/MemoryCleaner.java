package com.ralrilin.privacy;

import android.os.Handler;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.a_2.a_3;
import com.tormerio.device.clean.memory.a_2.c_2;
import com.tormerio.device.common.HSAppFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's entry to the memory SDK: scans the running apps with the filter set last and stops
 * the apps it is given. Listeners are called on the main thread.
 */
public final class MemoryCleaner {
    private static final MemoryCleaner INSTANCE = new MemoryCleaner();

    private final Map<CleanListener, a_3> scans = new HashMap<>();

    /** The listener of the clean in progress; cancel drops it, so it hears nothing more. */
    private CleanListener cleaning;

    public interface CleanListener {
        void onStarted();

        void onProgressUpdated(int done, int total, HSAppMemory appMemory);

        void onSucceeded(List<HSAppMemory> appMemories, long totalSize);

        void onFailed(int errorCode, String message);
    }

    public static MemoryCleaner getInstance() {
        return INSTANCE;
    }

    public void setFilter(HSAppFilter filter) {
        c_2.a().a(filter);
    }

    public void startScan(final CleanListener listener) {
        a_3 sdkListener = wrap(listener, true);
        a_3 previous = scans.put(listener, sdkListener);
        if (previous != null) {
            c_2.a().b(previous);
        }
        c_2.a().a(sdkListener);
    }

    /** Scans the running apps at once, on the caller's thread, with the given filter. */
    public static List<HSAppMemory> scanSync(HSAppFilter filter) {
        return c_2.a().c(filter);
    }

    public void stopScan(CleanListener listener) {
        a_3 sdkListener = scans.remove(listener);
        if (sdkListener != null) {
            c_2.a().b(sdkListener);
        }
    }

    public void startClean(List<HSAppMemory> apps, CleanListener listener) {
        startClean(apps, listener, null);
    }

    /** Stops the apps and calls the listener on the given handler's thread, or the main thread when null. */
    public void startClean(List<HSAppMemory> apps, CleanListener listener, Handler callbackHandler) {
        cleaning = listener;
        c_2.a().a(apps, wrap(listener, false), callbackHandler);
    }

    public void cancel() {
        cleaning = null;
    }

    private a_3 wrap(final CleanListener listener, final boolean scan) {
        return new a_3() {
            @Override
            public void a() {
                if (!scan && listener != cleaning) {
                    return;
                }
                listener.onStarted();
            }

            @Override
            public void a(int done, int total, HSAppMemory appMemory) {
                if (!scan && listener != cleaning) {
                    return;
                }
                listener.onProgressUpdated(done, total, appMemory);
            }

            @Override
            public void a(List<HSAppMemory> appMemories, long totalSize) {
                if (scan) {
                    scans.remove(listener);
                } else if (listener != cleaning) {
                    return;
                }
                listener.onSucceeded(appMemories, totalSize);
            }

            @Override
            public void a(int errorCode, String message) {
                if (!scan && listener != cleaning) {
                    return;
                }
                listener.onFailed(errorCode, message);
            }
        };
    }
}
