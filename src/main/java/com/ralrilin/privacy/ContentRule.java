package com.ralrilin.privacy;

/**
 * A recommendation that can be shown when validate reports it fits now.
 */
public interface ContentRule {
    String getKey();

    void validate(ValidateCallback callback);

    void show();

    interface ValidateCallback {
        void onValidated(boolean valid);
    }
}
