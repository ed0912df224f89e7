/*
 * Marker type extending ActionContent without adding any members.
 */
package com.ralrilin.privacy;

public interface ExternalMessageListener extends ActionContent {
}
