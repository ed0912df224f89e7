package com.ralrilin.privacy;

import java.util.HashMap;

/**
 * Priorities by placement key: a higher number ranks higher, and a key can hold different values
 * in different tables.
 */
final class PriorityTable$1 extends HashMap<String, Integer> {
    PriorityTable$1() {
        put("SpecificApps", 700);
        put("JunkWithoutPermission", 650);
        put("AppCacheWithPer", 650);
        put("FullScanExternal", 250);
        put("SecurityExternalClipboardOnceADay", 500);
    }
}
