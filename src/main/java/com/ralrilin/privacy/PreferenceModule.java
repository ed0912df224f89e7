package com.ralrilin.privacy;

/**
 * The battery saver's force-stop runs: the one task at a time, and the listener that hears how it
 * goes. PreferenceManager holds the single instance.
 */
public final class PreferenceModule {
    ForceStopTask task;

    /** The clean window showed the next app's icon: the run stops that app now. */
    public void onIconShown() {
        if (task != null) {
            task.stopNext();
        }
    }

    public interface Listener {
        /** done packages of total are stopped; packageName is the one just stopped. */
        void onProgress(int done, int total, String packageName);

        void onFinished();

        void onError(int code, String message);
    }

    public static final class PreferenceManager {
        private static final PreferenceModule INSTANCE = new PreferenceModule();

        public static PreferenceModule getInstance() {
            return INSTANCE;
        }
    }

    /** Hands a listener to the run in progress. */
    public static final class Dispatch implements Runnable {
        private final PreferenceModule module;
        private final Listener listener;

        public Dispatch(PreferenceModule module, Listener listener) {
            this.module = module;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (module.task != null) {
                module.task.callback = listener;
            }
        }
    }
}
