/*
 * Placement config that adds a preemption ratio. parse reads it from showPreemptionRatio on top of
 * the common placement fields and builds the result through a Builder wrapped around a fresh
 * ShowConfig. getShowConfig exposes the min/max Range of the type-specific config.
 */
package com.ralrilin.privacy;

import java.util.Map;

public final class ShowConfig extends AdPlacement {
    public static final Float DEFAULT_PREEMPTION_RATIO = 2.0f;
    public float preemptionRatio = DEFAULT_PREEMPTION_RATIO;

    public static final class Range {
        public int min;
        public int max;

        public Range(int minValue, int maxValue) {
            this.min = minValue;
            this.max = maxValue;
        }
    }

    public static final class Options {
        public boolean enabled = true;
        public boolean showOnce = false;
        public int maxCount = -1;
        public long intervalMillis = 1000L;
    }

    protected ShowConfig() {
    }

    public static ShowConfig parse(Map<String, ?> map, String str, ConfigParser.Action action) {
        ShowConfig.Builder builder = new Builder();
        AdPlacement.parseCommon(builder, map, str, action);
        float f = DEFAULT_PREEMPTION_RATIO;
        f = ConfigReader.getFloat(map, f, new String[]{"showPreemptionRatio"});
        // Ratios below 1 are not accepted; the default is used instead
        if ((double) f < 1.0D) {
            f = DEFAULT_PREEMPTION_RATIO;
        }
        // So 0.5 ends up as 2.0, while 1.0 or 3.5 pass through unchanged.
        builder.setPreemptionRatio(f);
        return (ShowConfig) builder.build();
    }

    public final Range getShowConfig() {
        // Casts adTypeConfig to RangeConfig, so any other config type throws ClassCastException.
        return ((AdTypeConfig.RangeConfig) adTypeConfig).range;
    }

    public static final class Builder extends AdPlacement.Builder {
        Builder() {
            super(new ShowConfig());
        }

        /**
         * Stores the value as given; the below-1 fallback exists only in parse.
         */
        public final ShowConfig.Builder setPreemptionRatio(float preemptionRatio) {
            ((ShowConfig) placement).preemptionRatio = preemptionRatio;
            return this;
        }
    }
}
