package com.ttshell.sdk.api;

import java.util.Map;

/**
 * Stand-in for the Toutiao ad SDK's reward video ad, which no registry serves: it answers with the media
 * extra info (price, request_id) the ad was made with.
 */
public class TTRewardVideoOb {
    private final Map<String, Object> mediaExtraInfo;

    public TTRewardVideoOb(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }
}
