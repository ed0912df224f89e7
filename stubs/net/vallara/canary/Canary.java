// Stand-in for the maker's leak watcher (a debugging tool, not rebuilt): it keeps a weak
// reference to each released ad object and reports none.
package net.vallara.canary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class Canary {
    public static final RefWatcher refWatcher = new RefWatcher();

    public static final class RefWatcher {
        private final List<WeakReference<Object>> watched = new ArrayList<>();

        public synchronized void watch(Object object) {
            watched.add(new WeakReference<>(object));
        }
    }
}
