package com.ttshell.sdk.api;

import java.util.Map;

/**
 * Stand-in for the Toutiao ad SDK's splash ad, which no registry serves: it answers with the media
 * extra info (price, request_id) the ad was made with.
 */
public class TTSplashOb {
    private final Map<String, Object> mediaExtraInfo;

    public TTSplashOb(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }
}
