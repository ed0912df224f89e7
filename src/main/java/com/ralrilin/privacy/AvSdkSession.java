/*
 * Base for the AV SDK module. It binds an AvSdkInfoProvider as its ModuleInfo and an SdkConf under
 * the "sdk_conf" subdirectory as its configuration. Constructing one sets required-file flag 1,
 * which adds sdk_conf/sdk.conf to the paths RequiredFileList reports.
 */
package com.ralrilin.privacy;

public abstract class AvSdkSession extends SdkModule {

    private final AvSdkInfoProvider provider;
    public final SdkConf config;

    public AvSdkSession(AvlContext avlContext) {
        super(avlContext);
        this.provider = new AvSdkInfoProvider(this);
        this.config = new SdkConf(this.getSubDir("sdk_conf"));
        RequiredFileList.addFlag(1);
    }

    @Override
    public final ModuleInfo getInfo() {
        return provider;
    }

    // ============================================================
    // Conf
    // ============================================================

    @Override
    public final synchronized void addListener(ConfListener listener) {
        // Synchronized on this session while it adds straight to the config's listener collection.
        config.listeners.add(listener);
    }

    @Override
    public final String getAppKey() {
        // This key is the "av.channel" config entry. It is separate from the manifest key that
        // getInfo().getVersion() returns and that the engine and token checks use.
        String appKey = (String) config.get("av.channel");
        return appKey;
    }

    @Override
    public final ConfReader getConf() {
        return config;
    }
}
