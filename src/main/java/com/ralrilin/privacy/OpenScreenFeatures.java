/*
 * A fixed list of two interstitial placement names, OpenScreen followed by WireFast.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;

final class OpenScreenFeatures extends ArrayList<String> {
    public OpenScreenFeatures(){
        this.add("OpenScreen");
        this.add("WireFast");
    }
}
