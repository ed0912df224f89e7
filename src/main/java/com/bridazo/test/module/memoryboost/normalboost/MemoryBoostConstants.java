package com.bridazo.test.module.memoryboost.normalboost;

/** Values shared by the memory boost screens. */
public final class MemoryBoostConstants {
    /** The background ends in green once the boost is done, after the red and amber of the run. */
    public static final int BOOST_END_COLOR = 0xFF1BA45A;

    private MemoryBoostConstants() {
    }
}
