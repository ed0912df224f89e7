/*
 * Wraps one cache file opened for appending that holds a non-blocking exclusive lock. The lock
 * stays null when another process holds it, and close releases the lock by closing the channel and
 * the stream.
 */
package com.ralrilin.privacy;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

final class LockedCacheFile implements Closeable {
    final File file;
    private FileOutputStream stream;
    FileChannel channel;
    FileLock lock;

    LockedCacheFile(File file) {
        super();
        this.file = file;
    }

    public final void openAndLock() throws IOException {
        this.stream = new FileOutputStream(file, true);
        this.channel = stream.getChannel();
        lock = channel.tryLock();
    }

    @Override
    public final void close() {
        IOUtils.closeQuietly(channel);
        IOUtils.closeQuietly(stream);
    }
}
