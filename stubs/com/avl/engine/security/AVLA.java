// Stand-in for the AVL antivirus engine (com.avl.engine, not served by any registry).
// It matches installed packages against the signature list shipped in assets/avl/virus.sig
// (one "package<TAB>virus name<TAB>type<TAB>level<TAB>description" line each).
package com.avl.engine.security;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class AVLA {
    private static final AVLA INSTANCE = new AVLA();
    private List<String[]> signatures;

    public static AVLA a() {
        return INSTANCE;
    }

    /** One detection: virus name, threat type, danger level and description lines. */
    public static final class Verdict {
        public final String virusName;
        public final String type;
        public final int level;
        public final List<String> descriptions = new ArrayList<>();

        Verdict(String[] sig) {
            virusName = sig[1];
            type = sig[2];
            level = Integer.parseInt(sig[3].trim());
            for (int i = 4; i < sig.length; i++) {
                descriptions.add(sig[i]);
            }
        }
    }

    /** Returns the detection for a package, or null when no signature matches it. */
    public synchronized Verdict scanPackage(Context context, String packageName) {
        if (signatures == null) {
            signatures = load(context);
        }
        for (String[] sig : signatures) {
            if (sig[0].equalsIgnoreCase(packageName)) {
                return new Verdict(sig);
            }
        }
        return null;
    }

    private static List<String[]> load(Context context) {
        List<String[]> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("avl/virus.sig"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                if (!line.startsWith("#") && parts.length >= 4) {
                    list.add(parts);
                }
            }
        } catch (IOException e) {
            // no signature file: nothing is detected
        }
        return list;
    }
}
