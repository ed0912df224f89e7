package com.ralrilin.privacy;

import java.util.HashMap;

/**
 * Maps app id to the name sent in the ExternalStorage_Permission event.
 */
public final class ExternalStorageNameMap extends HashMap<Integer, String> {

    public ExternalStorageNameMap() {
        put(0, "Optimizer");
        put(1, "PP");
        put(5, "AppBox");
        put(6, "Space");
        put(9, "PPP");
        put(8, "RP");
        put(2, "Clear");
        put(10, "ClearPro");
        put(11, "RocketBox");
    }
}
