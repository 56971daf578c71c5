package com.ttshell.sdk.api;

import com.ttshell.sdk.api.model.TTObImage;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Toutiao ad SDK's native ad, which no registry serves: it answers with the values
 * the ad was made with.
 */
public class TTNativeOb {
    private final String title;
    private final String description;
    private final int imageMode;
    private final List<TTObImage> imageList;
    private final Map<String, Object> mediaExtraInfo;

    public TTNativeOb(String title, String description, int imageMode, List<TTObImage> imageList, Map<String, Object> mediaExtraInfo) {
        this.title = title;
        this.description = description;
        this.imageMode = imageMode;
        this.imageList = imageList;
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageMode() {
        return imageMode;
    }

    public List<TTObImage> getImageList() {
        return imageList;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }
}
