/*
 * Wraps one ad model together with the DSP slot config and the request round it came from, and
 * stamps its creation time so that its age can be measured. The constructor picks a DSP-specific
 * IDspAdModelWrapper once, and getCpm and isFilterSDK read price and filtering through it, so
 * callers never need to know the ad's concrete type.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import android.os.SystemClock;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcAdModelWrapper;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTAdModelWrapper;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoAdModelWrapper;
import com.elvenor.advlib.trdparty.unionset.common.IDspAdModelWrapper;

/**
 * One cached ad of one DSP slot and request round (searchid).
 */
public class AdInfoEntity {
    private final SlotIDItemConfigEntity itemConfigEntity;
    private final String searchid;
    private final Object adModel;
    private final IDspAdModelWrapper adModelWrapper;
    /**
     * elapsedRealtime is monotonic and keeps counting in deep sleep, so age = now - createTime
     * stays correct when the wall clock changes.
     */
    private final long createTime = SystemClock.elapsedRealtime();

    public AdInfoEntity(SlotIDItemConfigEntity itemConfigEntity, String searchid, Object adModel) {
        this.itemConfigEntity = itemConfigEntity;
        this.searchid = searchid;
        this.adModel = adModel;
        // Anything that is neither an AdsObject nor a com.qq.e type, null included, gets
        // TouTiaoAdModelWrapper.
        this.adModelWrapper = CpcAdConvertor.canHandleAd(adModel) ? new CpcAdModelWrapper((AdsObject) adModel)
                : GDTAdConvertor.canHandleAd(adModel) ? new GDTAdModelWrapper(adModel) : new TouTiaoAdModelWrapper(adModel);
    }

    public SlotIDItemConfigEntity getItemConfigEntity() {
        return itemConfigEntity;
    }

    public String getSearchid() {
        return searchid;
    }

    public Object getAdModel() {
        return adModel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCpm() {
        return adModelWrapper.getPrice();
    }

    public boolean isFilterSDK() {
        return adModelWrapper.isFilterSDK();
    }
}
