/*
 * Final class with no members; it holds no constants or state.
 */
package com.ralrilin.privacy;

public final class NotificationPriorities {
}
