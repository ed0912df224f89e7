/*
 * Declares a named component that reads assets through an AssetManager, either into a
 * caller-supplied list while returning an int, or as a string.
 */
package com.ralrilin.privacy;

import android.content.res.AssetManager;

import java.util.List;

public interface AssetResolver {

    String getName();

    int loadAssets(AssetManager assetManager, String fileName,
                   String resName, List resList);

    String readAsset(AssetManager assetManager, String fileName,
                     String fileExt);

}
