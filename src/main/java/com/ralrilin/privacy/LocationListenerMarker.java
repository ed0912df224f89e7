/*
 * Declares no members; implementing it only tags a class with this type.
 */
package com.ralrilin.privacy;

public interface LocationListenerMarker {
}
