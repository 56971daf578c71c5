/*
 * Adapts an ad object from the com.qq.e SDK to IDspAdModelWrapper by testing its runtime type.
 * Price can be read from four types: NativeUnifiedADData, NativeMediaADData, RewardVideoAD and
 * NativeADDataRef. Title, description and images come only from NativeUnifiedADData, and a
 * RewardVideoAD adds material type 12. Any other object, including null, gets 0, empty strings or
 * an empty list. isFilterSDK is always false and getDspRequestID is always empty.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.gdt;

import com.elvenor.advlib.trdparty.unionset.common.IDspAdModelWrapper;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.ArrayList;
import java.util.List;

public class GDTAdModelWrapper implements IDspAdModelWrapper {
    private Object mAdModel;

    public GDTAdModelWrapper(Object adModel) {
        this.mAdModel = adModel;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public int getPrice() {
        // A null model fails every instanceof test and so is priced at 0.
        if (this.mAdModel instanceof NativeUnifiedADData) {
            return ((NativeUnifiedADData) mAdModel).getECPM();
        } else if (this.mAdModel instanceof NativeMediaADData) {
            return ((NativeMediaADData) mAdModel).getECPM();
        } else if (this.mAdModel instanceof RewardVideoAD) {
            return ((RewardVideoAD) mAdModel).getECPM();
        } else if (this.mAdModel instanceof NativeADDataRef) {
            return ((NativeADDataRef) mAdModel).getECPM();
        }
        return 0;
    }

    @Override
    public String getTitle() {
        if (this.mAdModel instanceof NativeUnifiedADData) {
            return ((NativeUnifiedADData) mAdModel).getTitle();
        }
        return "";
    }

    @Override
    public String getDes() {
        if (this.mAdModel instanceof NativeUnifiedADData) {
            return ((NativeUnifiedADData) mAdModel).getDesc();
        }
        return "";
    }

    @Override
    public List<String> getImageList() {
        List<String> list = new ArrayList<>();
        if (this.mAdModel instanceof NativeUnifiedADData) {
            NativeUnifiedADData object = (NativeUnifiedADData) this.mAdModel;
            // Pattern types 1, 2 and 4 each add the single getImgUrl image, type 3 adds the whole
            // getImgList, and any other type leaves the list empty.
            switch (object.getAdPatternType()) {
                case 1:
                case 4: {
                    list.add(object.getImgUrl());
                }
                break;
                case 2: {
                    list.add(object.getImgUrl());
                }
                break;
                case 3: {
                    list.addAll(object.getImgList());
                }
                break;
            }
        }
        return list;
    }

    @Override
    public int convertMaterialType() {
        int materialType = 0;
        if (this.mAdModel instanceof NativeUnifiedADData) {
            NativeUnifiedADData object = (NativeUnifiedADData) this.mAdModel;
            // The same pattern types map to material codes: 1 or 4 give 2, 2 gives 4, 3 gives 3,
            // and any other type stays 0.
            switch (object.getAdPatternType()) {
                case 1:
                case 4:
                    materialType = 2;
                    break;
                case 2:
                    materialType = 4;
                    break;
                case 3:
                    materialType = 3;
                    break;
            }
        } else if (this.mAdModel instanceof RewardVideoAD) {
            materialType = 12;
        }
        return materialType;
    }

    @Override
    public String getDspRequestID() {
        return "";
    }
}
