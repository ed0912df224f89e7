/*
 * Copies a scan item's four identity fields and adds the category byte and virus name that
 * response parsing assigns.
 */
package com.ralrilin.privacy;

public class DetectionResult extends ScanItem {
    byte category;
    String virusName;

    public DetectionResult(ScanItem scanItem) {
        this.packageName = scanItem.packageName;
        this.filePath = scanItem.filePath;
        this.signature = scanItem.signature;
        this.md5 = scanItem.md5;
    }
}
