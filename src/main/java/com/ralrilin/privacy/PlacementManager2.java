/*
 * Lazily creates one process-wide holder of placement rules, built from a fixed list of five
 * names, which the deletion placement queries.
 */
package com.ralrilin.privacy;

public class PlacementManager2 {
    ContentCreatorHolder3<JunkItemParent> placements;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * all threads.
     */
    private static volatile PlacementManager2 instance;

    private PlacementManager2() {
        placements = new ContentCreatorHolder3<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA",
                "InstalledApkDeletion", "Priority"});
    }

    public static PlacementManager2 getInstance() {
        if (instance == null) {
            synchronized (PlacementManager2.class) {
                if (instance == null) {
                    instance = new PlacementManager2();
                }
            }
        }
        return instance;
    }

}
