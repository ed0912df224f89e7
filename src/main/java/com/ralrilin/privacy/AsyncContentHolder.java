/*
 * Registers content creators by name and, in chooseContent, keeps those named in the given weight
 * map, sorts them by descending weight, and asks them one at a time to load the placement. A
 * creator whose callback reports false hands control to the next creator in that order. A creator
 * that reports true, or never calls back, ends the chain. One shared iterator carries the position
 * across callbacks, so no creator is tried twice per call. Continuations run on the main thread,
 * posted through the handler when the callback arrives on another thread.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tries the registered content creators one after another in order of weight. Creators must be
 * registered first with {@link #registerContentCreator(ActionContent)}.
 * <p>
 * The difference between {@link ContentCreatorHolder3} and {@link AsyncContentHolder} is this class is used in asynchronous.
 */
public final class AsyncContentHolder<T extends ActionContent> {
    /**
     * Keyed by getContentName(). Registering a second creator with the same name replaces the
     * first.
     */
    private HashMap<String, T> contentCreators = new HashMap<>();
    /**
     * Bound to the main looper so callback continuations posted from background threads resume on
     * the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Register Ad creator under its content name.
     */
    public final void registerContentCreator(T contentCreator) {
        if (contentCreator != null) {
            String content = contentCreator.getContentName();
            new StringBuilder("AsynchronousWithoutConfigContentHolder: registerContentCreator(), class = ")
                    .append(contentCreator.getClass().getSimpleName())
                    .append(", content ")
                    .append(content);
            contentCreators.put(content, contentCreator);
        }
    }

    /**
     * @param content   placement
     */
    public final void chooseContent(final String content, Map<String, Integer> weightMap) {
        // A fresh empty probability map makes every lookup return null, so no sorted creator is
        // skipped by the random draw.
        dispatchSorted(content, weightMap, new HashMap<String, Integer>());
    }

    /**
     * Advances the shared iterator until one creator passes its probability draw, starts that
     * creator's load, then returns. Later progress happens only through that creator's callback.
     * When the iterator runs out, the method returns without notifying anyone.
     */
    final void tryCreators(final String content, final Iterator<String> keys, final Map<String, Integer> probabilityMap) {
        while (keys.hasNext()) {
            String key = keys.next();
            Integer probability;
            try {
                // In debug mode a lookup failure is rethrown. Otherwise it counts as having no
                // probability, so the creator is tried.
                probability = probabilityMap.get(key);
            } catch (Exception e) {
                if (AppContext.debugMode) {
                    throw e;
                }
                probability = null;
            }
            // Math.random() * 100 lies in [0, 100), so probability 30 lets the creator through
            // about 30% of the time, 100 always, and 0 or below never.
            if (probability == null || !(Math.random() * 100 >= probability)) {
                // The key comes from the filtered registry keys, so this lookup finds a creator
                // when reached through dispatchSorted.
                contentCreators.get(key).loadContent(content, new ActionContent.Callback() {
                    @Override
                    public void onResult(boolean loadingNeeded) {
                        // On false, go on with the next creator on the main thread
                        if (!loadingNeeded) {
                            if (MainThreadUtils.isMainThread()) {
                                // On the main thread this recurses directly, so a chain of
                                // creators that call back synchronously deepens the stack by one
                                // call each.
                                tryCreators(content, keys, probabilityMap);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tryCreators(content, keys, probabilityMap);
                                    }
                                });
                            }
                        }
                    }
                });
                // Stops after starting a single load. The keys not yet read stay in the iterator
                // for the callback to resume from.
                break;
            }
        }
    }

    private void dispatchSorted(final String content, final Map<String, Integer> weights, Map<String, Integer> probabilityMap) {
        new StringBuilder("ContentCreatorHolder shouldDisplayAd() The Content Item Of Config.plist is ").append(weights);
        new StringBuilder("ContentCreatorHolder shouldDisplayAd() The Content Item Of Code is ").append(contentCreators);

        // Works on a copy of the key set, so removing entries here leaves the registry untouched.
        List<String> creatorList = new ArrayList<>(contentCreators.keySet());
        Iterator<String> iterator = creatorList.iterator();
        while (iterator.hasNext()) {
            String ad = iterator.next();
            if (!weights.containsKey(ad)) {
                new StringBuilder("AsynchronousWithoutConfigContentHolder chooseValidContentAndAction() For() content:").append(ad).append(" isn't contained WeightMap, Continue! ");
                // Creators the weight map does not name are never tried.
                iterator.remove();
            }
        }

        Collections.sort(creatorList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Descending order: with weights A=5 and B=9, B is tried before A.
                // Collections.sort is stable, so equal weights keep the HashMap key order.
                return weights.get(s2) - weights.get(s1);
            }
        });

        Iterator<String> keys = creatorList.iterator();
        tryCreators(content, keys, probabilityMap);
    }
}
