/*
 * Stand-in for the ad SDK's loaded ad (ad services are not rebuilt). The stand-in loaders never
 * return one.
 */
package net.vallara.ads.base;

public class LoadedAd {
    public void release() {
    }
}
