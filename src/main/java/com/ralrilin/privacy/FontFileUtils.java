/*
 * Loads font data into a read-only memory-mapped ByteBuffer, either from a raw resource through a
 * temporary cache file or directly from a content URI. Resource loading creates a uniquely named
 * file, copies the resource stream into it, maps it and then deletes the file whatever the result.
 * I/O failures on these paths come back as null or false rather than as exceptions.
 */
package com.ralrilin.privacy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FontFileUtils {
    public static File createTempFile(Context context) {
        // The pid and tid keep names apart across processes and threads; for example, pid 1234 on
        // tid 1240 tries .font1234-1240-0 through .font1234-1240-99.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(context.getCacheDir(), prefix + i);
            try {
                // createNewFile returns false when the name is taken, so the loop moves on to the
                // next index; after 100 misses the method returns null.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException unused) {
            }
        }
        return null;
    }

    public static ByteBuffer loadFromResource(Context context, Resources resources, int id) {
        File tmpFile = createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (copyResourceToFile(tmpFile, resources, id)) {
                return mapFile(tmpFile);
            }
            return null;
        } finally {
            // The mapped buffer stays readable after its stream is closed and the file is deleted.
            tmpFile.delete();
        }
    }

    public static ByteBuffer loadFromUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", null);
            if (pfd == null) {
                return null;
            }
            try {
                FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());
                try {
                    FileChannel channel = fis.getChannel();
                    long size = channel.size();
                    // Maps the whole descriptor from offset 0; the buffer stays valid after both
                    // closes below.
                    ByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
                    fis.close();
                    pfd.close();
                    return map;
                } catch (Throwable th) {
                    try {
                        fis.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            } catch(Throwable e) {
                try {
                    pfd.close();
                } catch (Throwable th4) {
                    e.addSuppressed(th4);
                }
                throw e;
            }

        } catch (IOException e) {
            return null;
        }
    }

    private static ByteBuffer mapFile(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                ByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
                fis.close();
                return map;
            } catch (Throwable th) {
                try {
                    fis.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (IOException th3) {
            return null;
        }
    }

    /**
     * Null is ignored, and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        InputStream inputStream = null;
        try {
            // An unknown id makes openRawResource throw Resources.NotFoundException, which is not
            // caught here; the stream is closed either way.
            inputStream = resources.openRawResource(id);
            return copyStreamToFile(file, inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream input) {
        FileOutputStream output = null;
        try {
            // Truncates any existing content; the input stream is left open for the caller to
            // close.
            output = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read != -1) {
                    output.write(buffer, 0, read);
                } else {
                    return true;
                }
            }
        } catch (IOException th) {
            // A failed copy may leave a partial file behind; loadFromResource deletes its temp
            // file either way.
            StringBuilder sb = new StringBuilder("Error copying resource contents to temp file: ");
            sb.append(th.getMessage());
            return false;
        } finally {
            closeQuietly(output);
        }
    }
}
