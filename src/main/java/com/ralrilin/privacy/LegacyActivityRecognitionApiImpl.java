package com.ralrilin.privacy;

/**
 * Implementation of {@link LegacyActivityRecognitionApi}.
 */
public final class LegacyActivityRecognitionApiImpl implements LegacyActivityRecognitionApi {
}
