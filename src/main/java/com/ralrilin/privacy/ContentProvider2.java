/*
 * Single-method contract for anything that can hand back a TitleHolder.
 */
package com.ralrilin.privacy;

public interface ContentProvider2 {
    TitleHolder getContent();
}
