package com.ralrilin.privacy;

import android.text.TextUtils;

/**
 * A click on a placement's content; send() counts it in the placement's click-rate map.
 */
public class ContentClickInfo {
    public final String placementName;
    public final String contentName;

    public ContentClickInfo(String placementName, String contentName) {
        this.placementName = placementName;
        this.contentName = contentName;
    }

    public void send() {
        if (!TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
            PreferenceStore prefs = PreferenceStore.open(AppContext.get(), "optimizer_" + placementName + "_ClickRateMap");
            prefs.writeInt(contentName + "_Click", prefs.readInt(contentName + "_Click", 1) + 1);
        }
    }
}
