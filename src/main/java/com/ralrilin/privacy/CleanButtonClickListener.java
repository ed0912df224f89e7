/*
 * Handles a click on the clean button. It walks the adapter's current rows to collect the adapter
 * positions to remove and the record keys to delete, runs the delete on the worker executor,
 * animates the removal and posts CleanResultRunnable 400 ms later. A group row goes only when
 * every PrivateMessageItem under it is checked; checked messages of an expanded group are removed
 * by their own positions. When every countable entry is checked, the whole message table is
 * cleared instead of deleting by key.
 */
package com.ralrilin.privacy;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class CleanButtonClickListener implements View.OnClickListener {

    final PrivateMessageFragment fragment;
    final ItemAnimator animator;

    CleanButtonClickListener(PrivateMessageFragment fragment, ItemAnimator cleanItemAnimator) {
        this.fragment = fragment;
        animator = cleanItemAnimator;
    }

    @Override
    public final void onClick(View v) {
        // Clicks are ignored while an animation runs, so the positions gathered below match the
        // adapter's rows.
        if (fragment.adapter.isAnimating()) {
            return;
        }
        // The sliding remove animator is set only for the clean; CleanResultRunnable sets the
        // animator back to null.
        fragment.recyclerView.setItemAnimator(animator);

        // 统计
        EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_privatemessage_cleanbtn_clicked");

        // 清除选中条目
        fragment.cleanButton.setClickable(false);
        // While cleaning is true, the fragment's content observers skip reloading, so the deletes
        // made here do not rebuild the list under the animation.
        fragment.cleaning = true;

        List<Integer> deleteItems = new ArrayList<>();
        List<Long> deleteKeys = new ArrayList<>();
        // total counts every PrivateMessageItem under the groups plus the PrivacyCheckItem, and
        // selectCount counts the checked ones among them. Example: groups with 3 and 2 messages
        // plus the check entry give total 6.
        int total = 0;
        int selectCount = 0;
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            AbstractItem item = fragment.adapter.getItem(i);
            if (item instanceof ContactGroupItem) {
                ContactGroupItem cgItem = (ContactGroupItem) item;
                for (int k = 0; k < cgItem.getSubItemCount(); k++) {
                    if (cgItem.getSubItem(k) instanceof PrivateMessageItem) {
                        total++;
                    }
                }
                boolean deleteCG = true;
                for (int j = 0; j < cgItem.getSubItemCount(); j++) {
                    if (cgItem.getSubItem(j) instanceof PrivateMessageItem) {
                        PrivateMessageItem mItem = (PrivateMessageItem) cgItem.getSubItem(j);
                        if (!mItem.checked) {
                            deleteCG = false;
                        } else {
                            selectCount++;
                            deleteKeys.add(mItem.item.key);
                            // Children of a collapsed group are not adapter rows, so for them only
                            // the key is collected.
                            if (cgItem.isExpanded()) {
                                deleteItems.add(fragment.adapter.indexOf(mItem));
                            }
                        }
                    }
                }
                // deleteCG starts true, so a group whose children are all checked, or one with no
                // PrivateMessageItem at all, is removed together with its ad children.
                if (deleteCG) {
                    deleteItems.add(i);
                    cgItem.setExpanded(false);
                    for (int cNum = 0; cNum < cgItem.getSubItemCount(); cNum++) {
                        if (cgItem.getSubItem(cNum) instanceof PrivateMessageAdItem) {
                            deleteItems.add(fragment.adapter.indexOf(cgItem.getSubItem(cNum)));
                        }
                    }
                }
            }
            if (item instanceof PrivacyCheckItem) {
                PrivacyCheckItem checkItem = (PrivacyCheckItem) item;
                if (checkItem.checked) {
                    deleteItems.add(i);
                    deleteKeys.add(checkItem.item.key);
                    selectCount++;
                }
                total++;
            }
        }

        if (selectCount != 0) {
            // Equal counts mean everything is checked, for example 6 of 6. DeleteAllRunnable then
            // clears the table, and the PrivacyCountCheckItem header row is removed as well.
            if (selectCount == total) {
                // 统计
                EventTracker.logEventWithParams("PrivateMessage_DetailPage_BtnRemove_Clicked", new String[]{
                        "Content", "PrivateMessage",
                        "Entrance", fragment.activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"),
                        "ClearNumber", "PrivateMessage_ClearAll"
                });

                ThreadManager.getInstance().executor.execute(new DeleteAllRunnable(fragment));
                for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
                    if (fragment.adapter.getItem(i) instanceof PrivacyCountCheckItem) {
                        // The header's position is put first in the list handed to removeItems.
                        deleteItems.add(0, i);
                        break;
                    }
                }
            } else {
                // 统计
                EventTracker.logEventWithParams("PrivateMessage_DetailPage_BtnRemove_Clicked", new String[]{
                        "Content", "PrivateMessage",
                        "Entrance", fragment.activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"),
                        "ClearNumber", "PrivateMsg_ClearSome"
                });
                // In a partial clean, only the collected keys are deleted; DeleteSelectedRunnable
                // needs at least one key.
                if (!deleteKeys.isEmpty()) {
                    ThreadManager.getInstance().executor.execute(new DeleteSelectedRunnable(fragment, deleteKeys));
                }
            }
            fragment.adapter.removeItems(deleteItems);
            // The result page opens 400 ms later, while rows slide out over 200 ms each, started
            // 40 ms apart per stagger step.
            fragment.handler.postDelayed(new CleanResultRunnable(this, selectCount), 400);
            // The stored selection is emptied, so a later loadMessages restores no checks.
            fragment.prefs.putString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", "");
        }
    }
}
