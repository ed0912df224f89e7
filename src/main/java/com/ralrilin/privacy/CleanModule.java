/*
 * Marker type that adds no members to ActionContent, only a distinct type.
 */
package com.ralrilin.privacy;

public interface CleanModule extends ActionContent {
}
