/*
 * Handles the private-number switch: each change is saved under PREF_KEY_BLOCK_PRIVATE_NUMBERS in
 * BlockListManager.prefs and logged as an event with the new state. Clicks and selections are
 * ignored.
 */
package com.bridazo.test.module.callassistant.blacklist;

import com.ralrilin.privacy.BlockListManager;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.SettingItem;

final class PrivateNumberSwitchListener implements SettingItem.ItemListener {
    final BlacklistFragment fragment;
    PrivateNumberSwitchListener(BlacklistFragment fragment) {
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
        // Saved before logging; the fragment reads this key to set the switch state when it next
        // loads.
        BlockListManager.prefs.putBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS", newValue);
        EventTracker.logEventWithParams("CallAss_MainPage_Switch_Clicked", new String[]{"SwitchType", "Private", "TurnType", String.valueOf(newValue)});
    }
}
