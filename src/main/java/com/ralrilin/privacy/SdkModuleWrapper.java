/*
 * SdkContext that delegates info, app key, configuration, preferences, level and context to a
 * wrapped SdkModule. Its own base directory sits inside the module's base directory, named by
 * getModuleName, which subclasses provide. The libs, log and temp directories are the module's
 * own, so all wrappers share them.
 */
package com.ralrilin.privacy;

import java.io.File;

public abstract class SdkModuleWrapper implements SdkContext {

    protected final SdkModule module;

    public SdkModuleWrapper(SdkModule avlSdkModule) {
        if (avlSdkModule == null) {
            throw new NullPointerException("avlSdkModule is null");
        }
        this.module = avlSdkModule;
    }


    @Override
    public final ModuleInfo getInfo() {
        return this.module.getInfo();
    }



    @Override
    public final String getSubDir(String dir) {
        // Nests under this wrapper's base directory, unlike the libs, log and temp directories,
        // which come from the module.
        File file = new File(getBaseDir(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    @Override
    public final String getAppKey() {
        return this.module.getAppKey();
    }

    @Override
    public final ConfReader getConf() {
        return this.module.getConf();
    }


    @Override
    public final String getBaseDir() {
        // Example: module base ".../app_avlsdk" and wrapper name "x" give ".../app_avlsdk/x",
        // created on demand.
        return this.module.getSubDir(getModuleName());
    }

    @Override
    public final String getLibsDir() {
        return this.module.getSubDir("sdk_libs");
    }

    @Override
    public final String getLogDir() {
        return this.module.getSubDir("sdk_log");
    }

    @Override
    public final String getTempDir() {
        return this.module.getSubDir("sdk_temp");
    }


    @Override
    public final AvlContext getContext() {
        // Reads the module's field directly, which gives the same value as module.getContext().
        return this.module.avlContext;
    }

    @Override
    public final PrefsStore getPrefs() {
        return this.module.getPrefs();
    }

    @Override
    public final SdkContext getSdkContext() {
        // Returns the wrapped module, so callers reach the SdkModule rather than this wrapper.
        return this.module;
    }

    @Override
    public final int getLevel() {
        return this.module.getLevel();
    }
}
