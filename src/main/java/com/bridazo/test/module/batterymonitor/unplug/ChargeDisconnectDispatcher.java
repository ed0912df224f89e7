package com.bridazo.test.module.batterymonitor.unplug;

import com.bridazo.test.module.batterymonitor.ChargeDispatcher;

/** The rules tried when power disconnects. */
public class ChargeDisconnectDispatcher extends ChargeDispatcher {

    private static final ChargeDisconnectDispatcher INSTANCE = new ChargeDisconnectDispatcher();

    public static ChargeDisconnectDispatcher getInstance() {
        return INSTANCE;
    }

    public static String getPlacementName() {
        return "ChargeDisconnect";
    }

    public static class ShowPlacementCallback extends ChargeDispatcher.ShowPlacementCallback {
        public ShowPlacementCallback(ChargeDisconnectDispatcher dispatcher) {
            super(dispatcher);
        }
    }
}
