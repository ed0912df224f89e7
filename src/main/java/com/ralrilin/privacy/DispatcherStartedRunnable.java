/*
 * Tells the dispatcher's listener that cleaning has started, running on the dispatcher's handler;
 * a null listener or a thrown exception both end the call quietly.
 */
package com.ralrilin.privacy;

final class DispatcherStartedRunnable implements Runnable {

    final JunkCleanDispatcher dispatcher;

    DispatcherStartedRunnable(JunkCleanDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (this.dispatcher.listener != null) {
            try {
                this.dispatcher.listener.onStarted();
            } catch (Exception e1) {
                new StringBuilder("exception:").append(e1.getMessage());
            }
        }
    }
}
