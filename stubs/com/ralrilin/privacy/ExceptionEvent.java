package com.ralrilin.privacy;

/**
 * Stand-in for the InMobi SDK's crash event (the SDK is not served): an exception as an error
 * report carries it.
 */
public final class ExceptionEvent extends ErrorEvent {
    public ExceptionEvent(Throwable throwable) {
        super(null);
        setEventType("exception");
        setErrorMessage(String.valueOf(throwable));
    }
}
