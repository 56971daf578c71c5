/*
 * Tells whether an ad model is an AdsObject; null gives false.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

public class CpcAdConvertor {
    public static boolean canHandleAd(Object ad) {
        return ad instanceof AdsObject;
    }
}
