package com.ralrilin.privacy;

/**
 * Catch-all error with no message, whose code is fixed at "-10000".
 */
public final class UnknownErrorException extends SdkException {

	public UnknownErrorException() {
        super((String)null);
    }

    @Override
    public final String getCode() {
        return "-10000";
    }
}
