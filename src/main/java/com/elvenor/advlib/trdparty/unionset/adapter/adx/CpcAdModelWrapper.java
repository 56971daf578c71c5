/*
 * Adapts a parsed AdsObject to IDspAdModelWrapper. The filter flag and price come from its
 * sdkPriceInfo; the title and images come from the object itself; the description and material
 * type come from its native_material. Each getter checks for null on its own, so the wrapper can
 * be built around a null object, and getDspRequestID always returns an empty string.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.common.IDspAdModelWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A missing ad or sdkPriceInfo gives no filter flag and price 0; a missing native_material gives
 * "", type 0 and no images.
 */
public class CpcAdModelWrapper implements IDspAdModelWrapper {
    private AdsObject mAdsObject;

    public CpcAdModelWrapper(AdsObject adsObject) {
        this.mAdsObject = adsObject;
    }

    @Override
    public boolean isFilterSDK() {
        if (this.mAdsObject == null || this.mAdsObject.sdkPriceInfo == null) {
            return false;
        }
        return this.mAdsObject.sdkPriceInfo.filterSDK;
    }

    @Override
    public int getPrice() {
        if (this.mAdsObject == null || this.mAdsObject.sdkPriceInfo == null) {
            return 0;
        }
        return this.mAdsObject.sdkPriceInfo.dspCpm;
    }

    @Override
    public String getTitle() {
        // Unlike getDes, this checks only the outer object and passes the call to
        // AdsObject.getTitle, so what a missing native_material gives here depends on that method.
        return this.mAdsObject == null ? "" : this.mAdsObject.getTitle();
    }

    @Override
    public String getDes() {
        return (this.mAdsObject == null || this.mAdsObject.native_material == null) ? "" : this.mAdsObject.native_material.desc;
    }

    @Override
    public List<String> getImageList() {
        // A new empty list is made only for a null object; otherwise the list comes straight from
        // getBmpUrlList.
        return this.mAdsObject == null ? new ArrayList<String>() : this.mAdsObject.getBmpUrlList();
    }

    @Override
    public int convertMaterialType() {
        return (this.mAdsObject == null || this.mAdsObject.native_material == null) ? 0 : this.mAdsObject.native_material.type;
    }

    @Override
    public String getDspRequestID() {
        return "";
    }
}
