package com.bridazo.test.module.userpresent;

import android.os.Parcelable;

/**
 * Content kept until the user is present (screen on and unlocked), then launched once.
 */
public interface IUserPresentDynamicContent extends Parcelable {
    String getContentName();

    void launch();
}
