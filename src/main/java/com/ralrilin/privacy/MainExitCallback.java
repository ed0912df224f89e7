/*
 * Marker type for content offered at the MainExit placement; it adds nothing to ValidKeyedContent.
 */
package com.ralrilin.privacy;

public interface MainExitCallback extends ValidKeyedContent {
}
