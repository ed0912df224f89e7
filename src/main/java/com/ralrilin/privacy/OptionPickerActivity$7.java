/*
 * Confirm handler for the picker dialog. It stores picker.selectedValue as the scan interval,
 * dismisses the dialog, then refreshes the summary so it shows the saved value.
 */
package com.ralrilin.privacy;

import android.view.View;

final class OptionPickerActivity$7 implements View.OnClickListener {
    final OptionPickerActivity picker;
    final he dialog;

    OptionPickerActivity$7(OptionPickerActivity picker, he dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppLockManager.setScanInterval(this.picker.selectedValue);
        this.dialog.dismiss();
        this.picker.updateSummary();
    }
}
