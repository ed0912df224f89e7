/*
 * Holds the one registry of content creators for the DoneBackMain placement, reached through
 * SingletonHolder.getInstance(). The selector is built from two config paths, one ending in
 * Priority and one in UnConditional, and registerCreator files each creator in it under the key
 * the creator reports.
 */
package com.ralrilin.privacy;

public final class DoneBackMainContentHolder {
    public RuleSelector<ContentCreator> creators = new RuleSelector(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "Priority"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "UnConditional"});

    private DoneBackMainContentHolder() {
    }

    public final void registerCreator(ContentCreator contentCreator) {
        RuleSelector ruleSelector = this.creators;
        // When the selector has no rule table, the creator is silently not registered.
        if (ruleSelector.rules != null) {
            String key = contentCreator.getKey();
            StringBuilder stringBuilder = new StringBuilder("DoneBackMainContentHolder: registerContentCreator(), class = ");
            stringBuilder.append(contentCreator.getClass().getSimpleName());
            stringBuilder.append(", content ");
            stringBuilder.append(key);
            ruleSelector.rules.put(key, contentCreator);
        }
    }

    public static final class SingletonHolder {
        private static final DoneBackMainContentHolder instance = new DoneBackMainContentHolder();

        public static DoneBackMainContentHolder getInstance() {
            return instance;
        }
    }
}
