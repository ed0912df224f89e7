/*
 * Member-less interface; implementers gain only the type, no behaviour.
 */
package com.ralrilin.privacy;

public interface LocationMarkerInterface {
}
