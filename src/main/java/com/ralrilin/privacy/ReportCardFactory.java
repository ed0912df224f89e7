/*
 * Declares a validatable content source that creates report cards.
 */
package com.ralrilin.privacy;

public interface ReportCardFactory extends ValidatableContent {
    ReportCard createCard();
}
