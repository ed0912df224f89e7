/*
 * Stand-in for the ad SDK's rewarded-video loader factory (ad services are not rebuilt): hands
 * out a loader for a placement; no ad is ever loaded.
 */
package net.vallara.ads.c;

public class b_2 {
    public static a_2 a(String placement) {
        return new a_2(placement);
    }
}
