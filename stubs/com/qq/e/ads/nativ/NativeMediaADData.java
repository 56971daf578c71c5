package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's native media ad, which no registry serves: it answers with the eCPM the ad
 * was made with.
 */
public class NativeMediaADData {
    private final int ecpm;

    public NativeMediaADData(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }
}
