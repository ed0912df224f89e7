package com.ralrilin.privacy;

/**
 * Placement shown on screen-on, after a validity check that reports back through a callback. It is
 * the other version's name of a {@link DelayedPlacement}: the user-present scheduler checks it
 * through its own callback and shows it with {@link #show()}.
 */
public interface ScreenOnPlacement extends DelayedPlacement {
    void validate(ValidityCallback callback);

    void show();

    @Override
    default void validate(final DelayedPlacement.ValidityCallback callback) {
        validate(new ValidityCallback() {
            @Override
            public void onValidityChecked(boolean valid) {
                callback.onValidityChecked(valid);
            }
        });
    }

    @Override
    default void dismiss() {
        show();
    }

    interface ValidityCallback {
        void onValidityChecked(boolean valid);
    }
}
