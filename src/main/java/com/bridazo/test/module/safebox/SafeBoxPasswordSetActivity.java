package com.bridazo.test.module.safebox;

import com.ralrilin.privacy.PrivacyHomeActivity;

/**
 * Sets the safe box's own password: the same pattern or PIN page, drawn twice to confirm, with the
 * result kept by SafeBoxManager2.
 */
public class SafeBoxPasswordSetActivity extends PrivacyHomeActivity {
    @Override
    protected void savePassword(String password, int style) {
        SafeBoxManager2.setPassword(password, style);
    }
}
