/*
 * Reports an error code and message to the cleaner's listener, then clears the handler and
 * listener. ServiceCleanerConnection posts it for a disconnect (5), a failed call (4) and errors
 * from the service.
 */
package com.ralrilin.privacy;

final class ServiceCleanErrorRunnable implements Runnable {

    final ServiceCleaner cleaner;
    final int code;
    final String message;

    ServiceCleanErrorRunnable(ServiceCleaner cleaner, int code, String message) {
        this.cleaner = cleaner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (cleaner.listener != null) {
            cleaner.listener.onError(code, message);
            cleaner.handler = null;
            cleaner.listener = null;
        }
    }
}
