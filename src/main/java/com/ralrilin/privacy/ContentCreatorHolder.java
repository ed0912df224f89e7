/*
 * Keeps a process-wide registry of card factories keyed by their content name and picks which one
 * supplies a module's card. Creators are added with registerContentCreator2.
 * getValidContentCreator orders the registered names by the weights the registry loads and hands
 * them to the registry to try in turn. The first content reported back through ModuleCardCallback
 * becomes a card for the requested module and is passed to the caller's ContentCallback. The
 * holder is a lazily created singleton, so every caller shares the same registry.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ContentCreatorHolder {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * holder to other threads.
     */
    private static volatile ContentCreatorHolder instance;
    public ContentCreatorHolder2<ContentCardFactory2> contentRegistry
            = new ContentCreatorHolder2<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "SmartLock", "Priority"});

    private ContentCreatorHolder() {
    }

    public static ContentCreatorHolder getInstance() {
        if (instance == null) {
            synchronized (ContentCreatorHolder.class) {
                if (instance == null) {
                    instance = new ContentCreatorHolder();
                }
            }
        }
        return instance;
    }

    public final void registerContentCreator2(ContentCardFactory2 source) {
        ContentCreatorHolder2<ContentCardFactory2> contentRegistry = this.contentRegistry;
        final String key = source.getContentName();
        new StringBuilder("ContentCreatorHolder: registerContentCreator(), class = ")
                .append(source.getClass().getSimpleName()).append(", content ").append(key);
        // The registry is keyed by content name, so registering a second factory with the same
        // name replaces the first one.
        contentRegistry.contentCreators.put(key, source);
    }

    /**
     * Hands the first content of the registered creators that loads, as a card for the module: they
     * are tried by the configured weights (SmartLock's priorities), highest first, those with none last.
     */
    public final void getValidContentCreator(ContentCallback callback, String moduleName) {
        final Map<String, Integer> weights = contentRegistry.loadWeights();
        List<String> keys = new ArrayList<>(contentRegistry.contentCreators.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                // The arguments are swapped so larger weights sort first: with A at 300 and B at
                // 100, A comes before B, and a name with no weight gets Integer.MIN_VALUE and
                // sorts after both.
                return Integer.compare(weightOf(second), weightOf(first));
            }

            private int weightOf(String key) {
                // Integer.MIN_VALUE as the value for a missing weight keeps unweighted names
                // behind every configured weight; Integer.compare avoids the overflow that
                // subtracting this value would cause.
                return weights.containsKey(key) ? weights.get(key) : Integer.MIN_VALUE;
            }
        });
        // The callback carries the holder, the caller's callback and the module name, so the
        // factory that is picked can build its card for that module.
        contentRegistry.tryWeightedCreators(keys.iterator(), new ModuleCardCallback(this, callback, moduleName));
    }

    public interface ContentCallback {
        void onContentReady(ContentCard card);
    }

    public static final class ModuleCardCallback implements ContentCreatorHolder2.ContentCallback {
        final String moduleName;
        final ContentCreatorHolder holder;
        final ContentCreatorHolder.ContentCallback callback;

        public ModuleCardCallback(ContentCreatorHolder holder, ContentCreatorHolder.ContentCallback cb, String moduleName) {
            this.holder = holder;
            this.callback = cb;
            this.moduleName = moduleName;
        }

        @Override
        public final void onContent(ContentSource source) {
            ContentCardFactory2 c = (ContentCardFactory2) source;
            // The source is expected to be a ContentCardFactory2; any other type throws
            // ClassCastException.
            this.callback.onContentReady(c.createCard(this.moduleName));
            new StringBuilder("SmartLockPlacement createValidContent() moduleName = ").append(c.getContentName());
        }
    }
}
