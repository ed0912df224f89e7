/*
 * Stand-in for the ad SDK's native-ad loader (ad services are not rebuilt): every load ends in
 * the error "no fill", on the main thread, and cancel() drops a pending answer.
 */
package net.vallara.ads.b;

import android.os.Handler;
import android.os.Looper;

import net.vallara.ads.base.h;
import net.vallara.ads.common.i;

import java.util.List;

public class a_2 {
    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());

    a_2(String placement) {
        this.placement = placement;
    }

    /** Loads an ad for the placement; the listener hears that none is available. */
    public void a(final a_3 listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new i.c_2(placement + ": no fill"));
            }
        });
    }

    /** Records whether the placement had an ad to show; no ad service takes the record. */
    public static void a(String placement, boolean shown) {
    }

    /** Cancels the load. */
    public void d() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface a_3 {
        void a(List<h> ads);

        void a(i.c_2 error);
    }
}
