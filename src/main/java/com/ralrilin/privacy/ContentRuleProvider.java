/*
 * Adds to ValidatableContent a single getter that returns a FastBoostContent instance.
 */
package com.ralrilin.privacy;

public interface ContentRuleProvider extends ValidatableContent {
    FastBoostContent getPrivacyInfo();
}
