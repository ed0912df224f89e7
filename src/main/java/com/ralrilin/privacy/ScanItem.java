/*
 * Identifies one app to scan by package name, file path, signature and md5.
 */
package com.ralrilin.privacy;

public class ScanItem {
    String filePath;
    String md5;
    String packageName;

    String signature;
}
