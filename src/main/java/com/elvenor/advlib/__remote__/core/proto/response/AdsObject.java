/*
 * Holds one parsed ad: its price data and its native creative. The getters fall back to an empty
 * title or a fresh empty list when the creative or its image list is null.
 */
package com.elvenor.advlib.__remote__.core.proto.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the own ad exchange (ADX).
 */
public class AdsObject {
    public SdkPriceInfo sdkPriceInfo;
    public NativeMaterial native_material;

    public String getTitle() {
        return native_material == null ? "" : native_material.title;
    }

    public List<String> getBmpUrlList() {
        // The fallback list is new on each call, so adding to it never changes the ad.
        return (native_material == null || native_material.image_urls == null) ? new ArrayList<String>() : native_material.image_urls;
    }

    public static class SdkPriceInfo {
        public boolean filterSDK;
        public int dspCpm;
    }

    public static class NativeMaterial {
        public String title;
        public String desc;
        public int type;
        public List<String> image_urls;
    }
}
