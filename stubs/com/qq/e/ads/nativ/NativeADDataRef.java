package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's native ad data, which no registry serves: it answers with the eCPM the ad
 * was made with.
 */
public class NativeADDataRef {
    private final int ecpm;

    public NativeADDataRef(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }
}
