package com.ralrilin.privacy;

import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;

/**
 * The security question checks under the names this package's lock screens use, and whether
 * usage access, which app locking needs, is still denied.
 */
public class AccessibilityChecker extends SecurityQuestionHelper {

    public static boolean isAnswerCorrect(String answer) {
        return checkAnswer(answer);
    }

    /** Shows an e-mail address with the middle of its name hidden: "jo***e@mail.com". */
    public static String maskEmail(String email) {
        if (email == null || email.indexOf('@') < 2) {
            return email;
        }
        int at = email.indexOf('@');
        return email.charAt(0) + (at > 2 ? email.substring(1, 2) : "") + "***" + email.substring(at - 1);
    }

    public static boolean isUsageAccessDenied() {
        return PermissionUtils.isUsageAccessDenied();
    }
}
