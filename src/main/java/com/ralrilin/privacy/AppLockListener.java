/*
 * Mirrors the app-lock setting onto two ad placements. When the lock is enabled and ad removal has
 * not been purchased, a signed-in account switches the express placement on and deactivates the
 * native one, and otherwise the reverse happens. When the lock is disabled, both are turned off.
 * Each path stages its changes on the activation builder and the switch, then commits both.
 */
package com.ralrilin.privacy;

final class AppLockListener implements LockSettings.LockStateListener {
    final FeatureRefresher refresher;
    final PlacementSwitch switches;
    final PlacementActivationBuilder activation;

    public AppLockListener(FeatureRefresher refresher, PlacementSwitch switches, PlacementActivationBuilder activation) {
        this.refresher = refresher;
        this.switches = switches;
        this.activation = activation;
    }

    @Override
    public void onLockEnabled() {
        AdConfig.getInstance();
        if (AdConfig.isRemoveAdsPurchased()) {
            return;
        }

        if (GoogleAccountHelper.isSignedIn()) {
            switches.activate("AppLockerExpress");
            activation.deactivate("AppLockerNative");
        } else {
            activation.activate("AppLockerNative");
            switches.deactivate("AppLockerExpress");
        }

        activation.commit();
        switches.commit();
    }

    @Override
    public void onLockDisabled() {
        activation.deactivate("AppLockerNative");
        activation.commit();
        switches.deactivate("AppLockerExpress");
        switches.commit();
    }
}
