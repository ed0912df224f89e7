/*
 * Deletes every row of the message table on a worker thread by passing no selection; any exception
 * is printed and swallowed, so the worker keeps running.
 */
package com.ralrilin.privacy;

final class DeleteAllRunnable implements Runnable {
    final PrivateMessageFragment fragment;

    DeleteAllRunnable(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            fragment.activity.getContentResolver().delete(NotificationRecords.getMessageUri(fragment.activity), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
