/*
 * Settings type that adds a public interval field to the base settings.
 */
package com.ralrilin.privacy;

public class TimingParams extends BaseSettings {
    public long intervalMs;

    public TimingParams() {
    }

    public TimingParams(BaseSettings baseSettings) {
        super(baseSettings);
    }
}
