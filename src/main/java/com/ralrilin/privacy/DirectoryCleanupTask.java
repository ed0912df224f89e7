/*
 * Runnable that deletes the directory at the given path recursively through FileUtils.
 * restoreLegacyData runs one on a new thread after copying a legacy directory.
 */
package com.ralrilin.privacy;

public final class DirectoryCleanupTask implements Runnable {

    private final String dirPath;

    DirectoryCleanupTask(String path) {
        dirPath = path;
    }

    @Override
    public final void run() {
        FileUtils.deleteRecursively(dirPath);
    }
}
