/*
 * Deprecated empty interface typing ActivityRecognition.DEPRECATED_API; no methods.
 */
package com.ralrilin.privacy;

@Deprecated
public interface LegacyActivityRecognitionApi {
}
