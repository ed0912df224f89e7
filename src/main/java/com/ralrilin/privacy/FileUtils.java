/*
 * Static file helpers built on java.io and file channels: deleting one file, copying one file,
 * copying a tree while counting failures, reading a first line, and deleting a tree. copyDirectory
 * calls copyFile for each regular file and calls itself for each subdirectory, and
 * deleteRecursively recurses the same way. Failures are reported through return values rather than
 * exceptions.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils {

    /**
     * Does nothing for an empty path, a missing path or a directory, and the result of delete is
     * ignored.
     */
    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            boolean bExist = file.exists();
            if (bExist && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Returns false when the source is missing or not a regular file, or when the destination is a
     * directory. An existing destination file is deleted first, so a copy that later fails leaves
     * the old destination gone.
     */
    public static boolean copyFile(File src, File dest) {
        if (!src.exists()) {
            return false;
        }
        if (!src.isFile()) {
            return false;
        }
        if (dest.isDirectory()) {
            return false;
        } else if (dest.exists()) {
            dest.delete();
        }
        FileInputStream srcStream = null;
        FileOutputStream mirrorStream = null;
        FileChannel srcChannel = null;
        FileChannel destChannel = null;
        try {
            srcStream = new FileInputStream(src);
            mirrorStream = new FileOutputStream(dest);
            srcChannel = srcStream.getChannel();
            destChannel = mirrorStream.getChannel();
            // Copies the whole source from offset 0 by handing the transfer to the channels.
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Close errors are only printed, and the method still returns true after a successful
            // transfer.
            try {
                if (srcStream != null) {
                    srcStream.close();
                }
                if (srcChannel != null) {
                    srcChannel.close();
                }
                if (mirrorStream != null) {
                    mirrorStream.close();
                }
                if (destChannel != null) {
                    destChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns the number of files that failed to copy, 0 when the source cannot be listed, or -1
     * when the destination cannot be created or total failures exceed 5. For example, a
     * subdirectory reporting 3 failures plus 3 failures at this level make 6, which returns -1.
     */
    public static int copyDirectory(File srcDir, File destDir) {
        File[] fileLs = null;
        int failNum = 0;
        boolean res = true;
        if (!destDir.exists()) {
            res = destDir.mkdirs();
        }
        if (!res) {
            return -1;
        }
        fileLs = srcDir.listFiles();
        if (fileLs == null) {
            return failNum;
        }
        int fileNum = fileLs.length;
        for (int i = 0; i < fileNum; i++) {
            if (fileLs[i].isFile()) {
                boolean bResult = copyFile(fileLs[i], new File(destDir, fileLs[i].getName()));
                if (!bResult) {
                    ++failNum;
                    if (failNum > 5) {
                        return -1;
                    }
                }
            }
            if (fileLs[i].isDirectory()) {
                int subFailNum = copyDirectory(fileLs[i], new File(destDir, fileLs[i].getName()));
                if (subFailNum < 0) {
                    // A -1 from any subdirectory stops the whole copy at once.
                    return subFailNum;
                }
                failNum += subFailNum;
                if (failNum > 5) {
                    return -1;
                }
            }

        }
        return failNum;

    }

    /**
     * Returns "" when the file cannot be opened or read, and null for an empty file, since
     * readLine gives null at end of stream.
     */
    @SuppressWarnings("resource")
    public static String readFirstLine(String filePath) {
        BufferedReader br = null;
        String result = "";
        try {
            br = new BufferedReader(new FileReader(filePath));
            result = br.readLine();
            br.close();
        } catch (Exception e) {
            result = "";
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void deleteRecursively(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            return;
        }
        if (directory.isFile()) {
            directory.delete();
            return;
        }
        String[] childPathList = directory.list();
        if (childPathList != null) {
            String newPath = null;
            File fileItem = null;
            for (String childName : childPathList) {
                if (childName == null) {
                    continue;
                }
                // Avoids a doubled separator: for child "b", both "/a/" and "/a" yield "/a/b".
                if (path.endsWith(File.separator)) {
                    newPath = path + childName;
                } else {
                    newPath = path + File.separator + childName;
                }
                fileItem = new File(newPath);
                if (fileItem.isFile()) {
                    fileItem.delete();
                }
                if (fileItem.isDirectory()) {
                    deleteRecursively(newPath);
                }
            }
            // Deleted only after its children, because delete fails on a non-empty directory. When
            // list returns null, the directory itself is left in place.
            directory.delete();
        }
    }

}
