/*
 * Deletes the message rows whose id is in the given key list, by building an IN clause and running
 * it on a worker thread; errors are printed and swallowed.
 */
package com.ralrilin.privacy;

import java.util.List;

final class DeleteSelectedRunnable implements Runnable {
    final PrivateMessageFragment fragment;
    final List ids;

    DeleteSelectedRunnable(PrivateMessageFragment fragment, List list) {
        this.fragment = fragment;
        ids = list;
    }

    @Override
    public final void run() {
        // Keys 12 and 40 give "(12, 40)". Reading ids.get(0) needs a non-empty list, which
        // CleanButtonClickListener checks before posting.
        StringBuilder builder = new StringBuilder("(" + ids.get(0));
        for (int k = 1; k < ids.size(); k++) {
            builder.append(", ").append(ids.get(k));
        }
        builder.append(")");
        try {
            fragment.activity.getContentResolver().delete(NotificationRecords.getMessageUri(fragment.activity), "id IN" + builder, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
