/*
 * Singleton that owns the RewardAdRegistry and keeps it in step with config changes. Call init
 * once after getInstance to register a listener that posts a registry reload whenever the config
 * store changes.
 */
package com.ralrilin.privacy;

public class RewardAdManager {

    private static volatile RewardAdManager instance;
    /**
     * Set under the instance lock in init so only the first call registers the listener.
     */
    private boolean initialized;
    /**
     * Private to this manager; the only use shown here is the reload triggered by config changes.
     */
    private RewardAdRegistry rewardRegistry = new RewardAdRegistry();

    private RewardAdManager() {
    }

    /**
     * Double-checked locking on a volatile instance field.
     */
    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    public final synchronized void init() {
        if (!this.initialized) {
            DebugLog.info("AcbAdsInit", "AcbRewardAdManager  init ");
            this.initialized = true;
            // As in the native manager, the reload is posted through a handler instead of running
            // inside the listener callback.
            AdConfigStore.addListener(new ConfigListener() {
                @Override
                public final void onConfigChanged() {
                    ((AcbSdkHolder.Holder) null).get().handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            RewardAdManager.this.rewardRegistry.reload();
                        }
                    });
                }
            });
            DebugLog.info("AcbAdsInit", "AcbRewardAdManager  init  end");
        }
    }
}
