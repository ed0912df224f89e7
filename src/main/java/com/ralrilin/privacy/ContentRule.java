package com.ralrilin.privacy;

/**
 * A recommendation that can be shown when validate reports it fits now: a content of the battery
 * status placement ({@link PlacementManager}).
 */
public interface ContentRule extends PlacementContent {
}
