/*
 * Singleton that holds the registered placement content and reads battery-status placement rules
 * from remote config. The two static getters read the Priority and UnConditional maps under the
 * same config path. Each returns an empty map if the value is missing or the read throws.
 * checkContentsValid validates content from an iterator one item at a time, posting each result to
 * the main thread. It stops at the first valid item through onContentReady, or calls onComplete
 * once the iterator is exhausted.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlacementManager {
    /**
     * Bound to the main looper, so validation results reach the callback on the UI thread whatever
     * thread validate() answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Public because BatteryStatusPlacementCallback reads it directly to select candidates.
     */
    public ContentHolder<PlacementContent> contents = new ContentHolder<>();

    public interface PlacementCallback {
        void onContentReady(PlacementContent c);
        void onComplete();
    }

    public static Map<String, Integer> getPriorityRules() {
        Map<String, Integer> rules = null;
        try {
            rules = RemoteConfig.getMap("Application",
                    "ContentRecommendRule", "PlacementsC", "BatteryStatusChanged", "Priority");
        } catch ( Exception e) {
            // Failures are only logged; the null check below turns them into an empty map.
            e.printStackTrace();
        }
        if (rules == null) {
            // Callers therefore never receive null from this method.
            rules = new HashMap<>();
        }
        return rules;
    }

    public static Map<String, Integer> getUnconditionalRules() {
        Map<String, Integer> rules = null;
        try {
            rules = RemoteConfig.getMap( "Application","ContentRecommendRule",
                    "PlacementsC", "BatteryStatusChanged", "UnConditional");
        } catch ( Exception e) {
            e.printStackTrace();
        }

        if (rules == null) {
            rules = new HashMap<>();
        }
        return rules;
    }


    /**
     * The callback gets exactly one call: onContentReady for the first valid item, or onComplete
     * if none is valid. On an empty iterator, onComplete runs at once on the calling thread.
     */
    public final void checkContentsValid(final Iterator<PlacementContent> iterator, final PlacementCallback callback) {
        if (iterator.hasNext()) {
            final PlacementContent content = iterator.next();
            new StringBuilder("BatteryStatusChangedPlacement checkContentValid content ").append(content.getKey());
            content.validate(new PlacementContent.ValidateCallback() {
                        @Override
                        public void onValidated(final boolean isValid) {
                            PlacementManager.this.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isValid) {
                                                callback.onContentReady(content);
                                            } else {
                                                // Moving to the next item from a posted Runnable
                                                // keeps the stack from growing, even if validate()
                                                // answers synchronously.
                                                PlacementManager.this.checkContentsValid(iterator, callback);
                                            }
                                        }
                                    });
                            }
                        });
        } else {
            callback.onComplete();
        }
    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static PlacementManager instance;

    public static PlacementManager getInstance() {
        if (instance == null) {
            synchronized (PlacementManager.class) {
                if (instance == null) {
                    instance = new PlacementManager();
                }
            }
        }
        return instance;
    }

    public final void addContent(PlacementContent content) {
        // Registers content into the shared holder that the selection in
        // BatteryStatusPlacementCallback draws from.
        contents.registerContentCreator5(content);
    }
}
