/*
 * Stand-in for the ad SDK's error holder (ad services are not rebuilt).
 */
package net.vallara.ads.common;

public class i {

    /** Why an ad did not load or show. */
    public static class c_2 {
        public final String message;

        public c_2(String message) {
            this.message = message;
        }
    }
}
