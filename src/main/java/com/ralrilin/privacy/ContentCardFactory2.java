/*
 * Content source that can also build a ContentCard from a given string argument.
 */
package com.ralrilin.privacy;

public interface ContentCardFactory2 extends ContentSource {

    ContentCard createCard(String str);
}
