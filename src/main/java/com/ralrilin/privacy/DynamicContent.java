package com.ralrilin.privacy;

/**
 * Content offered while the battery status changes: valid only while its conditions hold, shown
 * by show5.
 */
public interface DynamicContent extends KeyedContent {
    void validate(ValidityCallback callback);

    void show5();

    interface ValidityCallback {
        void onValidityChecked(boolean valid);
    }
}
