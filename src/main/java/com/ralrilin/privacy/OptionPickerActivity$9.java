/*
 * Ignores the string it receives and tells the picker to handle the result.
 */
package com.ralrilin.privacy;

final class OptionPickerActivity$9 implements StringConsumer {
    final OptionPickerActivity picker;

    OptionPickerActivity$9(OptionPickerActivity picker) {
        this.picker = picker;
    }

    @Override
    public final void accept(String value) {
        this.picker.onResult();
    }
}
