/*
 * Holds one public level value. The copy constructor copies it, and a null source leaves it at 0.
 */
package com.ralrilin.privacy;

/**
 * Base privacy settings
 *
 */
public class BaseSettings {

    public int level;

    public BaseSettings() {
    }

    public BaseSettings(BaseSettings settings) {
        if (null != settings) {
            level = settings.level;
        }
    }

}
