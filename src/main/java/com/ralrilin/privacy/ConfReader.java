/*
 * Key-based lookup of a single configuration value; SdkConf implements it.
 */
package com.ralrilin.privacy;

public interface ConfReader {
    Object get(String key);
}
