// Stand-in for the maker's memory SDK (not served by any registry): scans running apps through ActivityManager and
// stops them with killBackgroundProcesses. Work runs on the main looper and reports to the listeners there.
package com.tormerio.device.clean.memory.a_2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.AppFilter;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
    private static c_2 instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<b_2> scanListeners = new ArrayList<>();
    private final List<String> ignoreList = new ArrayList<>();
    private HSAppFilter filter = new HSAppFilter();
    private AppFilter appFilter = new AppFilter();

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Sets the filter that the next scans use. */
    public void a(HSAppFilter filter) {
        this.filter = filter == null ? new HSAppFilter() : filter;
    }

    /** Sets the scan targets: the next scans skip the apps of its white list. */
    public void a(AppFilter appFilter) {
        this.appFilter = appFilter == null ? new AppFilter() : appFilter;
    }

    /** Sets the packages that the next scans skip. */
    public void b(List<String> ignorePackages) {
        ignoreList.clear();
        if (ignorePackages != null) {
            ignoreList.addAll(ignorePackages);
        }
    }

    /** Scans the running apps and reports them to the listener. */
    public void a(b_2 listener) {
        scanListeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
    }

    /** Scans the running apps; the flag asks for progress on each app, which is always given. */
    public void a(boolean withProgress, a_3 listener) {
        a(listener);
    }

    /** Removes a scan listener; a scan that no listener waits for is dropped. */
    public void b(b_2 listener) {
        scanListeners.remove(listener);
    }

    /** Stops the given apps and reports the memory they held. */
    public void a(final List<HSAppMemory> apps, final a_3 listener) {
        a(apps, listener, null);
    }

    /** Stops the given apps and reports to the listener on the given handler's thread, or the main thread when null. */
    public void a(final List<HSAppMemory> apps, final a_3 listener, Handler callbackHandler) {
        final List<HSAppMemory> toClean = new ArrayList<>(apps);
        (callbackHandler == null ? handler : callbackHandler).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
                ActivityManager manager = activityManager();
                long released = 0;
                for (int i = 0; i < toClean.size(); i++) {
                    HSAppMemory app = toClean.get(i);
                    manager.killBackgroundProcesses(app.getPackageName());
                    released += app.getSize();
                    if (listener != null) {
                        listener.a(i + 1, toClean.size(), app);
                    }
                }
                if (listener != null) {
                    listener.a(toClean, released);
                }
            }
        });
    }

    /** Scans the running apps at once, on the caller's thread, with the given filter. */
    public List<HSAppMemory> c(HSAppFilter filter) {
        List<HSAppMemory> found = new ArrayList<>();
        for (Map.Entry<String, Long> entry : runningPackages().entrySet()) {
            HSAppMemory app = new HSAppMemory(entry.getKey(), entry.getValue());
            if (!ignoreList.contains(app.getPackageName()) && !appFilter.whiteList.contains(app.getPackageName()) && filter.accept(app)) {
                found.add(app);
            }
        }
        return found;
    }

    private void scan() {
        if (scanListeners.isEmpty()) {
            return;
        }
        List<b_2> listeners = new ArrayList<>(scanListeners);
        scanListeners.clear();
        for (b_2 listener : listeners) {
            if (listener instanceof a_3) {
                ((a_3) listener).a();
            }
        }
        Map<String, Long> running = runningPackages();
        List<HSAppMemory> found = new ArrayList<>();
        long total = 0;
        int done = 0;
        for (Map.Entry<String, Long> entry : running.entrySet()) {
            done++;
            HSAppMemory app = new HSAppMemory(entry.getKey(), entry.getValue());
            if (ignoreList.contains(app.getPackageName()) || appFilter.whiteList.contains(app.getPackageName()) || !filter.accept(app)) {
                continue;
            }
            found.add(app);
            total += app.getSize();
            for (b_2 listener : listeners) {
                if (listener instanceof a_3) {
                    ((a_3) listener).a(done, running.size(), app);
                }
            }
        }
        for (b_2 listener : listeners) {
            listener.a(found, total);
        }
    }

    /** Package names of the running apps other than this one, with the memory (PSS, bytes) they hold. */
    static Map<String, Long> runningPackages() {
        ActivityManager manager = activityManager();
        String self = HSApplication.getContext().getPackageName();
        Map<String, Long> result = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName.split(":")[0]};
                for (String packageName : packages) {
                    add(result, packageName, self, pss(manager, process.pid));
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(200);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                add(result, service.service.getPackageName(), self, result.containsKey(service.service.getPackageName()) ? 0 : pss(manager, service.pid));
            }
        }
        return result;
    }

    private static void add(Map<String, Long> result, String packageName, String self, long size) {
        if (packageName == null || packageName.equals(self)) {
            return;
        }
        Long old = result.get(packageName);
        result.put(packageName, (old == null ? 0 : old) + size);
    }

    private static long pss(ActivityManager manager, int pid) {
        try {
            Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[]{pid});
            return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss() * 1024L;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static ActivityManager activityManager() {
        return (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }
}
