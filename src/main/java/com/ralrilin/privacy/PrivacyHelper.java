/*
 * A final class with no members, usable only as a named type.
 */
package com.ralrilin.privacy;

public final class PrivacyHelper {
}
