/*
 * Registers the CPU cooler card under "CpuCooler" and builds a new card, with its own viewed-event
 * flag, for each request.
 */
package com.ralrilin.privacy;

public final class CpuCoolerCardFactory implements DonePageCardProducer {
    public final DonePageCard getCard() {
        return new CpuCoolerCard();
    }

    public final String getKey() {
        return "CpuCooler";
    }
}
