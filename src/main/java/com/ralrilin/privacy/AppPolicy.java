/*
 * Holds one keyed policy's settings in public fields; allowsNetwork reports whether a given
 * NetworkScope has been added to the networks set.
 */
package com.ralrilin.privacy;

import java.util.EnumSet;

public final class AppPolicy {
    final String key;
    public long updatedAt;
    public int priority;
    public String title;
    public int level;
    String summary;
    String rawValue;
    public int count;
    public StatusFlags flags;
    public NetworkSettings network;
    final EnumSet networks;
    public long cacheTime;
    public String label;
    public long expireTime;
    public long size;

    public AppPolicy(String key) {
        this.key = key;
        // Starts empty and is filled with NetworkScope constants.
        networks = EnumSet.noneOf(NetworkScope.class);
    }

    public final boolean allowsNetwork(NetworkScope scope) {
        return networks.contains(scope);
    }
}
