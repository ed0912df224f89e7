package com.ralrilin.privacy;

import java.lang.annotation.Documented;

/**
 * Marks a class of the ad code.
 */
@Documented
public @interface AdAnnotation {
}
