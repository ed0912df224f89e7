/*
 * Handles row taps in the option picker's list. The tapped position indexes picker.choices, and
 * that value becomes picker.selectedValue. The adapter is then notified so its rows redraw the new
 * selection. Nothing is saved here.
 */
package com.ralrilin.privacy;

import android.view.View;
import android.widget.AdapterView;

final class OptionPickerActivity$6 implements AdapterView.OnItemClickListener {
    final OptionPickerActivity picker;
    final OptionPickerActivity.ChoiceAdapter adapter;

    OptionPickerActivity$6(OptionPickerActivity picker, OptionPickerActivity.ChoiceAdapter adapter) {
        this.picker = picker;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.picker.selectedValue = this.picker.choices[i];
        this.adapter.notifyDataSetChanged();
    }
}
