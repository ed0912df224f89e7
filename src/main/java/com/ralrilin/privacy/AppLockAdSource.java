/*
 * Validatable content that supplies the renderer for one app-lock ad source, the type the registry
 * collects.
 */
package com.ralrilin.privacy;

public interface AppLockAdSource extends ValidatableContent {
    AppLockAdRenderer getRenderer();
}
