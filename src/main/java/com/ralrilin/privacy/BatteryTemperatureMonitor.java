/*
 * Watches battery events through the BatteryMonitor singleton and reacts to two of them. On a
 * level change while not charging, with the user present and no session running, it walks the
 * level-changed placements selected with the unconditional rule and hands the fallback to
 * LevelChangedCallback. On a temperature reading at or above the configured threshold, with the
 * high-temperature notice setting on and at most once per configured interval, it shows a toast,
 * briefly wakes the screen and plays a sound. The constructor also registers
 * PowerConnectionReceiver and creates the BatteryEventHandler that receiver posts to, so all of
 * this starts when SingletonHolder is first used.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.PowerManager;

public final class BatteryTemperatureMonitor {

    /**
     * Handler holder read by PowerConnectionReceiver to post charge and discharge events; it is
     * set last in the constructor.
     */
    BatteryEventHandler scheduler;

    private BatteryTemperatureMonitor() {
        BatteryMonitor.getInstance().addChangeListener(new BatteryMonitor.BatteryChangeListener() {
            @Override
            public void onBatteryLevelChanged(final int batteryLevelScale, final int batteryLevel) {

                // Charging short-circuits everything: the else branch returns, so level placements
                // only run on battery power.
                boolean isCharging = BatteryMonitor.getInstance().isCharging();

                if (!isCharging) {     // 충전중이 아닐때

                    boolean isUserPresent = UserPresentProvider.isUserPresented();

                    if (!isUserPresent) {
                        return;
                    }

                    // Placements are offered only outside a session; during one, the level change
                    // is dropped without any effect.
                    boolean isInSession = SessionReporter.isSessionStart();

                    if (!isInSession) {
                        // The first two arguments are passed on in the order received, both to
                        // checkValid and to LevelChangedCallback, which re-checks its own
                        // priority-ordered list with them when no unconditional placement
                        // validates.
                        final LevelChangedPlacementManager manager = LevelChangedPlacementManager.getInstance();
                        manager.checkValid(
                                batteryLevelScale,
                                batteryLevel,
                                manager.placements.select(LevelChangedPlacementManager.getUnconditionalRule()).items.iterator(),
                                new LevelChangedCallback(manager, batteryLevelScale, batteryLevel));
                    }

                } else {
                    return;

                }
            }

            @Override
            public void onBatteryStatusChanged(int batteryStatus) {

            }

            @Override
            public void onBatteryTemperatureChanged(final float preBatteryTemperature, final float batteryTemperature) {
                new StringBuilder().append("onBatteryTemperatureChanged() preBatteryTemperature = ")
                        .append(preBatteryTemperature)
                        .append("  batteryTemperature = ")
                        .append(batteryTemperature);
                // At or above the threshold counts as hot: with the default 43, a reading of 43.0
                // triggers and 42.9 does not.
                boolean overTemperature = !(batteryTemperature < RemoteConfig.getInt(43,
                        new String[]{"Application", "Modules", "BatteryMonitor", "Charge", "HighTemperatureNum"}));

                if (overTemperature && DeviceUtils.isBatteryHighTemperatureNoticeOn(AppContext.getContext())) {
                    PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_battery_monitor");
                    // A missing timestamp reads as 0, so the first hot reading always passes the
                    // interval check.
                    long lastTime = preferenceStore.getLong("PREF_KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME", 0L);
                    long currentTime = System.currentTimeMillis();

                    // The interval is configured in hours: the default 2 gives 2 * 3600000 =
                    // 7,200,000 ms between notices. The time is stored before alerting, so further
                    // hot readings inside that window stay silent.
                    if (currentTime - lastTime
                            >= RemoteConfig.getInt(2,
                            new String[]{"Application", "Modules", "BatteryMonitor", "Charge", "HighTempIntervalTime"})
                            * 3600000L) {
                        preferenceStore.setLong("PREF_KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME", System.currentTimeMillis());
                        alertHighTemperature(batteryTemperature);
                    }
                }
            }

            private void alertHighTemperature(float batteryTemperature) {
                Context context = AppContext.getContext();
                // The temperature is truncated for the message, so 44.9 is shown as 44.
                ToastUtils.showToast(context.getString(R.string.battery_temperature_high, (int) batteryTemperature));

                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on; the lock is released
                // at once, so the screen then follows its normal timeout.
                PowerManager.WakeLock m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName());
                try {
                    m_wakeLock.acquire();
                    m_wakeLock.release();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    if (m_wakeLock != null) {
                        m_wakeLock.release();
                    }
                }

                MediaPlayer player = MediaPlayer.create(context, R.raw.d);
                // PlayerReleaseListener frees the player when playback ends, since no reference to
                // it is kept here.
                player.setOnCompletionListener(new PlayerReleaseListener(BatteryTemperatureMonitor.this));
                player.start();
            }

        }, null);

        BatteryMonitor.getInstance().start();
        // register receivers: the charger's, on every version (the manifest declares none, as
        // Android 8+ delivers these broadcasts to registered receivers only)
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        AppContext.getContext().registerReceiver(new PowerConnectionReceiver(), filter);

        scheduler = new BatteryEventHandler();
    }


    public static final class SingletonHolder {
        private static final BatteryTemperatureMonitor INSTANCE = new BatteryTemperatureMonitor();

        public static BatteryTemperatureMonitor getInstance() {
            return INSTANCE;
        }
    }
}
