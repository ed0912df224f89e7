/*
 * Stand-in for the ad SDK's loaded rewarded-video ad (ad services are not rebuilt). The stand-in
 * reward loaders never return one.
 */
package net.vallara.ads.base;

public class j extends h {
    /** Told of the ad's display and reward. */
    public a_2 a;

    /** Shows the ad. */
    public void b() {
        k = true;
    }

    public interface a_2 {
    }
}
