/*
 * Keeps a static bit set recording which groups of SDK files must be present, and turns it into
 * relative paths on request. Flags are only ever ORed in, so a group stays required for the life
 * of the process. Both methods synchronize on the class. Example: flags 1|2|4 give
 * sdk_conf/sdk.conf, sdk_libs/libavlm.so, sdk_libs/libavla.so and av/avl/conf/liscense.conf, in
 * that order.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RequiredFileList {

    private static int flags;

    private static List extraFiles;

    public static synchronized List getRequiredFiles() {
        List result;
        result = new ArrayList();

        // Reads the flags once under the class lock, so a single call works from one consistent
        // set.
        int flags = RequiredFileList.flags;

        if ((flags & 1) != 0) {
            result.add("sdk_conf/sdk.conf");
        }

        if ((flags & 2) != 0) {
            result.add("sdk_libs/libavlm.so");
            result.add("sdk_libs/libavla.so");
        }

        if ((flags & 4) != 0) {
            result.add("av/avl/conf/liscense.conf");
        }

        if ((flags & 8) != 0) {
            result.add("sdk_libs/liburl.so");
            result.add("sdk_libs/liburldetector.so");
        }

        if ((flags & 16) != 0) {
            result.add("url/url/conf/liscense.conf");
        }

        if ((flags & 32) != 0) {
            result.add("financialenv/rule.json");
        }

        // Entries from extraFiles are appended after the flag groups, skipping any path already
        // listed. A null list adds nothing.
        if (extraFiles != null) {
            Iterator ite = extraFiles.iterator();
            while (ite.hasNext()) {
                String name = (String) ite.next();
                if (!result.contains(name)) {
                    result.add(name);
                }
            }
        }

        return result;
    }

    // ============================================================
    // Flags
    // ============================================================

    public static synchronized void addFlag(int flag) {
        RequiredFileList.flags |= flag;
    }
}
