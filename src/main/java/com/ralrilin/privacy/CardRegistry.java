/*
 * Holds one lazily created, process-wide registry whose cards field supplies the report cards
 * AdContainerView shows when no ad is displayed.
 */
package com.ralrilin.privacy;

public class CardRegistry {
    private static final String TAG = CardRegistry.class.getName();
    public ContentCreatorHolder3<ReportCardFactory> cards = new ContentCreatorHolder3<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "SecurityReport", "Priority"});

    private static volatile CardRegistry instance;

    private CardRegistry() {
    }

    public static CardRegistry getInstance() {
        // The volatile field plus the second check under the lock ensure racing threads construct
        // only one instance.
        if (instance == null) {
            synchronized (CardRegistry.class) {
                if (instance == null) {
                    instance = new CardRegistry();
                }
            }
        }
        return instance;
    }
}
