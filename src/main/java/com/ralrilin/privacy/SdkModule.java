/*
 * Partial SdkContext built on an AvlContext. The module name is fixed to "avlsdk", the base
 * directory is the app's private directory of that name, and the sdk_libs, sdk_log and sdk_temp
 * subdirectories are created under it on demand. Subclasses supply info, app key, configuration
 * and level.
 */
package com.ralrilin.privacy;

import java.io.File;

public abstract class SdkModule implements SdkContext {
    public final AvlContext avlContext;

    public SdkModule(AvlContext context) {
        if (context == null) {
            throw new NullPointerException("avlContext is null");
        }
        this.avlContext = context;
    }

    @Override
    public final String getSubDir(String dir) {
        // Example: base "/data/data/pkg/app_avlsdk" with "sdk_log" gives
        // "/data/data/pkg/app_avlsdk/sdk_log". A failed mkdirs is ignored, so the returned path
        // may not exist.
        File file = new File(getBaseDir(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public void addListener(ConfListener listener) {

    }

    @Override
    public final String getModuleName() {
        return "avlsdk";
    }

    @Override
    public final String getBaseDir() {
        // getDir with mode 0 (private) creates the directory if it is missing and prefixes its
        // name with "app_".
        return this.avlContext.getDir(getModuleName(), 0).getAbsolutePath();
    }

    @Override
    public final String getLibsDir() {
        return getSubDir("sdk_libs");
    }

    @Override
    public final String getLogDir() {
        return getSubDir("sdk_log");
    }

    @Override
    public final String getTempDir() {
        return getSubDir("sdk_temp");
    }

    @Override
    public final AvlContext getContext() {
        return this.avlContext;
    }

    @Override
    public final PrefsStore getPrefs() {
        // Each call creates a new PrefsStore over the same "avl_conf" preferences file.
        return new PrefsStore(avlContext);
    }

    @Override
    public final SdkContext getSdkContext() {
        // Returns this module itself, whereas SdkModuleWrapper returns the module it wraps.
        return this;
    }

}
