package com.bridazo.test.module.appprotect.securityquestions;

/**
 * How the security question and answer are kept in the preferences: as the user typed them
 * (a plain placeholder for the stored form; nothing is hidden).
 */
public class AnswerSecurityHelperPlaceholder {

    public static String encrypt(String text) {
        return text;
    }

    public static String decrypt(String stored) {
        return stored == null ? "" : stored;
    }
}
