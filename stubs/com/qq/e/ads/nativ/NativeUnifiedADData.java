package com.qq.e.ads.nativ;

import java.util.List;

/**
 * Stand-in for the GDT ad SDK's unified native ad, which no registry serves: it answers with the
 * values the ad was made with.
 */
public class NativeUnifiedADData {
    private final int ecpm;
    private final String title;
    private final String desc;
    private final int adPatternType;
    private final String imgUrl;
    private final List<String> imgList;

    public NativeUnifiedADData(int ecpm, String title, String desc, int adPatternType, String imgUrl, List<String> imgList) {
        this.ecpm = ecpm;
        this.title = title;
        this.desc = desc;
        this.adPatternType = adPatternType;
        this.imgUrl = imgUrl;
        this.imgList = imgList;
    }

    public int getECPM() {
        return ecpm;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
