/*
 * Static map from name to SdkContext; register fills it once and get reads from it.
 */
package com.ralrilin.privacy;

import java.util.HashMap;

public final class ModuleRegistry {
    private static HashMap registry = new HashMap();

    public static SdkContext get(String name) {
        SdkContext mod = (SdkContext) registry.get(name);
        return mod == null ? null : mod;
    }


    public static void register(HashMap modules) {
        // Only a non-empty registry blocks a new call, so registering an empty map still allows a
        // later register.
        if (!registry.isEmpty()) {
            throw new IllegalStateException("setSdkModuleCache may only be called once");
        }
        registry.putAll(modules);
    }

}
