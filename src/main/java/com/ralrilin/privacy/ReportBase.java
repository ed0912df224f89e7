/*
 * The common type for report records. getContent returns the serialized record text.
 */
package com.ralrilin.privacy;

public abstract class ReportBase {
    public abstract String getContent();
}
