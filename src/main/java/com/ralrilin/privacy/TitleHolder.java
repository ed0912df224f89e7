package com.ralrilin.privacy;

/**
 * The content that a ContentProvider2 gives: it holds a title. Nothing in the app reads one, so it
 * has no members.
 */
public interface TitleHolder {
}
