/*
 * Stand-in for the ad SDK's loaded native ad (ad services are not rebuilt). The stand-in
 * loaders never return one.
 */
package net.vallara.ads.base;

public class h {
    /** Set once the ad was shown. */
    public boolean k;
    /** Told when the ad should be replaced by a new one. */
    public a_2 n_3;
    private boolean released;

    /** The ad's title. */
    public String d() {
        return "";
    }

    /** Releases the ad. */
    public void o() {
        released = true;
    }

    /** True once released. */
    public boolean p() {
        return released;
    }

    public interface a_2 {
        void a();
    }
}
