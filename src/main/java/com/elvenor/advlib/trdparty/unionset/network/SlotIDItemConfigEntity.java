package com.elvenor.advlib.trdparty.unionset.network;

/**
 * One DSP slot's cache config.
 */
public class SlotIDItemConfigEntity {
    private String slotid;
    /** Milliseconds an ad stays cached. */
    private long cacheTimeout;
    /** A queue shorter than this is prefetched. */
    private int cacheThreshold;
    /** The longest queue; 0 or less means unbounded. */
    public int cacheSize;

    public String getSlotid() {
        return slotid;
    }

    public long getCacheTimeout() {
        return cacheTimeout;
    }

    public int getCacheThreshold() {
        return cacheThreshold;
    }
}
