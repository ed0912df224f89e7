/*
 * Declares an empty final class with no members.
 */
package com.ralrilin.privacy;

public final class BuildConstants {
}
