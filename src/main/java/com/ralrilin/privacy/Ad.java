package com.ralrilin.privacy;

/**
 * Stand-in for a full-screen ad of the H5 game's ad SDK (ad services are not rebuilt): none is
 * ever loaded.
 */
public abstract class Ad {

    public abstract void show();

    /** Frees what the ad holds; a stand-in holds nothing. */
    public void release() {
    }
}
