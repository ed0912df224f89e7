package com.ralrilin.privacy;

/**
 * Placement shown on screen-on, after a validity check that reports back through a callback.
 */
public interface ScreenOnPlacement extends KeyedContent {
    void validate(ValidityCallback callback);

    void show();

    interface ValidityCallback {
        void onValidityChecked(boolean valid);
    }
}
