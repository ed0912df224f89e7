package net.vallara.common.config;

/**
 * Stand-in for the maker's config store: the app's config is read from assets, so there are no
 * pending writes to flush.
 */
public class ConfigStore {
    public static void flush(boolean sync) {
    }
}
