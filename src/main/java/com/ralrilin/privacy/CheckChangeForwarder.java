/*
 * Copies a row checkbox's new state into its NotificationItem, then passes the event on to that
 * item's own listener if it has one.
 */
package com.ralrilin.privacy;

import android.widget.CompoundButton;

final class CheckChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    final NotificationItem item;

    CheckChangeForwarder(NotificationItem item) {
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is stored before the listener runs, so rebinding restores what the user chose.
        this.item.checked = isChecked;
        if (this.item.checkedChangeListener != null) {
            this.item.checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
