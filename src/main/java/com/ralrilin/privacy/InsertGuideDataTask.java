/*
 * Inserts one record into the message table on a worker thread, with package name
 * GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG, a single space as title and text, the current time, read
 * status 1 and type 1. The fragment's selectAppsObserver runs it once and then sets a preference
 * flag so it is not inserted again.
 */
package com.ralrilin.privacy;

import android.content.ContentValues;

final class InsertGuideDataTask implements Runnable {
    final PrivateMessageFragment fragment;
    InsertGuideDataTask(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ContentValues fakedValues = new ContentValues();
        fakedValues.put("notification_remind_status", 0);
        fakedValues.put("package_name", "GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG");
        fakedValues.put("title", " ");
        fakedValues.put("text", " ");
        fakedValues.put("post_time", System.currentTimeMillis());
        fakedValues.put("notification_read_status", 1);
        fakedValues.put("notification_type", 1);
        fragment.activity.getContentResolver().insert(NotificationRecords.getMessageUri(fragment.activity), fakedValues);
    }
}
