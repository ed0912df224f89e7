package com.ralrilin.privacy;

import java.util.HashMap;

/**
 * Low priorities, below every entry in the second table.
 */
final class PriorityTable$3 extends HashMap<String, Integer> {
    PriorityTable$3() {
        put("ExternalWhatsAppClean", 240);
        put("ExternalPhotoManager", 230);
        put("ExternalBigFiles", 220);
        put("ExternalFileScan", 200);
    }
}
