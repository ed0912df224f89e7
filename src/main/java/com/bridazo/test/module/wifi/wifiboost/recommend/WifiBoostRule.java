package com.bridazo.test.module.wifi.wifiboost.recommend;

/**
 * Recommend rule that the application registers with its rule lists at start.
 */
public class WifiBoostRule {
}
