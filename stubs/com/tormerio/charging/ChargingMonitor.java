// Stand-in: the same battery monitor as ChargingManager, under the name the smart locker uses.
package com.tormerio.charging;

public class ChargingMonitor extends ChargingManager {
    private ChargingMonitor() {
    }
}
