/*
 * Checked error that UpdateProperties throws when a required property is missing or empty.
 */
package com.ralrilin.privacy;

public final class PropertyException extends Exception{

    public PropertyException(String detailMessage) {
        super(detailMessage);
    }
}
