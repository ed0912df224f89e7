package com.ralrilin.privacy;

/**
 * Adapts a ContentCreatorHolder2 result into a card built for the module given at construction.
 */
public final class ContentCreatorHolder$1 implements ContentCreatorHolder2.ContentCallback {
    final String moduleName;
    final ContentCreatorHolder holder;
    final ContentCreatorHolder.ContentCallback callback;

    public ContentCreatorHolder$1(ContentCreatorHolder holder, ContentCreatorHolder.ContentCallback cb, String moduleName) {
        this.holder = holder;
        this.callback = cb;
        this.moduleName = moduleName;
    }

    @Override
    public final void onContent(ContentSource source) {
        ContentCardFactory2 c = (ContentCardFactory2) source;
        // The source is expected to be a ContentCardFactory2; any other type throws
        // ClassCastException.
        this.callback.onContentReady(c.createCard(this.moduleName));
        new StringBuilder("SmartLockPlacement createValidContent() moduleName = ").append(c.getContentName());
    }
}
