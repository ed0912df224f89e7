/*
 * Listener for the add-number row: a click opens CallModeActivity with EXTRA_MODE_TYPE 4, while
 * the selection and switch callbacks do nothing.
 */
package com.bridazo.test.module.callassistant.blacklist;

import android.content.Intent;

import com.ralrilin.privacy.CallModeActivity;
import com.ralrilin.privacy.SettingItem;

final class AddEntryListener implements SettingItem.ItemListener {
    final BlacklistFragment fragment;
    AddEntryListener(BlacklistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClicked() {
        // Uses the fragment's activity as context, which is set only once the fragment is
        // attached.
        Intent intent = new Intent(fragment.activity, CallModeActivity.class);
        intent.putExtra("EXTRA_MODE_TYPE", 4);
        fragment.startActivity(intent);
    }

    @Override
    public final void onItemSelected(SettingItem item) {

    }

    @Override
    public final void onCheckedChanged(boolean newValue) {

    }
}
