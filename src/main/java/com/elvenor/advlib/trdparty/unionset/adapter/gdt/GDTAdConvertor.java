/*
 * Tells whether an ad model is one of four com.qq.e ad types, so that AdInfoEntity picks
 * GDTAdModelWrapper for it; null gives false.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.gdt;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GDTAdConvertor {
    public static boolean canHandleAd(Object ad) {
        return ad instanceof NativeUnifiedADData || ad instanceof NativeMediaADData
                || ad instanceof RewardVideoAD || ad instanceof NativeADDataRef;
    }
}
