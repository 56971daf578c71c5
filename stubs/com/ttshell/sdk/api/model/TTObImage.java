package com.ttshell.sdk.api.model;

/**
 * Stand-in for the Toutiao ad SDK's ad image, which no registry serves: valid when it has a URL.
 */
public class TTObImage {
    private final String imageUrl;

    public TTObImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty();
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
