package com.ralrilin.privacy;

import java.io.Serializable;

/**
 * One ad network of a placement, named as its adapter is ("facebooknative", "mopubbanner"...),
 * with how long an ad it loads stays fresh.
 */
public final class AdVendor implements Serializable {
    public final String name;
    private int expireSeconds = 3600;

    public AdVendor(String name) {
        this.name = name;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }

    void setExpireSeconds(int expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdVendor && name.equals(((AdVendor) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
