/*
 * Releases a MediaPlayer once playback completes, freeing the player that alertHighTemperature
 * starts for the high-temperature sound.
 */
package com.ralrilin.privacy;

import android.media.MediaPlayer;

final class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {
    final BatteryTemperatureMonitor monitor;

    PlayerReleaseListener(BatteryTemperatureMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
