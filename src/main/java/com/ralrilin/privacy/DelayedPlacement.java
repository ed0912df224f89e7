/*
 * A keyed placement that reports its validity through a callback and is then acted on by dismiss.
 */
package com.ralrilin.privacy;

public interface DelayedPlacement extends KeyedContent {
    void validate(ValidityCallback callback);

    void dismiss();

    interface ValidityCallback {
        void onValidityChecked(boolean valid);
    }
}
