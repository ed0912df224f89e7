/*
 * Handles a change to the message table while the list already has rows. It reads only the first
 * message on the worker thread, then on the fragment's handler adds it to the group with the same
 * title, or to a new group, instead of rebuilding everything. A record that isLockGuideItem
 * matches triggers a full loadMessages instead. The header's count grows by one and its check is
 * cleared.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;

import android.text.TextUtils;

final class LoadFirstMessageTask implements Runnable{
    final PrivateMessageFragment fragment;

    LoadFirstMessageTask(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final NotificationInfo info = NotificationRecords.getFirstMessage();
        // With no first message, nothing is posted and the list stays as it is.
        if (info != null) {
            fragment.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (!PrivacyLockPrefs.isLockGuideItem(info)) {
                        boolean insert = true;
                        // Groups are matched by title with TextUtils.equals, and the first match
                        // takes the message.
                        for (ContactGroupItem existGroup : fragment.groupItems) {
                            if (TextUtils.equals(existGroup.title, info.title)) {
                                insert = false;
                                // A newly arrived message always starts unchecked.
                                PrivateMessageItem messageItem = new PrivateMessageItem(info, false);
                                messageItem.checkListener = fragment.itemCheckListener;
                                messageItem.group = existGroup;
                                existGroup.addSubItem(messageItem);
                                fragment.messageItems.add(messageItem);
                                // Only an expanded group shows its children as rows, so the
                                // message goes right below the group's adapter position; a
                                // collapsed group only gains the sub item.
                                if (existGroup.isExpanded()) {
                                    int index = fragment.adapter.indexOf(existGroup) + 1;
                                    fragment.items.add(index, messageItem);
                                }
                                break;
                            }
                        }
                        if (insert) {
                            // The new group takes the expand state stored for its title, or is
                            // expanded when none is stored; ExpandStateListener2 records later
                            // changes.
                            final ContactGroupItem group = new ContactGroupItem(fragment.activity, info);
                            group.checkChangeListener = fragment.new GroupCheckListener(group.title);
                            group.listener = new ExpandStateListener2(fragment);
                            if (fragment.expandStates.get(info.title) != null) {
                                group.setExpanded(fragment.expandStates.get(info.title));
                            } else {
                                group.setExpanded(true);
                            }
                            PrivateMessageItem messageItem = new PrivateMessageItem(info, false);
                            messageItem.checkListener = fragment.itemCheckListener;
                            messageItem.group = group;
                            group.addSubItem(messageItem);
                            // The new group row and its message row are appended at the end of
                            // items.
                            fragment.items.add(group);
                            fragment.items.add(messageItem);
                            fragment.groupItems.add(group);
                            fragment.messageItems.add(messageItem);
                        }
                        // The count, the messages plus 1 for the privacy check entry as the last
                        // full load set it, takes the new message. Example: 5 messages and the
                        // entry give 6, then 7.
                        for (AbstractItem item : fragment.items) {
                            if (item instanceof PrivacyCountCheckItem) {
                                ((PrivacyCountCheckItem) item).count++;
                                ((PrivacyCountCheckItem) item).checked = false;
                                break;
                            }
                        }
                        // Rows were inserted straight into items, so the whole adapter is redrawn.
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        fragment.loadMessages();
                    }
                }
            });
        }
    }
}
