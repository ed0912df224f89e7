package com.ralrilin.privacy;

final class AfStatusMap {
    /**
     * The table is indexed by the installType's ordinal; an entry left at 0 maps to "unknown".
     */
    static final int[] sourceTypeMap = new int[Attribution.PublishData.InstallType.values().length];

    static {
        // NoSuchFieldError is ignored so that a missing enum constant only leaves that entry at 0.
        try {
            sourceTypeMap[Attribution.PublishData.InstallType.NON_ORGANIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sourceTypeMap[Attribution.PublishData.InstallType.ORGANIC.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
