/*
 * Stand-in for the ad SDK's native-ad loader factory (ad services are not rebuilt): hands out a
 * loader for a placement; no ad is ever loaded.
 */
package net.vallara.ads.b;

import android.content.Context;

public class b_2 {

    /** Activates a placement for preloading in this process; with no ad service nothing loads. */
    public static void a(Context context, String placement) {
    }

    public static a_2 a(String placement) {
        return new a_2(placement);
    }
}
