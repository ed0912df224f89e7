/*
 * Lazily created, double-checked singleton holding the prioritized content creators that
 * FastBoostView asks for promo content; register() adds one more creator.
 */
package com.ralrilin.privacy;

public class PlacementRegistry {
    /**
     * Declared volatile so the double-checked lazy creation publishes a fully built instance to
     * every thread.
     */
    private static volatile PlacementRegistry instance;
    public ContentCreatorHolder3<ContentRuleProvider> placements =
            new ContentCreatorHolder3<ContentRuleProvider>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "FastBoost", "Priority"});

    private PlacementRegistry() {
    }

    public static PlacementRegistry getInstance() {
        if (instance == null) {
            synchronized (PlacementRegistry.class) {
                if (instance == null) {
                    instance = new PlacementRegistry();
                }
            }
        }
        return instance;
    }

    public final void register(ContentRuleProvider placement) {
        this.placements.registerContentCreator4(placement);
    }
}
