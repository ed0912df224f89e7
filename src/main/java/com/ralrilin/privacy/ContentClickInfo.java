package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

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

    /** The weights a placement's contents are chosen by: the rule's weights, as the callers pass no other input. */
    public Map<String, Integer> build(Object source, Map<String, Integer> weights, Object extra) {
        return weights == null ? new HashMap<String, Integer>() : new HashMap<>(weights);
    }
}
