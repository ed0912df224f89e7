/*
 * Validatable content that supplies the view the done page shows.
 */
package com.ralrilin.privacy;

public interface DonePageContentProvider extends ValidatableContent {
    DonePageContentView getDonePageContentView();
}
