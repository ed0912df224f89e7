package com.ralrilin.privacy;

/**
 * The layout an express ad is drawn into: the layout resource and the ids of its ad views.
 */
public final class ExpressContentLayout {
    public final int layoutId;
    public int choiceId;
    public int actionId;
    public int titleId;
    public int iconId;
    public int descriptionId;
    public int imageId;

    public ExpressContentLayout(int layoutId) {
        this.layoutId = layoutId;
    }
}
