package com.ralrilin.privacy;

/** How a vendor's native ad is shown; in debug builds a TOAST vendor says when its ad breaks the layout policy. */
public final class AdSourceType {
    public enum DisplayMode {
        NORMAL, TOAST
    }

    public final DisplayMode displayType;

    AdSourceType(DisplayMode displayType) {
        this.displayType = displayType;
    }
}
