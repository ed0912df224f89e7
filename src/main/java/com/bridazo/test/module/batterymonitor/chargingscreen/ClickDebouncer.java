package com.bridazo.test.module.batterymonitor.chargingscreen;

/** The time of the last accepted click on the charging screen's menu. */
final class ClickDebouncer {
    static long lastClickTime;
}
