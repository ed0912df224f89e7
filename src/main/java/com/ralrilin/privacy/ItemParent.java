package com.ralrilin.privacy;

/** A group row that child rows stand under. */
public interface ItemParent {
}
