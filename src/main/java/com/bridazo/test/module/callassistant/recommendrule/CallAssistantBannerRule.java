package com.bridazo.test.module.callassistant.recommendrule;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class CallAssistantBannerRule {
}
