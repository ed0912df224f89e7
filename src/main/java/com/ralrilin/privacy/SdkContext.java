/*
 * Services a module offers: its info, configuration, app key, directories, context, preferences,
 * level and the SdkContext behind it.
 */
package com.ralrilin.privacy;

public interface SdkContext {
    ModuleInfo getInfo();

    String getSubDir(String subDir);

    String getAppKey();

    ConfReader getConf();

    String getModuleName();

    String getBaseDir();

    String getLibsDir();

    String getLogDir();

    String getTempDir();

    AvlContext getContext();

    PrefsStore getPrefs();

    SdkContext getSdkContext();

    int getLevel();
}
