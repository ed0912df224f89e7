/*
 * Final subclass of DeviceOrientationListenerStub that adds no members.
 */
package com.ralrilin.privacy;

public final class DefaultLocationClient extends DeviceOrientationListenerStub {
}
