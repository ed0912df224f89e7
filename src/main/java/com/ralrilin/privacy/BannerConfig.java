package com.ralrilin.privacy;

import java.util.List;
import java.util.Map;

/** A vendor of an express (banner) placement: also the banner's size, its entry's "size" [width, height], 320 x 50 when not given. */
public final class BannerConfig extends AdPlacement {
    public static final class Size {
        public final int width;
        public final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Size size;

    BannerConfig(String placementName, Map<String, Object> entry) {
        super(AdType.EXPRESS, placementName, entry);
        Object size = entry.get("size");
        if (size instanceof List && ((List<?>) size).size() == 2) {
            List<?> widthHeight = (List<?>) size;
            this.size = new Size(((Number) widthHeight.get(0)).intValue(), ((Number) widthHeight.get(1)).intValue());
        } else {
            this.size = new Size(320, 50);
        }
    }

    public Size getSize() {
        return size;
    }
}
