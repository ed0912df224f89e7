package com.bridazo.test.module.batterymonitor.unplug;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules checked when the charger is unplugged, registered by the application in the work process.
 */
public class ChargeDisconnectDispatcher {
    private static final ChargeDisconnectDispatcher INSTANCE = new ChargeDisconnectDispatcher();
    public final Rules rules = new Rules();

    public static ChargeDisconnectDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The rules that the application registers here, in the order they are added.
     */
    public static class Rules {
        public final List<Object> list = new ArrayList<>();

        public void addRule(Object rule) {
            list.add(rule);
        }
    }
}
