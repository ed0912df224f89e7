/*
 * Handles the block-all-numbers switch: each change is saved under PREF_KEY_BLOCK_ALL_NUMBERS in
 * BlockListManager.prefs and logged as an event with the new state. Clicks and selections are
 * ignored.
 */
package com.bridazo.test.module.callassistant.blacklist;

import com.ralrilin.privacy.BlockListManager;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.SettingItem;

final class AllNumberSwitchListener implements SettingItem.ItemListener {
    final BlacklistFragment fragment;
    AllNumberSwitchListener(BlacklistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClicked() {

    }

    @Override
    public final void onItemSelected(SettingItem item) {

    }

    @Override
    public final void onCheckedChanged(final boolean newValue) {
        // Saved before logging; BlacklistFragment reads this key to set the switch state on its
        // next load.
        BlockListManager.prefs.putBoolean("PREF_KEY_BLOCK_ALL_NUMBERS", newValue);
        EventTracker.logEventWithParams("CallAss_MainPage_Switch_Clicked", new String[]{"SwitchType", "AllCalls", "TurnType", String.valueOf(newValue)});
    }
}
