/*
 * Validatable content that hands out a presenter for app-lock ad views.
 */
package com.ralrilin.privacy;

public interface AppLockAdHolder extends ValidatableContent {
    AppLockAdPresenter getPresenter();
}
