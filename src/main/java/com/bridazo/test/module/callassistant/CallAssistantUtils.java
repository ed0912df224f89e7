package com.bridazo.test.module.callassistant;

import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

/**
 * State of the call assistant.
 */
public class CallAssistantUtils {
    /**
     * The call assistant is on until the user turns its switch off.
     */
    public static boolean isEnabled() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_call_assistant_setting").getBoolean("PREF_KEY_CALL_ASSISTANT_SWITCH", true);
    }
}
