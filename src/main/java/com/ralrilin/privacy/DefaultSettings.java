/*
 * Base settings whose constructor presets the level to 2.
 */
package com.ralrilin.privacy;

public final class DefaultSettings extends BaseSettings {

    public DefaultSettings() {
        level = 2;
    }
}
