/*
 * Holds the single SdkInitializerHolder, created when INSTANCE is first reached through
 * getInstance.
 */
package com.ralrilin.privacy;

final class SdkInitializerSingleton {
    static final SdkInitializerHolder INSTANCE = new SdkInitializerHolder((byte)0);

}
