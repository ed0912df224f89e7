/*
 * A ViewNode tagged "TIMER" that holds ProgressOffsets timing and an expired flag.
 */
package com.ralrilin.privacy;

public final class TimerCreative extends ViewNode {
    boolean expired;

    ProgressOffsets timing;

    public TimerCreative(
            String elementId, String key,
            ElementStyle style,
            ProgressOffsets offsets) {
        super(elementId, key, "TIMER",style);
        this.timing = offsets;
    }
}
