/*
 * Validatable content that supplies an ExternalContentView for display.
 */
package com.ralrilin.privacy;

public interface ExternalContentViewProvider extends ValidatableContent {
	ExternalContentView getContentView();
}
