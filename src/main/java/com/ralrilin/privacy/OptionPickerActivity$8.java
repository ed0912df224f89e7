/*
 * Cancel handler for the picker dialog. It only dismisses the dialog, so the picker's draft
 * selectedValue is never stored.
 */
package com.ralrilin.privacy;

import android.view.View;

final class OptionPickerActivity$8 implements View.OnClickListener {
    final OptionPickerActivity picker;
    final he dialog;

    OptionPickerActivity$8(OptionPickerActivity picker, he dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
