/*
 * Stand-in for the ad SDK's rewarded-video loader (ad services are not rebuilt): every load
 * ends, on the main thread, in "finished with no ad", and d() drops a pending answer.
 */
package net.vallara.ads.c;

import android.os.Handler;
import android.os.Looper;

import net.vallara.ads.base.j;

import java.util.List;

public class a_2 {
    /** Load timeout in milliseconds. */
    public int i;
    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());

    a_2(String placement) {
        this.placement = placement;
    }

    /** Loads a rewarded video for the placement; the listener hears that none came. */
    public void a(final a_3 listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        });
    }

    /** Cancels the load. */
    public void d() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface a_3 {
        /** The load ended without an ad. */
        void a();

        void a(List<j> ads);
    }
}
