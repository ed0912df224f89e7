/*
 * Content that tests a string with accepts and then shows itself in a DialogActivity.
 */
package com.ralrilin.privacy;

public interface ContentCreator extends RateAlertPolicy {
    boolean accepts(String str);

    void show(DialogActivity dialogActivity);
}
