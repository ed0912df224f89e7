/*
 * Handles taps on a blocked-number row by opening a CallBlockCard in mode 1 for that entry. The
 * summary text holds the phone number that loadData put there, and each dialog action refreshes
 * the activity's content. The third action deletes the row from its category through actionHandler
 * and rewrites the stored blacklist.
 */
package com.bridazo.test.module.callassistant.blacklist;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.ralrilin.privacy.BlockListManager;
import com.ralrilin.privacy.CallAssistantSupport;
import com.ralrilin.privacy.CallBlockCard;
import com.ralrilin.privacy.SettingItem;

import java.util.List;

final class BlockedItemListener implements SettingItem.ItemListener {
    final BlacklistFragment fragment;
    BlockedItemListener(BlacklistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClicked() {

    }

    @Override
    public final void onItemSelected(final SettingItem item) {
        // A null title or icon path is passed as an empty string.
        CallBlockCard dialog = new CallBlockCard(fragment.activity, item.title == null ? "" : item.title, item.getSummaryText(), item.iconPath == null ? "" : item.iconPath);
        dialog.mode = 1;
        dialog.listener = new CallBlockCard.OnActionListener() {
            @Override
            public final void onPrimaryAction() {
                fragment.activity.refreshContent();
            }

            @Override
            public final void onSecondaryAction() {
                // Unblocks through CallAssistantSupport using the row's number, then refreshes.
                CallAssistantSupport.unblockNumber(item.getSummaryText());
                fragment.activity.refreshContent();
            }

            // Removes the row from the category that loadData linked through actionHandler.
            @Override
            public final void onTertiaryAction() {
                item.actionHandler.items.remove(item);
                String number = item.getSummaryText();
                // An empty number skips the preference rewrite, and only the refresh runs.
                if (!TextUtils.isEmpty(number)) {
                    List<String> blackList = BlockListManager.getBlackList();
                    for (String n : blackList) {
                        if (PhoneNumberUtils.compare(number, n)) {
                            blackList.remove(number);
                            break;
                        }
                    }
                    // Stored as one string with numbers joined by "@", under the key the fragment
                    // observes to reload its list.
                    BlockListManager.prefs.putString("PREF_KEY_BLACK_LIST", TextUtils.join("@", blackList));
                }
                fragment.activity.refreshContent();
            }
        };
        fragment.activity.showDialog(dialog);
    }

    @Override
    public final void onCheckedChanged(boolean newValue) {

    }
}
