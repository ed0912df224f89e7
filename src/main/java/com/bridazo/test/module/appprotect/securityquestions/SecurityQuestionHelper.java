package com.bridazo.test.module.appprotect.securityquestions;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.tormerio.commons.config.HSConfig;

/**
 * The security question that resets a forgotten app lock password: whether the feature is on
 * (config, on by default), whether the user still has to set one, and the answer check.
 */
public class SecurityQuestionHelper {

    public static boolean isEnabled() {
        return HSConfig.optBoolean(true, "Application", "Modules", "AppLock", "SecurityQuestion", "Enable");
    }

    public static boolean isSupported() {
        return isEnabled();
    }

    public static boolean isQuestionSet() {
        return isEnabled();
    }

    public static boolean isSecurityQuestionAvailable() {
        return isEnabled();
    }

    public static boolean isSecurityQuestionEnabled() {
        return isEnabled();
    }

    public static boolean needsSetup() {
        return !AppLockProvider.isSecurityQuestionSet();
    }

    public static boolean shouldSetUp() {
        return needsSetup();
    }

    /** The stored question as shown to the user. */
    public static String getQuestionText(String storedQuestion) {
        return AnswerSecurityHelperPlaceholder.decrypt(storedQuestion);
    }

    /** True if the answer matches the stored one, ignoring case and outer spaces. */
    public static boolean checkAnswer(String answer) {
        String stored = AnswerSecurityHelperPlaceholder.decrypt(AppLockProvider.getSecurityAnswer());
        return answer != null && !stored.isEmpty() && stored.trim().equalsIgnoreCase(answer.trim());
    }
}
