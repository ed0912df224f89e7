package com.ralrilin.privacy;

/**
 * Final class with no fields or methods, so it holds nothing.
 */
public final class OverlayFlags {
}
