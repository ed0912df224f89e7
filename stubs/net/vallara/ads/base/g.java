/*
 * Stand-in for the ad SDK's interstitial ad events (ad services are not rebuilt).
 */
package net.vallara.ads.base;

import net.vallara.ads.common.i;

public class g {

    public interface b_2 {
        /** Shown. */
        void a();

        /** Clicked. */
        void b();

        /** Closed. */
        void c();

        /** Failed to show. */
        void a(i.c_2 error);
    }
}
