package com.ralrilin.privacy;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The CPU cooler's state: the CPU temperature, the apps that the last scan found heating it, and
 * the last cool down with the degrees it took off.
 */
public final class CpuCoolerManager {
    /** A cool down keeps the CPU counted as cool, and a scan result stays shown, this long. */
    static final long COOL_VALID_TIME = 120000L;
    static final String PREFS = "optimizer_cpu_cooler";
    private static final CpuCoolerManager INSTANCE = new CpuCoolerManager();

    /** The apps found by the last scan. */
    public final List<HSAppMemory> appMemories = new ArrayList<>();
    private long scanTime;
    private float temperatureAtScan;

    public static CpuCoolerManager getInstance() {
        return INSTANCE;
    }

    /** The CPU temperature now, in degrees Celsius. */
    public static float getCpuTemperature() {
        return c_2.a().b();
    }

    public static float toFahrenheit(float celsius) {
        return celsius * 1.8f + 32f;
    }

    /** Keeps the apps that a scan found, with the time and the temperature of the scan. */
    public static void setScanResult(List<HSAppMemory> apps) {
        INSTANCE.appMemories.clear();
        INSTANCE.appMemories.addAll(apps);
        INSTANCE.scanTime = System.currentTimeMillis();
        INSTANCE.temperatureAtScan = getCpuTemperature();
    }

    public static boolean isScanResultExpired() {
        return System.currentTimeMillis() - INSTANCE.scanTime > COOL_VALID_TIME;
    }

    /** Records a cool down now, with the degrees it took off since the scan. */
    public static void markCooledDown() {
        int cooled = Math.max(0, Math.round(INSTANCE.temperatureAtScan - getCpuTemperature()));
        PreferenceStore store = PreferenceStore.getInstance(AppContext.getContext(), PREFS);
        store.putLong("PREF_KEY_LAST_COOL_TIME", System.currentTimeMillis());
        store.putInt("PREF_KEY_COOLED_DEGREES", cooled);
        store.putInt("PREF_KEY_COOL_COUNT", getCoolCount() + 1);
    }

    /** How many cool downs were done. */
    public static int getCoolCount() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREFS).getInt("PREF_KEY_COOL_COUNT", 0);
    }

    public static long getLastCoolTime() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREFS).getLong("PREF_KEY_LAST_COOL_TIME", 0L);
    }

    /** The degrees Celsius that the last cool down took off. */
    public static int getCooledDegrees() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREFS).getInt("PREF_KEY_COOLED_DEGREES", 0);
    }

    public static boolean isCooledDown() {
        return System.currentTimeMillis() - getLastCoolTime() < COOL_VALID_TIME;
    }

    /** Marks that the user left the cooler page for the cool down. */
    public static void setReturnedFromCooler(boolean returned) {
        PreferenceStore.getInstance(AppContext.getContext(), PREFS).putBoolean("PREF_KEY_RETURNED_FROM_COOLER", returned);
    }

    public static void setLastStopTime(long time) {
        PreferenceStore.getInstance(AppContext.getContext(), PREFS).putLong("PREF_KEY_LAST_STOP_TIME", time);
    }

    public static boolean needsCooling() {
        return !isCooledDown();
    }

    /** When the app last alerted about this (0 before the first alert). */
    public static long getLastAlertTime() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREFS).getLong("PREF_KEY_LAST_ALERT_TIME", 0L);
    }

    /** Whether a clean is running now. */
    public static boolean isCleaning() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREFS).getBoolean("PREF_KEY_IS_CLEANING", false);
    }
}
