package com.qq.e.ads.rewardvideo;

/**
 * Stand-in for the GDT ad SDK's reward video ad, which no registry serves: it answers with the eCPM the ad
 * was made with.
 */
public class RewardVideoAD {
    private final int ecpm;

    public RewardVideoAD(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }
}
