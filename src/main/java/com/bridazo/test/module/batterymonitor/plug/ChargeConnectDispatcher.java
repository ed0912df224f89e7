package com.bridazo.test.module.batterymonitor.plug;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules checked when the charger is plugged in, registered by the application in the work process.
 */
public class ChargeConnectDispatcher {
    private static final ChargeConnectDispatcher INSTANCE = new ChargeConnectDispatcher();
    public final Rules rules = new Rules();

    public static ChargeConnectDispatcher getInstance() {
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
