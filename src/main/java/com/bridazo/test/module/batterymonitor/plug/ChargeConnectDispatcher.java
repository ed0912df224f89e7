package com.bridazo.test.module.batterymonitor.plug;

import com.bridazo.test.module.batterymonitor.ChargeDispatcher;

/** The rules tried when power connects. */
public class ChargeConnectDispatcher extends ChargeDispatcher {

    private static final ChargeConnectDispatcher INSTANCE = new ChargeConnectDispatcher();

    public static ChargeConnectDispatcher getInstance() {
        return INSTANCE;
    }

    public static String getPlacementName() {
        return "ChargeConnect";
    }

    public static class ShowPlacementCallback extends ChargeDispatcher.ShowPlacementCallback {
        public ShowPlacementCallback(ChargeConnectDispatcher dispatcher) {
            super(dispatcher);
        }
    }
}
