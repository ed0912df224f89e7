// Stand-in for the maker's device SDK (not served by any registry): the CPU temperature, read from the thermal zones,
// or from the battery when the kernel shows none.
package com.tormerio.device.common;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    /** The CPU temperature in degrees Celsius. */
    public float b() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            for (File zone : zones) {
                String type = read(new File(zone, "type"));
                String temp = read(new File(zone, "temp"));
                if (type != null && temp != null && type.toLowerCase().contains("cpu")) {
                    try {
                        float value = Float.parseFloat(temp);
                        return value > 1000 ? value / 1000f : value;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        Intent battery = HSAppInfo.context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    private static String read(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
