/*
 * Timing parameters built from default settings with a 500 ms interval.
 */
package com.ralrilin.privacy;

/**
 * 添加属性默认值
 */
public final class DefaultTimingParams extends TimingParams {
    public DefaultTimingParams() {
        super(new DefaultSettings());
        this.intervalMs = 500;
    }
}
