/*
 * Network settings with an enable flag, level bounds and an initially empty set of NetworkType
 * values that allows checks.
 */
package com.ralrilin.privacy;

import java.util.EnumSet;

public final class NetworkSettings {
    public boolean enabled;
    public int minLevel;
    public int maxLevel;
    final EnumSet allowed;

    public NetworkSettings() {
        allowed = EnumSet.noneOf(NetworkType.class);
    }

    public final boolean allows(NetworkType scope) {
        return allowed.contains(scope);
    }
}
