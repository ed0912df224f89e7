/*
 * Content that checks its own validity asynchronously and can then be displayed.
 */
package com.ralrilin.privacy;

public interface PlacementContent extends BaseCallback, KeyedContent {

    void validate(ValidateCallback callback);

    void show();

    interface ValidateCallback {
        void onValidated(boolean isValid);
    }
}
