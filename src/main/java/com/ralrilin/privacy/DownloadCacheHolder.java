/*
 * Holds one ResumeDownloadManager, created through its package-private byte constructor.
 */
package com.ralrilin.privacy;

public final class DownloadCacheHolder {
    public final ResumeDownloadManager cache = new ResumeDownloadManager((byte) 0);
}
