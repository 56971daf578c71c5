/*
 * Carries the ad slot id by which BidddingConfig finds the DSP slot configs.
 */
package com.elvenor.advlib.core;

public class AdRequestParam {
    private final String adslotID;

    public AdRequestParam(String adslotID) {
        this.adslotID = adslotID;
    }

    public String getAdslotID() {
        return adslotID;
    }
}
