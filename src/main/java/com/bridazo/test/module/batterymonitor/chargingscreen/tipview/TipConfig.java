package com.bridazo.test.module.batterymonitor.chargingscreen.tipview;

/** What a tool tip shows: its text, colours and on which side of the anchor (2 is above). */
public class TipConfig {
    public CharSequence text;
    public int backgroundColor;
    public int textColor;
    public int gravity;
}
