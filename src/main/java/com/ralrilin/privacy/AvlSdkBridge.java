/*
 * Implements AssetResolver by forwarding asset unzipping and reading to the AVLA singleton, and
 * reports the engine's CPU platform string as its name. DefaultSdkInitializer.checkNetwork passes
 * an instance to AssetExtractor.extractAssets.
 */
package com.ralrilin.privacy;

import android.content.res.AssetManager;

import com.avl.engine.security.AVLA;

import java.util.List;

public final class AvlSdkBridge implements AssetResolver {

    @Override
    public final int loadAssets(
            AssetManager assetManager,
            String path,
            String dataDir,
            List names) {
        AVLA avl = AVLA.a();
        return avl.unzipAssetsFileEfficient(
                assetManager, path, dataDir, names);
    }

    @Override
    public final String getName() {
        AVLA avl = AVLA.a();
        return avl.getCpuPlatform();
    }

    @Override
    public final String readAsset(
            AssetManager assetManager,
            String dataDir,
            String path) {
        AVLA avl = AVLA.a();
        return avl.readAssetsFileEfficient(assetManager, dataDir, path);
    }
}
