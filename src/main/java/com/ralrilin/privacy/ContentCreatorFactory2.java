package com.ralrilin.privacy;

/** A content source that builds its card for the module that shows it. */
public interface ContentCreatorFactory2 extends ContentSource {
    ContentCard createCard(String moduleName);
}
