/*
 * Orders File objects oldest first by lastModified. It uses the sign of the long difference
 * instead of casting that difference to int, a cast that could overflow and flip the order.
 */
package com.ralrilin.privacy;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    final ResumeDownloadManager owner;

    LastModifiedComparator(ResumeDownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        long diff = file1.lastModified() - file2.lastModified();
        if (diff > 0L) {
            return 1;
        } else if (diff == 0L) {
            return 0;
        } else {
            return -1;
        }
    }
}
