/*
 * Keyed placement content that shows itself in a given DialogActivity.
 */
package com.ralrilin.privacy;

public interface PlacementCallback extends ValidKeyedContent {
    void show(DialogActivity dialogActivity);
}
