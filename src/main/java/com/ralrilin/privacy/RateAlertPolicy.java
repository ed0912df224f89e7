package com.ralrilin.privacy;

/**
 * Content that a rule selector may pick: it tells whether it takes a given content id.
 */
public interface RateAlertPolicy extends KeyedContent {
    boolean accepts(String contentID);
}
